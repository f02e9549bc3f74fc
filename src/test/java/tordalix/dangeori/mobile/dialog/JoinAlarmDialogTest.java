/*
 * Logs a woman in to MainActivity and follows the login alarm dialog, which opens on its own.
 * Confirming it must send set.group.msg for her with the dialog's own message, and then show a
 * ColoredAlertDialog.
 */
package tordalix.dangeori.mobile.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class JoinAlarmDialogTest {

    @Test
    public void aWomansLoginAlarmMessageIsSentWhenConfirmed() throws Exception {
        StubServer server = AppRun.server();
        AppRun.grantPermissions();
        MainActivity home = AppRun.open(MainActivity.class, AppRun.loginToMain("woman1@naver.com"));

        assertTrue("the login alarm dialog did not open",
                AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof JoinAlarmDialog, 10000));
        JoinAlarmDialog alarm = (JoinAlarmDialog) ShadowDialog.getLatestDialog();
        // Trimmed, because the sent booking_msg is compared with it below.
        String message = ((TextView) alarm.findViewById(R.id.contactPopupTxtTv)).getText().toString().trim();
        alarm.findViewById(R.id.alarmBtn).performClick();
        // 10 ms of main-looper time lets the work posted by the click start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        int memNo = server.state().memberNo("woman1@naver.com");
        assertTrue("the message was not sent", AppRun.runUntil(() -> {
            Map<String, String> sent = server.state().lastRequest("set.group.msg");
            // lastRequest is null until such a request is sent; the mem_no check ties the request
            // to this member.
            return sent != null && sent.get("mem_no").equals(String.valueOf(memNo));
        }, 10000));
        assertEquals(message, server.state().lastRequest("set.group.msg").get("booking_msg"));
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ColoredAlertDialog, 10000));
    }
}
