package tordalix.dangeori.mobile.main.realmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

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
import tordalix.dangeori.mobile.util.ServerApi;

/** The real-time meeting: a member in the open round goes to the choice screen and chooses a partner; a reply costs hearts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RealTimeMeetingActivityTest {

    @Test
    public void aMemberInTheRoundGoesToTheChoiceAndChoosesAPartner() throws Exception {
        int memNo = AppRun.logIn("woman4@naver.com", "1234");
        RealTimeMeetingActivity hub = AppRun.open(RealTimeMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealTimeMeetingActivity.class));
        Button go = hub.findViewById(R.id.btnCallTab03);
        String goText = hub.getString(R.string.btn_realmeeting_go);
        assertTrue(AppRun.runUntil(() -> go.getText().toString().equals(goText), 5000));
        go.performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(RealMeetingChoiceActivity.class.getName(), next.getComponent().getClassName());

        RealMeetingChoiceActivity choice = Robolectric.buildActivity(RealMeetingChoiceActivity.class, next).setup().get();
        View[] select = new View[1];
        assertTrue(AppRun.runUntil(() -> (select[0] = shownSelectButton(choice.getWindow().getDecorView())) != null, 5000));
        Rect onScreen = new Rect(); // the card's button is on the phone's screen, not pushed off it
        assertTrue(select[0].getGlobalVisibleRect(onScreen));
        assertTrue(onScreen.width() > 0 && onScreen.height() > 0);
        select[0].performClick();
        Dialog[] confirm = new Dialog[1];
        assertTrue(AppRun.runUntil(() -> (confirm[0] = ShadowDialog.getLatestDialog()) != null && confirm[0].isShowing()
                && AppRun.shows(confirm[0].getWindow().getDecorView(), choice.getString(R.string.real_time_meeting_select_user_msg)), 3000));
        confirm[0].findViewById(R.id.btnOk).performClick();
        assertTrue(AppRun.runUntil(() -> AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "선택 완료"), 5000));
        Map<String, String> sent = AppRun.server().state().lastRequest("new.rtm.choice");
        assertEquals(String.valueOf(memNo), sent.get("mem_no"));
    }

    @Test
    public void aReplyViewWithTooFewHeartsIsRefused() throws Exception {
        int memNo = AppRun.logIn("woman2@naver.com", "1234"); // no hearts bought
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        ServerApi.rtmSendMsg(c, null, null, memNo, 101, "안녕하세요", "rt_fail"); // as the result screen sends it; 민수 answers
        stubserver.Store.View server = AppRun.server().state();
        assertTrue(AppRun.runUntil(() -> server.lastRequest("rtm.send.msg") != null, 5000));
        RealTimeMeetingActivity hub = AppRun.open(RealTimeMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealTimeMeetingActivity.class));
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(AppRun.runUntil(() -> {
            hub.findViewById(R.id.LLayoutForBtnTabMenu03).performClick(); // the replies (again, if the round's state moved the tab)
            return (list[0] = replyList(hub.getWindow().getDecorView())) != null && list[0].findViewHolderForAdapterPosition(0) != null;
        }, 10000));
        AppRun.tap(list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnReplyShow));
        String ask = hub.getString(R.string.common_realmeeting_recv_message_confirm_coin);
        assertTrue(AppRun.runUntil(() -> AppRun.dialogShowing(ask) != null, 3000));
        AppRun.tap(AppRun.dialogShowing(ask).findViewById(R.id.btnOk));
        assertTrue(AppRun.runUntil(() -> AppRun.dialogShowing(hub.getString(R.string.common_dialog_coin_not_coin_buy)) != null, 5000));
        assertEquals(0, server.member(memNo).get("hearts"));
    }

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

    private static View shownSelectButton(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == R.id.btnSelectMode) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = shownSelectButton(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
