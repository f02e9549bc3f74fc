/*
 * Opens the chat list tab of MainActivity after logging in through AppRun, then taps buttons and
 * dialog buttons to drive it. The first test deletes every chat through the option menu and checks
 * the no-data view and the recorded delete call. The second stores 31 conversations through
 * ServerApi, so the total list is one row past its first page. It visits the empty new-messages
 * tab, then scrolls the total list to its last row so the second page is requested, and checks
 * that the list ends with every conversation.
 */
package tordalix.dangeori.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util.ServerApi;

@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    @Test
    public void deleteAllFromTheOptionMenuEmptiesTheChatList() throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain("man1@naver.com"));
        // The fifth tab button opens the chat list.
        AppRun.tap(main.findViewById(R.id.LLayoutForBtnTabMenu05));
        assertTrue(AppRun.runUntil(() -> main.findViewById(R.id.recyclerViewTotal) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerViewTotal)).getChildCount() > 0, 15000));

        // Option dialog first, then the delete-all button, then the confirmation dialog, each
        // found as the latest dialog.
        main.findViewById(R.id.btnChatOption).performClick();
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPushTotalChatDel));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertTrue(AppRun.runUntil(() -> main.findViewById(R.id.LLayoutForNoData).getVisibility() == View.VISIBLE, 15000));
        // The empty state must show the no-message string, not an error text.
        assertEquals(main.getString(R.string.common_no_msg_01), ((android.widget.TextView) main.findViewById(R.id.tvNoData)).getText().toString());
        Store.View st = AppRun.server().state();
        assertTrue(st.methods().contains("booking.delete.all"));
    }

    @Test
    public void aVisitToTheEmptyNewTabKeepsTheTotalListsFirstPageWhenTheNextPageComes() throws Exception {
        Store.View st = AppRun.server().state();
        int me = st.memberNo("woman2@naver.com");
        // Thirty-one partners: the first page holds 30, as the wait below expects, so one partner
        // lands on page 2.
        int[] partners = new int[31]; // one more than a page
        for (int i = 0; i < partners.length; i++) partners[i] = st.memberNo(AppRun.newMember("chatpage" + i + "@naver.com"));
        android.app.Activity c = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // One message from the member to each partner, sent with a plain activity as context. The
        // wait checks the first and last partner, because the sends complete asynchronously.
        for (int partner : partners) ServerApi.bookingSend(c, null, null, me, partner, "안녕하세요", 0, 1, null);
        assertTrue(AppRun.runUntil(() -> !st.messages(me, partners[partners.length - 1]).isEmpty()
                && !st.messages(me, partners[0]).isEmpty(), 15000));
        AppRun.useDevice(UUID.nameUUIDFromBytes("woman2@naver.com".getBytes()).toString());

        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain("woman2@naver.com"));
        AppRun.tap(main.findViewById(R.id.LLayoutForBtnTabMenu05));
        RecyclerView total = main.findViewById(R.id.recyclerViewTotal);
        assertTrue(AppRun.runUntil(() -> total.getAdapter().getItemCount() == 30, 15000));
        String shown = ((android.widget.TextView) main.findViewById(R.id.tvTotalMsgCnt)).getText().toString();
        // Drops the first and last character of the count text, e.g. "(31)" gives 31. This is the
        // number of rows the full list must reach.
        int all = Integer.parseInt(shown.substring(1, shown.length() - 1));
        AppRun.tap(main.findViewById(R.id.btnNewMsg)); // nothing new: the new tab loads an empty list
        // The new-messages request must go out with yn_new Y before the test switches back to the
        // total tab.
        assertTrue(AppRun.runUntil(() -> "Y".equals(st.lastRequest("booking.list").get("yn_new")), 15000));
        AppRun.tap(main.findViewById(R.id.btnTotalMsg));

        total.scrollToPosition(29); // the last row binds and asks for the next page
        // Each poll measures and lays out the list at 480×800. Without a layout pass the
        // scrolled-to rows are never bound and no page-2 request is made.
        assertTrue(AppRun.runLive(() -> {
            total.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            total.layout(0, 0, 480, 800);
            return "2".equals(st.lastRequest("booking.list").get("page"));
        }, 15000));
        // The result isn't asserted: this only waits for the item count to leave 30.
        AppRun.runLive(() -> total.getAdapter().getItemCount() != 30, 10000); // the page has come
        // A condition that is never true keeps the loop running for 500 ms, so pending updates
        // land before the count is compared.
        AppRun.runLive(() -> false, 500);
        // The final count must equal the shown total: the first page kept and page 2 appended, not
        // replaced by the empty new-tab list.
        assertEquals(all, total.getAdapter().getItemCount());
    }
}
