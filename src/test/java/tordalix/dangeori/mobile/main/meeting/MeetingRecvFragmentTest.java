/*
 * Mounts the received-requests fragment on its own and waits for the seeded request to appear. It
 * then taps accept on the first row and checks two things: the list empties, and the server
 * records meeting.ok from the logged-in member.
 */
package tordalix.dangeori.mobile.main.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.payment.Shop;

/** The received meeting requests: the list, and accepting one. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRecvFragmentTest {

    @Test
    public void aReceivedRequestIsListedAndAcceptingItMovesItOut() throws Exception {
        AppRun.logIn("man1@naver.com", "1234");
        Shop.membership(); // a man answers a request only as a member
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeetingRecvFragment recv = new MeetingRecvFragment();
        // commitNow builds the fragment's view at once, so getView below is already set.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, recv).commitNow();
        View root = recv.getView();
        // the seeded request from 수진 (woman2)
        assertTrue(AppRun.runUntil(() -> AppRun.shows(root, "수진"), 5000));
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // The wait for an empty list below holds only if the seeded request is the sole row here.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnOk).performClick();
        // Advances the paused looper so the click's delayed handling runs before the list is
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the tap's short delay
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 0, 5000));
        Map<String, String> ok = AppRun.server().state().lastRequest("meeting.ok");
        // The expected number is taken from the server's own record of the member, not from logIn.
        assertEquals(String.valueOf(AppRun.server().state().memberNo("man1@naver.com")), ok.get("mem_no"));
    }
}
