/*
 * On any broadcast, ignores the intent, passes the context to
 * FirebaseMessagingService.handleWhoAu, then closes system dialogs through CommonUtils.
 */
package tordalix.dangeori.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.util2.CommonUtils;

public class ReceiverWhoau extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		FirebaseMessagingService.handleWhoAu(context);
		CommonUtils.closeSystemDialogs(context);
	}
}
