/*
 * Verifies a member by a code sent either to their mobile number or to their email address, with
 * two tab buttons switching between a phone group and an email group of views. The phone group
 * starts visible and filled. Each tab tap re-runs initPhoneFields or initEmailFields; these look
 * up the views again, reset their text to the initial values and rewire the receive button. A send
 * stores its target (phonePart1..3 or sentEmail) and posts a request. A successful reply then
 * wires the matching confirm button, which checks that the target is unchanged before sending the
 * code. Both kinds of verification reply to emailVerifyHandler, which marks the device authorized
 * for "policy_key" or otherwise opens ChangePasswordDialog.
 */
package tordalix.app.libs.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordalix.app.libs.R;
import tordalix.app.libs.auth2.AuthManager;
import tordalix.app.libs.auth.password.ChangePasswordDialog;
import tordalix.app.libs.dialog.MessageDialog;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.app.libs.network.HttpProtocol;

import org.json.JSONObject;

public class PhoneEmailAuthDialog extends Dialog  {

    private TextView titleView, messageView;
    private TextView shortCutView;

    private ImageButton emailReceiveButton;
    private ImageButton emailConfirmButton;

    private ImageButton receiveButton;
    private ImageButton confirmButton;

    /**
     * The address the email code was sent to; the email confirm listener compares the field
     * against it.
     */
    private String sentEmail;

    private Context context;
    private EditText phoneField1;
    private EditText phoneField2;
    private EditText phoneField3;
    private EditText authNumField;
    private String phonePart1;
    private String phonePart2;
    private String phonePart3;

    private EditText emailField;
    /**
     * Code field of the email group, separate from authNumField in the phone group.
     */
    private EditText authNumField1;

    private String authType;
    /**
     * The initial number and address, reapplied to the fields every time their tab is tapped.
     */
    private String phoneInit=null;
    private String emailInit=null;
    private int memberNo;

    private LinearLayout phoneGroup = null;
    private LinearLayout emailGroup = null;

    /**
     * auth_type must not be null because equals is called on it. A null email leaves the email
     * field empty and editable, and a null phoneNum leaves the phone fields as the layout has
     * them.
     */
    public PhoneEmailAuthDialog(final Context context, String auth_type, String phoneNum, String email, int member_no) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setContentView(R.layout.handa_activity_auth_phone_email);
        authType = auth_type;
        memberNo = member_no;
        this.context = context;
        phoneInit=phoneNum;
        emailInit=email;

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

        // 화면 그룹
        phoneGroup = (LinearLayout) findViewById(R.id.group_01);
        emailGroup =  (LinearLayout) findViewById(R.id.group_02);

        // Only the phone views are looked up here. emailField, authNumField1 and the email buttons
        // stay null until the email tab is first tapped.
        phoneGroup.setVisibility(View.VISIBLE);
        emailGroup.setVisibility(View.GONE);

        initPhoneFields();

        // 탭 버튼
        final ImageButton phoneTabButton = (ImageButton) findViewById(R.id.button1);
        final ImageButton emailTabButton = (ImageButton) findViewById(R.id.button2);

        // Runs on every tap, even when the phone group is already showing. Because initPhoneFields
        // is called each time, any parts typed by the user are replaced by the ones split from
        // phoneInit.
        phoneTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide / Show
                if(phoneGroup.getVisibility() != View.VISIBLE){
                    phoneGroup.setVisibility(View.VISIBLE);
                    emailGroup.setVisibility(View.GONE);
                }



                // Set Button Color
                phoneTabButton.setBackgroundResource(R.drawable.handa_auth_rest_02_btn_on);
                // The tapped tab gets its fixed "on" drawable and the other goes back to its
                // selector drawable.
                emailTabButton.setBackgroundResource(R.drawable.handa_auth_rest_03_btn_selector);

