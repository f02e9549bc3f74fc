/*
 * Verifies a member with a code sent to their mobile number, then either marks the device
 * authorized or hands over to a password-change dialog. The constructor sets the title and message
 * from the auth type, pre-fills three phone fields from a dash-separated number and wires the
 * receive button. The receive button checks the fields and calls sendPhoneAuth, which stores the
 * number it sent and posts a request whose reply goes to sendHandler. Only after a successful send
 * does the confirm button get a listener; that listener calls verifyPhoneAuth, whose reply goes to
 * verifyHandler.
 */
package tordalix.app.libs.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import tordalix.app.libs.R;
import tordalix.app.libs.auth2.AuthManager;
import tordalix.app.libs.auth.password.ChangePasswordDialog;
import tordalix.app.libs.dialog.MessageDialog;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.app.libs.network.HttpProtocol;

import org.json.JSONObject;

public class PhoneAuthDialog extends Dialog  {

    private TextView titleView, messageView, shortCutView;
    private ImageButton receiveButton;
    private ImageButton confirmButton;
    private Context context;
    private EditText phoneField1;
    private EditText phoneField2;
    private EditText phoneField3;
    private EditText authNumField;
    /**
     * Hold the three number parts as they were when the code was sent; the confirm listener
     * compares the fields against these.
     */
    private String phonePart1;
    private String phonePart2;
    private String phonePart3;
    /**
     * Chooses the title and message, and what follows a successful verification: "policy_key" ends
     * the flow here, other types go on to a password change.
     */
    private String authType;
    private int memberNo;

    /**
     * auth_type must not be null because equals is called on it; any value other than the three
     * handled ones leaves the layout's own title and message. member_no is sent as mem_no with
     * every request.
     */
    public PhoneAuthDialog(final Context context, String auth_type, String phoneNum, int member_no) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setContentView(R.layout.handa_activity_auth_phone);
        authType = auth_type;
        memberNo = member_no;
        this.context = context;

        titleView = (TextView) findViewById(R.id.titleTv);
        messageView = (TextView) findViewById(R.id.visibleTxtTv01);

        if(auth_type.equals("protect")){
            titleView.setText("휴면 회원 인증");
            messageView.setText(context.getResources().getString(R.string.handa_auth_msg1));

        }else if(auth_type.equals("policy")){
            titleView.setText("개인정보 보호 캠페인 인증");
            messageView.setText(context.getResources().getString(R.string.handa_auth_msg2));
        }else if(auth_type.equals("policy_key")){
            titleView.setText("개인정보 보호 기기 인증");
            messageView.setText(context.getResources().getString(R.string.handa_auth_msg11));
        }

        phoneField1 = (EditText) findViewById(R.id.phoneNum1);
        phoneField2 = (EditText) findViewById(R.id.phoneNum2);
        phoneField3 = (EditText) findViewById(R.id.phoneNum3);
        authNumField = (EditText) findViewById(R.id.input_authNum);

        // For example, "010-1234-5678" splits into "010", "1234" and "5678". A null number, or one
        // with fewer than two dashes, throws; the exception is caught and logged, so the parts
        // already set stay and the rest keep the layout's text.
        try {
            String[] splitNum = phoneNum.split("-");

            phoneField1.setText(splitNum[0]);
            phoneField2.setText(splitNum[1]);
            phoneField3.setText(splitNum[2]);
        } catch (Exception e) {
            Log.e("trace", "" + e);
        }

