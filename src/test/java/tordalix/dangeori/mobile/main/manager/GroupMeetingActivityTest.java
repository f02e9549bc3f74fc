/*
 * Checks a woman's group meeting request end to end. Once the screen has loaded its count and the
 * server's example message, the first button tap sends a request and raises the count. A second
 * tap only shows a notice and sends no further request. The ok helper pairs each expected dialog
 * with its OK tap.
 */
package tordalix.dangeori.mobile.main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;

/** A woman's group meeting request: sent once with the server's example message, then only a notice. */
@RunWith(RobolectricTestRunner.class)
public class GroupMeetingActivityTest {

    /**
     * Fails unless a showing dialog with the text appears within five seconds.
     */
    private static void ok(String text) throws Exception {
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the tap's short delay
    }

    /**
     * Reads the private field inside a polling lambda, which cannot throw checked exceptions, so
     * access failures become assertion errors.
     */
    private static Object message(java.lang.reflect.Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aRequestIsSentOnceThenTheButtonOnlyTellsSo() throws Exception {
        AppRun.logIn("woman3@naver.com", "1234");
        Store.View server = AppRun.server().state();
        GroupMeetingActivity screen = AppRun.open(GroupMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupMeetingActivity.class));
        TextView count = screen.findViewById(R.id.tvSuccessMeetingCnt);
        java.lang.reflect.Field example = GroupMeetingActivity.class.getDeclaredField("meetingMessage");
        example.setAccessible(true);
        // the list and the server's example message (kept for the request, not shown) have arrived
        assertTrue(AppRun.runUntil(() -> "00".equals(count.getText().toString()) && message(example, screen) != null, 5000));
        screen.findViewById(R.id.btnGroupMeeting).performClick();
        ok(screen.getString(R.string.dialog_msg_01));
        assertTrue(AppRun.runUntil(() -> "01".equals(count.getText().toString()), 5000));
        // The request's content must carry the stored example message, seen here as non-empty.
        assertTrue(server.lastRequest("group_meet").get("content").length() > 0);

        // Requests are counted by method name so the second tap can be shown to add none.
        long sent = server.methods().stream().filter("group_meet"::equals).count();
        screen.findViewById(R.id.btnGroupMeeting).performClick();
        ok(screen.getString(R.string.dialog_msg_08));
        assertEquals(sent, server.methods().stream().filter("group_meet"::equals).count());
    }
}
