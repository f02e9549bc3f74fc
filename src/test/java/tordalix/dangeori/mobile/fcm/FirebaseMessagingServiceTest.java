/*
 * Feeds data-only messages straight into a freshly created messaging service, then reads
 * Robolectric's notification manager shadow for the ids the tests expect. Login state and the
 * push_alarm preference are set through the app's helpers before each push. The token test creates
 * the instance-id service and triggers a refresh. It then polls the stub server's recorded method
 * names until a new set.gcm call appears, and compares that call's key and mem_no with the current
 * token and member number.
 */
package tordalix.dangeori.mobile.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.util.PrefHelper;

/** A push as it arrives: a notification is posted, or nothing while no member is logged in; the token refresh. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        // The same system service the app posts to, so every notification from the service under
        // test is visible through its shadow.
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Reads the varargs as key, value, key, value: push("type", "inquiry_reply", "alarm_msg", "x")
     * gives {type=inquiry_reply, alarm_msg=x}. An odd count throws ArrayIndexOutOfBoundsException
     * on the last key. Each call builds and creates a new service instance.
     */
    static void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("m4u", data));
    }

    /**
     * Counts how many recorded server calls used this method name, so a test can compare counts
     * from before and after an action. Checked exceptions from reaching the server become
     * AssertionError, so the helper can be used inside lambdas.
     */
    private static long sent(String method) {
        try {
            return AppRun.server().state().methods().stream().filter(method::equals).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anInquiryReplyPostsItsNotification() throws Exception {
        AppRun.logIn("man2@naver.com", "1234");
        push("type", "inquiry_reply", "alarm_msg", "문의하신 내용에 답변이 등록되었습니다.");
        // The test expects this push type under notification id 8100 and reads its text back
        // through the shadow.
        Notification n = shadowOf(notifications).getNotification(8100);
        assertNotNull(n);
        assertEquals("문의하신 내용에 답변이 등록되었습니다.", shadowOf(n).getContentText().toString());
    }

    @Test
    public void withNoMemberLoggedInAPushIsDropped() {
        // Storing -1 under MEM_NO is what this test uses for "no member logged in"; no
        // notification may then appear under the same id.
        PrefHelper.saveInt(RuntimeEnvironment.getApplication(), "MEM_NO", -1);
        push("type", "inquiry_reply", "alarm_msg", "답변");
        assertNull(shadowOf(notifications).getNotification(8100));
    }

    @Test
    public void withPushAlarmOffAMeetingResultPushPostsNoNotification() throws Exception {
        AppRun.logIn("man2@naver.com", "1234");
        // The member is logged in, so only the false push_alarm flag stands between this push and
        // a notification under 7793.
        PrefHelper.saveBoolean(RuntimeEnvironment.getApplication(), "push_alarm", false);
        push("yn_result_time", "Y", "alarm_msg", "결과가 나왔습니다.");
        assertNull(shadowOf(notifications).getNotification(7793));
    }

    @Test
    public void aRefreshedTokenIsSentWithSetGcm() throws Exception {
        int memNo = AppRun.logIn("man2@naver.com", "1234");
        // Count taken before the refresh, because the login may already have sent set.gcm. Waiting
        // for the count to rise makes lastRequest return the call caused by the refresh.
        long before = sent("set.gcm");
        Robolectric.buildService(FirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertTrue(AppRun.runUntil(() -> sent("set.gcm") > before, 5000));
        Map<String, String> sent = AppRun.server().state().lastRequest("set.gcm");
        // The sent key must equal whatever token the instance-id library reports now, and mem_no
        // the number logIn returned.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("key"));
        assertEquals(String.valueOf(memNo), sent.get("mem_no"));
    }
}
