/*
 * Shows a full-screen translucent dialog where a member types a new password twice, checks both
 * entries locally, and sends them with the member number and a device identifier as the
 * "protect.passwd.post" request. The click listener built in the constructor runs the checks and
 * calls requestPasswordChange, which stores the value in newPassword and registers responseHandler
 * for the reply. When the reply's "result" is true, a message dialog is shown. Only after that
 * dialog is dismissed does the auth manager's callback receive newPassword, the session get marked
 * authorized and this dialog close.
 */
package tordalix.app.libs.auth.password;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import tordalix.app.libs.R;
import tordalix.app.libs.auth2.AuthManager;
import tordalix.app.libs.dialog.MessageDialog;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.app.libs.network.HttpProtocol;

import org.json.JSONObject;

public class ChangePasswordDialog extends Dialog {
    private Context context;
    private int memberNo;
    private TextView titleView;
    private EditText passwordInput;
    private EditText confirmInput;
    private TextView messageView;
    /**
     * Set just before each request and read only when a success reply arrives, so it holds the
     * most recently submitted password.
     */
    private String newPassword;

    /**
     * Built without a Looper, so replies are handled on the thread that created this dialog;
     * msg.obj must be a JSONObject.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception here, such as a failed cast or a missing "result" key, is caught and
            // dropped, so the dialog stays open with no message.
            try {
                JSONObject json = (JSONObject) msg.obj;
                if (json.getBoolean("result")) {
                    MessageDialog dialog = new MessageDialog(context, "비밀번호 변경이 완료 되었습니다.", false);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Runs in this order: callback, then authorized flag, then closing
                            // this dialog.
                            AuthManager.getInstance().getCallback().onPasswordChanged(newPassword);
                            AuthManager.getInstance().markAuthorized();
                            dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // A failure reply whose "errmsg" is null or empty shows nothing.
                    if (!json.isNull("errmsg") && !json.getString("errmsg").equals("")) {
                        MessageDialog dialog = new MessageDialog(context, json.getString("errmsg"), false);
                        dialog.show();
                    }
                }
            } catch (Exception e) {}
        }
    };

    public ChangePasswordDialog(final Context context, final String category, int memberNo) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.memberNo = memberNo;
        setContentView(R.layout.handa_activity_auth_changepassword);
        this.context = context;
        this.titleView = findViewById(R.id.titleTv);
        this.messageView = findViewById(R.id.visibleTxtTv01);
        // Any other category keeps the title and message text from the layout.
        if (category.equals("protect") || category.equals("protect_passwd")) {
            titleView.setText("휴면 회원 비밀번호 변경");
            messageView.setText(context.getResources().getString(R.string.handa_auth_msg7));
        } else if (category.equals("policy") || category.equals("policy_passwd")) {
            titleView.setText("개인정보 보호 캠페인 비밀번호 변경");
            messageView.setText(context.getResources().getString(R.string.handa_auth_msg8));
        }
        this.passwordInput = findViewById(R.id.password01);
        this.confirmInput = findViewById(R.id.password02);
        ImageButton button = findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure shows its message and stops; for
                // example "abc"/"abc" fails the minimum length of four, while "abcd"/"abce" passes
                // the length checks but fails the match.
                if (passwordInput.getText().toString().length() == 0) {
                    (new MessageDialog(context, "변경하실 비밀번호를 입력해주세요.", false)).show();
                } else if (confirmInput.getText().toString().length() == 0) {
                    (new MessageDialog(context, "변경하실 비밀번호를 입력해주세요", false)).show();
                } else if (passwordInput.getText().toString().length() < 4) {
                    (new MessageDialog(context, "비밀번호는 4~16자리 영문,숫자 또는 특수문자만 입력가능합니다.", false)).show();
                } else if (confirmInput.getText().toString().length() < 4) {
                    (new MessageDialog(context, "비밀번호는 4~16자리 영문,숫자 또는 특수문자만 입력가능합니다.", false)).show();
                } else if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
                    (new MessageDialog(context, "변경하실 비밀번호를 다시 확인을 해주세요.", false)).show();
                } else {
                    requestPasswordChange(passwordInput.getText().toString(), confirmInput.getText().toString());
                }
            }
        });
    }

    // Sends the new password and its confirmation to the server
    private void requestPasswordChange(String password, String confirmPassword) {
        // By the time this runs the two inputs are equal, so keeping the confirmation value is the
        // same as keeping the password.
        this.newPassword = confirmPassword;
        HttpProtocol request = new HttpProtocol(context);
        request.addParam("mem_no", "" + memberNo);
        request.addParam("pw1", password);
        request.addParam("pw2", confirmPassword);
        // Ties the request to this device through its UUID, sent as "str_key".
        request.addParam("str_key", DeviceInfo.getDeviceUuid(context));
        request.setSecure(true);
        request.setSuccessHandler(responseHandler);
        request.request("protect.passwd.post");
    }
}
