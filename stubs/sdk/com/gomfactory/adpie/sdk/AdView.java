/*
 * Stand-in for the AdPie banner view (com.gomfactory.adpie.sdk.AdView): a plain placeholder view
 * of banner height; load() reports onAdLoaded on the main thread, as a filled banner would.
 */
package com.gomfactory.adpie.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public interface AdListener {
        void onAdLoaded();
        void onAdFailedToLoad(int errorCode);
        void onAdClicked();
    }

    private String slotId;
    private boolean scaleUp;
    private AdListener listener;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0xB2));
        // The view only reserves a 50dp minimum height (100px at density 2.0) and never draws
        // content, unlike the AdPie banner, which shows the ad it fetched.
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setScaleUp(boolean scaleUp) {
        this.scaleUp = scaleUp;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
