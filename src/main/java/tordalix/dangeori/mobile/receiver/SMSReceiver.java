/*
 * Pulls a five-character auth number out of incoming SMS messages and hands it to whichever of
 * JoinPhoneAuthActivity and FindIdPwActivity currently exists. It reads the PDUs array from the
 * SMS_RECEIVED broadcast, turns each PDU into an SmsMessage, and takes the last five characters of
 * its body. Each message is handled in its own try block, and an outer catch covers the whole
 * receive, so errors are printed rather than thrown.
 */
package tordalix.dangeori.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import tordalix.dangeori.mobile.join.JoinPhoneAuthActivity;
import tordalix.dangeori.mobile.login.FindIdPwActivity;

public class SMSReceiver extends BroadcastReceiver {

    static final String TAG = "SmsReceiver";
    /**
     * Standard action string for the system broadcast of a received SMS.
     */
    static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private Context mContext;

    //리시버가 활동될 때
    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;

        // A null action makes equals throw here; the outer catch absorbs it and the broadcast is
        // dropped.
        try {
            // SMS 인증번호 수신시
            if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {

                /*
                 *  Bundle 객체안에 sms 내용이 있다.
                 *  sms 내용을 분석하는 과정은 아래와 같다.
                 *
                 * 1. Bundle 객체를 받아온다.
                 * 2. SmsMessage 객체 생성
                 * 3. getMessageBody() 를 이용하여 파싱작업을 하면 메세지를 가져올 수 있게 된다.
                 */

                StringBuilder sb = new StringBuilder();
                SmsMessage[] messages = null;
                Bundle bundle = intent.getExtras();    //Bundle에는 문자 메세지가 들어 있다.
                if (bundle == null)
                    return;

                // "pdus" is the standard extra holding one raw PDU byte array per message part.
                Object[] pdus = (Object[]) bundle.get("pdus");
                // Null or empty PDU lists end the handling without touching either activity.
                if (pdus == null || pdus.length <= 0)
                    return;

                messages = new SmsMessage[pdus.length];

                // 넘어온 sms 본문이 분석대상
                for (int i = 0; i < pdus.length; i++) {
                    // The per-message catch lets later PDUs still be handled when one fails to
                    // parse.
                    try {
                        messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String SmsBody = messages[i].getMessageBody();

                        //문자열에서 5글자를 자름
                        if (JoinPhoneAuthActivity.getInstance() != null) {
                            // Example: a body ending in "code 48213" yields "48213". A body
                            // shorter than five characters gives a negative start index and
                            // throws, and the inner catch skips that PDU. With several PDUs, each
                            // call overwrites the last, so the final PDU's tail wins.
                            String AuthNumber = SmsBody.substring(SmsBody.length() - 5, SmsBody.length());
                            Log.i("receiver", AuthNumber);
                            JoinPhoneAuthActivity.getInstance().setAuthNumber(AuthNumber);
                        }

                        // Checked separately from the join screen, so when both instances exist,
                        // both receive the same number.
                        if (FindIdPwActivity.getInstance() != null) {
                            String AuthNumber = SmsBody.substring(SmsBody.length() - 5, SmsBody.length());
                            Log.i("receiver", AuthNumber);
                            FindIdPwActivity.getInstance().setAuthNumber(AuthNumber);
                        }
                    } catch (Throwable res) {
                        res.printStackTrace();
                    }
                }
            }

        } catch (Throwable pe) {
            pe.printStackTrace();
        }
    }

}
