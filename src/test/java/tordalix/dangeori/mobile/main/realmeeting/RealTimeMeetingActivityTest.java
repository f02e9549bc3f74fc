/*
 * Covers two paths in the real-time meeting hub. In the first, one member joins the open round and
 * chooses a partner through ServerApi. Another member then follows the hub's button to the choice
 * screen and chooses three cards, and the third is charged in hearts. In the second, a member with
 * no hearts tries to see a reply and gets a buy-hearts dialog, and her hearts stay at zero.
 * replyList, selectButtons and first search the live view tree, because the cards and the reply
 * list sit in pagers or tabs with no direct handle.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.RealMeetingReplyAdapter;
import tordalix.dangeori.mobile.payment.Shop;
import tordalix.dangeori.mobile.util.ServerApi;

/** The real-time meeting: a member in the open round goes to the choice screen and chooses three partners (one who chose someone); a reply costs hearts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RealTimeMeetingActivityTest {

    @Test
    public void aMemberInTheRoundGoesToTheChoiceAndChoosesThreePartners() throws Exception {
        int candidate = AppRun.logIn("man3@naver.com", "1234"); // 태현, one of the three offered, chooses 하늘 first
        Shop.membership(); // a man chooses only as a member
        JSONObject[] reply = new JSONObject[1];
        Handler h = RealMeetingResultTest.replies(reply);
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        // Joins this member to the open round; the reply's info object carries the room index used
        // for his choice.
        ServerApi.newRtm(c, h, null, candidate, false);
        assertTrue(AppRun.runUntil(() -> reply[0] != null, 5000));
        int room = reply[0].getJSONObject("info").getInt("room_idx");
        // Cleared so the next wait sees only the choice's reply, not the join's.
        reply[0] = null;
        ServerApi.newRtmChoice(c, h, null, candidate, room, "106", 0, false); // as his choice screen sends it
        // Waits for a reply whose result is true, so a refused choice fails here rather than later
        // in the choice screen.
        assertTrue(AppRun.runUntil(() -> reply[0] != null && reply[0].optBoolean("result"), 5000));

        int memNo = AppRun.logIn("woman4@naver.com", "1234");
        Shop.hearts(); // a third choice costs hearts
        // Taken after buying hearts, so the check at the end measures only what the three choices
        // cost.
        int hearts = (Integer) AppRun.server().state().member(memNo).get("hearts");
        RealTimeMeetingActivity hub = AppRun.open(RealTimeMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealTimeMeetingActivity.class));
        Button go = hub.findViewById(R.id.btnCallTab03);
        String goText = hub.getString(R.string.btn_realmeeting_go);
        // The button's label changes to the go text once the hub has loaded the round's state;
        // tapping earlier could do something else.
        assertTrue(AppRun.runUntil(() -> go.getText().toString().equals(goText), 5000));
        go.performClick();
        // The hub's intent is read and checked, then used to build the choice screen directly.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(RealMeetingChoiceActivity.class.getName(), next.getComponent().getClassName());

        RealMeetingChoiceActivity choice = Robolectric.buildActivity(RealMeetingChoiceActivity.class, next).setup().get();
        String done = choice.getString(R.string.button_realmeeting_select_complet);
        for (int n = 1; n <= 3; n++) { // each chosen card reads "chosen", whether its member chose someone or nobody
            // chosen is the number of cards already marked chosen: 0, 1 and then 2. Each pass
            // waits until exactly that many buttons read done and at least one visible button does
            // not, then takes the first of those. On the third pass, two read done and the first
            // remaining card is tapped.
            int chosen = n - 1;
            View[] select = new View[1];
            assertTrue(AppRun.runUntil(() -> selectButtons(choice.getWindow().getDecorView(), done, true).size() == chosen
                    && (select[0] = first(selectButtons(choice.getWindow().getDecorView(), done, false))) != null, 5000));
            Rect onScreen = new Rect(); // the card's button is on the phone's screen, not pushed off it
            assertTrue(select[0].getGlobalVisibleRect(onScreen));
            assertTrue(onScreen.width() > 0 && onScreen.height() > 0);
            AppRun.tap(select[0]);
            // The first two choices ask with the plain message; the third asks with the message
            // that mentions coins.
            String ask = choice.getString(n < 3 ? R.string.real_time_meeting_select_user_msg : R.string.real_time_meeting_select_user_msg_coin);
            assertTrue(AppRun.runUntil(() -> AppRun.dialogShowing(ask) != null, 3000));
            AppRun.tap(AppRun.dialogShowing(ask).findViewById(R.id.btnOk));
            // Every confirmed choice is followed by a completion dialog that must be dismissed
            // before the next card can be found.
            assertTrue(AppRun.runUntil(() -> AppRun.dialogShowing("선택 완료") != null, 5000));
            AppRun.tap(AppRun.dialogShowing("선택 완료").findViewById(R.id.btnOk));
        }
        // After all three passes, exactly three buttons must read done.
        assertTrue(AppRun.runUntil(() -> selectButtons(choice.getWindow().getDecorView(), done, true).size() == 3, 3000));
        Map<String, String> sent = AppRun.server().state().lastRequest("new.rtm.choice");
        assertEquals(String.valueOf(memNo), sent.get("mem_no"));
        // Exactly 5 hearts leave the account over the three choices, for example 50 before and 45
        // after.
        assertEquals(hearts - 5, AppRun.server().state().member(memNo).get("hearts"));
    }

    @Test
    public void aReplyViewWithTooFewHeartsIsRefused() throws Exception {
        int memNo = AppRun.logIn("woman2@naver.com", "1234"); // no hearts bought
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        ServerApi.rtmSendMsg(c, null, null, memNo, 101, "안녕하세요", "rt_fail"); // as the result screen sends it; 민수 answers
        stubserver.Store.View server = AppRun.server().state();
        // Waiting on the server's record of the message ensures a reply exists before the hub is
        // opened.
        assertTrue(AppRun.runUntil(() -> server.lastRequest("rtm.send.msg") != null, 5000));
        RealTimeMeetingActivity hub = AppRun.open(RealTimeMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealTimeMeetingActivity.class));
        RecyclerView[] list = new RecyclerView[1];
        // Polls for up to 10 s, clicking the tab on each pass, until a visible reply list has a
        // bound first row.
        assertTrue(AppRun.runUntil(() -> {
            hub.findViewById(R.id.LLayoutForBtnTabMenu03).performClick(); // the replies (again, if the round's state moved the tab)
            return (list[0] = replyList(hub.getWindow().getDecorView())) != null && list[0].findViewHolderForAdapterPosition(0) != null;
        }, 10000));
        // Opening the first reply's content is priced in hearts, so it asks for confirmation
        // first.
        AppRun.tap(list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnReplyShow));
        String ask = hub.getString(R.string.common_realmeeting_recv_message_confirm_coin);
        assertTrue(AppRun.runUntil(() -> AppRun.dialogShowing(ask) != null, 3000));
        AppRun.tap(AppRun.dialogShowing(ask).findViewById(R.id.btnOk));
        // With no hearts, confirming leads to the buy-hearts dialog instead of the reply.
        assertTrue(AppRun.runUntil(() -> AppRun.dialogShowing(hub.getString(R.string.common_dialog_coin_not_coin_buy)) != null, 5000));
        // The refused view charges nothing, so the balance stays at zero.
        assertEquals(0, server.member(memNo).get("hearts"));
    }

    /**
     * Depth-first search that returns the first visible RecyclerView whose adapter is a
     * RealMeetingReplyAdapter, or null if there is none. A hidden parent ends the search of its
     * whole subtree, so a list in a hidden tab is never returned.
     */
    private static RecyclerView replyList(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof RealMeetingReplyAdapter) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView found = replyList(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown choice buttons of the pager's cards that read "chosen" (or not). */
    private static java.util.List<View> selectButtons(View v, String done, boolean chosen) {
        // Collects buttons depth-first in view order, so first returns the leftmost match the tree
        // holds.
        java.util.List<View> found = new java.util.ArrayList<>();
        // A hidden subtree contributes nothing, so off-screen pager pages are left out.
        if (v.getVisibility() != View.VISIBLE) return found;
        // Compares the label with done, then compares that result with chosen: true keeps the
        // buttons marked chosen, false keeps the ones not yet marked.
        if (v.getId() == R.id.btnSelectMode && ((Button) v).getText().toString().equals(done) == chosen) found.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) found.addAll(selectButtons(g.getChildAt(i), done, chosen));
        }
        return found;
    }

    /**
     * Returns null on an empty list, which keeps the polling lambda in the choice loop waiting.
     */
    private static View first(java.util.List<View> views) {
        return views.isEmpty() ? null : views.get(0);
    }
}
