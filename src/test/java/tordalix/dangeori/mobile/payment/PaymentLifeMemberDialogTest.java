/*
 * Tests the regular membership screen against StoreBilling. setUp logs in a freshly named member,
 * opens the screen and waits for the price text. buy taps the purchase button and runs the main
 * looper past the tap's delay. Without setPaid, the store reports billing unavailable, MEM_TYPE
 * stays 1 and the screen stays open. After setPaid("regular290"), the completion message shows and
 * MEM_TYPE becomes 3.
 */
package tordalix.dangeori.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StoreBilling;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util.PrefHelper;

/** The regular membership: the store answers unpaid and nothing changes; a paid SKU makes a regular member. */
@RunWith(RobolectricTestRunner.class)
public class PaymentLifeMemberDialogTest {
    private PaymentLifeMemberDialog screen;

    @Before
    public void setUp() throws Exception {
        // nanoTime makes each run's email unique, so a membership bought in one test never carries
        // into the other.
        AppRun.logIn(AppRun.newMember("life" + System.nanoTime() + "@naver.com"), "1234"); // a paid membership stays his
        screen = AppRun.open(PaymentLifeMemberDialog.class, new Intent(RuntimeEnvironment.getApplication(), PaymentLifeMemberDialog.class));
        // The price text confirms the screen has loaded before any test taps buy.
        assertTrue(AppRun.runUntil(() -> AppRun.shows(screen.findViewById(R.id.tvPaymentPriceInfo), "129,000"), 5000));
    }

    private void buy() {
        screen.findViewById(R.id.btnBuyApp4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the tap's short delay
    }

    @Test
    public void anUnpaidPurchaseLeavesTheMemberAsHeWas() throws Exception {
        buy();
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "billing unavailable"), 3000));
        // MEM_TYPE is read from the app's preferences, with the screen as the Context. The value 1
        // must be unchanged by the failed purchase.
        assertEquals(1, PrefHelper.getInt(screen, "MEM_TYPE"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPaidMembershipMakesARegularMember() throws Exception {
        StoreBilling.setPaid("regular290");
        buy();
        String done = screen.getString(R.string.dialog_msg_regular_complet);
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), done), 3000));
        // After a paid purchase, the stored type must have moved to 3.
        assertEquals(3, PrefHelper.getInt(screen, "MEM_TYPE"));
    }
}
