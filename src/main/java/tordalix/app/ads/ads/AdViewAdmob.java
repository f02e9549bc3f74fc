/*
 * Wraps Google Mobile Ads to show one banner and load-then-show interstitials, reporting outcomes
 * to an AdEventListener under ResultCode.admob. showBanner builds the banner on the UI thread,
 * requests an ad and arms a five second timeout; the banner listener cancels it and either
 * schedules an interval report or reports failure. isShowed and isDestroyed are shared by the
 * handlers and listeners so each new banner yields one onLoaded or onFailed report. Ad unit ids
 * come from AdApplication's config, using the Google set when the store name contains "google".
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import tordalix.app.ads.AdApplication;
import tordalix.app.ads.AdEventListener;
import tordalix.app.ads.AdManager2;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.constants.ResultCode;

public class AdViewAdmob {
	private AdEventListener handaAdBannerListener;

	public AdView adAdmobBanner = null;
	private InterstitialAd adAdmobInterstitial = null;

	private Context mContext;

	/**
	 * isShowed limits onAdLoaded to a banner's first load; isDestroyed lets only the first outcome
	 * reach the listener. showBanner resets both only when it creates a banner.
	 */
	private boolean isShowed = false;
	private boolean isDestroyed = false;

	//라인방식 세팅
	public Handler bannerInterval = new Handler() {
		// Runs lineAdInterval seconds after the first load and reports onLoaded unless a timeout
		// or failure already reported. It is bound to the Looper of the thread that builds this
		// object.
		public void handleMessage(Message msg) {
			if(isDestroyed == false){
				isDestroyed = true;
				handaAdBannerListener.onLoaded(ResultCode.admob);
			}
		}
	};

	//라인방식 세팅
	public Handler bannerTimeOut = new Handler() {
		// Fires 5000 ms after showBanner unless a load result removed message 0; reports onFailed
		// at most once per banner.
		public void handleMessage(Message msg) {
			if(isDestroyed == false){
				isDestroyed = true;
				handaAdBannerListener.onFailed(ResultCode.admob);
			}
		}
	};

	public AdViewAdmob(Context context, AdEventListener handaAdBannerListener) {
		mContext = context;
		this.handaAdBannerListener = handaAdBannerListener;
		// Interstitial setup also initialises MobileAds, so it runs on every setInterstitial call.
		setInterstitial(context);
	}

	/**
	 * With no banner, destroy throws NullPointerException, which is caught before either field is
	 * nulled.
	 */
	public void clear(){
		try{
			adAdmobBanner.destroy();
			adAdmobBanner = null;
			adAdmobInterstitial = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void setInterstitial(Context context) {
		MobileAds.initialize(context, ((AdApplication)context.getApplicationContext()).getAdConfig().getAdmobAppId());
		adAdmobInterstitial = new InterstitialAd(context);
		// A store name containing "google" selects the Google interstitial unit id; any other name
		// selects the default one.
		adAdmobInterstitial.setAdUnitId(((AdApplication)context.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1 ? ((AdApplication)context.getApplicationContext()).getAdConfig().getAdmobGoogleInterstitialUnitId() : ((AdApplication)context.getApplicationContext()).getAdConfig().getAdmobInterstitialUnitId());
		adAdmobInterstitial.setAdListener(admobInterstitialListener);
	}

	/**
	 * Only requests an ad; admobInterstitialListener.onAdLoaded shows it.
	 */
	public void showInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adAdmobInterstitial.loadAd(adRequest);
	}

	public void showBanner(final Context context, final Context activity, final ViewGroup layoutForAD, final String admobBannerSize) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// Captured before the branch below, which may create the banner.
				boolean reused = adAdmobBanner != null;
				if(adAdmobBanner == null){
					adAdmobBanner = new AdView(context);
					adAdmobBanner.setAdUnitId(((AdApplication)context.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1 ? ((AdApplication)context.getApplicationContext()).getAdConfig().getAdmobGoogleBannerUnitId() : ((AdApplication)context.getApplicationContext()).getAdConfig().getAdmobBannerUnitId());

					// "A" selects BANNER and "B" LARGE_BANNER; any other value sets no size, and a
					// null value throws NullPointerException.
					if(admobBannerSize.equals("A")) {
						adAdmobBanner.setAdSize(AdSize.BANNER);
					}
					if(admobBannerSize.equals("B")) {
						adAdmobBanner.setAdSize(AdSize.LARGE_BANNER);
					}
					adAdmobBanner.setAdListener(admobBannerListener);
					// The tag 345 marks this view for removeBanner.
					adAdmobBanner.setTag(345);

					// Any container other than LinearLayout or RelativeLayout leaves the banner
					// null, so no request is sent.
					if (layoutForAD instanceof LinearLayout) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						adAdmobBanner.setLayoutParams(params);

						layoutForAD.addView(adAdmobBanner, layoutForAD.getChildCount());
					} else if (layoutForAD instanceof RelativeLayout) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adAdmobBanner.setLayoutParams(params);

						layoutForAD.addView(adAdmobBanner);
					}else{
						adAdmobBanner = null;
					}

					if(adAdmobBanner != null){
						AdRequest adRequest = new AdRequest.Builder()
								.build();
						adAdmobBanner.loadAd(adRequest);

						// A fresh banner starts with both guards cleared.
						isShowed = false;
						isDestroyed = false;
					}
				}
				// Armed on every call, except when a reused banner's interval is still pending.
				if(!(reused && bannerInterval.hasMessages(0))){
					// For a reused banner whose guard is already set, this timeout fires without
					// reporting.
					bannerTimeOut.sendEmptyMessageDelayed(0, 5000L);
				}
			}
		});
	}

	public void removeBanner(Context context, final ViewGroup layoutForAD) {
		try {
			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					// Every child tagged 345 is removed and logged with the container's id.
					for (int i = 0; i < layoutForAD.getChildCount(); i++) {
						View view = layoutForAD.getChildAt(i);
						Object tag = view.getTag();
						if (tag instanceof Integer && (Integer) tag == 345) {

							AdLog.bannerEvent(layoutForAD.getId() + "removeAdBanner:" + tag, ResultCode.admob);
							layoutForAD.removeView(view);
						}
					}
					// The held banner is destroyed whether or not it sat in this container.
					if(adAdmobBanner != null){
						adAdmobBanner.destroy();
						adAdmobBanner = null;
					}
					AdLog.bannerEvent("removeAdBanner_complete", ResultCode.admob);
				}
			});
		} catch (Exception e) {
		}
	}

	AdListener admobInterstitialListener = new AdListener() {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			handaAdBannerListener.onClosed(ResultCode.admob);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			// Only codes 0 to 3 get a log line; every failure is then reported through onClicked.
			if(errorCode == 0) {
				AdLog.interstitialEvent("ERROR_CODE_INTERNAL_ERROR", ResultCode.admob);
			} if(errorCode == 1) {
				AdLog.interstitialEvent("ERROR_CODE_INVALID_REQUEST", ResultCode.admob);
			} if(errorCode == 2) {
				AdLog.interstitialEvent("ERROR_CODE_NETWORK_ERROR", ResultCode.admob);
			} if(errorCode == 3) {
				AdLog.interstitialEvent("ERROR_CODE_NO_FILL", ResultCode.admob);
			}
			handaAdBannerListener.onClicked(ResultCode.admob);
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
			// Leaving the app is reported through onClosedDetail and then through onAdClosed,
			// which adds an onClosed report.
			handaAdBannerListener.onClosedDetail(ResultCode.admob,-1,"0");

			AdLog.interstitialEvent("close_admob_interstitial", ResultCode.admob);

			try{
				onAdClosed();
			}catch(Throwable throwable) {
				throwable.printStackTrace();
			}

		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			// Opening is reported through onClickedDetail with -1 and "0".
			handaAdBannerListener.onClickedDetail(ResultCode.admob,-1,"0");
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			// Shows the interstitial once loaded, completing showInterstitial's request.
			if(adAdmobInterstitial != null){
				if(adAdmobInterstitial.isLoaded()){
					adAdmobInterstitial.show();
				}
			}
		}
	};

	AdListener admobBannerListener = new AdListener() {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// The timeout is cancelled first so it cannot report after this failure.
			bannerTimeOut.removeMessages(0);
			super.onAdFailedToLoad(errorCode);
			if(errorCode == 0) {
				AdLog.bannerEvent("ERROR_CODE_INTERNAL_ERROR", ResultCode.admob);
			} if(errorCode == 1) {
				AdLog.bannerEvent("ERROR_CODE_INVALID_REQUEST", ResultCode.admob);
			} if(errorCode == 2) {
				AdLog.bannerEvent("ERROR_CODE_NETWORK_ERROR", ResultCode.admob);
			} if(errorCode == 3) {
				AdLog.bannerEvent("ERROR_CODE_NO_FILL", ResultCode.admob);
			}
			// Reports onFailed only if the interval or timeout has not already reported for this
			// banner.
			if(isDestroyed == false) {
				isDestroyed = true;
				handaAdBannerListener.onFailed(ResultCode.admob);
			}
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			// Banner opening is reported through onLoadedDetail.
			handaAdBannerListener.onLoadedDetail(ResultCode.admob,-1,"0");
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			// On the first load, reports onFailedDetail and schedules bannerInterval after
			// lineAdInterval * 1000 ms, for example 30 gives 30000 ms; later loads of the same
			// banner only cancel the timeout.
			bannerTimeOut.removeMessages(0);
			if(isShowed == false) {
				isShowed = true;
				handaAdBannerListener.onFailedDetail(ResultCode.admob, -1, "0");
				AdLog.bannerEvent("skip :" + AdManager2.getInstance().lineAdInterval + "sec", ResultCode.admob);
				bannerInterval.sendEmptyMessageDelayed(0, AdManager2.getInstance().lineAdInterval * 1000);
			}
		}

	};
}
