// Stand-in for IGAWorks commerce tracking (com.igaworks.commerce): the currency and payment-method
// constants the tracking calls take.
package com.igaworks.commerce;

public class IgawCommerce {

    public enum Currency {
        KR_KRW
    }

    public enum IgawPaymentMethod {
        MobilePayment
    }
}
