/*
 * Drives MainActivity after a real login through AppRun.loginToMain, against the server's seeded
 * members. The tests cover opening a profile from the club grid, the drawer's profile and its
 * realtime auto-join switch, and the auto-create-room switch when its preference is false. They
 * also cover the daily realtime meeting alarm and the notification it posts. Preferences changed
 * between loginToMain and AppRun.open take effect, because the activity is built after them.
 */
package tordalix.dangeori.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;
import tordalix.dangeori.mobile.util.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A field, because the lambdas in runUntil cannot assign a local variable.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    /** The first member row the club grid shows, or null. */
    public static View memberRow(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // Returns the first child whose tvNick has text. It returns null while the grid is missing
        // or not yet filled, so callers can poll it with runUntil.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            TextView nick = grid.getChildAt(i).findViewById(R.id.tvNick);
            if (nick != null && nick.getText().length() > 0) return grid.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theClubTabShowsMembersAndOpensAProfile() throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain("woman3@naver.com"));
        // The rows come from a server reply, so this waits for them instead of reading at once.
        assertTrue(AppRun.runUntil(() -> memberRow(main) != null, 15000));
        View row = memberRow(main);
        String nick = ((TextView) row.findViewById(R.id.tvNick)).getText().toString();
        // The click goes to the row's content layout, the view that opens the profile.
        row.findViewById(R.id.LLayoutForContent).performClick();
        assertTrue(AppRun.runUntil(() -> (next = shadowOf(main).getNextStartedActivity()) != null, 5000));
        assertEquals(TableDetailNewActivity2.class.getName(), next.getComponent().getClassName());
        // The profile screen receives the clicked row's nick as the mem_nick extra.
        assertEquals(nick, next.getStringExtra("mem_nick"));
    }

    @Test
    public void theDrawerShowsTheProfileAndSwitchesRealtimeAutoJoin() throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain("woman3@naver.com"));
        // tap also advances the looper 600 ms, past the app's click debounce, so the drawer opens.
        AppRun.tap(main.findViewById(R.id.btnSettingMenu));
        TextView nick = main.findViewById(R.id.tvSettingNick);
        View on = main.findViewById(R.id.btnSettongAutoRealMeetJoinOn), off = main.findViewById(R.id.btnSettongAutoRealMeetJoinOff);
        // Waits for this account's seeded nick and for the switch to be off before toggling it.
        assertTrue(AppRun.runUntil(() -> nick.getText().toString().equals("하늘") && off.getVisibility() == View.VISIBLE, 15000));
        main.findViewById(R.id.LLayoutForAutoRealMeetJoin).performClick();
        // After the click, the switch must show on and stop showing off.
        assertTrue(AppRun.runUntil(() -> on.getVisibility() == View.VISIBLE && off.getVisibility() != View.VISIBLE, 15000));
        // containsValue checks only that the posted request carried "Y", whatever the parameter's
        // name.
        assertTrue(AppRun.server().state().lastRequest("set.rtm.auto.join.daily").containsValue("Y"));
    }

    @Test
    public void theDrawerShowsTheAutoRoomSwitchOffAlone() throws Exception {
        Intent toMain = AppRun.loginToMain("woman3@naver.com");
        // Written after the login, which sets its own preferences, and before the screen is built,
        // so the screen sees it.
        PrefHelper.saveBoolean(RuntimeEnvironment.getApplication(), "auto_create_room", false);
        MainActivity main = AppRun.open(MainActivity.class, toMain);
        AppRun.tap(main.findViewById(R.id.btnSettingMenu));
        View on = main.findViewById(R.id.btnSettongAutoCreateOn), off = main.findViewById(R.id.btnSettongAutoCreateOff);
        // With the preference false, only the off state may show.
        assertTrue(AppRun.runUntil(() -> off.getVisibility() == View.VISIBLE && on.getVisibility() != View.VISIBLE, 15000));
    }

    @Test
    public void theMainScreenSchedulesTheDailyRealTimeMeetingReminder() throws Exception {
        Intent toMain = AppRun.loginToMain("man3@naver.com");
        Application app = RuntimeEnvironment.getApplication();
        // The flag is cleared before the screen opens; with it false, the test expects the screen
        // to schedule the daily alarm.
        PrefHelper.saveBoolean(app, "realtime_meeting_alarm", false);
        AppRun.open(MainActivity.class, toMain);
        // The next scheduled alarm is taken to be the one the main screen just set, repeating once
        // a day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Fires the alarm's pending intent by hand instead of waiting a day; idling the looper
        // then lets its receiver run.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Looks up the notification posted under id 7793 and checks that its text is the realtime
        // meeting join message.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7793);
        assertEquals(app.getString(R.string.msg_realmeeting_join), shadowOf(n).getContentText());
    }
}
