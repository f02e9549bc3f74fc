package tordalix.dangeori.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import tordalix.dangeori.mobile.join.JoinGuideActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private Intent next;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    private String startAndFollow() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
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
}
