/*
 * Stand-in for the Mezzo/MAPPS banner view (com.mapps.android.view.AdView), which no registry
 * serves: a plain placeholder view of banner height. StartService() reports a chargeable banner
 * (onChargeableBannerType(view, true)) on the main thread, as a filled banner would.
 */
package com.mapps.android.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mz.common.listener.AdListener;

public class AdView extends FrameLayout {
    private AdListener listener;
    private String publisherCode, mediaCode, sectionCode;
    private boolean animate;
    private boolean running = false;

    public AdView(Context context, int arg1, int arg2, int arg3) {
        super(context);
        setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdViewCode(String publisherCode, String mediaCode, String sectionCode) {
        this.publisherCode = publisherCode;
        this.mediaCode = mediaCode;
        this.sectionCode = sectionCode;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void isAnimateImageBanner(boolean animate) {
        this.animate = animate;
    }

    public void StartService() {
        running = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (running && listener != null) listener.onChargeableBannerType(AdView.this, true);
            }
        });
    }

    public void StopService() {
        running = false;
    }
}
