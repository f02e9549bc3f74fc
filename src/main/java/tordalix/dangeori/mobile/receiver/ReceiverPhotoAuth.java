/*
 * Makes the same two calls as ReceiverMyProfile: FirebaseMessagingService.openMyProfile, then
 * CommonUtils.closeSystemDialogs, ignoring the intent.
 */
package tordalix.dangeori.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.util2.CommonUtils;

public class ReceiverPhotoAuth extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		FirebaseMessagingService.openMyProfile(context);
		CommonUtils.closeSystemDialogs(context);
	}
}
