/*
 * Stand-in for the ShallWe ad SDK's banner (com.co.shallwead.sdk.ShallWeAdBanner), which no
 * registry serves: a plain placeholder view of banner height; start() reports
 * onShowBannerResult(true) on the main thread, as a filled banner would.
 */
package com.co.shallwead.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class ShallWeAdBanner extends FrameLayout {

    public interface ShallWeAdBannerListener {
        void onShowBannerResult(boolean result);
    }

    private ShallWeAdBannerListener listener;
    private boolean cleared = false;

    public ShallWeAdBanner(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE1, 0xBE, 0xE7));
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setShallWeAdBannerListener(ShallWeAdBannerListener listener) {
        this.listener = listener;
    }

    public void start() {
        cleared = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cleared && listener != null) listener.onShowBannerResult(true);
            }
        });
    }

    public void setShow(int visibility) {
        setVisibility(visibility);
    }

    public void clear() {
        cleared = true;
    }
}
