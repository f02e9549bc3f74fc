/*
 * Wraps three kinds of ad SDK views (banner, interstitial and video) and turns their callbacks
 * into calls on one AdEventListener, always tagged with ResultCode.mezzomedia. For banners,
 * showBanner creates the view on the UI thread, starts it and posts a 5-second timeout.
 * onChargeableBannerType then cancels that timeout and either reports onFailed or schedules a
 * delayed onLoaded through bannerInterval. The isDestroyed flag is shared by the timeout,
 * interval, creation-failure and non-chargeable paths, so each banner reports at most one of
 * onLoaded or onFailed. removeBanner detaches the tagged view and cancels both pending messages.
 * Each show method picks Google-specific or default ad codes from the store name.
 */
package tordalix.app.ads.ads;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mapps.android.view.AdInterstitialView;
import com.mapps.android.view.AdVideoPlayer;
import com.mapps.android.view.AdView;
import com.mz.common.listener.AdListener;
import com.mz.common.listener.AdVideoPlayerErrorListener;
import com.mz.common.listener.AdVideoPlayerListener;
import com.mz.common.listener.AdVideoPlayerListenerStart;

import tordalix.app.ads.AdApplication;
import tordalix.app.ads.AdEventListener;
import tordalix.app.ads.AdManager2;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.constants.ResultCode;

public class AdViewMezzo {	
	/**
	 * Public so other classes can read them; each show method creates its view only while the
	 * matching field is null.
	 */
	public AdView adMezzoBanner = null;
	public AdInterstitialView adMezzoInterstitial = null;
	public AdVideoPlayer adVideoPlayer = null;

	private Context mContext = null;
	/**
	 * Set on the first chargeable callback so onFailedDetail and the interval are scheduled only
	 * once per banner; showBanner clears it when it creates a new banner.
	 */
	private boolean isShowed = false;
	/**
	 * Latch for the banner's final outcome: whichever path sets it first is the only one to report
	 * onLoaded or onFailed, until showBanner resets it for a new banner.
	 */
	private boolean isDestroyed = false;
	private AdEventListener handaAdBannerListener = null;
	/**
	 * Receives the message posted after lineAdInterval seconds for a chargeable banner and reports
	 * onLoaded, unless the timeout or a failure already ended this banner. The no-argument Handler
	 * binds to the Looper of the thread that constructs this object.
	 */
	public Handler bannerInterval = new Handler() {
		public void handleMessage(Message msg) {
			if(!isDestroyed){
				isDestroyed = true;
				handaAdBannerListener.onLoaded(ResultCode.mezzomedia);
			}
		}
	};
	
	/**
	 * Receives the 5-second message from showBanner and reports onFailed if no other outcome was
	 * reported first.
	 */
	public Handler bannerTimeOut = new Handler() {
		public void handleMessage(Message msg) {
			if(!isDestroyed){
				isDestroyed = true;
				handaAdBannerListener.onFailed(ResultCode.mezzomedia);
			}
		}
	};
	
	/**
	 * The listener is called without null checks in every callback, so it must not be null.
	 */
	public AdViewMezzo(Context mContext, AdEventListener handaAdListener){
		this.mContext = mContext;
		this.handaAdBannerListener = handaAdListener;
	};
	
