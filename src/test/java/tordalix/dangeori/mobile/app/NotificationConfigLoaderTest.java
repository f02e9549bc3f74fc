/*
 * Checks that NotificationConfigLoader fetches the push-type config into the NotificationData
 * singleton, and that CommonUtils.findPushNotificationType then maps a push key and value to a
 * type.
 */
package tordalix.dangeori.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.data.NotificationData;
import tordalix.dangeori.mobile.util2.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class NotificationConfigLoaderTest {

    @Test
    public void theServersPushTypesDecideEachPushsNotificationType() throws Exception {
        AppRun.server();
        // Cleared first so that the wait below can end only on the response this load brings.
        NotificationData.getInstance().setNotificationTypeConfigResponse(null);
        NotificationConfigLoader.loadNotificationConfig(RuntimeEnvironment.getApplication());
        // The load is asynchronous, so it is polled for up to 10 s.
        assertTrue(AppRun.runUntil(() -> NotificationData.getInstance().getNotificationTypeConfigResponse() != null, 10000));
        assertEquals("B", CommonUtils.findPushNotificationType("msg_recv", "1"));
        assertEquals("A", CommonUtils.findPushNotificationType("type", "inquiry_reply"));
    }
}
