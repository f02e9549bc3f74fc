/*
 * Drives the service centre menu into its FAQ and withdrawal screens. Each test starts from a
 * login in setUp. The tap helper opens a fresh menu, clicks a row and builds whatever activity
 * that click started, loading its class by name. The withdrawal test logs in a newly created
 * member instead, so the seeded account stays, and it checks the server's exited flag before and
 * after.
 */
package tordalix.dangeori.mobile.main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.dialog.WheelDialog;

/** The service centre menu and the screens it opens: FAQ, withdraw (notices: NoticeActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class ServiceCenterTest {
    /**
     * Set by setUp and replaced by the withdrawal test with its own member's number.
     */
    private int memNo;

    @Before
    public void setUp() throws Exception {
        memNo = AppRun.logIn("man2@naver.com", "1234");
    }

    /** Taps a menu row of the service centre and opens the screen it starts. */
    private Activity tap(int row) {
        ServiceCenterActivity menu = AppRun.open(ServiceCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceCenterActivity.class));
        menu.findViewById(row).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Any activity class works here, since the class comes from the started intent.
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent i) {
        try {
            // The cast is not checked at run time, so a class that is not an activity would fail
            // only when built.
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void faqIsListed() throws Exception {
        Activity faq = tap(R.id.btnFaq);
        assertTrue(AppRun.runUntil(() -> AppRun.shows(faq.getWindow().getDecorView(), "하트는 어디에 쓰나요?"), 5000));
    }

    @Test
    public void withdrawWithAWrongPasswordShowsTheErrorThenTheRightOneLeaves() throws Exception {
        // A new member is withdrawn so other tests keep their seeded account.
        memNo = AppRun.logIn(AppRun.newMember("leaver@naver.com"), "1234");
        Activity withdraw = tap(R.id.btnDrop);
        withdraw.findViewById(R.id.btnSelectWithDrawal).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the tap's short delay
        // The reason button opens a wheel dialog after its short delay.
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof WheelDialog, 3000));
        Dialog wheel = ShadowDialog.getLatestDialog();
        // OK keeps the wheel's current reason.
        wheel.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) withdraw.findViewById(R.id.edtContent)).setText("시간이 없어요");
        ((EditText) withdraw.findViewById(R.id.edtPwd)).setText("9999");
        withdraw.findViewById(R.id.btnOk).performClick();
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "비밀번호가 일치하지 않습니다."), 5000));
        // The wrong password must leave the member on the server.
        assertEquals(false, AppRun.server().state().member(memNo).get("exited"));
        // Dismissed so the next check waits for a new showing dialog, not this one.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) withdraw.findViewById(R.id.edtPwd)).setText("1234");
        withdraw.findViewById(R.id.btnOk).performClick();
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "탈퇴 처리되었습니다."), 5000));
        ShadowDialog.getLatestDialog().dismiss();
        // Not asserted, since the server flag and the started main screen below are the checks.
        AppRun.runUntil(() -> withdraw.isFinishing(), 2000);
        assertEquals(true, AppRun.server().state().member(memNo).get("exited"));
        // Leaving returns the app to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
    }
}
