/*
 * Checks the kill push handled by PushMessageService. With kill "Y" and version "2", it must
 * finish every activity in BaseActivity.arrActivity and leave that list empty. Without a version
 * it must leave the screen open. The first test delivers the push by starting the service, and the
 * second calls onMessage directly with the screen as context.
 */
package tordalix.app.libs.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tordalix.app.libs.activity.BaseActivity;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.IntroGenSelectActivity;

/** The remote kill switch: a push with kill and a newer version closes every screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
        // arrActivity is static and so outlives a single test in the same JVM. Without clearing
        // it, screens from earlier tests would stay in the list and break the isEmpty check.
        BaseActivity.arrActivity.clear(); // a device starts each process with no screens
    }

    @Test
    public void aKillPushWithANewerVersionFinishesEveryActivity() throws Exception {
        IntroGenSelectActivity first = Robolectric.buildActivity(IntroGenSelectActivity.class).setup().get();
        IntroGenSelectActivity second = Robolectric.buildActivity(IntroGenSelectActivity.class).setup().get();

        // The test treats version "2" as newer than the app's own.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("kill", "Y").putExtra("ver", "2");
        // startCommand hands the push intent to the service as the system would.
        Robolectric.buildService(PushMessageService.class, push).create().startCommand(0, 1);

        assertTrue(AppRun.runUntil(() -> first.isFinishing() && second.isFinishing(), 5000));
        // The kill also removes every screen from the shared list.
        assertTrue(BaseActivity.arrActivity.isEmpty());
    }

    @Test
    public void aKillPushWithoutAVersionClosesNothing() throws Exception {
        IntroGenSelectActivity screen = Robolectric.buildActivity(IntroGenSelectActivity.class).setup().get();

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("kill", "Y");
        // Skips startCommand and hands the push straight to onMessage, with the open screen as
        // context.
        Robolectric.buildService(PushMessageService.class).create().get().onMessage(screen, push);

        assertFalse(screen.isFinishing());
    }
}
