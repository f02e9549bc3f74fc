package tordalix.dangeori.mobile.util2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import tordalix.dangeori.mobile.app.ReceiverActions;

/**
 * Schedules the daily real-time meeting reminder: a broadcast of ALARM_RECEIVER_ACTION to this
 * app, which RealTimeMeetingAlarmReceiver receives and shows.
 */
public class AlarmScheduler {

    /**
     * First alarm at the given time (month is 1-based), then once a day. A later call replaces
     * the earlier alarm.
     */
    public static void schedule(Context context, int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(ReceiverActions.ALARM_RECEIVER_ACTION);
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
