// Stand-in for the app stores' in-app billing (Google Play in-app billing and T-store/One Store
// IAP), called by tordalix.app.libs.billing.IabManager. No store can be reached here, so every
// purchase is answered unpaid; only a test's own call to setPaid() lets one purchase of a SKU
// be answered as paid. A paid purchase comes with its purchase data (order id, SKU, payload) and
// the store's signature of it, which the app's server checks (stubs/server, Api "pay.inapp").
package com.android.vending.billing;

import android.util.Base64;

import java.util.HashSet;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StoreBilling {

    public interface Callback {
        void onPaid(String sku, String purchaseData, String signature);

        void onUnpaid(String reason);
    }

    private static final Set<String> paidSkus = new HashSet<String>();
    /** The key the store signs purchase data with; the server stand-in holds the same key. */
    private static final String SIGNING_KEY = "store-stand-in-signing-key";
    private static int orders = 1000;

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
        String data;
        synchronized (StoreBilling.class) {
            paid = paidSkus.remove(sku);
            data = "GPA." + (++orders) + "|" + sku + "|" + payload;
        }
        if (paid) {
            callback.onPaid(sku, data, sign(data));
        } else {
            callback.onUnpaid("billing unavailable: " + store);
        }
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNING_KEY.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
