package tordalix.dangeori.mobile.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Schedules as MainActivity does and fires the alarm; the notification the receiver posts, or null. */
    private Notification scheduleAndFire() throws Exception {
        PrefHelper.saveInt(app, "MEM_NO", 102);
        AlarmScheduler.schedule(app, 2030, 5, 1, 12, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("2030-5-1 12:0", at.get(Calendar.YEAR) + "-" + (at.get(Calendar.MONTH) + 1) + "-"
                + at.get(Calendar.DATE) + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7793);
    }

    @Test
    public void theDailyAlarmPostsTheRealTimeMeetingReminder() throws Exception {
        Notification n = scheduleAndFire();
        assertEquals(app.getString(R.string.msg_realmeeting_join), shadowOf(n).getContentText());
    }

    @Test
    public void withPushAlarmsOffTheAlarmPostsNothing() throws Exception {
        PrefHelper.saveBoolean(app, "push_alarm", false);
        assertNull(scheduleAndFire());
    }
}
