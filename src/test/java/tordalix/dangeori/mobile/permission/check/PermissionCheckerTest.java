package tordalix.dangeori.mobile.permission.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.StartActivity;
import tordalix.dangeori.mobile.dialog.PermissionInfoDialog;
import tordalix.dangeori.mobile.join.JoinGuideActivity;

/**
 * Walks the start screen's permission path. The test builds StartActivity and waits up to 15000 ms
 * for a PermissionInfoDialog that is showing, then taps its OK. It reads the permission request
 * Robolectric recorded as a start-for-result, grants every permission asked, and feeds back an
 * all-granted result. The start must then go on to JoinGuideActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    @Test
    public void missingPermissionsAreExplainedAskedForAndTheStartGoesOn() throws Exception {
        // The stub server is started before StartActivity is built.
        AppRun.server();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog[] info = new Dialog[1]; // another dialog may show after it
        assertTrue(AppRun.runUntil(() -> {
            // All shown dialogs are scanned, not just the latest, because another dialog may cover
            // the info dialog.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof PermissionInfoDialog && d.isShowing()) info[0] = d;
            return info[0] != null;
        }, 15000));
        info[0].findViewById(R.id.btnOk).performClick();
        // 300 ms of looper time lets the OK tap lead to the permission request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        ShadowActivity shadow = shadowOf(start);
        // requestPermissions appears as an activity started for a result. Its names are read from
        // the request extra below.
        ShadowActivity.IntentForResult ask = shadow.getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // The camera is among the permissions asked, which shows the missing ones were requested.
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // Granting them in the shadow makes later permission checks agree with the granted result
        // sent below.
        AppRun.grantPermissions();
        // One granted entry is given per asked name, so the two arrays line up by index.
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadow.receiveResult(ask.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));

        Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand back the started intent.
        assertTrue(AppRun.runUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null, 10000));
        assertEquals(JoinGuideActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
