/*
 * Wraps the ShallWeAd banner so each finger-down touch reports detail code 5 to the
 * AdEventListener; the touch is never intercepted, so the banner still handles it itself.
 */
package tordalix.app.ads.banner;

import android.content.Context;
import android.view.MotionEvent;

import com.co.shallwead.sdk.ShallWeAdBanner;

import tordalix.app.ads.AdEventListener;

public class ShallWeBannerView extends ShallWeAdBanner {

    private AdEventListener listener;

    public ShallWeBannerView(Context context, AdEventListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onLoadedDetail(5, -1, "0");
        }
        return false;

    }
}
