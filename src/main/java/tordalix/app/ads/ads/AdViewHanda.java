/*
 * Adapts the app's own ad network (BannerView, InterstitialAdManager and EndAdManager) to the
 * shared AdEventListener, tagging each report with ResultCode.ownNetwork. The constructor prepares
 * the interstitial manager; showInterstitial, showBanner and showPopup start loads, and each
 * interstitial or end-popup success callback reports to the listener and then shows the ad. A
 * banner success reports onFailedDetail at once and onLoaded after lineAdInterval seconds through
 * bannerInterval. There is no timeout and no once-only flag here, so every load callback reaches
 * the listener.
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

import tordalix.app.ads.AdEventListener;
import tordalix.app.ads.AdManager2;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.view.BannerListener;
import tordalix.app.ads.view.BannerView;
import tordalix.app.ads.view.EndAdListener;
import tordalix.app.ads.view.EndAdManager;
import tordalix.app.ads.view.InterstitialAdManager;
import tordalix.app.ads.view.InterstitialListener;
import tordalix.app.ads.constants.ResultCode;

public class AdViewHanda implements BannerListener, EndAdListener, InterstitialListener {
	public BannerView adHandaBanner = null;
	private InterstitialAdManager adHandaInterstitial = null;
	private EndAdManager adHandaEnd = null;

	private Context mContext;
	private AdEventListener handaAdBannerListener;

	public AdViewHanda(Context context, AdEventListener adEventListener) {
		mContext = context;
		handaAdBannerListener = adEventListener;
		setInterstitial(context);
	}

	/**
	 * The null check makes the manager and its listener get set up only once per instance.
	 */
	private void setInterstitial(Context context) {
		if (adHandaInterstitial == null) {
			adHandaInterstitial = new InterstitialAdManager(context);
			adHandaInterstitial.setListener(this);
		}
	}

	/**
	 * Only starts the load; the ad is shown from onLoadSuccessInterstitial.
	 */
	public void showInterstitial() {
		adHandaInterstitial.loadAd();
	}

	/**
	 * The context must be an Activity, and this cast is not inside a try, so a ClassCastException
	 * reaches the caller; a banner is built only while adHandaBanner is null.
	 */
	public void showBanner(final Context context, Context ctxForAD, final ViewGroup layoutForAD) {

		((Activity)context).runOnUiThread(new Runnable(){
			public void run(){
				if(adHandaBanner == null){
					adHandaBanner = new BannerView(context);
					adHandaBanner.setListener(AdViewHanda.this);
					// The marker that removeBanner searches for among the layout's children.
					adHandaBanner.setTag(Integer.valueOf(345));

					if (layoutForAD instanceof LinearLayout) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						adHandaBanner.setLayoutParams(params);
						layoutForAD.addView(adHandaBanner, layoutForAD.getChildCount());
					} else if (layoutForAD instanceof RelativeLayout) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adHandaBanner.setLayoutParams(params);
						layoutForAD.addView(adHandaBanner);
					} else {
						// Any other parent type drops the reference before loadAd, so no banner
						// callback follows.
						adHandaBanner = null;
					}

					// The load starts only once the view has been attached to the layout.
					if (adHandaBanner != null) {
						adHandaBanner.loadAd();
					}
				}
			}
		});
	}

	/**
	 * Clears adHandaBanner so the next showBanner builds a new view; queued bannerInterval
	 * messages stay queued, and exceptions from the cast are silently dropped.
	 */
	public void removeBanner(Context context, final ViewGroup layoutForAD) {
		try {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					for (int index = 0; index < layoutForAD.getChildCount(); index++) {
						View view_child = layoutForAD.getChildAt(index);

						Integer viewTag = view_child.getTag() instanceof Integer ? (Integer) view_child.getTag() : null;
						if (viewTag != null) {
							if (viewTag.intValue() == 345) {
								AdLog.bannerEvent(layoutForAD.getId()+ "removeAdBanner:" + viewTag.intValue(), ResultCode.ownNetwork);
								layoutForAD.removeView(view_child);
							}
						}
					}
					adHandaBanner = null;
					AdLog.bannerEvent("removeAdBanner_complete", ResultCode.ownNetwork);
				}
			});
		} catch (Exception e) {
		}
	}

	public void showPopup(Context context) {
		if (adHandaEnd == null) {
			adHandaEnd = new EndAdManager(context);
			adHandaEnd.setListener(this);
		}
		adHandaEnd.loadAd();
	}

	@Override
	public void onLoadSuccessInterstitial(String hasher, String oauth) {
		// hasher must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException before show runs.
		handaAdBannerListener.onClickedDetail(ResultCode.ownNetwork, Integer.parseInt(hasher), oauth);
		adHandaInterstitial.show();
	}

	@Override
	public void onLoadFailInterstitial(int errCode) {
		// Only these three codes are logged; onClicked is reported for any code.
		switch (errCode) {
            case -99:
                AdLog.interstitialEvent("AD Error", ResultCode.ownNetwork);
                break;
            case -1:
                AdLog.interstitialEvent("Not Exist AD", ResultCode.ownNetwork);
                break;
            case -2:
                AdLog.interstitialEvent("Not Exist Image", ResultCode.ownNetwork);
                break;
        }
		handaAdBannerListener.onClicked(ResultCode.ownNetwork);
	}

	@Override
	public void onClosedInterstitial() {
		handaAdBannerListener.onClosed(ResultCode.ownNetwork);
	}

	@Override
	public void onClickADInterstitial(String hasher, String oauth) {
		handaAdBannerListener.onClosedDetail(ResultCode.ownNetwork, Integer.parseInt(hasher), oauth);
	}

	/**
	 * Each queued message reports onLoaded, so two banner successes within one interval give two
	 * reports.
	 */
	public Handler bannerInterval = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handaAdBannerListener.onLoaded(ResultCode.ownNetwork);
		}
	};

	@Override
	public void onLoadSuccess(String hasher, String oauth) {
		handaAdBannerListener.onFailedDetail(ResultCode.ownNetwork, Integer.parseInt(hasher), oauth);
		AdLog.bannerEvent("skip :" + AdManager2.getInstance().lineAdInterval + "sec", ResultCode.ownNetwork);
		// For example, lineAdInterval 20 delays onLoaded by 20 * 1000 = 20000 ms.
		bannerInterval.sendEmptyMessageDelayed(0, AdManager2.getInstance().lineAdInterval * 1000);
	}

	@Override
	public void onLoadFail() {
		handaAdBannerListener.onFailed(ResultCode.ownNetwork);
	}

	@Override
	public void onClickAD(String hasher, String oauth) {
		handaAdBannerListener.onLoadedDetail(ResultCode.ownNetwork, Integer.parseInt(hasher), oauth);
	}

	@Override
	public void onLoadSuccessEnd(String hasher, String oauth) {
		// The end popup reports onExpiredDetail before it is shown; a load failure reports
		// onExpired instead.
		handaAdBannerListener.onExpiredDetail(ResultCode.ownNetwork, Integer.parseInt(hasher), oauth);
		adHandaEnd.show();
	}

	@Override
	public void onLoadFailEnd(int errCode) {
		handaAdBannerListener.onExpired(ResultCode.ownNetwork);
	}

	@Override
	public void onClickADEnd(String hasher, String oauth) {
		handaAdBannerListener.onPausedDetail(ResultCode.ownNetwork, Integer.parseInt(hasher),oauth);
	}

	/**
	 * The popup's left button maps to onPaused and the right button to onResumed; errCode is not
	 * passed on.
	 */
	@Override
	public void onLeftClickEnd(int errCode) {
		handaAdBannerListener.onPaused(ResultCode.ownNetwork);
	}

	@Override
	public void onRightClickEnd(int errCode) {
		handaAdBannerListener.onResumed(ResultCode.ownNetwork);
	}

}