                initPhoneFields();
            }
        });

        // Mirrors the phone tab: it swaps the drawables, shows the email group and re-runs
        // initEmailFields on every tap, which resets the email field to emailInit when that is
        // set.
        emailTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set Button Color
                phoneTabButton.setBackgroundResource(R.drawable.handa_auth_rest_02_btn_selector);
                emailTabButton.setBackgroundResource(R.drawable.handa_auth_rest_03_btn_on);

                // Hide / Show
                if(emailGroup.getVisibility() != View.VISIBLE){
                    emailGroup.setVisibility(View.VISIBLE);
                    phoneGroup.setVisibility(View.GONE);
                }

                initEmailFields();
            }
        });

        // 바로 인증
        shortCutView = (TextView) findViewById(R.id.short_cutBtn);
        shortCutView.setText(Html.fromHtml("<u>" + shortCutView.getText() + "</u>"));
        shortCutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthManager.getInstance().getCallback().onShortCutClick();

            }
        });
    }

    /**
     * findViewById returns the same views on each call, so setting the receive listener again
     * replaces the previous one. A confirm listener installed earlier by phoneSendHandler is not
     * touched here and stays.
     */
    private void initPhoneFields(){
        phoneField1 = (EditText) findViewById(R.id.phoneNum1);
        phoneField2 = (EditText) findViewById(R.id.phoneNum2);
        phoneField3 = (EditText) findViewById(R.id.phoneNum3);
        authNumField = (EditText) findViewById(R.id.input_authNum);

        // For example, "010-1234-5678" fills "010", "1234" and "5678". A null phoneInit or one
        // with fewer than two dashes throws; the exception is caught and logged, so the fields set
        // before the failure keep their values.
        try {
            String[] splitNum = phoneInit.split("-");

            phoneField1.setText(splitNum[0]);
            phoneField2.setText(splitNum[1]);
            phoneField3.setText(splitNum[2]);
        } catch (Exception e) {
            Log.e("trace", "" + e);
        }
        receiveButton = (ImageButton) findViewById(R.id.auth_receive);
        confirmButton = (ImageButton) findViewById(R.id.auth_confirm);

        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (phoneField1.getText().toString().length() == 0) {
                    new MessageDialog(PhoneEmailAuthDialog.this.context, "휴대폰 번호를 입력해주세요.", false)
                            .show();
                    return;
                }
                if (phoneField2.getText().toString().length() == 0) {
                    new MessageDialog(PhoneEmailAuthDialog.this.context, "휴대폰 번호를 입력해주세요.", false)
                            .show();
                    return;
                }
                if (phoneField3.getText().toString().length() == 0) {
                    new MessageDialog(PhoneEmailAuthDialog.this.context, "휴대폰 번호를 입력해주세요.", false)
                            .show();
                    return;
                }

                sendPhoneAuth();
            }
        });
    }

    private void initEmailFields(){
        emailField = (EditText) findViewById(R.id.emailInputEt);
        authNumField1 = (EditText) findViewById(R.id.input_authNum1);

        // A known address is filled in and locked, so the code can only go to that address. When
        // emailInit is null the user types it, and the field stays editable.
        if( emailInit != null ){
            emailField.setText(emailInit);
            emailField.setEnabled(false);
        }

        emailReceiveButton = (ImageButton) findViewById(R.id.auth_receive1);
        emailConfirmButton = (ImageButton) findViewById(R.id.auth_confirm1);

        emailReceiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (emailField.getText().toString().length() == 0) {
                    new MessageDialog(PhoneEmailAuthDialog.this.context, "E-mail 주소를 입력해주세요.", false)
                            .show();
                    return;
                }

                if(!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()){
                    new MessageDialog(PhoneEmailAuthDialog.this.context, "올바른 아이디(E-mail 형식)이 아닙니다.", false)
                            .show();
                    return;
                }


                sendEmailAuth();

            }
        });
    }

    /**
     * Stores the address before the request so the confirm step can tell whether the field changed
     * afterwards; the reply goes to emailSendHandler.
     */
    private void sendEmailAuth() {
        sentEmail = emailField.getText().toString();

        HttpProtocol hp = new HttpProtocol(context);
        hp.addParam("mem_no", "" + memberNo);
        hp.addParam("mem_email", sentEmail);
        hp.setSuccessHandler(emailSendHandler);
        hp.setSecure(true);
        hp.request("protect.send.email");
    }

    /**
     * The request carries only mem_no and the typed code as auth_key.
     */
    private void verifyEmailAuth(String email, String authKey) {
        HttpProtocol hp = new HttpProtocol(context);
        hp.addParam("mem_no", "" + memberNo);
        hp.addParam("auth_key", authKey);

        hp.setSuccessHandler(emailVerifyHandler);
        hp.setSecure(true);
        hp.request("protect.chk.email");
    }


    // 여기서부터 전화번호 관련 핸들러 입니다~~~
    private Handler phoneSendHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 성공 리스너
            try {
                // The reply is expected as a JSONObject with a boolean "result". A null or other
                // object, or a missing key, throws into the empty catch, and nothing is shown.
                JSONObject jo = (JSONObject) msg.obj;


                // The phone confirm listener is installed only when the "code sent" notice is
                // dismissed; each successful send replaces the previous listener.
                if (jo.getBoolean("result")) {

                    MessageDialog mDlg = new MessageDialog(PhoneEmailAuthDialog.this.context, "인증번호가 전송되었습니다.", false);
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
                                        new MessageDialog(PhoneEmailAuthDialog.this.context, "인증 번호를 입력해주세요.", false)
                                                .show();
                                        return;
                                    }

                                    // The fields must still hold the number the code was sent to.
                                    // For example, sending to 010-1234-5678 and then changing the
                                    // middle part to 1235 shows the mismatch message and makes no
                                    // request.
                                    if (phonePart1.equals(phoneNum1) && phonePart2.equals(phoneNum2) && phonePart3.equals(phoneNum3))


                                        verifyPhoneAuth(phoneNum1, phoneNum2, phoneNum3, authNumField.getText().toString());
                                    else{
                                        new MessageDialog(PhoneEmailAuthDialog.this.context, "인증 받은 번호와 일치하지 않습니다.\n번호를 확인해주세요.", false)
                                                .show();
                                    }
                                }
                            });
                        }
                    });
                    mDlg.show();

                } else {

                    // The server's errmsg is shown only when present and not empty; otherwise a
                    // failed send is silent.
                    if (!jo.isNull("errmsg") && !jo.getString("errmsg").equals("")) {
                        new MessageDialog(PhoneEmailAuthDialog.this.context, jo.getString("errmsg"), false).show();
                    }
                }
            } catch (Exception ex) {
            }

        }

    };

    /**
     * Sends the joined number, the device UUID as str_key and the typed code as auth_key. The
     * reply goes to emailVerifyHandler, so phone and email verification end with the same outcome.
     */
    private void verifyPhoneAuth(String phone1, String phone2, String phone3, String authKey) {
        HttpProtocol hp = new HttpProtocol(context);
        hp.addParam("mem_no", "" + memberNo);
        hp.addParam("mobile_no", phone1 + "-" + phone2 + "-" + phone3);
        hp.addParam("str_key", DeviceInfo.getDeviceUuid(context));
        hp.addParam("auth_key", authKey);
        hp.setSuccessHandler(emailVerifyHandler);
        hp.setSecure(true);
        hp.request("protect.yn_auth.v2");
    }

    /**
     * Records the parts at send time for the later comparison, then joins them with dashes as
     * mobile_no; the reply goes to phoneSendHandler.
     */
    private void sendPhoneAuth() {
        phonePart1 = phoneField1.getText().toString();
        phonePart2 = phoneField2.getText().toString();
        phonePart3 = phoneField3.getText().toString();

        HttpProtocol hp = new HttpProtocol(context);
        hp.addParam("mem_no", "" + memberNo);
        hp.addParam("mobile_no", phonePart1 + "-" + phonePart2 + "-" + phonePart3);
        hp.setSuccessHandler(phoneSendHandler);
        hp.setSecure(true);
        hp.request("protect.send.mobile.v2");

    }

    // 여기서부턴 이메일 관련 핸들러 입니다
    private Handler emailSendHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 성공 리스너
            try {
                JSONObject jo = (JSONObject) msg.obj;


                // On success, emailConfirmButton gets its listener once the notice is dismissed.
                // The email views exist by then, because this handler only runs after
                // sendEmailAuth, which the email tab's receive button calls.
                if (jo.getBoolean("result")) {

                    MessageDialog mDlg = new MessageDialog(PhoneEmailAuthDialog.this.context, "인증번호가 전송되었습니다.", false);
                    mDlg.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            emailConfirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String email = emailField.getText().toString();

                                    if (authNumField1.getText().toString().length() == 0) {
                                        new MessageDialog(PhoneEmailAuthDialog.this.context, "인증 번호를 입력해주세요.", false)
                                                .show();
                                        return;
                                    }

                                    if (sentEmail.equals(email)) {
                                        verifyEmailAuth(email, authNumField1.getText().toString());
                                    }  else{
                                        new MessageDialog(PhoneEmailAuthDialog.this.context, "인증 받은 E-mail 주소와 일치하지 않습니다.\n번호를 확인해주세요.", false)
                                                .show();
                                    }


                                }
                            });
                        }
                    });
                    mDlg.show();

                } else {

                    if (!jo.isNull("errmsg") && !jo.getString("errmsg").equals("")) {
                        new MessageDialog(PhoneEmailAuthDialog.this.context, jo.getString("errmsg"), false).show();
                    }
                }
            } catch (Exception ex) {
            }

        }

    };

    private Handler emailVerifyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 성공 리스너
            try {
                // Handles the verification replies from both verifyPhoneAuth and verifyEmailAuth.
                // A null or non-JSON object, or a missing "result", throws into the empty catch.
                JSONObject jo = (JSONObject) msg.obj;

                if (jo.getBoolean("result")) {

                    // "policy_key" marks the device authorized and closes this dialog. Any other
                    // type opens ChangePasswordDialog, and this dialog closes only after that one
                    // is dismissed.
                    if( authType.equals("policy_key")){
                        AuthManager.getInstance().markAuthorized();
                        PhoneEmailAuthDialog.this.dismiss();
                    }else{
                        ChangePasswordDialog cpDlg = new ChangePasswordDialog(PhoneEmailAuthDialog.this.context, authType, memberNo);
                        cpDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                PhoneEmailAuthDialog.this.dismiss();
                            }
                        });
                        cpDlg.show();
                    }


                } else {

                    // The server's errmsg is shown only when present and not empty; otherwise a
                    // failed verification leaves the dialog as it was.
                    if (!jo.isNull("errmsg") && !jo.getString("errmsg").equals("")) {
                        new MessageDialog(PhoneEmailAuthDialog.this.context, jo.getString("errmsg"), false).show();
                    }
                }
            } catch (Exception ex) {
            }

        }

    };
}
