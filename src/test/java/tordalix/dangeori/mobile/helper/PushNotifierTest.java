/*
 * Calls the application's shared notifier directly and reads back what it posted through
 * Robolectric's notification manager shadow. Each test first asks the notifier for the request
 * code of a push type. It passes that code to a show method, then asserts on the posted
 * notification's id, title or text, channel, actions, and the intents saved inside its
 * PendingIntents.
 */
package tordalix.dangeori.mobile.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.receiver.GcmMessageReadConfirmReceiver;
import tordalix.dangeori.mobile.receiver.ReceiverUserProfile;

/** Notifications as the push service posts them through the application's notifier. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bound to the same application's manager that the notifier posts through. Its count and
     * lookups by id cover everything posted during the test.
     */
    private final ShadowNotificationManager posted = shadowOf(app.getSystemService(NotificationManager.class));

    @Test
    public void aChatMessageIsPostedUnderTheChatIdWithSenderTitleAndReadActions() {
        PushNotifier notifier = DangeoriApplication.getNotificationController();
        // requestCodeFor turns the push type name into the code passed as the type argument. The
        // test expects the notification under 7789 and the same number in the read-receiver
        // intent's push_type_request_code extra.
        int type = notifier.requestCodeFor("msg_recv");
        notifier.showMessageReadNotification(app, "앱", "안녕하세요", "지은", "서울", 33, "", "somefind.receive.message", type, "B");

        Notification n = posted.getNotification(7789);
        // Title layout: sender name, then region, a slash, age and a string-resource suffix inside
        // parentheses.
        assertEquals("지은(서울/33" + app.getString(R.string.common_add_text_01) + ")", shadowOf(n).getContentTitle().toString());
        assertEquals("push", n.getChannelId());
        assertEquals(2, n.actions.length);
        // getSavedIntent recovers the Intent wrapped in the action's PendingIntent, so its target
        // receiver and extras can be checked.
        Intent open = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals(GcmMessageReadConfirmReceiver.class.getName(), open.getComponent().getClassName());
        assertEquals(7789, open.getIntExtra("push_type_request_code", -1));
    }

    @Test
    public void aRepeatedProfileCommentReplacesItsNotification() {
        PushNotifier notifier = DangeoriApplication.getNotificationController();
        int type = notifier.requestCodeFor("profile_comment");
        notifier.showNotification(app, "앱", "첫 댓글", "somefind.receive.profile_comment", type, "A");
        notifier.showNotification(app, "앱", "둘째 댓글", "somefind.receive.profile_comment", type, "A");

        // Both posts used the same push type, so a size of 1 shows that the second replaced the
        // first instead of adding a notification.
        assertEquals(1, posted.size());
        Notification n = posted.getNotification(7800);
        assertEquals("둘째 댓글", shadowOf(n).getContentText().toString());
        // This kind of notification carries no action buttons, only a content intent that targets
        // the profile receiver with the push action string.
        assertNull(n.actions);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ReceiverUserProfile.class.getName(), open.getComponent().getClassName());
        assertEquals("somefind.receive.profile_comment", open.getAction());
    }
}
