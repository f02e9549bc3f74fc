/*
 * Logs in through AppRun, opens the meeting tab of MainActivity and waits for the member list
 * inside it. It reads the first member's nick and taps that row's meeting button. The test then
 * checks two things: a dialog whose text is that nick followed by the completion string, and the
 * stub server's last meeting.req carrying the logged-in member's number.
 */
package tordalix.dangeori.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.main.meeting.MeetingMemberFragment;

@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    /**
     * Searches the child fragments of every top-level fragment for a MeetingMemberFragment that
     * already has a view. It returns null until one exists, so callers poll it.
     */
    private static RecyclerView members(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof MeetingMemberFragment && f.getView() != null)
                .map(f -> (RecyclerView) f.getView().findViewById(R.id.recyclerView)).findFirst().orElse(null);
    }

    @Test
    public void aMeetingRequestFromTheMeetingTabReachesTheServer() throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain("woman4@naver.com"));
        AppRun.tap(main.findViewById(R.id.LLayoutForBtnTabMenu04));
        // Both checks are needed: the fragment may exist before its list has any rows.
        assertTrue(AppRun.runUntil(() -> members(main) != null && members(main).getChildCount() > 0, 15000));
        String nick = ((TextView) members(main).getChildAt(0).findViewById(R.id.tvNick)).getText().toString();
        AppRun.tap(members(main).getChildAt(0).findViewById(R.id.btnMeeting));

        String done = main.getString(R.string.dialog_msg_complet_meeting_req);
        // The dialog text is the tapped member's nick followed directly by the completion string,
        // with nothing between them.
        assertTrue(AppRun.runUntil(() -> (nick + done).equals(text(ShadowDialog.getLatestDialog())), 15000));
        Store.View st = AppRun.server().state();
        // mem_no in the request is the logged-in member, not the one tapped.
        assertEquals(String.valueOf(st.memberNo("woman4@naver.com")), st.lastRequest("meeting.req").get("mem_no"));
    }

    /**
     * Returns null when there is no dialog or no tvContent view, so polling before the dialog
     * appears doesn't fail.
     */
    private static String text(Dialog d) {
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.tvContent);
        return t == null ? null : t.getText().toString();
    }
}
