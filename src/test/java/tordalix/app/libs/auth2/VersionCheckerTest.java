/*
 * Checks the version gate against the stub server's chk.app.ver answer. An up-to-date install
 * proceeds. An older install gets an update message whose OK opens the store and finishes the
 * start screen. A declined ask continues into the app. The system properties stubserver.app.ver
 * and stubserver.app.type change the server's answer.
 */
package tordalix.app.libs.auth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import tordalix.app.libs.R;
import tordalix.app.libs.activity.BaseActivity;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.IntroGenSelectActivity;
import tordalix.dangeori.mobile.StartActivity;

/** The version gate: chk.app.ver, then proceed, or the update dialog and the store. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {
    /**
     * Set by whichever callback fires; null until then.
     */
    private String outcome;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    @Test
    public void whenTheServerVersionIsNotNewerTheAppProceeds() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(IntroGenSelectActivity.class).setup().get();
        new VersionChecker(screen).setCallback(new VersionChecker.UpdateCallback() {
            public void onProceed() {
                outcome = "proceed";
            }

            public void onCancel() {
                outcome = "cancel";
            }
        });
        assertTrue(AppRun.runUntil(() -> outcome != null, 10000));
        assertEquals("proceed", outcome);
        Map<String, String> got = AppRun.server().state().lastRequest("chk.app.ver");
        // The request names the platform, the package and this device's id.
        assertEquals("android", got.get("device"));
        assertEquals("tordalix.dangeori.mobile", got.get("app_name"));
        assertEquals(DeviceInfo.getDeviceUuid(screen), got.get("device_id"));
    }

    @Test
    public void whenTheServerVersionIsNewerTheUpdateDialogOpensTheStore() throws Exception {
        // Edits the shadow package manager's record, so the app reads its installed version as 0.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("tordalix.dangeori.mobile");
        installed.versionCode = 0;   // an older install than the server's version 1
        // Both the int and the long version code are set, so either read sees 0.
        installed.setLongVersionCode(0);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // Other dialogs may show first, so the wait is for a showing dialog that contains
        // handa_message.
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.handa_message) != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(start.getString(R.string.app_ver_3), ((TextView) dialog.findViewById(R.id.handa_message)).getText().toString());
        dialog.findViewById(R.id.handa_ok).performClick();
        AppRun.runUntil(() -> false, 100);

        // Robolectric keeps the intents the activity started; the store link carries the package
        // id.
        Intent market = shadowOf(start).getNextStartedActivity();
        assertEquals("market://details?id=tordalix.dangeori.mobile", market.getDataString());
        assertTrue(start.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServerAsksAndDecliningGoesOn() throws Exception {
        System.setProperty("stubserver.app.ver", "2"); // the server's version is past the installed 1; type 1 asks
        System.setProperty("stubserver.app.type", "1");
        // The properties are process-wide, so finally clears them even when an assertion fails;
        // otherwise later tests would get version 2.
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            String ask = start.getString(R.string.app_ver_4);
            assertTrue(AppRun.runUntil(() -> AppRun.dialogShowing(ask) != null, 10000));
            AppRun.dialogShowing(ask).findViewById(R.id.handa_cancel).performClick();
            Intent[] next = new Intent[1];
            // The intent is captured through a one-slot array because a lambda cannot assign a
            // local variable.
            assertTrue(AppRun.runUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null, 15000));
            assertTrue(next[0].getComponent() != null); // the app's next screen, not the store
        } finally {
            System.clearProperty("stubserver.app.ver");
            System.clearProperty("stubserver.app.type");
        }
    }
}
