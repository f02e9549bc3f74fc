/*
 * Helpers that set up a purchase for the logged-in member before a test needs it. Each helper
 * opens a store screen directly, waits for its content, marks the SKU paid in StoreBilling, and
 * taps buy. hearts waits for the heart shop to finish; membership waits for the completion dialog.
 * A failed wait in either one throws through check instead of returning silently.
 */
package tordalix.dangeori.mobile.payment;

import android.content.Intent;

import com.android.vending.billing.StoreBilling;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;

/** Store purchases for the logged-in member, as a user makes them on the app's own screens, the store answering paid. */
public final class Shop {

    /** 50 hearts: the heart shop's first row. */
    public static void hearts() throws Exception {
        PaymentHeartItemActivity shop = AppRun.open(PaymentHeartItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentHeartItemActivity.class));
        // setPaid is called only after the row's text shows, with the tap right after it.
        check(AppRun.runUntil(() -> AppRun.shows(shop.findViewById(R.id.tvItemName01), "하트 50개"), 5000));
        StoreBilling.setPaid("lime50");
        AppRun.tap(shop.findViewById(R.id.btnBuyApp4));
        // Finishing the shop is taken as the sign that the hearts were credited.
        check(AppRun.runUntil(shop::isFinishing, 5000));
    }

    /** The life membership. */
    public static void membership() throws Exception {
        PaymentLifeMemberDialog pay = AppRun.open(PaymentLifeMemberDialog.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentLifeMemberDialog.class));
        // The same price text the membership test waits for shows the screen is ready.
        check(AppRun.runUntil(() -> AppRun.shows(pay.findViewById(R.id.tvPaymentPriceInfo), "129,000"), 5000));
        StoreBilling.setPaid("regular290");
        AppRun.tap(pay.findViewById(R.id.btnBuyApp4));
        String done = pay.getString(R.string.dialog_msg_regular_complet);
        // A null check comes first, since no dialog may have been shown yet.
        check(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), done), 5000));
    }

    /**
     * runUntil returns false on timeout, and an AssertionError here fails the calling test at this
     * point.
     */
    private static void check(boolean held) {
        if (!held) throw new AssertionError("the store purchase did not go through");
    }
}
