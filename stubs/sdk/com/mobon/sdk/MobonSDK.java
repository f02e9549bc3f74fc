/*
 * Stand-in for the Mobon ad SDK's entry point (com.mobon.sdk.MobonSDK), which no registry serves.
 * It has no ad data or interstitial to fill: each request reports a failure through its callback
 * on the main thread, and the caller falls back to its next network.
 */
package com.mobon.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobon.sdk.callback.iMobonAdCallback;
import com.mobon.sdk.callback.iMobonBannerCallback;
import com.mobon.sdk.callback.iMobonInterstitialAdCallback;

public class MobonSDK {
    private static final String NO_AD = "no ad";

    private final Context context;
    private Key.INTERSTITIAL_TYPE interstitialType;
    private iMobonInterstitialAdCallback interstitialCallback;
    private iMobonBannerCallback bannerCallback;
    private iMobonAdCallback adCallback;

    public MobonSDK(Context context) {
        this.context = context;
    }

    public void setInterstitialType(Key.INTERSTITIAL_TYPE type) {
        this.interstitialType = type;
    }

    public void setInterstitialAdCallback(iMobonInterstitialAdCallback callback) {
        this.interstitialCallback = callback;
    }

    public void setIMobonBannerAdCallback(iMobonBannerCallback callback) {
        this.bannerCallback = callback;
    }

    public void setIMobonAdCallback(iMobonAdCallback callback) {
        this.adCallback = callback;
    }

    public void InterstitialLoad() {
        final iMobonInterstitialAdCallback callback = interstitialCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onLoadedAdInfo(false, NO_AD);
            }
        });
    }

    public boolean isInterstitialLoaded() {
        return false;
    }

    public void InterstitialShow() {
    }

    public void closeInterstitial() {
    }

    public void onConnectMobonAdData(Context context, int count, String key) {
        final iMobonAdCallback callback = adCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onLoadedMobonAdData(false, null, NO_AD);
            }
        });
    }

    public void onImpression() {
    }
}
