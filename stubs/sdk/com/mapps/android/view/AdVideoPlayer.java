/*
 * Stand-in for the Mezzo/MAPPS video player (com.mapps.android.view.AdVideoPlayer): a plain
 * placeholder view. It has no video to fill, so showAd() reports onAdPlayerReceive with -700
 * (no ad) on the main thread and the caller falls back to its next network.
 */
package com.mapps.android.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mz.common.listener.AdVideoPlayerErrorListener;
import com.mz.common.listener.AdVideoPlayerListener;

public class AdVideoPlayer extends FrameLayout {
    /** Result code for "no ad". */
    public static final int AD_ID_NO_AD = -700;

    private AdVideoPlayerListener listener;
    private AdVideoPlayerErrorListener errorListener;
    private String publisherCode, mediaCode, sectionCode;
    private int videoMode;
    private boolean destroyed = false;

    public AdVideoPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
    }

    public void setAdViewCode(String publisherCode, String mediaCode, String sectionCode) {
        this.publisherCode = publisherCode;
        this.mediaCode = mediaCode;
        this.sectionCode = sectionCode;
    }

    public void setAdVideoPlayerListner(AdVideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setAdVideoPlayerErrorListner(AdVideoPlayerErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public void showAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onAdPlayerReceive(AdVideoPlayer.this, AD_ID_NO_AD);
            }
        });
    }

    public void playVideo() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
        destroyed = true;
    }
}
