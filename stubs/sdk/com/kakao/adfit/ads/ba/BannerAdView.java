/*
 * Stand-in for the Kakao AdFit banner view (com.kakao.adfit.ads.ba.BannerAdView), which no
 * registry serves: a plain placeholder view of banner height; loadAd() reports onAdLoaded on the
 * main thread, as a filled banner would.
 */
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends FrameLayout {
    private String clientId;
    private int requestInterval;
    private String adUnitSize;
    private AdListener listener;
    private boolean paused = false;
    private boolean destroyed = false;

    public BannerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xFF, 0xEB, 0x3B));
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * This stub only stores the interval, and pause() and resume() only flip a flag that nothing
     * reads, so the banner never refreshes, unlike the AdFit banner, which reloads on its interval
     * and stops while paused.
     */
    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void setAdUnitSize(String adUnitSize) {
        this.adUnitSize = adUnitSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onAdLoaded();
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
