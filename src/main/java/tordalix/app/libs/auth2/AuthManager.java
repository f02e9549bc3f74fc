/*
 * Runs an authentication step as soon as it is constructed and reports the outcome through
 * AuthCallback. A null type or an error code other than 3 posts a message to the handler, which
 * reports success later on the looper; otherwise one of three dialogs is shown, chosen by type and
 * key. When that dialog is dismissed it reports onAuthorized if markAuthorized was called on this
 * instance before then, and onFailure otherwise. The newest instance is kept statically for
 * getInstance.
 */
package tordalix.app.libs.auth2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import tordalix.app.libs.auth.PhoneAuthDialog;
import tordalix.app.libs.auth.PhoneEmailAuthDialog;
import tordalix.app.libs.auth.password.ChangePasswordDialog;

public class AuthManager {

    public static final String PROTECT_PASSWD = "protect_passwd";
    public static final String POLICY_PASSWD  = "policy_passwd";
    public static final String PROTECT        = "protect";
    public static final String POLICY         = "policy";
    public static final String POLICY_KEY     = "policy_key";

    /**
     * False until markAuthorized sets it; nothing here resets it, and it is only read when the
     * dialog is dismissed.
     */
    private boolean authorized;

    public interface AuthCallback {
        void onAuthorized();

        void onPasswordChanged(String password);

        void onFailure();

        void onShortCutClick();
    }

    private AuthCallback callback;
    /**
     * Replaced by each new manager inside authenticate, so getInstance returns the latest one, or
     * null before any was built.
     */
    private static AuthManager instance;

    public static AuthManager getInstance() {

        return instance;
    }

    /**
     * Bound to the Looper of the thread that constructs the manager; sending success as a queued
     * message lets the constructor return first, so a setCallback made right after construction is
     * in place before onAuthorized runs.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            callback.onAuthorized();
        }
    };

    public AuthManager(Context context, int errorCode, String type, String methodType, String key, int idleTime) {
        authenticate(context, errorCode, type, methodType, key, idleTime);
    }

    private void authenticate(Context context, int errorCode, String type, String methodType, String key, int idleTime) {
        instance = this;
        if (type == null) {
            handler.sendEmptyMessage(0);
            return;
        }

        // only error code 3 requires authentication
        if (errorCode != 3) {
            handler.sendEmptyMessage(0);
            return;
        }

        try {
            // Dialog choice, in order: the two password types pick ChangePasswordDialog; otherwise
            // POLICY_KEY or a null or empty key picks PhoneAuthDialog; anything else picks
            // PhoneEmailAuthDialog. For example, type "protect" with key "" gives PhoneAuthDialog,
            // but with key "abc" gives PhoneEmailAuthDialog.
            if (type.equals(PROTECT_PASSWD) || type.equals(POLICY_PASSWD)) {
                ChangePasswordDialog dialog = new ChangePasswordDialog(context, type, idleTime);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (authorized) {
                            callback.onAuthorized();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
                dialog.show();
            } else if (type.equals(POLICY_KEY) || key == null || key.equals("")) {
                PhoneAuthDialog dialog = new PhoneAuthDialog(context, type, methodType, idleTime);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (authorized) {
                            callback.onAuthorized();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
                dialog.show();
            } else {
                PhoneEmailAuthDialog dialog = new PhoneEmailAuthDialog(context, type, methodType, key, idleTime);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (authorized) {
                            callback.onAuthorized();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            Log.e("trace", "AuthMember Exception:" + e);
            callback.onFailure();
        }
    }

    /**
     * Must be set before the queued message is handled or the dialog is dismissed, since both
     * paths call it directly.
     */
    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public AuthCallback getCallback() {
        return callback;
    }

    public void markAuthorized() {
        authorized = true;
    }
}
