/*
 * Stand-in for the Cauly banner view (com.fsn.cauly.CaulyAdView): a plain placeholder view of
 * banner height. Like the SDK's view it loads once it is attached to a window, and it reports
 * onReceiveAd(view, true) (a chargeable banner) on the main thread.
 */
package com.fsn.cauly;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class CaulyAdView extends FrameLayout {
    private CaulyAdInfo adInfo;
    private CaulyAdViewListener listener;
    private boolean destroyed = false;

    public CaulyAdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xFF, 0xF9, 0xC4));
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setAdViewListener(CaulyAdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onReceiveAd(CaulyAdView.this, true);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
