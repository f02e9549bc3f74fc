/*
 * Stand-in for the Cauly interstitial (com.fsn.cauly.CaulyInterstitialAd): it has no ad to fill,
 * so requestInterstitialAd reports onFailedToReceiveInterstitialAd with 200 (no filled ad) on the
 * main thread and the caller falls back to its next network.
 */
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaulyInterstitialAd {
    /** Error code: no filled ad. */
    public static final int NO_FILLED_AD = 200;

    private CaulyInterstitialAdListener listener;
    private CaulyAdInfo adInfo;
    private boolean canceled = false;

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void requestInterstitialAd(Activity activity) {
        canceled = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!canceled && listener != null) {
                    listener.onFailedToReceiveInterstitialAd(CaulyInterstitialAd.this, NO_FILLED_AD, "No filled AD");
                }
            }
        });
    }

    public void show() {
    }

    public void onInterstitialAdClosed() {
    }

    public void cancel() {
        canceled = true;
    }
}
