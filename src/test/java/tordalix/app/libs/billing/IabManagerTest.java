/*
 * Exercises the in-app heart purchase from the heart payment screen against the server that
 * AppRun.server() starts. setUp puts member 106 in preferences, opens the screen and waits for the
 * item list to arrive, because the buy buttons act on loaded rows. The unpaid case expects the
 * billing failure in a message dialog while the screen stays open. The paid case marks the product
 * paid before the click, then checks that the screen finishes and that the server's heart count
 * grew by 50.
 */
package tordalix.app.libs.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.StoreBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tordalix.app.libs.R;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.payment.PaymentHeartItemActivity;
import tordalix.dangeori.mobile.util.PrefHelper;

/** Store billing through the heart payment screen: unpaid by default, paid only when the test says so. */
@RunWith(RobolectricTestRunner.class)
public class IabManagerTest {
    private PaymentHeartItemActivity screen;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
        // The screen reads the member number from preferences, so 106 must be the same member
        // whose hearts the paid test later reads from the server state.
        PrefHelper.saveInt(RuntimeEnvironment.getApplication(), "MEM_NO", 106);
        screen = AppRun.open(PaymentHeartItemActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaymentHeartItemActivity.class));
        TextView firstItem = screen.findViewById(tordalix.dangeori.mobile.R.id.tvItemName01);
        // Waits for the first row to show the 50-heart item, so the list has come back before any
        // button is clicked; setUp fails if it takes over 10 seconds.
        assertTrue(AppRun.runUntil(() -> firstItem.getText().toString().contains("하트 50개"), 10000));
    }

    @Test
    public void anUnpaidPurchaseShowsTheFailureAndTheScreenStays() throws Exception {
        // Nothing has been marked paid in StoreBilling, so this purchase goes down the billing
        // failure path.
        screen.findViewById(tordalix.dangeori.mobile.R.id.btnBuyApp4).performClick();
        assertTrue(AppRun.runUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The handa_message lookup tells the app's message dialog apart from any other dialog
            // that may be the latest one.
            return d != null && d.isShowing() && d.findViewById(R.id.handa_message) != null;
        }, 5000));
        assertEquals("billing unavailable: google",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.handa_message)).getText().toString());
        // A failed purchase leaves the payment screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPaidPurchaseIsCreditedAndClosesTheScreen() throws Exception {
        // Reads the balance before buying, so the later check holds whatever the seeded count is.
        int hearts = (Integer) AppRun.server().state().member(106).get("hearts");
        // Marks "lime50" paid in StoreBilling, and must come before the click for the purchase to
        // succeed.
        StoreBilling.setPaid("lime50");
        screen.findViewById(tordalix.dangeori.mobile.R.id.btnBuyApp4).performClick();
        // The screen finishing is the sign that the purchase went through.
        assertTrue(AppRun.runUntil(() -> screen.isFinishing(), 5000));
        assertEquals(hearts + 50, AppRun.server().state().member(106).get("hearts")); // the server credited the order
    }
}