	AdListener bannerListener = new AdListener() {
		public void onFailedToReceive(View v, int errCode) {
			String strErrCode = "errorCode: " + errCode;
			String strErrCodeName = "";
			// Maps known SDK codes to names for the log only; an unlisted code leaves the name
			// empty.
			switch (errCode) {
			case 0:
				strErrCodeName = "AD_SUCCESS";
				break;
			case 3:
				break;
			case -800:
				strErrCodeName = "AD_ETC_ERROR";
				break;
			case -500:
				strErrCodeName = "AD_WINDOW_ID_ERROR";
				break;
			case -400:
				strErrCodeName = "AD_APP_ID_ERROR";
				break;
			case -600:
				strErrCodeName = "AD_ID_BAD";
				break;
			case -700:
				strErrCodeName = "AD_ID_NO_AD";
				break;
			case -200:
				strErrCodeName = "AD_SERVER_ERROR";
				break;
			case -2000:
				strErrCodeName = "AD_TIMEOUT";
				break;
			case -900:
				strErrCodeName = "AD_CREATIVE_ERROR";
				break;
			case -100:
				strErrCodeName = "NETWORK_ERROR";
				break;
			case -3000:
				strErrCodeName = "CREATIVE_FILE_ERROR";
				break;
			case -1000:
				strErrCodeName = "AD_INTERVAL";
				break;
			}
			// Code 3 is neither logged nor reported. Other codes are only logged, for example -700
			// logs "errorCode: -700" and then "AD_ID_NO_AD". The listener hears of a banner
			// failure only later, through the timeout.
			if(errCode == 3) return;
			AdLog.bannerEvent(strErrCode, ResultCode.mezzomedia);
			AdLog.bannerEvent(strErrCodeName, ResultCode.mezzomedia);
		}

		public void onInterClose(View view) {
		}

		// A banner click is reported as onLoadedDetail with -1 and "0", the same call the layout
		// touch listener makes.
		public void onAdClick(View view) {
			handaAdBannerListener.onLoadedDetail(ResultCode.mezzomedia, -1, "0");
		}

		public void onChargeableBannerType(View v, boolean bCharge) {
			AdLog.bannerEvent("bcharge: " + bCharge, ResultCode.mezzomedia);
			// Cancelling the timeout here keeps a late 5-second message from reporting onFailed
			// after the SDK has answered.
			bannerTimeOut.removeMessages(0);
			if (bCharge) {
				if (!isShowed) {
					isShowed = true;
					handaAdBannerListener.onFailedDetail(ResultCode.mezzomedia, -1, "0");
					// The delay is in milliseconds: a lineAdInterval of 30 logs "skip :30sec" and
					// posts the interval message after 30000 ms, and that message then reports
					// onLoaded.
					AdLog.bannerEvent("skip :" + AdManager2.getInstance().lineAdInterval+ "sec", ResultCode.mezzomedia);
					bannerInterval.sendEmptyMessageDelayed(0,
									(AdManager2.getInstance().lineAdInterval * 1000));
				}
			} else {
				// A non-chargeable banner fails at once, guarded by the same latch as the timeout.
				if(!isDestroyed) {
					isDestroyed = true;
					handaAdBannerListener.onFailed(ResultCode.mezzomedia);					
				}
			}
		}
	};

