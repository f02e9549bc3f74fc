/*
 * Drives LoginActivity and the find-account screen against the stub server. Each test pins a
 * device id through AppRun.useDevice and follows the Intent each screen starts. The results are
 * checked as the next screen's class and the account stored in default shared preferences. One
 * test logs in twice from two random devices to reach the phone confirmation screen, then proves
 * the number on record with the stub's auth code to get through to main.
 */
package tordalix.dangeori.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.SuspiciousAuthActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Last started Intent, set inside the polling lambdas and read after them, as in the
     * device-change test.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    /** Types account and password (domain "naver.com" is the first choice) and taps login. */
    private LoginActivity login(String account, String password) throws Exception {
        // Each call builds a new activity, so two calls in one test are two separate login
        // screens.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edtAccount)).setText(account);
        ((EditText) a.findViewById(R.id.edtInputPwd)).setText(password);
        AppRun.tap(a.findViewById(R.id.btnLogin));
        return a;
    }

    private String nextScreen(LoginActivity a) throws Exception {
        // Polls up to 15 s, since the login request completes asynchronously before any screen
        // opens.
        assertTrue("no screen opened", AppRun.runUntil(() -> (next = shadowOf(a).getNextStartedActivity()) != null, 15000));
        return next.getComponent().getClassName();
    }

    @Test
    public void aMemberLogsInAndReachesMain() throws Exception {
        // nameUUIDFromBytes turns the same account string into the same id on every run, unlike
        // the random ids in the device-change test.
        AppRun.useDevice(UUID.nameUUIDFromBytes("man4@naver.com".getBytes()).toString());
        assertEquals(MainActivity.class.getName(), nextScreen(login("man4", "1234")));
        // Only the local part was typed, yet MEM_ID holds the full address.
        assertEquals("man4@naver.com", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("MEM_ID", null));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity a = login("woman2", "9999");
        assertTrue(AppRun.runUntil(() -> "비밀번호가 일치하지 않습니다.".equals(text(ShadowDialog.getLatestDialog())), 15000));
        // A rejected password must not start any screen.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    private static String text(Dialog d) {
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.tvContent);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void aLoginFromAnotherDeviceIsConfirmedByPhone() throws Exception {
        String id = AppRun.newMember("moved@naver.com"); // the device on record changes: not a shared member's
        // The first login from one random device records that device. The second, from another
        // random device, must open SuspiciousAuthActivity.
        AppRun.useDevice(UUID.randomUUID().toString());
        nextScreen(login("moved", "1234"));
        AppRun.useDevice(UUID.randomUUID().toString());
        LoginActivity a = login("moved", "1234");
        assertEquals(SuspiciousAuthActivity.class.getName(), nextScreen(a));

        // the member proves the number on record with a code, and goes on to main
        SuspiciousAuthActivity auth = AppRun.open(SuspiciousAuthActivity.class, next);
        stubserver.Store.View st = AppRun.server().state();
        // The regex splits eleven digits into 3-4-4 groups: "01055500019" becomes "010-5550-0019".
        // The stub's auth code is then looked up under the hyphenated form typed here.
        String phone = ((String) st.member(st.memberNo(id)).get("mobile")).replaceAll("(...)(....)(....)", "$1-$2-$3");
        ((EditText) auth.findViewById(R.id.edtPhone)).setText(phone);
        auth.findViewById(R.id.btnAuthNumRequest).performClick();
        // The request button turning disabled is taken as the sign that the code request was
        // accepted.
        assertTrue(AppRun.runUntil(() -> !auth.findViewById(R.id.btnAuthNumRequest).isEnabled(), 15000));
        ((EditText) auth.findViewById(R.id.edtAuthNumInput)).setText(st.authCode(phone));
        auth.findViewById(R.id.btnOk).performClick();
        // After the code is confirmed, the auth screen itself starts MainActivity.
        assertTrue(AppRun.runUntil(() -> (next = shadowOf(auth).getNextStartedActivity()) != null, 15000));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMemberFindsTheAccountByPhoneAndIsLoggedIn() throws Exception {
        AppRun.useDevice(UUID.nameUUIDFromBytes("woman2@naver.com".getBytes()).toString());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppRun.tap(login.findViewById(R.id.btnFindIdPwd));
        FindIdPwActivity find = AppRun.open(FindIdPwActivity.class, nextScreenIntent(login));
        String phone = "010-1000-0104";
        ((EditText) find.findViewById(R.id.edtPhoneNum)).setText(phone);
        AppRun.tap(find.findViewById(R.id.btnSelectRegionLayout));
        // Confirms the region dialog with its default choice.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        AppRun.tap(find.findViewById(R.id.btnSelectBirthLayout));
        // the wheel scrolled to the member's birth year (the row under the one blank row on top)
        View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv);
        // The wheel's first child holds one TextView per year. The loop finds the row whose text
        // is "1995" and hits a NullPointerException if no row has it.
        ViewGroup years = (ViewGroup) ((ViewGroup) wheel).getChildAt(0);
        int row = 0;
        while (!((TextView) years.getChildAt(row)).getText().toString().equals("1995")) row++;
        // Scrolls (row - 1) row heights: if "1995" is child 12, the offset is 11 heights, which
        // puts it in the selected slot below the blank top row.
        wheel.scrollTo(0, (row - 1) * years.getChildAt(0).getMeasuredHeight());
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        find.findViewById(R.id.btnRegRequest).performClick();
        // Confirms the code-request dialog; the test then waits for the sent message before
        // reading the stub's code.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        String sent = find.getString(R.string.dialog_msg_auth_num_request_ok);
        assertTrue(AppRun.runUntil(() -> sent.equals(text(ShadowDialog.getLatestDialog())), 15000));
        ((EditText) find.findViewById(R.id.edtRegistNum)).setText(AppRun.server().state().authCode(phone));
        find.findViewById(R.id.btnRegOk).performClick();
        Intent main = nextScreenIntent(find);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main must get the find_id_pw extra, and mem_email must hold the account that owns that
        // phone number.
        assertTrue(main.getBooleanExtra("find_id_pw", false));
        assertEquals("woman2@naver.com", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("mem_email", null));
    }

    private Intent nextScreenIntent(android.app.Activity a) throws Exception {
        // Same wait as nextScreen, but for any activity, returning the whole Intent so its extras
        // can be read.
        assertTrue("no screen opened", AppRun.runUntil(() -> (next = shadowOf(a).getNextStartedActivity()) != null, 15000));
        return next;
    }
}
