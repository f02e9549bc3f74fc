/*
 * Wraps the AdPie SDK to show one banner and load-then-show interstitials, reporting outcomes to
 * an AdEventListener under ResultCode.adpie. showBanner builds the banner on the UI thread, starts
 * a load and arms a five second timeout. The banner listener then cancels that timeout and either
 * schedules an interval report or reports failure at once. isShowed and isDestroyed are shared by
 * the two handlers and the listeners, so each new banner produces one onLoaded or onFailed report.
 * Interstitials are loaded by showInterstitial and shown from their load callback.
 */
package tordalix.app.ads.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gomfactory.adpie.sdk.AdPieSDK;
import com.gomfactory.adpie.sdk.AdView;
import com.gomfactory.adpie.sdk.InterstitialAd;

import tordalix.app.ads.AdApplication;
import tordalix.app.ads.AdEventListener;
import tordalix.app.ads.AdManager2;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.constants.ResultCode;

public class AdViewAdPie {
	private AdEventListener handaAdBannerListener;
	public AdView adAdPieBanner = null;

	private InterstitialAd adAdpieInterstitial = null;
	private Context mContext;

	/**
	 * isShowed lets onAdLoaded act only on a banner's first load; isDestroyed lets only the first
	 * of interval expiry, timeout or load failure reach the listener. Both are reset only when
	 * showBanner creates a new banner.
	 */
	private boolean isShowed = false;
	private boolean isDestroyed = false;

	//라인방식 세팅
	public Handler bannerInterval = new Handler() {
		// Runs lineAdInterval seconds after the first load and reports onLoaded unless the timeout
		// or a failure already reported for this banner. The no-argument Handler constructor binds
		// it to the Looper of the thread that builds this object.
		public void handleMessage(Message msg) {
			if(isDestroyed == false){
				isDestroyed = true;
				handaAdBannerListener.onLoaded(ResultCode.adpie);
			}
		}
	};

	//라인방식 세팅
	public Handler bannerTimeOut = new Handler() {
		// Fires 5000 ms after showBanner unless onAdLoaded or onAdFailedToLoad removed message 0
		// first; the isDestroyed guard keeps it to one onFailed report.
		public void handleMessage(Message msg) {
			if(isDestroyed == false){
				isDestroyed = true;
				handaAdBannerListener.onFailed(ResultCode.adpie);
			}
		}
	};

	public AdViewAdPie(Context context, AdEventListener handaAdBannerListener) {
		mContext = context;
		this.handaAdBannerListener = handaAdBannerListener;
		// The application context must be an AdApplication or this cast throws ClassCastException;
		// the SDK is initialised before setInterstitial builds the interstitial.
		AdPieSDK.getInstance().initialize(mContext, ((AdApplication)context.getApplicationContext()).getAdConfig().getAdPieAppId());
		setInterstitial(context);
	}

