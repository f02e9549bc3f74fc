/*
 * Phone-verification screen. Both buttons start disabled, and setup wires text watchers that
 * enable each button only while its field has text. The request button validates the number and
 * sends an auth request; a successful reply in phoneAuthHandler sets agreed, disables the button
 * and starts a three-minute countdown. The OK button requires agreed, a non-empty code and the
 * same number that was requested, then sends the confirm request; authHandler passes success to
 * onVerified. Failures appear inline when msg_type is "auth_device" and go to onError otherwise.
 * setup must run once after construction, and setUpdateUiListener before any tap.
 */
package tordalix.dangeori.mobile.view_layout;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.PhoneUtil;

import org.json.JSONObject;

public class SusPiciousCheckLayout extends LinearLayout {

    private EditText phoneInput;
    private EditText authNumInput;
    private Button requestButton;
    private Button okButton;
    private TextView authMessage;
    private TextView serviceCenterText;
    private RelativeLayout closeButton;

    private Context context;
    private UpdateUiListener updateListener;
    /**
     * Written by restorePhone and by each requestAuth call.
     */
    private String savedPhone = null;

    private String memberType;
    private String memberNo;

    /**
     * Set only by a successful phoneAuthHandler reply and never cleared. getRegistOk refuses to
     * confirm until it is true.
     */
    private boolean agreed;
    /**
     * Holds the trimmed text from the latest requestAuth call, assigned even when the length check
     * then rejects it.
     */
    private String requestedPhone;

