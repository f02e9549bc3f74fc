/*
 * Wraps the Cauly SDK's banner and interstitial ads and forwards their callbacks to one
 * AdEventListener, tagging each report with ResultCode.cauly. The constructor prepares the
 * interstitial at once; showInterstitial requests it, and the receive callback shows it.
 * showBanner builds a banner on the UI thread, adds it to the given layout and arms a 5000 ms
 * timeout. onReceiveAd or onFailedToReceiveAd cancels that timeout and then either reports failure
 * or starts the lineAdInterval delay that later reports onLoaded. The isDestroyed flag is shared
 * by both handlers and both banner callbacks, so only the first onFailed or onLoaded per banner
 * reaches the listener, until showBanner builds a new banner and clears it.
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

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

import tordalix.app.ads.AdApplication;
import tordalix.app.ads.AdEventListener;
import tordalix.app.ads.AdManager2;
import tordalix.app.ads.banner.CaulyBannerView;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.constants.ResultCode;

/**
 * One banner field and one pair of flags mean each instance tracks a single banner at a time.
 */
public class AdViewCauly implements CaulyAdViewListener, CaulyInterstitialAdListener {
    /**
     * Null means no banner exists; removeBanner and the unsupported-layout branch reset it, which
     * lets the next showBanner build a fresh one.
     */
    public CaulyBannerView banner = null;
    public CaulyInterstitialAd interstitial;

    private Context mContext;
    private AdEventListener handaAdBannerListener;
    /**
     * Set on the first paid banner receive so the interval delay is scheduled once per banner;
     * cleared when a new banner is built.
     */
    private boolean isShowed = false;
    /**
     * Set by whichever timeout, failure or interval outcome runs first, so the later ones are
     * dropped.
     */
    private boolean isDestroyed = false;

    public AdViewCauly(Context context, AdEventListener adEventListener) {
        mContext = context;
        handaAdBannerListener = adEventListener;
        setInterstitial(context);
    }

