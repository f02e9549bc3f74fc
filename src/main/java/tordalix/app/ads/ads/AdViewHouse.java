/*
 * Adapts the house ad components (HouseBannerView, HouseInterstitialManager and EndPopupManager)
 * to the shared AdEventListener, tagging each report with ResultCode.house. The constructor
 * prepares the interstitial manager; showInterstitial, showBanner and showPopup start loads, and
 * each interstitial or end-popup success callback reports to the listener and then shows the ad. A
 * banner success reports onFailedDetail at once and onLoaded after lineAdInterval seconds through
 * bannerInterval. Most detail reports pass the parsed ad code with "0" as the string argument.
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
import tordalix.app.ads.house.EndPopupListener;
import tordalix.app.ads.house.EndPopupManager;
import tordalix.app.ads.house.HouseBannerView;
import tordalix.app.ads.house.HouseInterstitialManager;
import tordalix.app.ads.house.HouseListener;
import tordalix.app.ads.house.InterstitialListener;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.constants.ResultCode;

public class AdViewHouse implements HouseListener, EndPopupListener, InterstitialListener {
	public HouseBannerView adHouseBanner = null;
	private HouseInterstitialManager adHouseInterstitial = null;
	private EndPopupManager adHouseEnd = null;

	private Context mContext;
	private AdEventListener handaAdBannerListener;

	public AdViewHouse(Context context, AdEventListener adEventListener) {
		mContext = context;
		handaAdBannerListener = adEventListener;
		setInterstitial(context);
	}

	/**
	 * The null check makes the manager and its listener get set up only once per instance.
	 */
	private void setInterstitial(Context context) {
		if (adHouseInterstitial == null) {
			adHouseInterstitial = new HouseInterstitialManager(context);
			adHouseInterstitial.setListener(this);
		}
	}

	public void showInterstitial() {
		adHouseInterstitial.loadAd();
	}

	/**
	 * The context must be an Activity; the cast is not inside a try, so a ClassCastException
	 * reaches the caller.
	 */
	public void showBanner(final Context context, Context ctxForAD, final ViewGroup layoutForAD) {

		((Activity)context).runOnUiThread(new Runnable(){
			public void run(){
				if(adHouseBanner == null){
					adHouseBanner = new HouseBannerView(context);
					adHouseBanner.setListener(AdViewHouse.this);
					// The marker that removeBanner searches for among the layout's children.
					adHouseBanner.setTag(Integer.valueOf(345));

					if (layoutForAD instanceof LinearLayout) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						adHouseBanner.setLayoutParams(params);
						layoutForAD.addView(adHouseBanner, layoutForAD.getChildCount());
					} else if (layoutForAD instanceof RelativeLayout) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adHouseBanner.setLayoutParams(params);
						layoutForAD.addView(adHouseBanner);
					} else {
						// Any other parent type drops the reference before loadAd, so no banner
						// callback follows.
						adHouseBanner = null;
					}

					if (adHouseBanner != null) {
						adHouseBanner.loadAd();
					}
				}
			}
		});
	}

	/**
	 * Clears adHouseBanner so the next showBanner builds a new view; queued bannerInterval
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
								AdLog.bannerEvent(layoutForAD.getId() + "removeAdBanner:" + viewTag.intValue(),ResultCode.house);
								layoutForAD.removeView(view_child);
							}
						}
					}
					adHouseBanner = null;
					AdLog.bannerEvent("removeAdBanner_complete", ResultCode.house);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * The popup manager is created once and reused; each call starts a new load.
	 */
	public void showPopup(Context context) {
		if (adHouseEnd == null) {
			adHouseEnd = new EndPopupManager(context);
			adHouseEnd.setListener(this);
		}

		adHouseEnd.loadAd();
	}

	@Override
	public void onLoadSuccessInterstitial_House(String code) {
		// code must be a decimal integer string, or Integer.parseInt throws NumberFormatException
		// before show runs.
		handaAdBannerListener.onClickedDetail(ResultCode.house, Integer.parseInt(code), "0");
		adHouseInterstitial.show();
	}

	@Override
	public void onLoadFailInterstitial_House(int errCode) {
		// Only these three codes are logged; onClicked is reported for any code.
		switch (errCode) {
			case -99:
				AdLog.interstitialEvent("AD Error", ResultCode.house);
				break;
			case -1:
				AdLog.interstitialEvent("Not Exist AD", ResultCode.house);
				break;
			case -2:
				AdLog.interstitialEvent("Not Exist Image", ResultCode.house);
				break;
		}
		handaAdBannerListener.onClicked(ResultCode.house);
	}

	@Override
	public void onClosedInterstitial_House() {
		handaAdBannerListener.onClosed(ResultCode.house);
	}

	@Override
	public void onClickADInterstitial_House(String hasher) {
		// Unlike the other house reports, the same hasher is passed both parsed and as the raw
		// string.
		handaAdBannerListener.onClosedDetail(ResultCode.house, Integer.parseInt(hasher), hasher);
	}

	/**
	 * Each queued message reports onLoaded; nothing limits it to one per banner.
	 */
	public Handler bannerInterval = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handaAdBannerListener.onLoaded(ResultCode.house);
		}
	};

	@Override
	public void onLoadSuccess_House(String code) {
		handaAdBannerListener.onFailedDetail(ResultCode.house, Integer.parseInt(code), "0");
		AdLog.bannerEvent("skip :" + AdManager2.getInstance().lineAdInterval + "sec", ResultCode.house);
		// For example, lineAdInterval 15 delays onLoaded by 15 * 1000 = 15000 ms.
		bannerInterval.sendEmptyMessageDelayed(0, AdManager2.getInstance().lineAdInterval * 1000);
	}

	@Override
	public void onLoadFail_House() {
		handaAdBannerListener.onFailed(ResultCode.house);
	}

	@Override
	public void onClickAD_House(String code) {
		handaAdBannerListener.onLoadedDetail(ResultCode.house, Integer.parseInt(code), "0");
	}

	@Override
	public void onLoadSuccessEnd_House(String code) {
		// The end popup reports onExpiredDetail before it is shown; a load failure reports
		// onExpired instead.
		handaAdBannerListener.onExpiredDetail(ResultCode.house, Integer.parseInt(code), "0");
		adHouseEnd.show();
	}

	@Override
	public void onLoadFailEnd_House(int errCode) {
		handaAdBannerListener.onExpired(ResultCode.house);
	}

	@Override
	public void onClickADEnd_House(String code) {
		handaAdBannerListener.onPausedDetail(ResultCode.house, Integer.parseInt(code),"0");
	}

	/**
	 * The popup's left button maps to onPaused and the right button to onResumed; errCode is not
	 * passed on.
	 */
	@Override
	public void onLeftClickPoppup(int errCode) {
		handaAdBannerListener.onPaused(ResultCode.house);
	}

	@Override
	public void onRightClickPopup(int errCode) {
		handaAdBannerListener.onResumed(ResultCode.house);
	}


}
