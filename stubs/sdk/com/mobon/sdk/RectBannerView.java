/*
 * Stand-in for the Mobon banner view (com.mobon.sdk.RectBannerView): a plain placeholder view of
 * banner height. The app makes no load call on it, so it reports nothing by itself.
 */
package com.mobon.sdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class RectBannerView extends FrameLayout {
    private String adType;
    private String scaleType;

    public RectBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xD7, 0xCC, 0xC8));
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    public void destroyAd() {
    }
}
