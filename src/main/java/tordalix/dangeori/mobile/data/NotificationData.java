/*
 * Caches one NotificationTypeConfigResponse per process and mirrors it as JSON under the
 * preference key "push_notification_type". The getter loads it lazily from preferences. The setter
 * stores the value in memory first, then writes it to preferences.
 */
package tordalix.dangeori.mobile.data;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.util.PrefHelper;

public class NotificationData {

    private static NotificationData instance = null;
    private NotificationTypeConfigResponse notificationTypeConfigResponse;

    /**
     * Created on the first call through a plain null check, with no locking.
     */
    public static NotificationData getInstance() {
        if (instance == null) {
            instance = new NotificationData();
        }
        return instance;
    }

    private NotificationData() {

    }

    public NotificationTypeConfigResponse getNotificationTypeConfigResponse() {
        // A null parse result leaves the field null, so each later call reads preferences again.
        // Malformed JSON makes Gson throw here, uncaught.
        if(notificationTypeConfigResponse==null){
            String tempData =  PrefHelper.getString(DangeoriApplication.getInstance(), "push_notification_type");
            Gson gson = new Gson();
            notificationTypeConfigResponse = gson.fromJson(tempData,NotificationTypeConfigResponse.class);
        }
        return notificationTypeConfigResponse;
    }

    public void setNotificationTypeConfigResponse(NotificationTypeConfigResponse notificationTypeConfigResponse) {
        this.notificationTypeConfigResponse = notificationTypeConfigResponse;
        // A failed save is only printed, and the new value still serves reads for the rest of the
        // process.
        try {
            PrefHelper.saveString(DangeoriApplication.getInstance(), "push_notification_type", new Gson().toJson(notificationTypeConfigResponse));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
