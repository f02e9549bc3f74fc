package tordalix.dangeori.mobile.main.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class StreetRelationSelectActivityTest {
    private Intent next;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    @Test
    public void aLikeAndAPassOnStreetCardsReachTheServer() throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain("man1@naver.com"));
        AppRun.tap(main.findViewById(R.id.LLayoutForBtnTabMenu03));
        assertTrue(AppRun.runUntil(() -> (next = shadowOf(main).getNextStartedActivity()) != null, 5000));
        StreetRelationSelectActivity street = AppRun.open(StreetRelationSelectActivity.class, next);
        Store.View st = AppRun.server().state();
        assertTrue(AppRun.runUntil(() -> ((ViewGroup) street.findViewById(R.id.swipe_deck)).getChildCount() > 0, 15000));

        street.findViewById(R.id.btnLike).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppRun.runUntil(() -> st.lastRequest("street.love.vote.new") != null, 15000));
        assertEquals("good", st.lastRequest("street.love.vote.new").get("vote"));

        street.findViewById(R.id.btnPass).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppRun.runUntil(() -> "nogood".equals(st.lastRequest("street.love.vote.new").get("vote")), 15000));
    }
}
