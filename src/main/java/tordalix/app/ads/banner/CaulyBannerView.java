/*
 * Wraps the Cauly banner view so each finger-down touch reports detail code 1 to the
 * AdEventListener, while returning false leaves the touch to the banner's own child views.
 */
package tordalix.app.ads.banner;

import android.content.Context;
import android.view.MotionEvent;

import com.fsn.cauly.CaulyAdView;

import tordalix.app.ads.AdEventListener;

public class CaulyBannerView extends CaulyAdView {

    private AdEventListener listener;

    public CaulyBannerView(Context context, AdEventListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onLoadedDetail(1, -1, "0");
        }
        return false;

    }
}
