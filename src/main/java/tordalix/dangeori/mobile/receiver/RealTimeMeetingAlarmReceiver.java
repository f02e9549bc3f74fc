/*
 * Shows a real-time meeting notification when an alarm broadcast arrives. It first stops if MEM_NO
 * reads -1 or the push_alarm flag is false, then only acts on the somefind.receiver.ALARM_RECEIVER
 * action. It vibrates for 500 ms and posts a notification on the push channel whose tap sends a
 * broadcast to ReceiverRealTimeMeeting.
 */
package tordalix.dangeori.mobile.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util.PrefHelper;

public class RealTimeMeetingAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A stored MEM_NO of -1 ends the handling before any vibration or notification.
        if (PrefHelper.getInt(context, "MEM_NO") == -1) return;
        if (!PrefHelper.getFlagDefaultTrue(context, "push_alarm")) return;
        // Any other action falls through and does nothing.
        if (action.equals("somefind.receiver.ALARM_RECEIVER")) {
            //진동 울리게 하는 기능 추가하기.
            Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);

            final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "push");
            Intent realtime_intent = new Intent("somefind.receive.realtime_meeting");
            // Setting the class makes the broadcast explicit; without a reply extra,
            // ReceiverRealTimeMeeting takes its openRealTimeMeeting path.
            realtime_intent.setClass(context, ReceiverRealTimeMeeting.class);
            // Request code 0 reuses any matching PendingIntent already issued for this action.
            PendingIntent pendingnIntent = PendingIntent.getBroadcast(context, 0, realtime_intent, PendingIntent.FLAG_IMMUTABLE);
            nb.setContentIntent(pendingnIntent);

            // Title comes from app_name, and the same join message fills both the collapsed text
            // and the expanded big-text style; auto-cancel removes it once tapped.
            nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon))
                    .setSmallIcon(R.drawable.favicon)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getResources().getString(R.string.msg_realmeeting_join)))
                    .setContentText(context.getResources().getString(R.string.msg_realmeeting_join))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            // setColor is guarded to run only from Lollipop onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                nb.setColor(context.getResources().getColor(R.color.colorPrimary));
            }
            // The id is fixed, so a new alarm replaces the previous notification instead of adding
            // another.
            mgr.notify(7793, nb.build());
        }
    }
}
