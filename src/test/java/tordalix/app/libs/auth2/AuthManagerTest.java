/*
 * Runs the account-protection flow AuthManager opens on a screen. The phone dialog sends a code, a
 * wrong code is rejected, and the right code read from the stub server opens the password dialog.
 * Saving the new password fires the callbacks. Message dialogs between the steps are closed with
 * closeMessage, and the callbacks append to events so their order can be checked.
 */
package tordalix.app.libs.auth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import tordalix.app.libs.R;
import tordalix.app.libs.activity.BaseActivity;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.IntroGenSelectActivity;

/** Account-protection re-auth (errorCode 3): the phone code over https, then the password change. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    /**
     * Callback names in the order they fire.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The stub server and permissions must be ready before any activity is built.
        AppRun.server();
        AppRun.grantPermissions();
    }

    @Test
    public void aDormantMemberConfirmsThePhoneCodeAndSetsAPassword() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(IntroGenSelectActivity.class).setup().get();
        // Member number 107 is the value the password post later carries.
        new AuthManager(screen, 3, AuthManager.PROTECT, "010-1000-0107", "", 107).setCallback(new AuthManager.AuthCallback() {
            public void onAuthorized() {
                events.add("authorized");
            }

            public void onPasswordChanged(String password) {
                events.add("password " + password);
            }

            public void onFailure() {
                events.add("failure");
            }

            public void onShortCutClick() {
            }
        });
        Dialog phone = ShadowDialog.getLatestDialog();
        assertEquals("휴면 회원 인증", ((TextView) phone.findViewById(R.id.titleTv)).getText().toString());

        phone.findViewById(R.id.auth_receive).performClick();
        closeMessage("인증번호가 전송되었습니다.");
        // The server records the code under the digits only: "010-1000-0107" becomes
        // "01010000107".
        String code = AppRun.server().state().authCode("01010000107");

        ((EditText) phone.findViewById(R.id.input_authNum)).setText(code.equals("000000") ? "111111" : "000000");
        phone.findViewById(R.id.auth_confirm).performClick();
        closeMessage("인증번호가 일치하지 않습니다.");

        ((EditText) phone.findViewById(R.id.input_authNum)).setText(code);
        phone.findViewById(R.id.auth_confirm).performClick();
        // The password dialog opens after the server confirms the code, so the test waits for a
        // dialog that holds password01.
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.password01) != null, 10000));
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.password01)).setText("1234");
        ((EditText) password.findViewById(R.id.password02)).setText("1234");
        password.findViewById(R.id.button1).performClick();
        closeMessage("비밀번호 변경이 완료 되었습니다.");

        // onPasswordChanged fires before onAuthorized, and onFailure never fires.
        assertEquals("[password 1234, authorized]", events.toString());
        assertFalse(phone.isShowing());
        assertEquals("107", AppRun.server().state().lastRequest("protect.passwd.post").get("mem_no"));
    }

    /** Waits for the message dialog with this text and closes it with OK. */
    private static void closeMessage(String text) throws Exception {
        // The latest dialog may not be a message dialog, so a missing handa_message view counts as
        // not yet shown.
        assertTrue(text, AppRun.runUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = (TextView) d.findViewById(R.id.handa_message);
            return d.isShowing() && t != null && t.getText().toString().equals(text);
        }, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.handa_ok).performClick();
        // Lets the dismissal run before the next step.
        AppRun.runUntil(() -> false, 50);
    }
}
