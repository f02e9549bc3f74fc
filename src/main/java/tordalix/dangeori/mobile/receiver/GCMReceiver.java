/*
 * On any broadcast, asks FirebaseMessagingService to open the saved message and then has
 * CommonUtils close system dialogs.
 */
package tordalix.dangeori.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.util2.CommonUtils;

public class GCMReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        // Only the context is passed on, so nothing in the incoming intent affects what is opened.
        FirebaseMessagingService.openSavedMessage(context);

        //alertdilaog 비 활설화
        CommonUtils.closeSystemDialogs(context);
    }
}
