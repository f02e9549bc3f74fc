// Stand-in for IGAWorks Adbrix tracking (com.igaworks.adbrix): each tracked event is written to the
// log only; nothing leaves the device.
package com.igaworks.adbrix;

import android.app.Activity;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

import java.util.List;

public class IgawAdbrix {

    private static final String TAG = "IgawAdbrix";

    public static void firstTimeExperience(String name) {
        Log.d(TAG, "firstTimeExperience " + name);
    }

    public static void retention(String name) {
        Log.d(TAG, "retention " + name);
    }

    public static void retention(String name, String param) {
        Log.d(TAG, "retention " + name + " " + param);
    }

    public static void purchase(Activity activity, String orderId, IgawCommerceProductModel product, IgawCommerce.IgawPaymentMethod paymentMethod) {
        Log.d(TAG, "purchase " + orderId + " " + product + " " + paymentMethod);
    }

    public static class Commerce {

        public static void login(Activity activity, String userId) {
            Log.d(TAG, "login " + userId);
        }

        public static void viewHome(Activity activity) {
            Log.d(TAG, "viewHome");
        }

        /**
         * This stub leaves discount and deliveryCharge out of its log line, while the IGAWorks
         * call reports them with the order.
         */
        public static void purchaseBulk(Activity activity, String orderId, List<IgawCommerceProductModel> products, double discount, double deliveryCharge, IgawCommerce.IgawPaymentMethod paymentMethod) {
            Log.d(TAG, "purchaseBulk " + orderId + " " + products + " " + paymentMethod);
        }
    }
}
