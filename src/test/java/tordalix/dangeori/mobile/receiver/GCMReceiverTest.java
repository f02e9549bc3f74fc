/*
 * Sends a chat push while the app counts as closed, and follows the notification's tap. The test
 * calls onMessageReceived on a created FirebaseMessagingService with chat data from member 103. It
 * finds the posted notification by id 7789 and fires its content intent. The tap must start
 * StartActivity, set openMessageOnStart, and leave member 103 in BookingViewActivity.member.
 */
package tordalix.dangeori.mobile.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.StartActivity;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.main.chat.BookingViewActivity;

/** A chat push while the app is closed: a notification is posted, and its tap starts the app to open that chat. */
@RunWith(RobolectricTestRunner.class)
public class GCMReceiverTest {

    @Test
    public void aChatNotificationTapStartsTheAppForThatChat() throws Exception {
        AppRun.logIn("woman3@naver.com", "1234");
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> data = new HashMap<>();
        data.put("dst_no", "103");
        data.put("dst_nick", "준호");
        data.put("dst_age", "38");
        data.put("dst_area", "경기");
        data.put("dst_mphoto", "upload/mobile/seed/103_1.png");
        data.put("dst_isphoto", "A");
        data.put("content", "영화 보러 가요");
        data.put("msg_kind", "1");
        // This is a static flag the service reads; false takes the closed-app branch under test.
        FirebaseMessagingService.isAppRunning = false;
        // The service is created by Robolectric, and the message is delivered by a direct call,
        // with no messaging backend involved.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("m4u", data));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(7789);
        assertNotNull(n);
        // Firing the PendingIntent records the started activity on the application's shadow, where
        // it is read below.
        n.contentIntent.send();
        Intent[] opened = new Intent[1];
        assertTrue(AppRun.runUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null, 3000));
        assertEquals(StartActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(FirebaseMessagingService.openMessageOnStart);
        // The member to chat with is built from the push's dst_no, so 103 must come through.
        assertEquals(103, BookingViewActivity.member.getNo());
    }
}
