/*
 * Stand-in for the AdPie interstitial (com.gomfactory.adpie.sdk.InterstitialAd): it has no ad to
 * fill, so load() reports onAdFailedToLoad (no fill) on the main thread and the caller falls back
 * to its next network.
 */
package com.gomfactory.adpie.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    /** Error code reported when no ad is available. */
    public static final int NO_FILL = 3;

    public interface InterstitialAdListener {
        void onAdLoaded();
        void onAdFailedToLoad(int errorCode);
        void onAdShown();
        void onAdClicked();
        void onAdDismissed();
    }

    private final Context context;
    private final String slotId;
    private InterstitialAdListener listener;
    private boolean destroyed = false;

    public InterstitialAd(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onAdFailedToLoad(NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
        destroyed = true;
    }
}