	AdListener interstitialListener = new AdListener() {
		public void onInterClose(View view) {
		}

		// A click ends the interstitial: the listener gets onClosedDetail and onClosed, and the
		// view is destroyed and nulled so the next showInterstitial builds a new one. Only the
		// calls inside the try are shielded; their Throwables are printed, not rethrown.
		public void onAdClick(View view) {
			handaAdBannerListener.onClosedDetail(ResultCode.mezzomedia, -1, "0");
			try{
				handaAdBannerListener.onClosed(ResultCode.mezzomedia);
				if(adMezzoInterstitial != null){
					AdLog.interstitialEvent("close_MEZZOMEDIA_interstitial", ResultCode.mezzomedia);
					adMezzoInterstitial.onDestroy();
					adMezzoInterstitial = null;
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
		}

		public void onChargeableBannerType(View v, boolean bCharge) {
		}

		public void onFailedToReceive(View v, int errCode) {
			String strErrCode = "errorCode: " + errCode;
			String strErrCodeName = "";
			switch (errCode) {
			case 0:
				strErrCodeName = "AD_SUCCESS";
				break;
			case 3:
				break;
			case -800:
				strErrCodeName = "AD_ETC_ERROR";
				break;
			case -500:
				strErrCodeName = "AD_WINDOW_ID_ERROR";
				break;
			case -400:
				strErrCodeName = "AD_APP_ID_ERROR";
				break;
			case -600:
				strErrCodeName = "AD_ID_BAD";
				break;
			case -700:
				strErrCodeName = "AD_ID_NO_AD";
				break;
			case -200:
				strErrCodeName = "AD_SERVER_ERROR";
				break;
			case -2000:
				strErrCodeName = "AD_TIMEOUT";
				break;
			case -900:
				strErrCodeName = "AD_CREATIVE_ERROR";
				break;
			case -100:
				strErrCodeName = "NETWORK_ERROR";
				break;
			case -3000:
				strErrCodeName = "CREATIVE_FILE_ERROR";
				break;
			case -1000:
				strErrCodeName = "AD_INTERVAL";
				break;
			}
			// Code 3 is ignored, as in the banner listener. Any other non-zero code is reported
			// through onClicked, and code 0 through onClickedDetail followed by onClosed.
			if(errCode == 3) return;
			AdLog.interstitialEvent(strErrCode, ResultCode.mezzomedia);
			AdLog.interstitialEvent(strErrCodeName, ResultCode.mezzomedia);	
			if (errCode != 0) {
				handaAdBannerListener.onClicked(ResultCode.mezzomedia);
			} else {
				handaAdBannerListener.onClickedDetail(ResultCode.mezzomedia, -1, "0");
				handaAdBannerListener.onClosed(ResultCode.mezzomedia);
			}
		}
	};

	AdVideoPlayerListener adVideoPlayerListener = new AdVideoPlayerListener() {
		public void onAdPlayerDurationReceive(View view, int duration) {

		}

		public void onAdPlayerReceive(View view, int Code) {
			String strErrCode = "errorCode: " + Code;
			String strErrCodeName = "";
			// Unlike the other listeners, every listed code also drives the listener. 0 starts
			// playback, 3 gives onDisplayedDetail, 7 gives onRequestedDetail and each listed
			// negative code gives onRequestedCode. Unlisted codes are only logged, with an empty
			// name.
			switch (Code) {
			case 0:
				strErrCodeName = "AD_SUCCESS";
				// Relies on showVideo having assigned adVideoPlayer before showAd, which triggers
				// this callback.
				adVideoPlayer.playVideo();
				break;
			case 3:
				strErrCodeName = "AD_ADCLICK";
				handaAdBannerListener.onDisplayedDetail(ResultCode.mezzomedia, -1, "0");							
				break;
			case -800:
				strErrCodeName = "AD_ETC_ERROR";
				handaAdBannerListener.onRequestedCode(ResultCode.mezzomedia);				
				break;
			case -500:
				strErrCodeName = "AD_WINDOW_ID_ERROR";
				handaAdBannerListener.onRequestedCode(ResultCode.mezzomedia);				
				break;
			case -400:
				strErrCodeName = "AD_APP_ID_ERROR";
				handaAdBannerListener.onRequestedCode(ResultCode.mezzomedia);								
				break;
			case -100:
				strErrCodeName = "NETWORK_ERROR";
				handaAdBannerListener.onRequestedCode(ResultCode.mezzomedia);								
				break;
			case -2000:
				strErrCodeName = "AD_TIMEOUT";
				handaAdBannerListener.onRequestedCode(ResultCode.mezzomedia);								
				break;
			case -200:
				strErrCodeName = "AD_SERVER_ERROR";
				handaAdBannerListener.onRequestedCode(ResultCode.mezzomedia);								
				break;
			case 7:
				strErrCodeName = "AD_PLAYER_AD_START";
				handaAdBannerListener.onRequestedDetail(ResultCode.mezzomedia, -1, "0");								
				break;
			case -1000:
				strErrCodeName = "AD_INTERVAL";
				handaAdBannerListener.onRequestedCode(ResultCode.mezzomedia);								
				break;
			case -300:
				strErrCodeName = "AD_API_TYPE_ERROR";
				handaAdBannerListener.onRequestedCode(ResultCode.mezzomedia);								
				break;	
			case -1:
				strErrCodeName = "AD_PLAYER_FINISH_OTHER_REASON";
				handaAdBannerListener.onRequestedCode(ResultCode.mezzomedia);								
				break;	
			case -600:
				strErrCodeName = "AD_ID_BAD";
				handaAdBannerListener.onRequestedCode(ResultCode.mezzomedia);								
				break;	
			case -700:
				strErrCodeName = "AD_ID_NO_AD";
				handaAdBannerListener.onRequestedCode(ResultCode.mezzomedia);								
				break;	
			case -900:
				strErrCodeName = "AD_CREATIVE_ERROR";
				handaAdBannerListener.onRequestedCode(ResultCode.mezzomedia);								
				break;
			}
			AdLog.videoEvent(strErrCode, ResultCode.mezzomedia);
			AdLog.videoEvent(strErrCodeName, ResultCode.mezzomedia);
		}

	};

	AdVideoPlayerListenerStart adVideoPlayerListenerStart = new AdVideoPlayerListenerStart() {

		public void onReceiveRunningStart(View view, int code) {

		}
	};

	AdVideoPlayerErrorListener adVideoPlayerErrorListener = new AdVideoPlayerErrorListener() {

		public void onError(MediaPlayer player, int what, int extra) {

		}
	};
	
	/**
	 * Does nothing while a player already exists. Otherwise it clears every child of the layout,
	 * so the player becomes the layout's only view.
	 */
	public void showVideo(Context mContext, ViewGroup layout) {
		if(adVideoPlayer == null){			
			layout.removeAllViews();
			adVideoPlayer = new AdVideoPlayer(mContext);
			// Each code is chosen by a case-sensitive substring test on the store name:
			// "google_play" selects the Google codes, while "Google" selects the default ones. The
			// application context must be an AdApplication or the casts throw.
			adVideoPlayer.setAdViewCode(
					(((AdApplication)mContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1)? 
							 ((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoPublisherCodeGoogle() : 
								 ((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoPublisherCode(), 
					(((AdApplication)mContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1)? 
							 ((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoMediaCodeGoogle() : 
								 ((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoMediaCode(), 
					(((AdApplication)mContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1)? 
							 ((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoVideoSectionCodeGoogle() : 
								 ((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoVideoSectionCode());
			adVideoPlayer.setAdVideoPlayerErrorListner(adVideoPlayerErrorListener);
			adVideoPlayer.setAdVideoPlayerListner(adVideoPlayerListener);
			adVideoPlayer.setVideoMode(0);
			layout.addView(adVideoPlayer);
			adVideoPlayer.showAd();
		}
	}
	
	/**
	 * Builds and configures the interstitial only once and reuses it. ShowInterstitialView runs on
	 * every call, including calls made after the view has been created earlier.
	 */
	public void showInterstitial(Context mContext) {
		if(adMezzoInterstitial == null){
			adMezzoInterstitial = new AdInterstitialView(mContext);
			adMezzoInterstitial.setAdListener(interstitialListener);
			adMezzoInterstitial.setAdViewCode(
					(((AdApplication)mContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1)? 
							 ((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoPublisherCodeGoogle() : 
								 ((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoPublisherCode(), 
					(((AdApplication)mContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1)? 
							 ((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoMediaCodeGoogle() : 
								 ((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoMediaCode(), 
					(((AdApplication)mContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1)? 
							 ((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoInterstitialSectionCodeGoogle() : 
								 ((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoInterstitialSectionCode());
		}
		adMezzoInterstitial.ShowInterstitialView();
	}

	/**
	 * mContext must be an Activity; otherwise the cast throws, the outer catch prints it, and no
	 * banner or timeout is started.
	 */
	public void showBanner(final Context mContext, final Context ctxForAD, final ViewGroup layoutForAD) {
		try {
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					// A second call while a banner exists skips creation but still posts a new
					// timeout, as the comment below notes. The flags are reset only here, for a
					// newly created banner.
					if (adMezzoBanner == null) {
						isShowed = false;
						isDestroyed = false;
						try {
							adMezzoBanner = new AdView(ctxForAD,
									0, 0,
									1);
							adMezzoBanner
									.setAdViewCode(((AdApplication)mContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1?
											((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoPublisherCodeGoogle() : 
												((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoPublisherCode(),
											((AdApplication)mContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1?
											((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoMediaCodeGoogle():
												((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoMediaCode(),
											((AdApplication)mContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1?
											((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoBannerSectionCodeGoogle(): 
												((AdApplication)mContext.getApplicationContext()).getAdConfig().getMezzoBannerSectionCode());														
							adMezzoBanner.setAdListener(bannerListener);
							adMezzoBanner.isAnimateImageBanner(true);
							// Tag 345 is the marker removeBanner uses to find and remove this view
							// in the layout.
							adMezzoBanner.setTag(345);
							// LinearLayout appends the banner as the last child at full width, and
							// RelativeLayout pins it to the bottom. Any other layout type drops
							// the banner without reporting, leaving the timeout to report
							// onFailed.
							if (layoutForAD instanceof LinearLayout) {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								adMezzoBanner.setLayoutParams(params);
								layoutForAD.addView(adMezzoBanner,
										layoutForAD.getChildCount());
							} else if (layoutForAD instanceof RelativeLayout) {
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								adMezzoBanner.setLayoutParams(params);
								layoutForAD.addView(adMezzoBanner);
							} else {
								adMezzoBanner = null;
							}
						} catch (Exception e) {
							// A failure while building or attaching the banner reports onFailed
							// right away.
							adMezzoBanner = null;
							if(!isDestroyed) {
								isDestroyed = true;
								handaAdBannerListener.onFailed(ResultCode.mezzomedia);
							}
						}
						if (adMezzoBanner != null) {
							// Every press on the layout is reported as onLoadedDetail. Returning
							// false leaves the touch unconsumed, so the layout's children still
							// receive it.
							layoutForAD.setOnTouchListener(new View.OnTouchListener() {
								public boolean onTouch(View v, MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										handaAdBannerListener.onLoadedDetail(ResultCode.mezzomedia, -1, "0");
									}
									return false;
								} 
							});
							// The ad request starts only after the view is attached and the
							// listeners are set.
							adMezzoBanner.StartService();
						}
					}
					// The timeout is posted even when the banner already existed or could not be
					// created, but not while a loaded banner's interval is pending.
					if (!bannerInterval.hasMessages(0)) bannerTimeOut.sendEmptyMessageDelayed(0, 5000);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	
	/**
	 * 배너 삭제.
	 */
	public void removeBanner(Context context, final ViewGroup layoutForAD) {
		// context must be an Activity; any exception from posting to the UI thread is silently
		// swallowed.
		try {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					for (int i = 0; i < layoutForAD.getChildCount(); i++) {
						View adview = layoutForAD.getChildAt(i);
						// Checking the tag type first avoids a cast failure on views tagged with
						// other kinds of objects.
						Integer integer = adview.getTag() instanceof Integer ? (Integer) adview.getTag() : null;
						if (integer != null) {
							if (integer.intValue() == 345) {
								AdLog.bannerEvent(layoutForAD.getId()
										+ "removeAdBanner:" + integer, ResultCode.mezzomedia);
								layoutForAD.removeView(adview);
							}
						}
					}
					// Cancelling both pending messages keeps a removed banner from later reporting
					// onLoaded or onFailed. Clearing the touch listener stops layout presses from
					// being reported.
					if(adMezzoBanner != null){
						adMezzoBanner.StopService();
						adMezzoBanner = null;
						layoutForAD.setOnTouchListener(null);
						bannerInterval.removeMessages(0);
						bannerTimeOut.removeMessages(0);
					}
					AdLog.bannerEvent("removeAdBanner_complete", ResultCode.mezzomedia);
				}
			});
		} catch (Exception e) {			
		}
	}

}
