/*
 * Chooses between the reply and the plain real-time meeting screen in FirebaseMessagingService,
 * based on the broadcast, then closes system dialogs.
 */
package tordalix.dangeori.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.util2.CommonUtils;

public class ReceiverRealTimeMeeting extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("trace2", "BroadcastReceiver");
        // Only the presence of the reply extra matters; its value is never read. The alarm
        // notification's intent carries no such extra.
        if (intent.hasExtra("reply")) {
            FirebaseMessagingService.openRealTimeMeetingReply(context);
        } else {
            FirebaseMessagingService.openRealTimeMeeting(context);
        }
        CommonUtils.closeSystemDialogs(context);
    }


}
