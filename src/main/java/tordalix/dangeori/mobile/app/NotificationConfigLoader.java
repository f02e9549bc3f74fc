/*
 * Requests the push-type configuration through ServerApi.getPushType. When the reply arrives, it
 * parses the JSON and stores the result in the NotificationData singleton.
 */
package tordalix.dangeori.mobile.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.data.NotificationData;
import tordalix.dangeori.mobile.data.NotificationTypeConfigResponse;
import tordalix.dangeori.mobile.util.ServerApi;

public class NotificationConfigLoader {
	public static void loadNotificationConfig(Context context) {
		ServerApi.getPushType(context,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						Gson gson = new Gson();
						NotificationTypeConfigResponse notificationTypeConfigResponse = gson.fromJson(msg.obj.toString(), NotificationTypeConfigResponse.class);
						NotificationData.getInstance().setNotificationTypeConfigResponse(notificationTypeConfigResponse);
					}
		});
	}
}
