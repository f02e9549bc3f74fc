package tordalix.app.libs.billing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.vending.billing.StoreBilling;
import com.skplanet.dev.guide.pdu.Response;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.activity.BaseActivity;
import tordalix.app.libs.dialog.MessageDialog;
import tordalix.app.libs.network.HttpProtocol;

/**
 * In-app billing front for the payment screens: buys or subscribes a SKU in the store the app is
 * built for (AppConfig store name "google" or "tstore") and hands the result to the
 * PurchaseListener. The payment extras go with the order as its payload. A paid order is posted to
 * the app's server ("pay.inapp": the extras, the store's purchase data and signature), which
 * credits it; the listener hears of the success only once the server has taken it.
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
        final String storeName = store;
        final boolean tstore = store.indexOf("tstore") != -1;

        String payload = "";
        for (Map.Entry<String, String> extra : paymentExtras.entrySet()) {
            payload += (payload.length() > 0 ? "&" : "") + extra.getKey() + "=" + extra.getValue();
        }

        StoreBilling.purchase(store, sku, subscription, payload, new StoreBilling.Callback() {
            @Override
            public void onPaid(final String paidSku, String purchaseData, String signature) {
                HttpProtocol http = new HttpProtocol(IabManager.this);
                for (Map.Entry<String, String> extra : paymentExtras.entrySet()) {
                    http.addParam(extra.getKey(), extra.getValue());
                }
                http.addParam("store", storeName);
                http.addParam("sku", paidSku);
                http.addParam("purchase_data", purchaseData);
                http.addParam("signature", signature);
                http.setSuccessHandler(new Handler(Looper.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        if (purchaseListener == null) {
                            return;
                        }
                        if (tstore) {
                            purchaseListener.onPaymentResponse(new Response());
                        } else {
                            purchaseListener.onPurchaseSuccess(new Purchase(paidSku));
                        }
                    }
                });
                http.setErrorHandler(new Handler(Looper.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        String reason = ((JSONObject) msg.obj).optString("errmsg");
                        failed(reason, tstore);
                    }
                });
                http.request("pay.inapp");
            }

            @Override
            public void onUnpaid(String reason) {
                failed(reason, tstore);
            }
        });
    }

    private void failed(String reason, boolean tstore) {
        // the failure, shown to the user as the store's own sheet would show it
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
}
