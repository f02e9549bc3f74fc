/*
 * Wraps one Mobon SDK instance for four ad formats: a banner placed into a host container, an
 * interstitial, an end popup and a native ad. Each SDK callback is forwarded to a single
 * AdEventListener, tagged with ResultCode.mobon. The banner path shares two Handlers and two
 * flags. showBanner arms a 5-second timeout, and a successful load cancels it and starts a
 * lineAdInterval-second interval. isDestroyed lets only the first of timeout, failure or interval
 * end reach the listener for each banner. Interstitial callbacks are wired in the constructor,
 * while the popup and native controllers are created on first use and then reused.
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

import com.mobon.sdk.Key;
import com.mobon.sdk.MobonSDK;
import com.mobon.sdk.RectBannerView;
import com.mobon.sdk.callback.iMobonBannerCallback;
import com.mobon.sdk.callback.iMobonInterstitialAdCallback;

import tordalix.app.ads.AdEventListener;
import tordalix.app.ads.AdManager2;
import tordalix.app.ads.ads.mobon.MobonEndController;
import tordalix.app.ads.ads.mobon.MobonEndListener;
import tordalix.app.ads.ads.mobon.MobonNativeAdController;
import tordalix.app.ads.ads.mobon.MobonNativeAdListener;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.constants.ResultCode;

public class AdViewMobon implements MobonEndListener, MobonNativeAdListener {

    /**
     * Null means no banner exists, which is what lets showBanner build a new one; clear and
     * removeBanner set it back to null.
     */
    public RectBannerView adMobonBanner = null;
    private Context mContext;
    private AdEventListener handaAdBannerListener;

    private MobonEndController mobonEndController = null;
    private MobonNativeAdController mobonNativeAdController = null;

    private MobonSDK mMobonSdk;

    /**
     * Set by the first successful banner load, so later successful loads of the same banner
     * neither report again nor restart the interval; reset only when showBanner creates a new
     * banner.
     */
    private boolean isShowed = false;
    /**
     * Set when a banner round ends by interval, timeout or failure, so at most one onLoaded or
     * onFailed reaches the listener per banner until showBanner creates another.
     */
    private boolean isDestroyed = false;

    /**
     * Message 0 is posted lineAdInterval seconds after the first successful load, and its expiry
     * reports onLoaded; while it is pending, showBanner posts no new timeout.
     */
    public Handler bannerInterval = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onLoaded(ResultCode.mobon);
            }
        }
    };

    /**
     * Message 0 is posted 5000 ms after showBanner; unless a load result removes it first, it
     * reports onFailed.
     */
    public Handler bannerTimeOut = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onFailed(ResultCode.mobon);
            }
        }
    };

    /**
     * mMobonSdk must be assigned before setInterstitial runs, because that method configures it.
     */
    public AdViewMobon(Context context, AdEventListener pHandaAdBannerListener) {
        mContext = context;
        handaAdBannerListener = pHandaAdBannerListener;

        mMobonSdk = new com.mobon.sdk.MobonSDK(mContext);
        setInterstitial(context);
    }

    /**
     * Destroys the banner view without detaching it from its container; with no banner the call
     * throws, and the catch only prints the trace.
     */
    public void clear() {
        try {
            adMobonBanner.destroyAd();
            adMobonBanner = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the controller with this context and registers this object; later
     * calls reuse it, and the result arrives in onLoadSuccessEnd or onLoadFailEnd.
     */
    public void showPopup(Context context) {
        if (mMobonSdk != null && mobonEndController == null) {
            mobonEndController = new MobonEndController(context, mMobonSdk);
            mobonEndController.SetListener((MobonEndListener)this);
        }
        if (mobonEndController != null) {
            mobonEndController.RequestAD();
        }
    }

    /**
     * Clears the container so the native ad is its only content; the controller is built with the
     * constructor's context, not this method's argument.
     */
    public void showNativeAd(Context context, ViewGroup view) {
        view.removeAllViews();

        if (mMobonSdk != null && mobonNativeAdController == null) {
            mobonNativeAdController = new MobonNativeAdController(mContext, mMobonSdk);
            mobonNativeAdController.SetListener((MobonNativeAdListener)this);
        }
        if (mobonNativeAdController != null) {
            mobonNativeAdController.RequestAD(view);
        }
    }

    /**
     * Field initializers run before the constructor body, so the interstitial callback field is
     * already set when this method passes it to the SDK.
     */
    private void setInterstitial(Context context) {
        mMobonSdk.setInterstitialType(Key.INTERSTITIAL_TYPE.NORMAL);
        mMobonSdk.setInterstitialAdCallback(iMobonInterstitialAdCallback);
    }

    /**
     * Only starts loading; the ad is displayed from onLoadedAdInfo once the SDK reports the load
     * result.
     */
    public void showInterstitial() {
        mMobonSdk.InterstitialLoad();
    }

    iMobonInterstitialAdCallback iMobonInterstitialAdCallback = new iMobonInterstitialAdCallback() {

        // 전면광고 클릭 이벤트 처리
        @Override
        public void onClickEvent(Key.INTERSTITIAL_KEYCODE keyCode) {
            // CLOSE reports onClosed. ADCLICK reports onClosedDetail, closes the interstitial and
            // then reports onClosed too, so a click produces both calls; other key codes are
            // ignored.
            if (keyCode.equals(Key.INTERSTITIAL_KEYCODE.CLOSE)) {
                handaAdBannerListener.onClosed(ResultCode.mobon);
            } else if (keyCode.equals(Key.INTERSTITIAL_KEYCODE.ADCLICK)) {
                handaAdBannerListener.onClosedDetail(ResultCode.mobon, -1, "0");
                try {
                    if (mMobonSdk != null) {
                        AdLog.interstitialEvent("close_MOBON_interstitial", ResultCode.mobon);
                        mMobonSdk.closeInterstitial();
                    }
                    handaAdBannerListener.onClosed(ResultCode.mobon);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        // 전면 광고 AD 존재 여부 결과 처리
        // 전면광고 실행 명령 하면,
        // 광고 정보 요청 후 전면광고 오픈
        @Override
        public void onLoadedAdInfo(boolean result, String reason) {
            // Only a successful result with an interstitial actually loaded reports
            // onClickedDetail and shows it; every other outcome reports onClicked, and failures
            // are also logged, with "No fill" logged as AD_NO_FILL.
            if (result) {
                if (mMobonSdk.isInterstitialLoaded()) {
                    handaAdBannerListener.onClickedDetail(ResultCode.mobon, -1, "0");
                    mMobonSdk.InterstitialShow();
                } else {
                    handaAdBannerListener.onClicked(ResultCode.mobon);
                }
            } else {
                handaAdBannerListener.onClicked(ResultCode.mobon);
                if (reason.equals("No fill")) {
                    AdLog.interstitialEvent("AD_NO_FILL", ResultCode.mobon);
                } else {
                    AdLog.interstitialEvent(reason, ResultCode.mobon);
                }
            }
        }
    };

    /**
     * Work runs on the UI thread, so context must be an Activity. A banner is built only if none
     * exists: it is appended last in a LinearLayout or pinned to the bottom of a RelativeLayout,
     * and any other container gets no banner.
     */
    public void showBanner(Context context, final Context mContext, final ViewGroup layoutForAD, final String pAdType) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adMobonBanner == null) {
                    adMobonBanner = new RectBannerView(context);
                    adMobonBanner.setAdType("BANNER_320x50");
                    adMobonBanner.setScaleType("FIT");
                    // The banner callback is registered on the shared SDK instance rather than on
                    // the view.
                    mMobonSdk.setIMobonBannerAdCallback(pMobonAdCallback);
                    // Tag 345 is how removeBanner finds this view among the container's children.
                    adMobonBanner.setTag(345);
                    if (layoutForAD instanceof LinearLayout) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        adMobonBanner.setLayoutParams(params);
                        layoutForAD.addView(adMobonBanner, layoutForAD.getChildCount());
                    } else if (layoutForAD instanceof RelativeLayout) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        adMobonBanner.setLayoutParams(params);
                        layoutForAD.addView(adMobonBanner);
                    } else {
                        adMobonBanner = null;
                    }

                    // The flags are reset only when a new banner was actually attached, starting a
                    // fresh round.
                    if (adMobonBanner != null) {
                        isShowed = false;
                        isDestroyed = false;
                    }
                }
                // Posted on every call, even when a banner already exists, but not while a loaded
                // banner's interval is pending.
                if (!bannerInterval.hasMessages(0)) bannerTimeOut.sendEmptyMessageDelayed(0, 5000);
            }
        });
    }

    /**
     * Removes every child tagged 345 and destroys the held banner on the UI thread; any timeout or
     * interval messages already pending stay queued.
     */
    public void removeBanner(Context ctx, final ViewGroup layoutForAD) {
        try {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < layoutForAD.getChildCount(); i++) {
                        View view = layoutForAD.getChildAt(i);
                        Object tag = view.getTag();
                        if (tag instanceof Integer && (Integer) tag == 345) {
                            AdLog.bannerEvent(layoutForAD.getId() + "removeAdBanner:" + tag, ResultCode.mobon);
                            layoutForAD.removeView(view);
                        }
                    }
                    if (adMobonBanner != null) {
                        adMobonBanner.destroyAd();
                        adMobonBanner = null;
                    }
                    AdLog.bannerEvent("removeAdBanner_complete", ResultCode.mobon);
                }
            });
        } catch (Exception e) { }
    }

    // Mobon Ad Callback - Banner
    iMobonBannerCallback pMobonAdCallback = new iMobonBannerCallback() {

        @Override
        public void onLoadedAdInfo(boolean isSuccess, String reason) {
            // Success cancels the timeout; the first success only reports onFailedDetail and
            // schedules the interval. For example, lineAdInterval 30 gives a 30000 ms delay, after
            // which bannerInterval reports onLoaded.
            if (isSuccess) {
                bannerTimeOut.removeMessages(0);
                if (!isShowed) {
                    isShowed = true;
                    handaAdBannerListener.onFailedDetail(ResultCode.mobon, -1, "0");
                    AdLog.bannerEvent("skip :" + AdManager2.getInstance().lineAdInterval + "sec", ResultCode.mobon);
                    bannerInterval.sendEmptyMessageDelayed(0, AdManager2.getInstance().lineAdInterval * 1000);
                }
            } else {
                // Failure cancels the timeout and reports onFailed once, guarded by isDestroyed;
                // the reason is logged, with "No fill" logged as AD_NO_FILL.
                bannerTimeOut.removeMessages(0);
                if (!isDestroyed) {
                    isDestroyed = true;
                    handaAdBannerListener.onFailed(ResultCode.mobon);
                }
                if (reason.equals("No fill")) {
                    AdLog.bannerEvent("AD_NO_FILL", ResultCode.mobon);
                } else {
                    AdLog.bannerEvent(reason, ResultCode.mobon);
                }
            }
        }

        @Override
        public void onAdClicked() {
            // A banner click is reported as onLoadedDetail.
            handaAdBannerListener.onLoadedDetail(ResultCode.mobon, -1, "0");
        }
    };

    /**
     * mobonEndController is non-null here because showPopup sets it before calling RequestAD; the
     * listener is notified before the popup is shown.
     */
    @Override
    public void onLoadSuccessEnd() {
        AdLog.popupEvent("팝업 로드 성공", ResultCode.mobon);
        handaAdBannerListener.onExpiredDetail(ResultCode.mobon, -1, "0");
        mobonEndController.ShowAD();
    }

    @Override
    public void onLoadFailEnd(int adResult, String reason) {
        AdLog.popupEvent("팝업 로드 실패 : " + reason + ", errorCode : " + adResult, ResultCode.mobon);
        handaAdBannerListener.onExpired(ResultCode.mobon);
    }

    @Override
    public void onClickADEnd() {
        handaAdBannerListener.onPausedDetail(ResultCode.mobon, -1, "0");
    }

    /**
     * The two buttons map differently: left reports onPaused, right reports onRequested followed
     * by onResumed.
     */
    @Override
    public void onLeftClickEnd(int adResult) {
        handaAdBannerListener.onPaused(ResultCode.mobon);
    }

    @Override
    public void onRightClickEnd(int adResult) {
        handaAdBannerListener.onRequested();
        handaAdBannerListener.onResumed(ResultCode.mobon);
    }

    /**
     * The controller is set before RequestAD in showNativeAd; success reports onResumedDetail,
     * then renders into the view the SDK returned.
     */
    @Override
    public void onLoadSuccessNativeAd(ViewGroup adView) {
        handaAdBannerListener.onResumedDetail(ResultCode.mobon, -1, "0");
        mobonNativeAdController.ShowNativeAD(adView);
    }

    /**
     * Native failure, click and close map to onRefreshed, onRefreshedDetail and onStopped
     * respectively.
     */
    @Override
    public void onLoadFailNativeAd(int adResult, ViewGroup adView) {
        handaAdBannerListener.onRefreshed(ResultCode.mobon);
    }

    @Override
    public void onClickADNativeAd(ViewGroup adView) {
        handaAdBannerListener.onRefreshedDetail(ResultCode.mobon, -1, "0");
    }

    @Override
    public void onClosedNativeAd(ViewGroup adView) {
        handaAdBannerListener.onStopped(ResultCode.mobon);
    }
}
