/*
 * Records a video chat through the same ServerApi call the call screen uses, then opens the
 * history screen. It checks that the partner's row leads to their profile carrying the partner's
 * member number.
 */
package tordalix.dangeori.mobile.main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;
import tordalix.dangeori.mobile.util.ServerApi;

/** Video chat history: a past partner is listed, and a tap opens the partner's profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // a phone's height, so the list gets room under the placeholders
public class VideoChatHistoryActivityTest {

    @Test
    public void aPastPartnerIsListedAndOpensTheProfile() throws Exception {
        int memNo = AppRun.logIn("man4@naver.com", "1234");
        Store.View server = AppRun.server().state();
        int partner = server.memberNo("woman2@naver.com");
        // a video chat, recorded as the call screen records a match
        ServerApi.videochatMatching(Robolectric.buildActivity(Activity.class).setup().get(), memNo, partner, 3, 1);
        // Waits until the server holds this member's match before the history loads, so the list
        // can include it.
        assertTrue(AppRun.runUntil(() -> server.lastRequest("videochat.matching") != null
                && String.valueOf(memNo).equals(server.lastRequest("videochat.matching").get("mem_no")), 5000));
        VideoChatHistoryActivity shown = AppRun.open(VideoChatHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoChatHistoryActivity.class));
        RecyclerView list = shown.findViewById(R.id.recycler_view);
        // Advances one frame per poll until the adapter's first row is laid out.
        assertTrue(AppRun.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a frame, to lay the list out
            return list.findViewHolderForAdapterPosition(0) != null;
        }, 5000));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_profile).performClick();
        // The tap starts the profile screen at once, so the intent is read without polling.
        Intent next = shadowOf(shown).getNextStartedActivity();
        assertEquals(TableDetailNewActivity2.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of passing as zero.
        assertEquals(partner, next.getIntExtra("mem_no", -1));
    }
}