        shortCutView = (TextView) findViewById(R.id.short_cutBtn);
        // Wraps the view's existing text in <u> so it shows underlined; a click is passed to the
        // callback held by AuthManager.
        shortCutView.setText(Html.fromHtml("<u>" + shortCutView.getText() + "</u>"));
        shortCutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthManager.getInstance().getCallback().onShortCutClick();
            }
        });


        receiveButton = (ImageButton) findViewById(R.id.auth_receive);
        // No listener is set on confirmButton here; sendHandler adds one only after a send
        // succeeds.
        confirmButton = (ImageButton) findViewById(R.id.auth_confirm);

        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each part is only checked for being non-empty; its content is left to the
                // server.
                if (phoneField1.getText().toString().length() == 0) {
                    new MessageDialog(PhoneAuthDialog.this.context, "휴대폰 번호를 입력해주세요.", false)
                            .show();
                    return;
                }
                if (phoneField2.getText().toString().length() == 0) {
                    new MessageDialog(PhoneAuthDialog.this.context, "휴대폰 번호를 입력해주세요.", false)
                            .show();
                    return;
                }
                if (phoneField3.getText().toString().length() == 0) {
                    new MessageDialog(PhoneAuthDialog.this.context, "휴대폰 번호를 입력해주세요.", false)
                            .show();
                    return;
                }

                sendPhoneAuth();
            }
        });

    }


    /**
     * Created by the no-argument Handler constructor while the dialog is built, so it is bound to
     * that thread's Looper and handles replies there. msg.obj is cast to a JSONObject with a
     * boolean "result"; a null or other object, or a missing "result", throws, and the empty catch
     * drops it without telling the user.
     */
    private Handler sendHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 성공 리스너
            try {
                JSONObject jo = (JSONObject) msg.obj;


                // The confirm listener is installed only when the "code sent" notice is dismissed.
                // Each successful send installs a new listener that replaces the previous one.
                if (jo.getBoolean("result")) {

                    MessageDialog mDlg = new MessageDialog(PhoneAuthDialog.this.context, "인증번호가 전송되었습니다.", false);
                    mDlg.setOnDismissListener(new OnDismissListener() {
                        @Override
                            public void onDismiss(DialogInterface dialog) {
                                confirmButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String phoneNum1 = phoneField1.getText().toString();
                                        String phoneNum2 = phoneField2.getText().toString();
                                        String phoneNum3 = phoneField3.getText().toString();

                                        if (authNumField.getText().toString().length() == 0) {
                                            new MessageDialog(PhoneAuthDialog.this.context, "인증 번호를 입력해주세요.", false)
                                                    .show();
                                            return;
                                        }

                                        // Compares the current fields with the parts stored at
                                        // send time. For example, if the code went to
                                        // 010-1234-5678 and the last field is then changed to
                                        // 5679, the mismatch message is shown and no request is
                                        // made.
                                        if (phonePart1.equals(phoneNum1) && phonePart2.equals(phoneNum2) && phonePart3.equals(phoneNum3))


                                            verifyPhoneAuth(phoneNum1, phoneNum2, phoneNum3, authNumField.getText().toString());
                                        else{

                                            new MessageDialog(PhoneAuthDialog.this.context, "인증 받은 번호와 일치하지 않습니다.\n번호를 확인해주세요.", false)
                                                    .show();
                                        }



                                    }
               			 	});
                        }
                    });
                    mDlg.show();

                } else {

                    // The server's errmsg is shown only when it is present, not null and not
                    // empty; otherwise a failure leaves no visible trace.
                    if (!jo.isNull("errmsg") && !jo.getString("errmsg").equals("")) {
                        new MessageDialog(PhoneAuthDialog.this.context, jo.getString("errmsg"), false).show();
                    }
                }
            } catch (Exception ex) {
            }

        }

    };


    private Handler verifyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 성공 리스너
            try {
                JSONObject jo = (JSONObject) msg.obj;

                if (jo.getBoolean("result")) {

                    // "policy_key" marks the device authorized and closes this dialog at once. Any
                    // other type opens ChangePasswordDialog, and this dialog closes only when that
                    // one is dismissed.
                    if( authType.equals("policy_key")){
                        AuthManager.getInstance().markAuthorized();
                        PhoneAuthDialog.this.dismiss();
                    }else{
                        ChangePasswordDialog cpDlg = new ChangePasswordDialog(PhoneAuthDialog.this.context, authType, memberNo);
                        cpDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                PhoneAuthDialog.this.dismiss();
                            }
                        });
                        cpDlg.show();
                    }


                } else {

                    if (!jo.isNull("errmsg") && !jo.getString("errmsg").equals("")) {
                        new MessageDialog(PhoneAuthDialog.this.context, jo.getString("errmsg"), false).show();
                    }
                }
            } catch (Exception ex) {
            }

        }

    };

    /**
     * Takes the parts from the fields at send time, which the confirm listener later checks
     * against. It then joins them with dashes as mobile_no, for example "010", "1234", "5678"
     * becomes "010-1234-5678".
     */
    private void sendPhoneAuth() {
        phonePart1 = phoneField1.getText().toString();
        phonePart2 = phoneField2.getText().toString();
        phonePart3 = phoneField3.getText().toString();

        HttpProtocol hp = new HttpProtocol(context);
        hp.addParam("mem_no", "" + memberNo);
        hp.addParam("mobile_no", phonePart1 + "-" + phonePart2 + "-" + phonePart3);
        hp.setSuccessHandler(sendHandler);
        hp.setSecure(true);
        hp.request("protect.send.mobile.v2");

    }

    /**
     * Sends the joined number, the device UUID from DeviceInfo as str_key and the typed code as
     * auth_key; the reply goes to verifyHandler.
     */
    private void verifyPhoneAuth(String phone1, String phone2, String phone3, String authKey) {
        HttpProtocol hp = new HttpProtocol(context);
        hp.addParam("mem_no", "" + memberNo);
        hp.addParam("mobile_no", phone1 + "-" + phone2 + "-" + phone3);
        hp.addParam("str_key", DeviceInfo.getDeviceUuid(context));
        hp.addParam("auth_key", authKey);
        hp.setSuccessHandler(verifyHandler);
        hp.setSecure(true);
        hp.request("protect.yn_auth.v2");
    }
}
