/*
 * Wraps the AdView banner so that each finger-down touch on it reports detail code 3 to the
 * AdEventListener; returning false never intercepts, so the ad's own child views still receive the
 * touch.
 */
package tordalix.app.ads.banner;

import android.content.Context;
import android.view.MotionEvent;

import com.mapps.android.view.AdView;

import tordalix.app.ads.AdEventListener;

public class AdViewBanner extends AdView {
    private AdEventListener listener;

    public AdViewBanner(Context context, int arg1, int arg2, int arg3, AdEventListener listener) {
        super(context, arg1, arg2, arg3);
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onLoadedDetail(3, -1, "0");
        }
        return false;
    }
}