    /**
     * Called from the constructor, so interstitial is ready before showInterstitial can run; the
     * application context must be an AdApplication or the cast throws ClassCastException.
     */
    private void setInterstitial(Context context) {
        // Google store builds use a separate Cauly app code
        CaulyAdInfo adInfoM = new CaulyAdInfoBuilder(
                ((AdApplication) context.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1 ? ((AdApplication) context.getApplicationContext()).getAdConfig().getCaulyGoogleCode() : ((AdApplication) context.getApplicationContext()).getAdConfig().getCaulyDefaultCode())
                .build();

        interstitial = new CaulyInterstitialAd();
        interstitial.setInterstialAdListener(this);
        interstitial.setAdInfo(adInfoM);
    }

    /**
     * The context must be an Activity; the ad is shown later in onReceiveInterstitialAd, not here.
     */
    public void showInterstitial(Context context) {
        interstitial.requestInterstitialAd((Activity) context);
    }

    public void showBanner(final Context context, final Context ctxForAD, final ViewGroup layoutForAD) {

        // Read before the UI-thread work so the end of the method knows whether this call found a
        // banner already present.
        boolean reused = banner != null;
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    // If a banner already exists nothing is built and the flags keep their values,
                    // so its earlier outcome stays recorded.
                    if (banner == null) {
                        // Uses the same store-dependent app code as the interstitial.
                        CaulyAdInfo adInfoB = new CaulyAdInfoBuilder(((AdApplication) context.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1 ? ((AdApplication) context.getApplicationContext()).getAdConfig().getCaulyGoogleCode() : ((AdApplication) context.getApplicationContext()).getAdConfig().getCaulyDefaultCode())
                                .enableLock(true)
                                .build();
                        banner = new CaulyBannerView(ctxForAD,handaAdBannerListener);
                        banner.setAdInfo(adInfoB);
                        banner.setAdViewListener(AdViewCauly.this);
                        // This tag is the marker removeBanner looks for among the layout's
                        // children.
                        banner.setTag(Integer.valueOf(345));

                        if (layoutForAD instanceof LinearLayout) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            banner.setLayoutParams(params);
                            // In a LinearLayout the banner is appended as the last child at full
                            // width.
                            layoutForAD.addView(banner, layoutForAD.getChildCount());
                        } else if (layoutForAD instanceof RelativeLayout) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // In a RelativeLayout the banner is pinned to the parent's bottom
                            // edge.
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            banner.setLayoutParams(params);
                            layoutForAD.addView(banner);
                        } else {
                            // Any other parent type: the banner is destroyed without being shown,
                            // yet the flags are reset and the timeout is still armed, so the
                            // listener gets onFailed after 5000 ms.
                            banner.destroy();
                            banner = null;
                        }


                        // Resetting both flags makes the new banner's first outcome reportable
                        // again.
                        isShowed = false;
                        isDestroyed = false;
                    }
                }
            });
        } catch (Exception e) {
            // A context that is not an Activity fails the cast and ends here; the timeout below is
            // still armed.
            e.printStackTrace();
        }

        // Scheduled even if a banner already existed or the cast failed, but not while a reused
        // banner's interval is still pending. After 5000 ms without a receive or fail callback,
        // onFailed is reported unless isDestroyed is already set.
        if (!(reused && bannerInterval.hasMessages(0))) {
            bannerTimeOut.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * Besides removing the tagged views, destroys and clears banner so the next showBanner
     * rebuilds it; queued timeout and interval messages stay queued and still report unless
     * isDestroyed is already set.
     */
    public void removeBanner(Context context, final ViewGroup layoutForAD) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    for (int index = 0; index < layoutForAD.getChildCount(); index++) {
                        View view_child = layoutForAD.getChildAt(index);

                        // Tags that are not Integer are treated as null and skipped.
                        Integer viewTag = view_child.getTag() instanceof Integer ? (Integer) view_child.getTag() : null;
                        if (viewTag != null) {
                            if (viewTag.intValue() == 345) {
                                AdLog.bannerEvent(layoutForAD.getId() + "removeAdBanner:" + viewTag.intValue(), ResultCode.cauly);
                                layoutForAD.removeView(view_child);
                            }
                        }
                    }
                    if (banner != null) {
                        banner.destroy();
                        banner = null;
                    }
                    AdLog.bannerEvent("removeAdBanner_complete", ResultCode.cauly);
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * When b is false the log calls it a free ad: it is reported with onClicked, the same call
     * used for failures, and not shown; when b is true, onClickedDetail gets -1 and "0" and the ad
     * is shown.
     */
    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean b) {
        if (!b) {
            AdLog.interstitialEvent("free Interstitial AD received", ResultCode.cauly);
            handaAdBannerListener.onClicked(ResultCode.cauly);
            return;
        } else {
            AdLog.interstitialEvent("normal Interstitial AD received", ResultCode.cauly);
            handaAdBannerListener.onClickedDetail(ResultCode.cauly, -1, "0");
            caulyInterstitialAd.show();
        }
    }

    /**
     * Each known code only adds a log line and unknown codes log nothing; onClicked is reported in
     * every case.
     */
    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int i, String s) {

        if (i == 100) {
            AdLog.interstitialEvent("Non-chargeable ad is supplied", ResultCode.cauly);
        }
        if (i == 200) {
            AdLog.interstitialEvent("No filled AD", ResultCode.cauly);
        }
        if (i == 400) {
            AdLog.interstitialEvent("The app code is invalid", ResultCode.cauly);
        }
        if (i == 500) {
            AdLog.interstitialEvent("Server error", ResultCode.cauly);
        }
        if (i == -100) {
            AdLog.interstitialEvent("SDK error", ResultCode.cauly);
        }
        if (i == -200) {
            AdLog.interstitialEvent("under minimum interval", ResultCode.cauly);
        }

        handaAdBannerListener.onClicked(ResultCode.cauly);
    }


    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        handaAdBannerListener.onClosed(ResultCode.cauly);
    }

    /**
     * Reports onClosedDetail, then closes and cancels the interstitial; any Throwable from those
     * calls is caught so it does not leave this callback.
     */
    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        handaAdBannerListener.onClosedDetail(ResultCode.cauly, -1, "0");

        try {
            if (interstitial != null) {
                AdLog.interstitialEvent("close_CAULY_interstitial", ResultCode.cauly);
                this.interstitial.onInterstitialAdClosed();
                this.interstitial.cancel();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs this
     * object; its single onLoaded report is guarded by isDestroyed like the other outcomes.
     */
    public Handler bannerInterval = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onLoaded(ResultCode.cauly);
            }
        }
    };

    /**
     * Fires 5000 ms after showBanner unless a banner callback removed message 0 first.
     */
    public Handler bannerTimeOut = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onFailed(ResultCode.cauly);
            }
        }
    };

    @Override
    public void onReceiveAd(CaulyAdView caulyAdView, boolean b) {

        // Cancelled before anything else so a late timeout cannot report onFailed for a banner
        // that has already answered.
        bannerTimeOut.removeMessages(0);

        // A free banner ad is reported to the listener as a failure.
        if (!b) {
            AdLog.bannerEvent("free banner AD received", ResultCode.cauly);
            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onFailed(ResultCode.cauly);
            }
        } else {
            AdLog.bannerEvent("normal banner AD received", ResultCode.cauly);
            // Repeated paid receives neither report nor reschedule; for example, lineAdInterval 30
            // gives onFailedDetail now and onLoaded 30 * 1000 = 30000 ms later.
            if (!isShowed) {
                isShowed = true;
                handaAdBannerListener.onFailedDetail(ResultCode.cauly, -1, "0");

                AdLog.bannerEvent("skip :" + AdManager2.getInstance().lineAdInterval + "sec", ResultCode.cauly);
                bannerInterval.sendEmptyMessageDelayed(0, AdManager2.getInstance().lineAdInterval * 1000);
            }
        }
    }

    @Override
    public void onFailedToReceiveAd(CaulyAdView caulyAdView, int i, String s) {

        // Same cancellation as in onReceiveAd, so the timeout cannot add a second onFailed.
        bannerTimeOut.removeMessages(0);

        if (i == 100) {
            AdLog.bannerEvent("Non-chargeable ad is supplied", ResultCode.cauly);
        }
        if (i == 200) {
            AdLog.bannerEvent("No filled AD", ResultCode.cauly);
        }
        if (i == 400) {
            AdLog.bannerEvent("The app code is invalid", ResultCode.cauly);
        }
        if (i == 500) {
            AdLog.bannerEvent("Server error", ResultCode.cauly);
        }
        if (i == -100) {
            AdLog.bannerEvent("SDK error", ResultCode.cauly);
        }
        if (i == -200) {
            AdLog.bannerEvent("under minimum interval", ResultCode.cauly);
        }

        // Reports only if no timeout, earlier failure or interval has already done so for this
        // banner.
        if (!isDestroyed) {
            isDestroyed = true;
            handaAdBannerListener.onFailed(ResultCode.cauly);
        }
    }

    /**
     * Landing-screen open is reported as onLoadedDetail with -1 and "0"; closing it is only logged
     * below.
     */
    @Override
    public void onShowLandingScreen(CaulyAdView caulyAdView) {
        handaAdBannerListener.onLoadedDetail(ResultCode.cauly, -1, "0");
    }

    @Override
    public void onCloseLandingScreen(CaulyAdView caulyAdView) {
        AdLog.bannerEvent("onCloseLandingScreen", ResultCode.cauly);
    }
}
