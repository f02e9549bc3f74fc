/*
 * Tests the unlimited video chat purchase screen against StoreBilling. setUp logs in a freshly
 * named member and opens the screen. Without setPaid, a buy tap shows billing unavailable and the
 * screen stays open. With setPaid("special_auto"), the success message appears.
 */
package tordalix.dangeori.mobile.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.vending.billing.StoreBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;

/** Unlimited video chat: the store answers unpaid and the screen stays; a paid subscription completes. */
@RunWith(RobolectricTestRunner.class)
public class PaymentVideoChatUnlimitedDialogTest {
    private PaymentVideoChatUnlimitedDialog screen;

    @Before
    public void setUp() throws Exception {
        // A unique email per run keeps a pass bought in one test away from the other.
        AppRun.logIn(AppRun.newMember("video" + System.nanoTime() + "@naver.com"), "1234"); // a paid pass stays his
        screen = AppRun.open(PaymentVideoChatUnlimitedDialog.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentVideoChatUnlimitedDialog.class));
    }

    /**
     * Checks for null first, because getLatestDialog returns null before any dialog has been
     * shown.
     */
    private boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void anUnpaidPurchaseLeavesTheScreenOpen() throws Exception {
        AppRun.tap(screen.findViewById(R.id.btnBuyApp));
        assertTrue(AppRun.runUntil(() -> dialogShows("billing unavailable"), 5000));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPaidSubscriptionIsCompleted() throws Exception {
        // The SKU is marked paid before the tap, so the store answers paid on this purchase.
        StoreBilling.setPaid("special_auto");
        AppRun.tap(screen.findViewById(R.id.btnBuyApp));
        // The success text is matched as a literal, not read from a string resource.
        assertTrue(AppRun.runUntil(() -> dialogShows("구매가 정상적으로 처리되었습니다."), 5000));
    }
}
