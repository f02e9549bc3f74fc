/*
 * Wraps the ShallWe SDK for a banner view, an interstitial and an exit-dialog popup, forwarding
 * results to an AdEventListener tagged with ResultCode.shallwead. Banner timing matches the Mobon
 * wrapper, with two Handlers and the isShowed and isDestroyed flags. The 5-second timeout is
 * posted from the calling thread right after the UI work is queued, and removeBanner cancels both
 * pending timers. Each interstitial and popup request initializes ShallWeAd again before showing,
 * and outcomes return through anonymous listener objects.
 */
package tordalix.app.ads.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.co.shallwead.sdk.ShallWeAdBanner;
import com.co.shallwead.sdk.api.ShallWeAd;

import tordalix.app.ads.AdEventListener;
import tordalix.app.ads.AdManager2;
import tordalix.app.ads.banner.ShallWeBannerView;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.constants.ResultCode;

public class AdViewShallWe {

    public ShallWeBannerView adShallWeAdBanner = null;
    private Context mContext;
    private AdEventListener handaAdBannerListener;
    private boolean isShowed = false;
    private boolean isDestroyed = false;

    /**
     * Message 0 is posted lineAdInterval seconds after the first successful banner result; on
     * expiry it reports onLoaded once, guarded by isDestroyed.
     */
    public Handler bannerInterval = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onLoaded(ResultCode.shallwead);
            }
        }
    };

    /**
     * Message 0 is posted 5000 ms after showBanner; unless a banner result removes it first, it
     * reports onFailed once.
     */
    public Handler bannerTimeOut = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isDestroyed) {
                isDestroyed = true;
                handaAdBannerListener.onFailed(ResultCode.shallwead);
            }
        }
    };

    public AdViewShallWe(Context context, AdEventListener pHandaAdBannerListener) {
        mContext = context;
        handaAdBannerListener = pHandaAdBannerListener;

        setInterstitial(context);
    }

    private void setInterstitial(Context context) {
        ShallWeAd.initialize(context);
    }

    /**
     * Initializes again before every request, then shows the interstitial with
     * hShallWeAdInterstitialListener receiving the result.
     */
    public void showInterstitial(Context context) {
        ShallWeAd.initialize(context);
        ShallWeAd.showInterstitialAdForResult(context, hShallWeAdInterstitialListener);
    }

    /**
     * Only the interstitial callbacks act here; the exit-dialog callback is left empty because
     * popups use a separate listener.
     */
    private ShallWeAd.ShallWeAdListener hShallWeAdInterstitialListener = new ShallWeAd.ShallWeAdListener() {
        @Override
        public void onResultExitDialog(boolean result, int reason) {
            //Exit popup
        }

        @Override
        public void onResultInterstitial(boolean result, int reason) {
            Log.e("HandaAD", "onResultInterstitial result = " + result + " reason=" + reason);
            if (result) {
                AdLog.interstitialEvent("Result : Success", ResultCode.shallwead);
            } else {
                // Failure codes with a matching case get a descriptive log line; any other code
                // logs nothing but still reports onClicked below.
                switch (reason) {
                    case 1:
                        AdLog.interstitialEvent("Result : Fail  Reason : Not Exist AD", ResultCode.shallwead);
                        break;
                    case 2:
                        AdLog.interstitialEvent("Result : Fail  Reason : AD Interval short", ResultCode.shallwead);
                        break;
                    case 3:
                        AdLog.interstitialEvent("Result : Fail  Reason : ALL APPS INSTALLED", ResultCode.shallwead);
                        break;
                    case 98:
                        AdLog.interstitialEvent("Result : Fail  Reason : AD Error", ResultCode.shallwead);
                        break;
                }
            }

            // Success reports onClickedDetail and failure reports onClicked, whatever the reason
            // code.
            if (result) {
                handaAdBannerListener.onClickedDetail(ResultCode.shallwead, -1, "0");
            } else {
                handaAdBannerListener.onClicked(ResultCode.shallwead);
            }
        }

        @Override
        public void onInterstitialClose(int type) {
            // Types 1 and 3 report onClosedDetail, then onClosed, then log; type 4 reports only
            // onClosed; other types are ignored.
            switch (type) {
                case 1:
                case 3:
                    handaAdBannerListener.onClosedDetail(ResultCode.shallwead, -1, "0");
                    handaAdBannerListener.onClosed(ResultCode.shallwead);
                    AdLog.interstitialEvent("close_SHALLWEAD_interstitial", ResultCode.shallwead);
                    break;
                case 4:
                    handaAdBannerListener.onClosed(ResultCode.shallwead);
                    break;
            }
        }

    };

    /**
     * The result may arrive off the main thread, so handling hops to the UI thread through
     * mContext. If mContext is not an Activity, the cast throws and the catch treats it as a
     * failure on the calling thread.
     */
    private ShallWeAdBanner.ShallWeAdBannerListener hShallWeAdBannerListener = new ShallWeAdBanner.ShallWeAdBannerListener() {

        @Override
        public void onShowBannerResult(final boolean result) {
            try {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timeout is cancelled for either outcome, since a result has arrived.
                        bannerTimeOut.removeMessages(0);
                        if (result) {
                            if (!isShowed) {
                                isShowed = true;
                                handaAdBannerListener.onFailedDetail(ResultCode.shallwead, -1, "0");
                                AdLog.bannerEvent("skip :" + AdManager2.getInstance().lineAdInterval + "sec", ResultCode.shallwead);
                                bannerInterval.sendEmptyMessageDelayed(0, AdManager2.getInstance().lineAdInterval * 1000);
                            }
                            // Made visible on every success, including later reloads that no
                            // longer report to the listener.
                            if (adShallWeAdBanner != null) {
                                adShallWeAdBanner.setShow(View.VISIBLE);
                            }
                        } else {
                            if (!isDestroyed) {
                                isDestroyed = true;
                                handaAdBannerListener.onFailed(ResultCode.shallwead);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

                bannerTimeOut.removeMessages(0);
                if (!isDestroyed) {
                    isDestroyed = true;
                    handaAdBannerListener.onFailed(ResultCode.shallwead);
                }
            }
        }

    };

    /**
     * The banner is created only if none exists and only for LinearLayout (appended) or
     * RelativeLayout (bottom) containers. The view also receives the event listener, and tag 345
     * marks it for removeBanner.
     */
    public void showBanner(Context context, final Context mContext, final ViewGroup layoutForAD) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adShallWeAdBanner == null) {
                    adShallWeAdBanner = new ShallWeBannerView(context, handaAdBannerListener);
                    adShallWeAdBanner.setShallWeAdBannerListener(hShallWeAdBannerListener);
                    adShallWeAdBanner.setTag(345);
                    if (layoutForAD instanceof LinearLayout) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        adShallWeAdBanner.setLayoutParams(params);
                        layoutForAD.addView(adShallWeAdBanner, layoutForAD.getChildCount());
                    } else if (layoutForAD instanceof RelativeLayout) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        adShallWeAdBanner.setLayoutParams(params);
                        layoutForAD.addView(adShallWeAdBanner);
                    } else {
                        adShallWeAdBanner = null;
                    }

                    if (adShallWeAdBanner != null) {
                        // Each ACTION_DOWN reaching the container reports onLoadedDetail;
                        // returning false leaves the event unconsumed.
                        layoutForAD.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    handaAdBannerListener.onLoadedDetail(ResultCode.shallwead, -1, "0");
                                }
                                return false;
                            }
                        });

                        // Started only after being attached; the flags are then reset to begin a
                        // new round.
                        adShallWeAdBanner.start();

                        isShowed = false;
                        isDestroyed = false;
                    }
                }
            }
        });
        // Posted straight away from the calling thread on every call, even when a banner already
        // exists or the container got none, but not while a loaded banner's interval is pending.
        if (!bannerInterval.hasMessages(0)) bannerTimeOut.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Cancels timers pending at this point from the calling thread before queuing view removal, so
     * those timers never report for the removed banner.
     */
    public void removeBanner(Context context, final ViewGroup layoutForAD) {
        bannerTimeOut.removeMessages(0);
        bannerInterval.removeMessages(0);
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < layoutForAD.getChildCount(); i++) {
                        View view = layoutForAD.getChildAt(i);
                        Object tag = view.getTag();
                        if (tag instanceof Integer && (Integer) tag == 345) {
                            AdLog.bannerEvent(layoutForAD.getId() + "removeAdBanner:" + tag, ResultCode.shallwead);
                            layoutForAD.removeView(view);
                        }
                    }
                    // Detaches the result listener and clears the view before dropping the
                    // reference, so the next showBanner builds a fresh one.
                    if (adShallWeAdBanner != null) {
                        adShallWeAdBanner.setShallWeAdBannerListener(null);
                        adShallWeAdBanner.clear();
                        adShallWeAdBanner = null;
                    }
                    AdLog.bannerEvent("removeAdBanner_complete", ResultCode.shallwead);
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Dialog button result 2 reports onRequested then onResumed, 4 reports onRequested then
     * onPaused, and 3 reports onPausedDetail; other values are ignored.
     */
    private ShallWeAd.ShallWeAdDialogListener hShallWeAdDialogListener = new ShallWeAd.ShallWeAdDialogListener() {
        @Override
        public void onDismissSelectedButton(final int result) {
            if (result == 2) {
                handaAdBannerListener.onRequested();
                handaAdBannerListener.onResumed(ResultCode.shallwead);
            } else if (result == 4) {
                handaAdBannerListener.onRequested();
                handaAdBannerListener.onPaused(ResultCode.shallwead);
            } else if (result == 3) {
                handaAdBannerListener.onPausedDetail(ResultCode.shallwead, -1, "0");
            }
        }
    };

    /**
     * Only the exit-dialog result matters for popups: success reports onRequested then
     * onExpiredDetail, and failure reports onExpired.
     */
    private ShallWeAd.ShallWeAdListener hShallWeAdPopupListener = new ShallWeAd.ShallWeAdListener() {
        @Override
        public void onResultExitDialog(boolean result, int reason) {
            if (result) {
                handaAdBannerListener.onRequested();
                handaAdBannerListener.onExpiredDetail(ResultCode.shallwead, -1, "0");
            } else {
                handaAdBannerListener.onExpired(ResultCode.shallwead);
            }
        }

        @Override
        public void onResultInterstitial(boolean result, int reason) {
            //Interstitial
        }

        @Override
        public void onInterstitialClose(int type) {
            //Interstitial
        }
    };

    /**
     * The context must be an Activity; the exit dialog receives the popup and button listeners,
     * and its dismissal reports onRequested.
     */
    public void showPopup(Context context) {
        ShallWeAd.initialize(context);
        ShallWeAd.showExitDialog((Activity) context, hShallWeAdPopupListener, hShallWeAdDialogListener, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handaAdBannerListener.onRequested();
            }
        });
    }
}
