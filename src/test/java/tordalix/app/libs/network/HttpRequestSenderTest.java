/*
 * Calls MemberFragment.get_room_info for a member number the server does not know, and checks that
 * only the error handler fires. That handler must carry the server's JSON, with result false and
 * its errmsg. Both handlers run on the main looper, which runUntil idles while it polls.
 */
package tordalix.app.libs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tordalix.app.libs.activity.BaseActivity;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.IntroGenSelectActivity;
import tordalix.dangeori.mobile.base.MemberFragment;

/** The Retrofit API call as the app makes it (MemberFragment.get_room_info): a failed reply. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestSenderTest {
    /**
     * Null until the error handler runs; runUntil polls for it.
     */
    private Message failed;
    private boolean succeeded;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    @Test
    public void aFailedReplyGoesToTheErrorHandlerWithItsJson() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(IntroGenSelectActivity.class).setup().get();
        Handler ok = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                succeeded = true;
            }
        };
        Handler error = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original once
                // handleMessage returns and its obj would be cleared.
                failed = Message.obtain(msg);
            }
        };
        // 999999 is used as a member number that has no member on the server.
        MemberFragment.get_room_info(screen, ok, error, 999999, null);
        assertTrue(AppRun.runUntil(() -> failed != null, 10000));
        // The success handler must not run alongside the error one.
        assertFalse(succeeded);
        JSONObject json = (JSONObject) failed.obj;
        assertFalse(json.getBoolean("result"));
        assertEquals("회원 정보가 없습니다.", json.getString("errmsg"));
        // Confirms that the request reached the server and that the member number was posted as a
        // string.
        assertEquals("999999", AppRun.server().state().lastRequest("get.room.info").get("mem_no"));
    }
}
