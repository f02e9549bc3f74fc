/*
 * Logs in through AppRun and opens the second tab of MainActivity. It waits for the
 * RealChatFragment's list to show a row with a chat button, then taps it. The test checks that
 * BookingViewActivity is started and that its static member field holds the nick shown in that
 * first row.
 */
package tordalix.dangeori.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.main.chat.BookingViewActivity;

@RunWith(RobolectricTestRunner.class)
public class RealChatFragmentTest {
    private Intent next;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    /**
     * Looks only at top-level fragments for a RealChatFragment that already has a view, and
     * returns null until one exists.
     */
    private static RecyclerView rooms(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RealChatFragment && f.getView() != null)
                .map(f -> (RecyclerView) f.getView().findViewById(R.id.recyclerView)).findFirst().orElse(null);
    }

    @Test
    public void theRoomTabListsRoomsAndItsChatButtonOpensAChat() throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain("woman3@naver.com"));
        AppRun.tap(main.findViewById(R.id.LLayoutForBtnTabMenu02));
        // A row can be bound before its chat button is found, so the wait also requires
        // btnRealChat in the first row.
        assertTrue(AppRun.runUntil(() -> rooms(main) != null && rooms(main).getChildCount() > 0
                && rooms(main).getChildAt(0).findViewById(R.id.btnRealChat) != null, 15000));
        String nick = ((TextView) rooms(main).getChildAt(0).findViewById(R.id.tvNick)).getText().toString();
        AppRun.tap(rooms(main).getChildAt(0).findViewById(R.id.btnRealChat));
        assertTrue(AppRun.runUntil(() -> (next = shadowOf(main).getNextStartedActivity()) != null, 5000));
        assertEquals(BookingViewActivity.class.getName(), next.getComponent().getClassName());
        // BookingViewActivity.member is a static field that must already hold the tapped row's
        // member when the activity is started.
        assertEquals(nick, BookingViewActivity.member.getNick());
    }
}
