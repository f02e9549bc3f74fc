/*
 * Logs a member in, feeds a data message of type inquiry_reply to the messaging service's
 * onMessageReceived, and then sends the content intent of the notification it posted. The test
 * passes when the next started activity is InquireActivity, the static showInquire flag is set and
 * no notification is left.
 */
package tordalix.dangeori.mobile.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.main.manager.InquireActivity;

/** Tapping an inquiry-reply notification: its broadcast reaches the receiver, which opens the inquiry screen. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverInquireTest {

    @Test
    public void tappingTheInquiryReplyNotificationOpensTheInquiryScreen() throws Exception {
        AppRun.logIn("woman3@naver.com", "1234");
        Application app = RuntimeEnvironment.getApplication();
        // The service is only created, not started, so calling onMessageReceived directly takes
        // the place of a delivered message.
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("m4u", Collections.singletonMap("type", "inquiry_reply")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FirebaseMessagingService.isAppRunning = true; // a screen of the app is open
        // Index 0 relies on the inquiry reply being the only notification posted since the member
        // logged in.
        nm.getActiveNotifications()[0].getNotification().contentIntent.send();
        Intent[] opened = new Intent[1];
        // A lambda can only capture effectively final locals, so the one-cell array carries the
        // started intent out of the polled condition. The wait ends after 3000 ms.
        assertTrue(AppRun.runUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null, 3000));
        assertEquals(InquireActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(FirebaseMessagingService.showInquire);
        // Zero means the notification was removed after its tap.
        assertEquals(0, shadowOf(nm).size());
    }
}
