/*
 * Walks a man's sign-up from the guide screen through gender and phone authentication to the join
 * form and on to MainActivity. Each screen is opened from the Intent its predecessor started, and
 * dialogs are confirmed through ShadowDialog's latest dialog. The stub server's stored auth code
 * is typed back to pass verification. The second test types a code that cannot match and expects
 * the server's mismatch message with no screen opened. Runs under the ko-rKR qualifier.
 */
package tordalix.dangeori.mobile.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.IntroGenSelectActivity;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class JoinTest {
    /**
     * Last Intent found by follow. It is assigned inside a lambda, which cannot assign a local,
     * and the first test reads its extra after following to main.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    private Intent follow(Activity a, Class<?> expected) throws Exception {
        // Polls up to 15 s for the activity to start another screen. The failure message carries
        // the latest dialog's text, so a server message shown instead of navigating appears in the
        // report.
        assertTrue("no screen opened from " + a + ", dialog: " + text(ShadowDialog.getLatestDialog()), AppRun.runUntil(() -> (next = shadowOf(a).getNextStartedActivity()) != null, 15000));
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private Dialog shownDialog() throws Exception {
        // Both checks are needed: the latest dialog can be an earlier one that is already
        // dismissed.
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the phone screen as the guide and gender screens open it, and asks for a code. */
    private JoinPhoneAuthActivity phoneScreen(String phone) throws Exception {
        // Guide, then gender: tapping the male button decides the gender the server stores,
        // checked later as "M".
        JoinGuideActivity guide = Robolectric.buildActivity(JoinGuideActivity.class).setup().get();
        AppRun.tap(guide.findViewById(R.id.guideJoinLayout));
        IntroGenSelectActivity gender = AppRun.open(IntroGenSelectActivity.class, follow(guide, IntroGenSelectActivity.class));
        AppRun.tap(gender.findViewById(R.id.btnSelectM));
        JoinPhoneAuthActivity auth = AppRun.open(JoinPhoneAuthActivity.class, follow(gender, JoinPhoneAuthActivity.class));
        ((EditText) auth.findViewById(R.id.edtPhoneNum)).setText(phone);
        AppRun.tap(auth.findViewById(R.id.btnRegRequest));
        // Confirms the request dialog. The test then waits for the code-sent message, which means
        // the stub has accepted the request before its code is read.
        AppRun.tap(shownDialog().findViewById(R.id.btnOk));
        String sent = auth.getString(R.string.dialog_msg_auth_num_request_ok);
        assertTrue(AppRun.runUntil(() -> sent.equals(text(ShadowDialog.getLatestDialog())), 15000));
        ((CheckBox) auth.findViewById(R.id.agreementCb)).setChecked(true);
        return auth;
    }

    @Test
    public void aNewManJoinsFromTheGuideToMain() throws Exception {
        String phone = "01055500019";
        JoinPhoneAuthActivity auth = phoneScreen(phone);
        ((EditText) auth.findViewById(R.id.edtRegistNum)).setText(AppRun.server().state().authCode(phone));
        // The code typed just above is the one the stub stored for this number, so verification
        // passes and the join form opens.
        AppRun.tap(auth.findViewById(R.id.btnNext));
        JoinNewActivity join = AppRun.open(JoinNewActivity.class, follow(auth, JoinNewActivity.class));

        ((EditText) join.findViewById(R.id.edtNick)).setText("새회원19");
        AppRun.tap(join.findViewById(R.id.btnSelectBirthLayout));
        // The birth and region pickers are accepted with their default selection.
        AppRun.tap(shownDialog().findViewById(R.id.btnOk));
        AppRun.tap(join.findViewById(R.id.btnSelectRegionLayout));
        AppRun.tap(shownDialog().findViewById(R.id.btnOk));
        AppRun.tap(join.findViewById(R.id.btnJoin));
        follow(join, MainActivity.class);
        // MainActivity is expected to receive the join_satus extra set to true.
        assertTrue(next.getBooleanExtra("join_satus", false));

        Map<String, Object> m = AppRun.server().state().member(AppRun.server().state().memberNoByMobile(phone));
        assertEquals("새회원19", m.get("nick"));
        assertEquals("M", m.get("gen"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        JoinPhoneAuthActivity auth = phoneScreen("01055510019");
        ((EditText) auth.findViewById(R.id.edtRegistNum)).setText("000000".equals(AppRun.server().state().authCode("01055510019")) ? "111111" : "000000");
        // The code typed just above is "111111" only when the stored code is "000000", otherwise
        // "000000", so it never equals the real one.
        AppRun.tap(auth.findViewById(R.id.btnNext));
        assertTrue(AppRun.runUntil(() -> "인증번호가 일치하지 않습니다.".equals(text(ShadowDialog.getLatestDialog())), 15000));
        // A wrong code must leave the user on the auth screen.
        assertEquals(null, shadowOf(auth).getNextStartedActivity());
    }

    /**
     * Returns null when there is no dialog or it has no tvContent view, so polling before a dialog
     * exists simply doesn't match.
     */
    private static String text(Dialog d) {
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.tvContent);
        return t == null ? null : t.getText().toString();
    }
}
