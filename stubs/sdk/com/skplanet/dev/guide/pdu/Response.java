// Stand-in for the T-store in-app billing result (com.skplanet.dev.guide.pdu): the callers receive
// it in PurchaseListener.onPaymentResponse and read none of its fields, so it holds nothing.
package com.skplanet.dev.guide.pdu;

public class Response {
}
