package tordalix.app.libs.billing;

import com.android.vending.billing.StoreBilling;
import com.skplanet.dev.guide.pdu.Response;

import java.util.LinkedHashMap;
import java.util.Map;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.activity.BaseActivity;
import tordalix.app.libs.dialog.MessageDialog;

/**
 * In-app billing front for the payment screens: buys or subscribes a SKU in the store the app is
 * built for (AppConfig store name "google" or "tstore") and hands the result to the
 * PurchaseListener. The payment extras go with the order as its payload.
 */
public class IabManager extends BaseActivity {

    private PurchaseListener purchaseListener;
    private LinkedHashMap<String, String> paymentExtras = new LinkedHashMap<String, String>();

    public void setPurchaseListener(PurchaseListener listener) {
        this.purchaseListener = listener;
    }

    public void setPaymentExtra(String key, String value) {
        paymentExtras.put(key, value);
    }

    public void purchaseItem(String sku) {
        requestPurchase(sku, false);
    }

    public void subscribeItem(String sku) {
        requestPurchase(sku, true);
    }

    private void requestPurchase(String sku, boolean subscription) {
        String store = ((LibsApplication) getApplicationContext()).getAppConfig().getStoreName();
        final boolean tstore = store.indexOf("tstore") != -1;

        String payload = "";
        for (Map.Entry<String, String> extra : paymentExtras.entrySet()) {
            payload += (payload.length() > 0 ? "&" : "") + extra.getKey() + "=" + extra.getValue();
        }

        StoreBilling.purchase(store, sku, subscription, payload, new StoreBilling.Callback() {
            @Override
            public void onPaid(String paidSku) {
                if (purchaseListener == null) {
                    return;
                }
                if (tstore) {
                    purchaseListener.onPaymentResponse(new Response());
                } else {
                    purchaseListener.onPurchaseSuccess(new Purchase(paidSku));
                }
            }

            @Override
            public void onUnpaid(String reason) {
                // the store's failure, shown to the user as the store's own sheet would show it
                new MessageDialog(IabManager.this, reason, false).show();
                if (purchaseListener == null) {
                    return;
                }
                if (tstore) {
                    purchaseListener.onPaymentError(reason);
                } else {
                    purchaseListener.onFailure(reason);
                }
            }
        });
    }
}
