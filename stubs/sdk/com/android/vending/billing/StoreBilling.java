// Stand-in for the app stores' in-app billing (Google Play in-app billing and T-store/One Store
// IAP), called by tordalix.app.libs.billing.IabManager. No store can be reached here, so every
// purchase is answered unpaid; only a test's own call to setPaid() lets one purchase of a SKU
// be answered as paid.
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public class StoreBilling {

    public interface Callback {
        void onPaid(String sku);

        void onUnpaid(String reason);
    }

    private static final Set<String> paidSkus = new HashSet<String>();

    /**
     * For tests only: the next purchase of this SKU is answered as paid.
     */
    public static synchronized void setPaid(String sku) {
        paidSkus.add(sku);
    }

    /**
     * store is "google" or "tstore"; payload is what the app attaches to the order.
     */
    public static void purchase(String store, String sku, boolean subscription, String payload, Callback callback) {
        boolean paid;
        synchronized (StoreBilling.class) {
            paid = paidSkus.remove(sku);
        }
        if (paid) {
            callback.onPaid(sku);
        } else {
            callback.onUnpaid("billing unavailable: " + store);
        }
    }
}
