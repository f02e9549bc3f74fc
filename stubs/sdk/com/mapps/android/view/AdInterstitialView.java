/*
 * Stand-in for the Mezzo/MAPPS interstitial (com.mapps.android.view.AdInterstitialView): it has
 * no ad to fill, so ShowInterstitialView() reports onFailedToReceive with -700 (no ad) on the
 * main thread and the caller falls back to its next network.
 */
package com.mapps.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mz.common.listener.AdListener;

public class AdInterstitialView extends View {
    /** Result code for "no ad". */
    public static final int AD_ID_NO_AD = -700;

    private AdListener listener;
    private String publisherCode, mediaCode, sectionCode;
    private boolean destroyed = false;

    public AdInterstitialView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdViewCode(String publisherCode, String mediaCode, String sectionCode) {
        this.publisherCode = publisherCode;
        this.mediaCode = mediaCode;
        this.sectionCode = sectionCode;
    }

    public void ShowInterstitialView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onFailedToReceive(AdInterstitialView.this, AD_ID_NO_AD);
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
    }
}
