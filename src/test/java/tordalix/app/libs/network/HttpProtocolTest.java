/*
 * Makes ServerApi calls from a real activity against the server that AppRun.server() starts, and
 * checks both the request the server recorded and what the app does with the reply. The success
 * test captures the reply object in a main-looper handler. It then reads the server's last
 * item.list request for the posted parameters and the client fields by_order, device_id and
 * otp_key. The failure test logs in with a wrong password and no handlers, and expects the app's
 * own message dialog.
 */
package tordalix.app.libs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import tordalix.app.libs.R;
import tordalix.app.libs.activity.BaseActivity;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.IntroGenSelectActivity;
import tordalix.dangeori.mobile.util.ServerApi;

/** The legacy API call as ServerApi makes it: what the server gets, and a failed reply. */
@RunWith(RobolectricTestRunner.class)
public class HttpProtocolTest {
    private BaseActivity screen;
    /**
     * Set by the success handler on the main looper and stays null until then, which is what
     * runUntil polls for.
     */
    private JSONObject reply;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
        // Any built BaseActivity can serve as the calls' context and as the host for the dialog.
        screen = Robolectric.buildActivity(IntroGenSelectActivity.class).setup().get();
    }

    @Test
    public void aServerApiCallPostsItsParamsAndTheClientFieldsAndAnswersTheSuccessHandler() throws Exception {
        Handler ok = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // The reply's JSON object arrives as the message's obj.
                reply = (JSONObject) msg.obj;
            }
        };
        // Member 103 and category "6", with no error handler, so only the success path is
        // expected.
        ServerApi.itemList(screen, ok, null, 103, "6", false);
        assertTrue(AppRun.runUntil(() -> reply != null, 10000));
        assertEquals(5, reply.getJSONArray("info").length()); // the heart shop's five rows

        // Reading the server's own record shows what was actually posted, not what the app meant
        // to send.
        Map<String, String> got = AppRun.server().state().lastRequest("item.list");
        assertEquals("103", got.get("mem_no"));
        assertEquals("6", got.get("cate_no"));
        assertEquals("mobile_android", got.get("by_order"));
        // the device id is the one DeviceInfo keeps, the same on every call
        assertEquals(DeviceInfo.getDeviceUuid(screen), got.get("device_id"));
        // the client key, RSA-encrypted with the shipped 2048-bit public key
        assertEquals(256, Base64.decode(got.get("otp_key")).length);
    }

    @Test
    public void aFailedReplyWithNoErrorHandlerShowsItsErrmsg() throws Exception {
        // Both handlers are null, so the error reply can only reach the user through the dialog
        // the app shows by itself.
        ServerApi.simpleLogin(screen, null, null, "man4@naver.com", "wrong");
        assertTrue(AppRun.runUntil(() -> messageShown() != null, 10000));
        assertEquals("비밀번호가 일치하지 않습니다.", messageShown());
        // A failed login leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    /**
     * Returns the latest dialog's message text only while that dialog is showing. It returns null
     * when there is no dialog, when the dialog lacks handa_message, or when it has been dismissed,
     * so runUntil keeps waiting.
     */
    private static String messageShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d == null ? null : (TextView) d.findViewById(R.id.handa_message);
        return text == null || !d.isShowing() ? null : text.getText().toString();
    }
}
