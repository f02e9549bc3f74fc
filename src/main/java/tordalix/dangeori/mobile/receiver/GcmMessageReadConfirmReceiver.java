/*
 * Reads a push action name and request code from the broadcast extras, logs them with the intent
 * action, cancels the notification identified by that request code, then closes system dialogs.
 */
package tordalix.dangeori.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.HandaLog;

public class GcmMessageReadConfirmReceiver extends BroadcastReceiver {
	
	/**
	 * Only written when the extra is present, so a missing extra leaves the previous value, which
	 * is null on a new instance.
	 */
	private String pushTypeAction;
	/**
	 * Defaults to 0 on a new instance when push_type_request_code is absent.
	 */
	private int pushTypeRequestCode;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

        if(intent.hasExtra("push_type_action")) {
            pushTypeAction = intent.getExtras().getString("push_type_action");
        }
        if(intent.hasExtra("push_type_request_code")) {
            pushTypeRequestCode = intent.getExtras().getInt("push_type_request_code");
        }

        HandaLog.logDebug("=============================================" + action + "=====================================");
        HandaLog.logDebug("=============================================" + pushTypeAction + "=====================================");
        HandaLog.logDebug("=============================================" + pushTypeRequestCode + "=====================================");


        // Runs even when no request code arrived, in which case 0 is passed.
        FirebaseMessagingService.cancelNotification(context, pushTypeRequestCode);
        CommonUtils.closeSystemDialogs(context);
	}
}
