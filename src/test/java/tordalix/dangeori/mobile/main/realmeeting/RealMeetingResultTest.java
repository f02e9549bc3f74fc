package tordalix.dangeori.mobile.main.realmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.payment.Shop;
import tordalix.dangeori.mobile.util.ServerApi;

/**
 * A round's result: a member who chose three partners (who choose back) sees them matched on the
 * result screen when the round ends, and again in the history's result of that round.
 */
@RunWith(RobolectricTestRunner.class)
public class RealMeetingResultTest {
    private final JSONObject[] reply = new JSONObject[1];

    /** A handler that keeps the server's last reply in reply[0], as the screens' handlers receive it. */
    static Handler replies(JSONObject[] reply) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (JSONObject) msg.obj;
            }
        };
    }

    /**
     * Each test starts in a round whose clock has not started: one that earlier tests started
     * closes 12 s after its start at this length, and a fresh one's expire_date is an hour away.
     */
    @Before
    public void setUp() throws Exception {
        System.setProperty("stubserver.rtm.seconds", "2"); // the stand-in's round ends 2 s after its first join or choice
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        int seeded = AppRun.server().state().memberNo("man1@naver.com"); // a seeded member is in every round
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < 3; i++) {
            reply[0] = null;
            ServerApi.newRtm(c, replies(reply), null, seeded, false);
            assertTrue(AppRun.runUntil(() -> reply[0] != null, 5000));
            long closes = format.parse(reply[0].getString("expire_date")).getTime();
            if (closes - System.currentTimeMillis() > 60_000) break;
            Thread.sleep(Math.max(0, closes - System.currentTimeMillis()) + 1000);
        }
        reply[0] = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("stubserver.rtm.seconds");
    }

    @Test
    public void aMatchedRoundShowsItsResultThenItsHistory() throws Exception {
        int memNo = AppRun.logIn("man1@naver.com", "1234");
        Shop.membership(); // a man chooses only as a member
        Shop.hearts(); // the third choice costs hearts
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        Handler h = replies(reply);
        ServerApi.newRtm(c, h, null, memNo, false);
        assertTrue(AppRun.runUntil(() -> reply[0] != null, 5000));
        int room = reply[0].getJSONObject("info").getInt("room_idx");
        for (String dst : new String[]{"102", "104", "106"}) { // as the choice screen sends each choice
            reply[0] = null;
            ServerApi.newRtmChoice(c, h, null, memNo, room, dst, 0, false);
            assertTrue(AppRun.runUntil(() -> reply[0] != null, 5000));
        }
        reply[0] = null;
        ServerApi.newRtmJoin(c, h, null, memNo, room, false);
        assertTrue(AppRun.runUntil(() -> reply[0] != null, 5000));
        long ends = System.currentTimeMillis() + 2000;

        AppRun.runUntil(() -> System.currentTimeMillis() > ends, 4000);
        RealTimeMeetingActivity hub = AppRun.open(RealTimeMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealTimeMeetingActivity.class));
        Button result = hub.findViewById(R.id.btnCallTab03);
        String resultText = hub.getString(R.string.btn_realmeeting_result);
        assertTrue(AppRun.runUntil(() -> result.getText().toString().equals(resultText), 5000));
        result.performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(RealMeetingGameEndResultActivity.class.getName(), next.getComponent().getClassName());
        RealMeetingGameEndResultActivity end = AppRun.open(RealMeetingGameEndResultActivity.class, next);
        String matched = end.getString(R.string.real_time_meeting_result_msg_01);
        assertTrue(AppRun.runUntil(() -> AppRun.shows(end.findViewById(R.id.tvTopMessage1), matched), 5000));
        assertTrue(AppRun.shows(end.findViewById(R.id.tvCurrentRoomInfo), String.valueOf(room)));

        // the round is over (a new one opens 5 round lengths after the result); its history result stays
        AppRun.runUntil(() -> System.currentTimeMillis() > ends + 10000, 12000);
        Intent history = new Intent(RuntimeEnvironment.getApplication(), RealMeetingResultActivity.class)
                .putExtra("roomIdx", room).putExtra("result_select_cnt", 3); // as the history list opens it
        RealMeetingResultActivity past = AppRun.open(RealMeetingResultActivity.class, history);
        assertTrue(AppRun.runUntil(() -> AppRun.shows(past.getWindow().getDecorView(), matched), 5000));
    }

    @Test
    public void oneChoiceShowsItsMatchAmongTheThreeCandidates() throws Exception {
        int memNo = AppRun.logIn("woman1@naver.com", "1234"); // a seeded member is in every round; her choice starts its clock
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        Handler h = replies(reply);
        ServerApi.newRtm(c, h, null, memNo, false);
        assertTrue(AppRun.runUntil(() -> reply[0] != null, 5000));
        ServerApi.newRtmChoice(c, h, null, memNo, reply[0].getJSONObject("info").getInt("room_idx"), "101", 0, false); // as the choice screen sends it
        long ends = System.currentTimeMillis() + 2500;
        AppRun.runUntil(() -> System.currentTimeMillis() > ends, 4000);
        RealTimeMeetingActivity hub = AppRun.open(RealTimeMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealTimeMeetingActivity.class));
        Button result = hub.findViewById(R.id.btnCallTab03);
        assertTrue(AppRun.runUntil(() -> result.getText().toString().equals(hub.getString(R.string.btn_realmeeting_result)), 5000));
        result.performClick();
        RealMeetingGameEndResultActivity end = AppRun.open(RealMeetingGameEndResultActivity.class, shadowOf(hub).getNextStartedActivity());
        String matched = end.getString(R.string.real_time_meeting_result_msg_01);
        assertTrue(AppRun.runUntil(() -> AppRun.shows(end.findViewById(R.id.tvTopMessage1), matched), 5000));
        assertTrue(AppRun.shows(end.getWindow().getDecorView(), "민수") && AppRun.shows(end.getWindow().getDecorView(), "태현"));
    }

    @Test
    public void aMemberWhoChoseYouShowsInItsTileWhosePhotoOpensForHearts() throws Exception {
        int memNo = AppRun.logIn(AppRun.newMember("chosen33@naver.com"), "1234");
        Shop.hearts(); // the photo costs hearts
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        ServerApi.newRtmChoice(c, replies(reply), null, 106, -1, String.valueOf(memNo), 0, false); // 하늘, in every round, chooses the new member
        assertTrue(AppRun.runUntil(() -> reply[0] != null, 5000));
        RealTimeMeetingActivity hub = AppRun.open(RealTimeMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealTimeMeetingActivity.class));
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(AppRun.runUntil(() -> {
            hub.findViewById(R.id.LLayoutForBtnTabMenu04).performClick(); // "나를 선택" (again, if the round's state moved the tab)
            list[0] = hub.findViewById(R.id.recycler_view);
            return list[0] != null && list[0].findViewHolderForAdapterPosition(0) != null;
        }, 10000));
        View select = list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.RLayoutForSelect);
        Rect onScreen = new Rect();
        assertTrue(select.getGlobalVisibleRect(onScreen) && onScreen.width() > 0 && onScreen.height() > 0);
        AppRun.tap(select);
        String ask = hub.getString(R.string.common_show_5_coin_use_msg);
        assertTrue(AppRun.runUntil(() -> AppRun.dialogShowing(ask) != null, 3000));
        AppRun.tap(AppRun.dialogShowing(ask).findViewById(R.id.btnOk));
        assertTrue(AppRun.runUntil(() -> list[0].findViewHolderForAdapterPosition(0) != null && list[0].findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.ivHidePhoto).getVisibility() != View.VISIBLE, 5000)); // the photo shows
        assertEquals(45, AppRun.server().state().member(memNo).get("hearts"));
    }
}