    /**
     * The close button is hidden, and both action buttons start disabled with the off drawable.
     * Nothing responds until setup attaches listeners.
     */
    public SusPiciousCheckLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_check_suspicious_user_block, this, true);

        phoneInput = (EditText) findViewById(R.id.edtPhone);
        authNumInput = (EditText) findViewById(R.id.edtAuthNumInput);
        requestButton = (Button)findViewById(R.id.btnAuthNumRequest);
        okButton = (Button)findViewById(R.id.btnOk);
        authMessage = (TextView)findViewById(R.id.tvNotAuthNum);
        serviceCenterText = (TextView)findViewById(R.id.tvServiceCenter);
        closeButton = (RelativeLayout)findViewById(R.id.btnClose);

        closeButton.setVisibility(View.GONE);

        requestButton.setEnabled(false);
        requestButton.setBackgroundResource(R.drawable.ic_suspicious_btn_off);
        okButton.setEnabled(false);
        okButton.setBackgroundResource(R.drawable.ic_suspicious_btn_off);
    }

    /**
     * Runs from setup before the text watchers are attached, so the setText calls here don't reach
     * them; the request button state is therefore set directly in both branches.
     */
    private void restorePhone() {
        if( PhoneUtil.hasPhoneNumber(context) ) {
            savedPhone = PhoneUtil.savePhoneNumber(context);
            requestButton.setEnabled(true);
            requestButton.setBackgroundResource(R.drawable.ic_suspicious_btn_on);
            phoneInput.setText(savedPhone);
        } else {
            requestButton.setEnabled(false);
            requestButton.setBackgroundResource(R.drawable.ic_suspicious_btn_off);
            savedPhone = null;
            phoneInput.setText("");
        }
    }

    /**
     * context is replaced, and it must be an Activity because both watchers cast it to call
     * runOnUiThread. Each call adds another pair of text watchers to the fields.
     */
    public void setup(Context context, String memberNo, String memberType) {
        this.context = context;
        this.memberNo = memberNo;
        this.memberType = memberType;

        restorePhone();

        // The super call keeps the platform's phone-number formatting. The override only toggles
        // the request button, and the lambda captures text.
        phoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher(){
            @Override
            public void onTextChanged(final CharSequence text, int start, int before, int count) {
                super.onTextChanged(text, start, before, count);
                ((Activity) SusPiciousCheckLayout.this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any non-empty text enables the button; clearing the field disables it
                        // again.
                        if(text.length() > 0 ) {
                            requestButton.setEnabled(true);
                            requestButton.setBackgroundResource(R.drawable.ic_suspicious_btn_on);
                        } else {
                            requestButton.setEnabled(false);
                            requestButton.setBackgroundResource(R.drawable.ic_suspicious_btn_off);
                        }
                    }
                });
            }
        });
        // Same toggle for the OK button, with no formatting on the code field.
        authNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence text, int start, int before, int count) {
                ((Activity) SusPiciousCheckLayout.this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(text.length() > 0 ) {
                            okButton.setEnabled(true);
                            okButton.setBackgroundResource(R.drawable.ic_suspicious_btn_on);
                        } else {
                            okButton.setEnabled(false);
                            okButton.setBackgroundResource(R.drawable.ic_suspicious_btn_off);
                        }
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        requestButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed text shorter than 13 characters, counting any separators the formatter
                // inserted, is rejected. For example, 12 characters shows the "right number"
                // message and sends nothing. requestAuth repeats the same checks.
                String number = phoneInput.getText().toString().trim();
                if( number.length() == 0 ) {
                    updateListener.showMessage(getResources().getString(R.string.dialog_msg_phone_num_input));
                    return;
                }
                if( number.length() < 13 ) {
                    updateListener.showMessage(getResources().getString(R.string.dialog_msg_phone_num_input_right));
                    return;
                }
                requestAuth();
            }
        });
        closeButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                if( updateListener != null )
                    updateListener.onCloseClick();
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getRegistOk();
            }
        });
        serviceCenterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if( updateListener != null )
                    updateListener.onServiceCenterClick();
            }
        });

    }

    private void getRegistOk() {
        String authNum    = authNumInput.getText().toString();
        String number = phoneInput.getText().toString().trim();

        if( !agreed ) {
            updateListener.showMessage(getResources().getString(R.string.dialog_msg_auth_num_request_not));
            return;
        }

        // The expression reduces to authNum being empty, because getText().toString() is not null.
        // The code is not trimmed, so a code of only spaces passes this check.
        if( !(authNum != null && (authNum == null || authNum.length() != 0) ))
        {
            updateListener.showMessage(getResources().getString(R.string.dialog_msg_auth_num_input_not));
            return;
        }
        // requestedPhone is non-null here, since agreed only turns true after requestAuth has
        // assigned it. Editing the phone field after requesting makes this check fail.
        if( !requestedPhone.equals(number) ) {
            updateListener.showMessage(getResources().getString(R.string.dialog_msg_phone_num_input_right));
            return;
        }
        // parseInt throws NumberFormatException for a null or non-numeric memberNo. Nothing here
        // catches it, so it escapes the click handler.
        int memberNo0    = Integer.parseInt(memberNo);
        sendRegistRequest(authHandler, memberNo0, number, authNum, memberType, true);
    }

    /**
     * requestedPhone and savedPhone are assigned before validation, so a number that is then
     * rejected is still recorded. Carrier and OS are sent as null.
     */
    private void requestAuth() {
        String number = phoneInput.getText().toString().trim();
        this.requestedPhone = number;
        savedPhone = number;

        if( number.length() == 0 ) {
            updateListener.showMessage(getResources().getString(R.string.dialog_msg_phone_num_input));
            return;
        }
        if( number.length() < 13 ) {
            updateListener.showMessage(getResources().getString(R.string.dialog_msg_phone_num_input_right));
            return;
        }
        sendAuthRequest(phoneAuthHandler, memberNo, number, memberType, null, null, true);
    }

    /**
     * A null or empty type falls back to "auth_device". The same handler is passed for both
     * handler parameters, so every reply lands in okHandler, which tells success from failure by
     * the "result" field.
     */
    public void sendAuthRequest(Handler okHandler, String memberNo, String phone, String type, String carrierStr, String osStr, boolean showProgress) {
        if( type == null || (type != null && type.length() == 0) )
            type = "auth_device";
        ServerApi.sendAuthMobileWithNo(context, okHandler, okHandler, memberNo, type, phone, carrierStr, osStr, showProgress);
    }


    /**
     * Same defaulting and single-handler routing as sendAuthRequest, with the member number as an
     * Integer.
     */
    public void sendRegistRequest(Handler okHandler, Integer memberNo, String phone, String authNum, String type, boolean showProgress) {
        if( type == null || (type != null && type.length() == 0) )
            type = "auth_device";
        ServerApi.signAuthMobileConfirmWithNo(context, okHandler, okHandler, memberNo, phone, authNum, type, showProgress);
    }

    // re-enables the request button after three minutes
    private void startCountDown() {
        Log.d("TAG", "countTimeBtn:false");

        // 180000 ms total with 1000 ms ticks that do nothing. The timer is not kept, so it can't
        // be cancelled, and each successful request starts its own.
        new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                Log.d("TAG", "countTimeBtn:true");
                requestButton.setEnabled(true);
            }
        }.start();
    }

    /**
     * Hides the inline message first, so text from an earlier reply doesn't stay on screen. A
     * missing "result" or "msg_type" key throws JSONException, which is printed, leaving only that
     * hide applied.
     */
    private Handler authHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject res = (JSONObject)msg.obj;
            try {
                authMessage.setVisibility(View.GONE);

                if(res.getBoolean("result")) {
                    if(updateListener != null)
                        updateListener.onVerified(msg);

                }else {
                 String availMsgType = res.getString("msg_type");

                    // Only msg_type "auth_device" is shown inline; every other failure goes to
                    // onError, which is called without a null check.
                    if( availMsgType != null && availMsgType.equals("auth_device") ) {
                        authMessage.setVisibility(View.VISIBLE);
                        authMessage.setText(context.getString(R.string.suspicious_user_block_auth_msg_4));
                    } else {
                        updateListener.onError(msg);
                    }
                }

            } catch( Exception ex ) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * On success, the request button stays disabled until startCountDown's timer finishes. The
     * server's "errmsg" is shown when it is present, non-null and non-empty; otherwise the default
     * "request ok" string is shown. isNull is true both for a missing key and for a JSON null.
     */
    private Handler phoneAuthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject res = (JSONObject)msg.obj;
            try{
                authMessage.setVisibility(View.GONE);
                if (res.getBoolean("result")) {

                    agreed = true;
                    requestButton.setEnabled(false);

                    if (res.isNull("errmsg") == false && res.getString("errmsg").length() > 0) {
                        updateListener.showMessage(res.getString("errmsg"));
                    } else {
                        updateListener.showMessage(getResources().getString(R.string.dialog_msg_auth_num_request_ok));
                    }
                    startCountDown();
                } else {
                    String availMsgType = res.getString("msg_type");
                    if( availMsgType != null && availMsgType.equals("auth_device") ) {
                        authMessage.setVisibility(View.VISIBLE);
                        authMessage.setText(context.getString(R.string.suspicious_user_block_auth_msg_3));
                    } else {
                        updateListener.onError(msg);
                    }
                }
            } catch( Exception ex ) {
                ex.printStackTrace();
            }
        }
    };


    public void setUpdateUiListener(UpdateUiListener updateUiListener) {
        this.updateListener = updateUiListener;
    }
    /**
     * showMessage and onError are called without null checks on several paths, so a listener is
     * required. onVerified, onCloseClick and onServiceCenterClick are skipped when none is set.
     */
    public interface UpdateUiListener {
        void onVerified(Message msg);
        void showMessage(String message);
        void onCloseClick();
        void onServiceCenterClick();
        void onError(Message msg);
    }
}
