/*
 * Hosts the members list fragment in a bare FragmentActivity, taps the meeting button on the first
 * row, and checks three effects. A dialog must show that row's nickname, the list must lose one
 * row, and the server's last meeting.req must carry the logged-in member's number.
 */
package tordalix.dangeori.mobile.main.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.payment.Shop;

/** Proposing a meeting from the members list: the request reaches the server and the row leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class MeetingMemberFragmentTest {

    @Test
    public void aProposalIsSentAndTheRowLeaves() throws Exception {
        // logIn returns the member number, which is compared with mem_no in the recorded request
        // at the end.
        int memNo = AppRun.logIn("man2@naver.com", "1234");
        Shop.membership(); // a man proposes only as a member
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeetingMemberFragment members = new MeetingMemberFragment();
        // commitNow attaches the fragment synchronously, so getView on the next line is already
        // built.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, members).commitNow();
        RecyclerView list = members.getView().findViewById(R.id.recyclerView);
        assertTrue(AppRun.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        // The count is taken before the tap, so the check below expects exactly one row fewer, for
        // example 5 before and 4 after.
        int before = list.getAdapter().getItemCount();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The nickname is read before the tap, because the first position holds a different row
        // once this one is removed.
        String nick = ((TextView) row.findViewById(R.id.tvNick)).getText().toString();
        row.findViewById(R.id.btnMeeting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the tap's short delay
        // The dialog must be showing and must contain that nickname, so a dialog for another row
        // does not pass.
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), nick), 5000));
        // Checked right after the dialog appears, with no further wait, so the row must already be
        // gone by then.
        assertEquals(before - 1, list.getAdapter().getItemCount());
        Map<String, String> sent = AppRun.server().state().lastRequest("meeting.req");
        assertEquals(String.valueOf(memNo), sent.get("mem_no"));
    }
}