	/**
	 * With no banner, destroy throws NullPointerException, which is caught before either field is
	 * nulled, so the interstitial reference is kept.
	 */
	public void clear(){
		try{
			adAdPieBanner.destroy();
			adAdPieBanner = null;
			adAdpieInterstitial = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void setInterstitial(Context context) {
		adAdpieInterstitial = new InterstitialAd(context, ((AdApplication)context.getApplicationContext()).getAdConfig().getAdPieInterstitialSlotId());
		adAdpieInterstitial.setAdListener(adpieInterstitialListener);
	}

	/**
	 * Only starts a load; the interstitial appears when adpieInterstitialListener.onAdLoaded sees
	 * it loaded.
	 */
	public void showInterstitial() {
		adAdpieInterstitial.load();
	}

	public void showBanner(final Context context, final Context activity, final ViewGroup layoutForAD) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// Captured before the branch below, which may create the banner and so change the
				// null check.
				boolean reused = adAdPieBanner != null;
				if(adAdPieBanner == null){
					adAdPieBanner = new AdView(context);
					adAdPieBanner.setSlotId(((AdApplication)context.getApplicationContext()).getAdConfig().getAdPieBannerSlotId());
					adAdPieBanner.setScaleUp(true);
					adAdPieBanner.setAdListener(adpieBannerListener);
					// The tag 345 is how removeBanner finds this view among the container's
					// children.
					adAdPieBanner.setTag(345);

					// Only LinearLayout and RelativeLayout containers are handled; any other
					// ViewGroup leaves the banner null, so no load starts and the guards are not
					// reset.
					if (layoutForAD instanceof LinearLayout) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						adAdPieBanner.setLayoutParams(params);

						// Appending at getChildCount places the banner after all existing
						// children.
						layoutForAD.addView(adAdPieBanner, layoutForAD.getChildCount());
					} else if (layoutForAD instanceof RelativeLayout) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adAdPieBanner.setLayoutParams(params);

						layoutForAD.addView(adAdPieBanner);
					}else{
						adAdPieBanner = null;
					}

					if(adAdPieBanner != null){
						adAdPieBanner.load();

						// A fresh banner starts with both guards cleared so its first load and
						// first outcome are reported.
						isShowed = false;
						isDestroyed = false;
					}
				}
				// Armed on every call, except when a reused banner's interval is still pending.
				if(!(reused && bannerInterval.hasMessages(0))){
					// For a reused banner whose guard is already set, this timeout still fires but
					// reports nothing.
					bannerTimeOut.sendEmptyMessageDelayed(0, 5000L);
				}
			}
		});
	}

	public void removeBanner(Context context, final ViewGroup layoutForAD) {
		try {
			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					// Every child tagged 345 is removed, and each removal is logged with the
					// container's id.
					for (int i = 0; i < layoutForAD.getChildCount(); i++) {
						View view = layoutForAD.getChildAt(i);
						Object tag = view.getTag();
						if (tag instanceof Integer && (Integer) tag == 345) {

							AdLog.bannerEvent(layoutForAD.getId() + "removeAdBanner:" + tag, ResultCode.adpie);
							layoutForAD.removeView(view);
						}
					}
					// The held banner is destroyed whether or not it was found in this container.
					if(adAdPieBanner != null){
						adAdPieBanner.destroy();
						adAdPieBanner = null;
					}
					AdLog.bannerEvent("removeAdBanner_complete", ResultCode.adpie);
				}
			});
		} catch (Exception e) {
		}
	}

	InterstitialAd.InterstitialAdListener adpieInterstitialListener = new InterstitialAd.InterstitialAdListener() {
		public void onAdFailedToLoad(int errorCode) {
			// Maps each AdPie code from 100 to 110 to a log line; any other code logs nothing. The
			// ifs are not chained with else, but at most one can match.
			if(errorCode == 100) {
				AdLog.bannerEvent("Ad request successful, but no ad returned due to lack of ad inventory.", ResultCode.adpie);
			} if(errorCode == 101) {
				AdLog.bannerEvent("Invalid ad request.", ResultCode.adpie);
			} if(errorCode == 102) {
				AdLog.bannerEvent("A network error occurred.", ResultCode.adpie);
			} if(errorCode == 103) {
				AdLog.bannerEvent("No internet connection detected.", ResultCode.adpie);
			} if(errorCode == 104) {
				AdLog.bannerEvent("An internal error occurred.", ResultCode.adpie);
			} if(errorCode == 105) {
				AdLog.bannerEvent("AdPie SDK must be initialized before ads loading.", ResultCode.adpie);
			} if(errorCode == 106) {
				AdLog.bannerEvent("Previous ad request is being processed.", ResultCode.adpie);
			} if(errorCode == 107) {
				AdLog.bannerEvent("An error occurred while loading content.", ResultCode.adpie);
			} if(errorCode == 108) {
				AdLog.bannerEvent("A server data error occurred.", ResultCode.adpie);
			} if(errorCode == 109) {
				AdLog.bannerEvent("Invalid ad layout.", ResultCode.adpie);
			} if(errorCode == 110) {
				AdLog.bannerEvent("Ad request was blocked with minimum time limit.", ResultCode.adpie);
			}
			// Any interstitial load failure, logged or not, is reported to the listener through
			// onClicked.
			handaAdBannerListener.onClicked(ResultCode.adpie);
		}

		public void onAdLoaded() {
			// Shows the interstitial as soon as it has loaded, finishing the request started by
			// showInterstitial.
			if(adAdpieInterstitial != null){
				if(adAdpieInterstitial.isLoaded()){
					adAdpieInterstitial.show();
				}
			}
		}

		@Override
		public void onAdShown() {
			// Display is reported through onClickedDetail with -1 and "0".
			handaAdBannerListener.onClickedDetail(ResultCode.adpie,-1,"0");
		}

		@Override
		public void onAdClicked() {
			// A click is reported through onClosedDetail, then a loaded interstitial is destroyed
			// and replaced with a new one built from the constructor's context.
			handaAdBannerListener.onClosedDetail(ResultCode.adpie,-1,"0");
			try{
				if(adAdpieInterstitial != null) {
					if (adAdpieInterstitial.isLoaded()) {
						AdLog.interstitialEvent("close_ADPIE_interstitial", ResultCode.adpie);
						adAdpieInterstitial.destroy();
						setInterstitial(mContext);
					}
				}
			}catch(Throwable throwable) {
				throwable.printStackTrace();
			}
		}

		@Override
		public void onAdDismissed() {
			handaAdBannerListener.onClosed(ResultCode.adpie);
		}
	};

	AdView.AdListener adpieBannerListener = new AdView.AdListener() {
		// Called when an ad request failed.
		@Override
		public void onAdFailedToLoad(int errorCode) {
			// A result arrived, so the pending five second timeout is cancelled before any report.
			bannerTimeOut.removeMessages(0);
			if(errorCode == 100) {
				AdLog.bannerEvent("Ad request successful, but no ad returned due to lack of ad inventory.", ResultCode.adpie);
			} if(errorCode == 101) {
				AdLog.bannerEvent("Invalid ad request.", ResultCode.adpie);
			} if(errorCode == 102) {
				AdLog.bannerEvent("A network error occurred.", ResultCode.adpie);
			} if(errorCode == 103) {
				AdLog.bannerEvent("No internet connection detected.", ResultCode.adpie);
			} if(errorCode == 104) {
				AdLog.bannerEvent("An internal error occurred.", ResultCode.adpie);
			} if(errorCode == 105) {
				AdLog.bannerEvent("AdPie SDK must be initialized before ads loading.", ResultCode.adpie);
			} if(errorCode == 106) {
				AdLog.bannerEvent("Previous ad request is being processed.", ResultCode.adpie);
			} if(errorCode == 107) {
				AdLog.bannerEvent("An error occurred while loading content.", ResultCode.adpie);
			} if(errorCode == 108) {
				AdLog.bannerEvent("A server data error occurred.", ResultCode.adpie);
			} if(errorCode == 109) {
				AdLog.bannerEvent("Invalid ad layout.", ResultCode.adpie);
			} if(errorCode == 110) {
				AdLog.bannerEvent("Ad request was blocked with minimum time limit.", ResultCode.adpie);
			}
			// Reports onFailed only if the interval or timeout has not already reported for this
			// banner.
			if(isDestroyed == false) {
				isDestroyed = true;
				handaAdBannerListener.onFailed(ResultCode.adpie);
			}
		}

		// Called when an ad is clicked.
		@Override
		public void onAdClicked() {
			// Banner clicks are reported through onLoadedDetail.
			handaAdBannerListener.onLoadedDetail(ResultCode.adpie, -1, "0");
		}

		// Called when an AdView has received an ad.
		@Override
		public void onAdLoaded() {
			// Cancels the timeout, then on this banner's first load reports onFailedDetail and
			// schedules bannerInterval; with lineAdInterval 30 the delay is 30 * 1000 = 30000 ms.
			// Later loads of the same banner do nothing here.
			bannerTimeOut.removeMessages(0);
			if(isShowed == false) {
				isShowed = true;
				handaAdBannerListener.onFailedDetail(ResultCode.adpie, -1, "0");
				AdLog.bannerEvent("skip :" + AdManager2.getInstance().lineAdInterval + "sec", ResultCode.adpie);
				bannerInterval.sendEmptyMessageDelayed(0, AdManager2.getInstance().lineAdInterval * 1000);
			}
		}
	};
}
