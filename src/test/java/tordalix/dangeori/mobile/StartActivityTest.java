/*
 * Checks which screen StartActivity opens next, against the server from AppRun, in four cases: no
 * stored account, a stored account, an account made by joining, and a logout push. Each test first
 * prepares its state through AppRun. startAndFollow then builds the start screen and waits for the
 * intent it starts. The field next carries that intent between the helper and the tests.
 */
package tordalix.dangeori.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.join.JoinGuideActivity;
import tordalix.dangeori.mobile.join.JoinNewActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Written by startAndFollow's poll and by the join test; holds the last started intent that
     * was read.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    /**
     * Returns the class name of the first screen StartActivity starts, or fails the test if none
     * is started within 15 s.
     */
    private String startAndFollow() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The lambda stores the intent as a side effect, so the intent that ended the wait is the
        // one read below.
        assertTrue("the start screen opened no other screen",
                AppRun.runUntil(() -> (next = shadowOf(start).getNextStartedActivity()) != null, 15000));
        return next.getComponent().getClassName();
    }

    @Test
    public void withNoStoredAccountTheJoinGuideOpens() throws Exception {
        assertEquals(JoinGuideActivity.class.getName(), startAndFollow());
    }

    @Test
    public void withAStoredAccountTheMemberReachesMain() throws Exception {
        AppRun.storeAccount("woman1@naver.com", "1234");
        assertEquals(MainActivity.class.getName(), startAndFollow());
    }

    @Test
    public void aMemberWhoJoinedByPhoneIsSignedInAgainOnTheNextStart() throws Exception {
        // Joining stores an account, so the second start signs in with no login prepared by the
        // test.
        JoinNewActivity join = AppRun.womanJoinForm("01055530017", "1990");
        next = AppRun.join(join, "새회원17");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), startAndFollow());
    }

    @Test
    public void afterTheLogoutPushTheJoinGuideOpens() throws Exception {
        AppRun.loginToMain("woman1@naver.com");
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("m4u", Collections.singletonMap("user_logout", "true")));
        shadowOf(Looper.getMainLooper()).idle(); // the push's handler runs on the main looper
        // Empties the queue of started intents before the next start, so the intent startAndFollow
        // reads comes from the new start screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the push itself opens the gender screen over a main screen still alive in this process
        }
        assertEquals(JoinGuideActivity.class.getName(), startAndFollow());
    }
}
