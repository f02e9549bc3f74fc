/*
 * Covers three receivers. A like push whose tap opens WhoListActivity. A chat push whose read
 * action cancels the notification and sends msg_view_confirm. An SMS whose code fills the
 * phone-auth field. push turns alternating key/value arguments into a data map and hands it to a
 * freshly created FirebaseMessagingService. deliverPdu builds the raw SMS bytes that SMSReceiver
 * gets in the pdus extra.
 */
package tordalix.dangeori.mobile.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.app.NotificationConfigLoader;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.join.JoinPhoneAuthActivity;
import tordalix.dangeori.mobile.main.manager.WhoListActivity;

/** Receivers a notification or the phone's SMS reaches: like list, read confirm, SMS code. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This notification manager is shared by the tests, which look up notifications by id through
     * its shadow.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static void push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments are read in pairs, so the count must be even; an odd count throws
        // ArrayIndexOutOfBoundsException at keyValues[i + 1]. For example, push("a", "1", "b",
        // "2") gives {a=1, b=2}.
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("m4u", data));
    }

    @Test
    public void tappingALikeNotificationOpensTheLikeList() throws Exception {
        AppRun.logIn("woman1@naver.com", "1234");
        push("location", "like", "alarm_msg", "누군가 좋아요를 눌렀습니다.");
        Notification n = shadowOf(nm).getNotification(8003);
        // Set after the push but before the tap, so the tap takes the running-app path.
        FirebaseMessagingService.isAppRunning = true;
        n.contentIntent.send();
        Intent[] opened = new Intent[1];
        assertTrue(AppRun.runUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null, 3000));
        assertEquals(WhoListActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(FirebaseMessagingService.showWhoListLike);
        // The tap must also cancel the like notification.
        assertNull(shadowOf(nm).getNotification(8003));
    }

    @Test
    public void theReadButtonOfAChatNotificationConfirmsAndCancelsIt() throws Exception {
        AppRun.logIn("woman1@naver.com", "1234");
        // The notification config is loaded first, and the test waits until the stub server has
        // seen get.push.type.
        NotificationConfigLoader.loadNotificationConfig(app); // as the main screen loads it
        stubserver.StubServer server = AppRun.server();
        assertTrue(AppRun.runUntil(() -> server.state().lastRequest("get.push.type") != null, 5000));
        // The condition is always false, so this only runs the loop for 300 ms and its result is
        // ignored. This leaves time for the config response to be applied.
        AppRun.runUntil(() -> false, 300);
        FirebaseMessagingService.isAppRunning = false;
        push("dst_no", "103", "dst_nick", "준호", "dst_age", "38", "dst_area", "경기", "dst_isphoto", "A",
                "dst_mphoto", "upload/mobile/seed/103_1.png", "content", "읽어 주세요", "msg_kind", "1", "booking_no", "4321");
        Notification n = shadowOf(nm).getNotification(7789);
        // The chat notification must carry two actions. actions[0] is fired as the read button.
        assertEquals(2, n.actions.length);
        n.actions[0].actionIntent.send();
        assertTrue(AppRun.runUntil(() -> shadowOf(nm).getNotification(7789) == null, 3000));
        // The confirm request must carry the push's booking_no, 4321, as info_no.
        assertTrue(AppRun.runUntil(() -> server.state().lastRequest("msg_view_confirm") != null
                && "4321".equals(server.state().lastRequest("msg_view_confirm").get("info_no")), 5000));
    }

    @Test
    public void anSmsWithTheCodeFillsThePhoneAuthCodeField() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
        Intent open = new Intent(app, JoinPhoneAuthActivity.class).putExtra("gen", "M").putExtra("status", false);
        JoinPhoneAuthActivity auth = AppRun.open(JoinPhoneAuthActivity.class, open);
        String phone = "01055500031";
        // The request is made directly through ServerApi, as the screen would make it, so the stub
        // server generates and stores a code.
        tordalix.dangeori.mobile.util.ServerApi.sendAuthMobile(auth, null, null, "sign", phone, "서울", "1990", false); // as the screen asks
        stubserver.Store.View st = AppRun.server().state();
        assertTrue(AppRun.runUntil(() -> st.authCode(phone) != null, 15000));
        // The code is read from the server store, not from any UI.
        String code = st.authCode(phone); // the code the server sent by SMS
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("01012345678", "[인증번호] " + code)});
        new SMSReceiver().onReceive(app, sms);
        // Checked right away, with no wait, so onReceive must fill the field synchronously.
        assertEquals(code, ((EditText) auth.findViewById(R.id.edtRegistNum)).getText().toString());
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, UCS2 text), as the phone hands it to the receiver. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes: 11 for "01012345678".
        pdu.write(from.length());
        pdu.write(0x81);
        // An odd digit count is padded with F, so "01012345678" becomes "01012345678F".
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its digits swapped into nibbles. "01" becomes 0x10, and
            // the final "8F" becomes 0xF8.
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x51, 0x22, 0x00, 0x00, 0x00});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length is the byte count of the UTF-16BE body, two bytes per character. For example,
        // 10 characters give 20.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }
}
