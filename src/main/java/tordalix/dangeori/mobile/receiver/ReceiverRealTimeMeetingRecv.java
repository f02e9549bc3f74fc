/*
 * Always calls FirebaseMessagingService.openRealTimeMeetingReply and then closes system dialogs,
 * matching what ReceiverRealTimeMeeting does when the reply extra is present.
 */
package tordalix.dangeori.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.util2.CommonUtils;

public class ReceiverRealTimeMeetingRecv extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("trace2", "BroadcastReceiver");
        FirebaseMessagingService.openRealTimeMeetingReply(context);
        CommonUtils.closeSystemDialogs(context);
    }

}
