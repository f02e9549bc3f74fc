package tordalix.app.ads.ads.mobon;

import android.view.ViewGroup;

/**
 * Callbacks of the Mobon native ad shown in a container.
 */
public interface MobonNativeAdListener {
	void onLoadSuccessNativeAd(ViewGroup adView);
	void onLoadFailNativeAd(int adResult, ViewGroup adView);
	void onClickADNativeAd(ViewGroup adView);
	void onClosedNativeAd(ViewGroup adView);
}
