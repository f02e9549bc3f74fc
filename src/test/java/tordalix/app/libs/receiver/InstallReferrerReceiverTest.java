/*
 * Sends the install-referrer broadcast to the app's own package, then waits for the receiver to
 * post the referrer to the server as set.path.inflow along with the device id that DeviceInfo
 * reports. The server() helper wraps the checked exception so that it can be called inside the
 * runUntil lambda.
 */
package tordalix.app.libs.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.AppRun;

/** The Play Store's install-referrer broadcast is reported to the server. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {

    @Test
    public void theReferrerIsPostedAsThePathInflow() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
        Application app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix makes the referrer unique, so a request left in the shared server
        // state by an earlier run cannot satisfy the wait.
        String referrer = "utm_source=test" + System.nanoTime();
        // setPackage sends the broadcast to this app only.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));

        assertTrue(AppRun.runUntil(() -> {
            Map<String, String> got = server().lastRequest("set.path.inflow");
            return got != null && referrer.equals(got.get("path_inflow"));
        }, 10000));
        assertEquals(DeviceInfo.getDeviceUuid(app), server().lastRequest("set.path.inflow").get("device_id"));
    }

    /**
     * BooleanSupplier cannot throw checked exceptions, so a server start failure is rethrown as an
     * IllegalStateException.
     */
    private static stubserver.Store.View server() {
        try {
            return AppRun.server().state();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
