package tordalix.app.libs.billing;

import com.skplanet.dev.guide.pdu.Response;

/**
 * Purchase results. Google Play answers with onPurchaseSuccess or onFailure, T-store with
 * onPaymentResponse or onPaymentError.
 */
public interface PurchaseListener {
    void onPurchaseSuccess(Purchase purchase);

    void onFailure(String message);

    void onPaymentResponse(Response response);

    void onPaymentError(String message);
}
