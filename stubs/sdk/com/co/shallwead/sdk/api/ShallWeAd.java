/*
 * Stand-in for the ShallWe ad SDK's entry point (com.co.shallwead.sdk.api.ShallWeAd), which no
 * registry serves. It has no interstitial or exit-dialog ad to fill: each request reports a
 * failure with reason 1 (no ad) on the main thread, and the caller falls back to its next network.
 */
package com.co.shallwead.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class ShallWeAd {
    /** Failure reason: no ad. */
    public static final int REASON_NO_AD = 1;

    public interface ShallWeAdListener {
        void onResultExitDialog(boolean result, int reason);
        void onResultInterstitial(boolean result, int reason);
        void onInterstitialClose(int type);
    }

    public interface ShallWeAdDialogListener {
        void onDismissSelectedButton(int result);
    }

    private static boolean initialized = false;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void showInterstitialAdForResult(Context context, final ShallWeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onResultInterstitial(false, REASON_NO_AD);
            }
        });
    }

    public static void showExitDialog(Activity activity, final ShallWeAdListener listener,
                                      ShallWeAdDialogListener dialogListener,
                                      DialogInterface.OnDismissListener dismissListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onResultExitDialog(false, REASON_NO_AD);
            }
        });
    }
}
