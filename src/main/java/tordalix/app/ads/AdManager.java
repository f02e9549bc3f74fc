/*
 * Coordinates banner, interstitial, video, popup and native ads across several network wrappers,
 * choosing which network to request from the id lists and settings held by the AdManager2
 * singleton. Each ad type keeps a list of network ids, a current index and network, and, for all
 * but banners, a failure count. refreshAdConfig pulls in the lists, loadNetworkList reorders them,
 * and a show method dispatches to the wrapper for the current id. One shared AdEventListener
 * receives every wrapper's callbacks and, on a failure, advances the index and calls the show
 * method again, so fallback runs through that listener. The constructor needs an Activity that is
 * also a FragmentActivity, and the banner pause, resume and height helpers do nothing until
 * attachBanner has run.
 */
package tordalix.app.ads;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import tordalix.app.ads.ads.AdViewAdPie;
import tordalix.app.ads.ads.AdViewAdmob;
import tordalix.app.ads.ads.AdViewCauly;
import tordalix.app.ads.ads.AdViewHanda;
import tordalix.app.ads.ads.AdViewHouse;
import tordalix.app.ads.ads.AdViewMezzo;
import tordalix.app.ads.ads.AdViewMobon;
import tordalix.app.ads.ads.AdViewShallWe;
import tordalix.app.ads.ads.AdviewAdfit;
import tordalix.app.ads.constants.AdAction;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.model.AdWeightedItem;
import tordalix.app.libs.LibsApplication;
import tordalix.app.ads.constants.ResultCode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class AdManager {

    /**
     * Position of the current network in each id list; the nextXNetwork methods advance it and
     * wrap to 0, while selectFirstNetwork and loadNetworkList set it back to 0.
     */
    private int bannerIndex = 0, interstitialIndex = 0, popupIndex = 0, videoIndex = 0, nativeIndex = 0;
    /**
     * Failed attempts within one request. A non-zero count tells the show methods that a call is a
     * retry, so they skip reloading config and reordering; success callbacks set it back to 0.
     * Banners keep no such count.
     */
    private int interstitialFailures = 0, popupFailures = 0, videoFailures = 0, nativeFailures = 0;
    /**
     * Network id read from the id list at the index; the show and remove switches dispatch on it,
     * and it keeps its old value when the list is null or empty.
     */
    private int bannerNetwork, interstitialNetwork, popupNetwork,videoNetwork,nativeNetwork;
    /**
     * Screen name of the latest request per type; click reports and app-monitor checks use it, and
     * retries reuse it.
     */
    private String bannerPlacement, interstitialPlacement, videoPlacement,nativePlacement;
    /**
     * Id lists per ad type. After refreshAdConfig each one refers to the matching AdManager2 list
     * object; weighted random ordering replaces the banner, interstitial and popup lists with new
     * lists.
     */
    private ArrayList<Integer> bannerIds, interstitialIds,popupIds,videoIds,nativeIds;
    /**
     * Per-platform weights used by random ordering; popups are ordered with bannerWeights as well.
     */
    private ArrayList<AdWeightedItem> bannerWeights,interstitialWeights;
    /**
     * interstitialShown becomes true once a request is dispatched, and from then on it blocks
     * later interstitials unless interstitialAllowed is true; only the fallback paths clear it.
     */
    private boolean interstitialShown = false,interstitialAllowed = false,videoDisabled = false;
    /**
     * bannerPaused makes the banner fail and rotate callbacks return early; admobDisabled sends
     * interstitial requests for the admob id straight to the fallback path.
     */
    private boolean bannerPaused = false,admobDisabled = false,bannerDisabled = false;
    /**
     * The banner views are the children of bannerContainer tagged with Integer 345; the native
     * callbacks empty and hide nativeContainer.
     */
    private ViewGroup bannerContainer,nativeContainer;
    /**
     * uiHandler receives what 0 from onResumed, what 1 from onPaused and what 2 when no popup
     * could be shown; eventHandler receives 0 after a banner click report and 1 after an
     * interstitial closes.
     */
    private android.os.Handler uiHandler = null,eventHandler=null;
    /**
     * Context passed in by attachBanner for the banner wrappers, kept apart from appContext, which
     * is the Activity given to the constructor.
     */
    private Context bannerContext;
    Context appContext;

    /**
     * A single listener handed to every wrapper; the callback a wrapper calls decides which ad
     * type is handled, as each callback below shows.
     */
    AdEventListener adListener;

    /**
     * Wrappers are created in the constructor only when the configuration lists their network;
     * destroyBanners sets them to null, after which showBanner routes them to onFailed.
     */
    AdViewCauly caulyView;
    AdViewMezzo mezzoView;
    AdViewShallWe shallWeView;
    AdViewAdmob admobView;
    AdviewAdfit adfitView;
    AdViewAdPie adPieView;
    AdViewMobon mobonView;
    AdViewHouse houseView;
    AdViewHanda handaView;


    /**
     * Orientation requested at construction time; showPopup forces portrait and onPaused puts this
     * value back.
     */
    private int originalOrientation;

    public void setEventHandler(android.os.Handler value)
    {
        eventHandler = value;
    }

    public void setUiHandler(android.os.Handler value)
    {
        uiHandler = value;
    }


    public boolean isInterstitialAllowed()
    {
        return interstitialAllowed;
    }

    /**
     * Allows interstitials after the first one; without it, interstitialShown stops every later
     * request.
     */
    public void setInterstitialAllowed(boolean value){
        interstitialAllowed = value;
    }

    public void setVideoDisabled(boolean value){
        videoDisabled = value;
    }

    /**
     * When true, a request that lands on ResultCode.admob goes to onClicked, the interstitial
     * fallback, instead of to the wrapper.
     */
    public void setAdmobDisabled(boolean value)
    {
        admobDisabled = value;
    }

    public void setBannerDisabled(boolean value)
    {
        bannerDisabled = value;
    }

    /**
     * context must be both an Activity and a FragmentActivity, because both casts below need it;
     * it becomes appContext for every later call.
     */
    public AdManager(Context context)
    {
        appContext = context;

        originalOrientation = ((Activity)context).getRequestedOrientation();

        videoDisabled = false;
        admobDisabled = false;

        adListener = new AdEventListener() {
            @Override
            public void onRequested() {

            }

            @Override
            public void onRequestedDetail(int networkFlag, int categoryFlag, String message) {
                AdLog.videoSdkEvent(AdAction.success, networkFlag);
                AdStatsReporter.reportAdDisplay(appContext, 5, networkFlag, categoryFlag, message, AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender);

                videoFailures = 0;
            }

            // Drives video fallback. The next network is tried through showInterstitial under the
            // video placement, not showVideo.
            @Override
            public void onRequestedCode(int networkFlag) {
                AdLog.videoSdkEvent(AdAction.fail, networkFlag);

                AdManager2.getInstance().displayed = false;

                if (videoIds == null)
                    return;

                if(videoIds.size() == 1) {
                } else if(videoIds.size() >= 1){
                    // The raised videoFailures makes the next showVideo skip refreshAdConfig, and
                    // once it reaches the list size showVideo hands off to showInterstitial.
                    videoFailures++;
                    nextVideoNetwork();
                    showInterstitial(videoPlacement);
                }

            }

            @Override
            public void onDisplayed(int networkFlag) {

            }

            // Reports a video click under the current videoPlacement.
            @Override
            public void onDisplayedDetail(int networkFlag, int categoryFlag, String message) {
                AdStatsReporter.reportAdClick(appContext, 5, networkFlag, categoryFlag, message, AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender, videoPlacement);
            }

            // Interstitial fail handler: logs a fail, releases the shared displayed flag and tries
            // the next network. showInterstitial also calls it directly when admobDisabled is set.
            @Override
            public void onClicked(int networkFlag) {

                AdLog.interstitialSdkEvent(AdAction.fail, networkFlag);

                AdManager2.getInstance().displayed = false;

                if (interstitialIds == null)
                    return;

                if(interstitialIds.size() == 1){
                } else if(interstitialIds.size() >= 1){
                    // Each network is tried once per request. With three ids, the first and second
                    // failures pass the test (0+1<3, 1+1<3); on the third, 2+1>=3 resets the count
                    // and stops.
                    if (interstitialFailures + 1 >= interstitialIds.size()) {
                        interstitialFailures = 0;
                        return;
                    }
                    // Cleared so the retry is not blocked by the interstitialShown check in
                    // showInterstitial.
                    interstitialShown = false;
                    interstitialFailures++;
                    nextInterstitialNetwork();
                    showInterstitial(interstitialPlacement);
                }
            }

            // Interstitial success: logs it, reports a display with ad type 2 and clears
            // interstitialFailures so the next call reloads config.
            @Override
            public void onClickedDetail(int networkFlag, int categoryFlag, String message) {
                AdLog.interstitialSdkEvent(AdAction.success, networkFlag);
                AdStatsReporter.reportAdDisplay(appContext, 2, networkFlag, categoryFlag, message, AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender);

                interstitialFailures = 0;
            }

            // Interstitial closed: frees displayed so another full-screen ad can start, restarts
            // AdManager2's full-ad timer and sends what 1 to eventHandler.
            @Override
            public void onClosed(int networkFlag) {

                AdLog.interstitialSdkEvent("CloseInterstitial",networkFlag);

                AdManager2.getInstance().displayed = false;
                AdManager2.getInstance().resetFullAdTimer();

                if (eventHandler != null)
                {
                    eventHandler.sendEmptyMessage(1);
                }
            }

            // Reports an interstitial click under interstitialPlacement.
            @Override
            public void onClosedDetail(int networkFlag, int categoryFlag, String message) {
                AdStatsReporter.reportAdClick(appContext, 2, networkFlag, categoryFlag, message, AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender, interstitialPlacement);
            }

            @Override
            public void onFailed(int networkFlag) {

                // While paused, failures are ignored so no new banner is requested in the
                // background.
                if (bannerPaused) return;

                AdLog.bannerSdkEvent(AdAction.fail, networkFlag);

                if (bannerIds == null)
                    return;

                // An empty or single-id list gets no retry. With two or more ids, the failed
                // banner is removed through the current network before the index moves, and then
                // the next one is shown; no count limits this cycle.
                if(bannerIds.size() < 1) {
                } else if(bannerIds.size() == 1){
                } else if(bannerIds.size() >= 1){
                    removeBanner();
                    nextBannerNetwork();
                    showBanner();
                }
            }

            // Banner success: logs it and reports a display with ad type 1.
            @Override
            public void onFailedDetail(int networkFlag, int categoryFlag, String message) {
                AdLog.bannerSdkEvent(AdAction.success, networkFlag);
                AdStatsReporter.reportAdDisplay(appContext, 1, networkFlag, categoryFlag, message, AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender);

            }

            // Banner rotation: the same steps as onFailed, but logged as a skip.
            @Override
            public void onLoaded(int networkFlag) {

                if (bannerPaused) return;

                AdLog.bannerSdkEvent(AdAction.skip, networkFlag);

                if(bannerIds.size() < 1) {
                } else if(bannerIds.size() == 1){
                } else if(bannerIds.size() >= 1){
                    removeBanner();
                    nextBannerNetwork();
                    showBanner();
                }
            }

            // Reports a banner click under bannerPlacement, then sends what 0 to eventHandler.
            @Override
            public void onLoadedDetail(int networkFlag, int categoryFlag, String message) {
                AdStatsReporter.reportAdClick(appContext, 1, networkFlag, categoryFlag, message, AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender, bannerPlacement);

                if (eventHandler != null)
                {
                    eventHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onExpired(int networkFlag) {

                // Popup fail handler: logs the failure and moves on to the next popup network.
                AdLog.popupSdkEvent(AdAction.fail, networkFlag);

                // A failed house popup ends the chain: uiHandler receives what 2 and nothing else
                // is tried.
                if (networkFlag == ResultCode.house)
                {
                    if (uiHandler != null)
                    {
                        uiHandler.sendEmptyMessage(2);
                    }
                    return;
                }

                if(popupIds == null)
                {
                    if (uiHandler != null)
                    {
                        uiHandler.sendEmptyMessage(2);
                    }
                    return;
                }

                if(popupIds.size() < 1) {
                } else if(popupIds.size() >= 1){
                    // popupFailures is raised so the recursive showPopup keeps the current order
                    // instead of reloading and reshuffling it.
                    popupFailures++;
                    nextPopupNetwork();
                    showPopup();
                }
            }

            // Popup success: logs it, clears popupFailures and reports a display with ad type 3.
            @Override
            public void onExpiredDetail(int networkFlag, int categoryFlag, String message) {
                AdLog.popupSdkEvent(AdAction.success, networkFlag);
                popupFailures = 0;
                AdStatsReporter.reportAdDisplay(appContext, 3, networkFlag, categoryFlag, message, AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender);
            }

            @Override
            public void onPaused(int networkFlag) {
                // Restores the orientation that showPopup may have forced to portrait, then sends
                // what 1 to uiHandler.
                if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ((Activity) appContext).setRequestedOrientation(originalOrientation);
                }

                uiHandler.sendEmptyMessage(1);
            }

            // Reports a popup click with ad type 3 and an empty placement.
            @Override
            public void onPausedDetail(int networkFlag, int categoryFlag, String message) {
                AdStatsReporter.reportAdClick(appContext, 3, networkFlag, categoryFlag, message, AdManager2.getInstance().targetAge, AdManager2.getInstance().targetGender, "");
            }

            @Override
            public void onResumed(int networkFlag) {
                uiHandler.sendEmptyMessage(0);
            }

            // Native success: logs it and clears nativeFailures.
            @Override
            public void onResumedDetail(int networkFlag, int categoryFlag, String message) {
                AdLog.nativeSdkEvent(AdAction.success, networkFlag);
                nativeFailures =0;
            }

            @Override
            public void onRefreshed(int networkFlag) {

                // Native fail handler: logs a fail, clears nativeFailures and empties and hides
                // the native container, so no other native network is tried.
                AdLog.nativeSdkEvent(AdAction.fail, networkFlag);


                if(nativeIds == null) {
                    return;
                }

                nativeFailures = 0;

                Log.e("HAD_NATIVE_S", "  layoutForNativeAD: " + nativeContainer);
                if(nativeContainer != null)
                {
                    nativeContainer.removeAllViews();
                    nativeContainer.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRefreshedDetail(int networkFlag, int categoryFlag, String message) {
                // Empties and hides the native container, the same as onStopped.
                Log.e("HAD_NATIVE_S", "  layoutForNativeAD: " + nativeContainer);
                if(nativeContainer != null)
                {
                    nativeContainer.removeAllViews();
                    nativeContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStopped(int networkFlag) {

                Log.e("HAD_NATIVE_S", "  layoutForNativeAD: " + nativeContainer);
                if(nativeContainer != null)
                {
                    nativeContainer.removeAllViews();
                    nativeContainer.setVisibility(View.GONE);
                }
            }

        };

        // 광고 타입 1: 배너, 2: 전면
        if (AdManager2.getInstance().hasPlatform(appContext, 1, ResultCode.cauly)
                || AdManager2.getInstance().hasPlatform(appContext, 2, ResultCode.cauly)) {
            // Only types 1 and 2 are checked, so a network configured only for video, popup or
            // native ads gets no wrapper here.
            caulyView = new AdViewCauly(appContext, adListener);
        }

        if (AdManager2.getInstance().hasPlatform(appContext, 1, ResultCode.mezzomedia)
                || AdManager2.getInstance().hasPlatform(appContext, 2, ResultCode.mezzomedia)) {
            mezzoView = new AdViewMezzo(appContext, adListener);
        }

        if (AdManager2.getInstance().hasPlatform(appContext, 1, ResultCode.shallwead)
                || AdManager2.getInstance().hasPlatform(appContext, 2, ResultCode.shallwead)) {
            shallWeView = new AdViewShallWe(appContext, adListener);
        }

        if (AdManager2.getInstance().hasPlatform(appContext, 1, ResultCode.admob)
                || AdManager2.getInstance().hasPlatform(appContext, 2, ResultCode.admob)) {
            admobView = new AdViewAdmob(appContext, adListener);
        }

        if (AdManager2.getInstance().hasPlatform(appContext, 1, ResultCode.adfit)
                || AdManager2.getInstance().hasPlatform(appContext, 2, ResultCode.adfit)) {
            adfitView = new AdviewAdfit(appContext, adListener);
        }

        if (AdManager2.getInstance().hasPlatform(appContext, 1, ResultCode.adpie)
                || AdManager2.getInstance().hasPlatform(appContext, 2, ResultCode.adpie)) {
            adPieView = new AdViewAdPie(appContext, adListener);
        }

        if(AdManager2.getInstance().hasPlatform(appContext, 1, ResultCode.mobon)
        || AdManager2.getInstance().hasPlatform(appContext, 2, ResultCode.mobon)) {
            mobonView = new AdViewMobon(appContext, adListener);
        }

        // The house and own-network wrappers are always created, whatever the configuration.
        houseView = new AdViewHouse(appContext, adListener);
        handaView = new AdViewHanda(appContext, adListener);

        ((FragmentActivity)context).getLifecycle().addObserver(new LifecycleObserver() {
            // The observer ties the adfitView wrapper's view to the host's resume, pause and
            // destroy events.
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            void onResume(){
                AdLog.lifecycleLog("onResume");
                resumeAdfit();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            void onPause(){
                AdLog.lifecycleLog("onPause");
                pauseAdfit();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy(){
                AdLog.lifecycleLog("onDestroy");
                destroyAdfit();
            }
        });
    }

    /**
     * Tears down every banner and also drops the wrapper objects, unlike clearBannerViews, which
     * keeps them; afterwards showBanner finds them null and calls onFailed. A wrapper with no live
     * banner view keeps its reference.
     */
    public void destroyBanners() {

        if (caulyView != null && caulyView.banner != null)
        {
            // Removes what 0 from the wrapper's two handlers before destroying, so nothing queued
            // on them runs after the view is gone.
            caulyView.bannerInterval.removeMessages(0);
            caulyView.bannerTimeOut.removeMessages(0);
            caulyView.banner.destroy();
            caulyView.banner = null;
            caulyView = null;

        }

        if (mezzoView != null && mezzoView.adMezzoBanner != null) {
            mezzoView.bannerInterval.removeMessages(0);
            mezzoView.bannerTimeOut.removeMessages(0);
            mezzoView.adMezzoBanner.StopService();
            mezzoView.adMezzoBanner = null;
            mezzoView = null;
        }

        if (shallWeView != null && shallWeView.adShallWeAdBanner != null) {
            shallWeView.bannerInterval.removeMessages(0);
            shallWeView.bannerTimeOut.removeMessages(0);
            shallWeView.adShallWeAdBanner.clear();
            shallWeView.adShallWeAdBanner = null;
            shallWeView = null;
        }

        if (admobView != null && admobView.adAdmobBanner != null) {
            admobView.bannerInterval.removeMessages(0);
            admobView.bannerTimeOut.removeMessages(0);
            admobView.adAdmobBanner.destroy();
            admobView.adAdmobBanner = null;
            admobView = null;
        }

        if (adfitView != null && adfitView.adView != null) {
            adfitView.bannerInterval.removeMessages(0);
            adfitView.bannerTimeOut.removeMessages(0);
            adfitView.adView.destroy();
            adfitView.adView = null;
            adfitView = null;
        }

        if (adPieView != null && adPieView.adAdPieBanner != null) {
            adPieView.bannerInterval.removeMessages(0);
            adPieView.bannerTimeOut.removeMessages(0);
            adPieView.adAdPieBanner.destroy();
            adPieView.adAdPieBanner = null;
            adPieView = null;
        }

        if (mobonView != null && mobonView.adMobonBanner != null) {
            mobonView.bannerInterval.removeMessages(0);
            mobonView.bannerTimeOut.removeMessages(0);
            mobonView.adMobonBanner.destroyAd();
            mobonView.adMobonBanner = null;
            mobonView = null;
        }

        // These two wrappers have only an interval handler and no destroy call, so clearing the
        // references is their whole teardown.
        if (handaView != null && handaView.adHandaBanner != null) {
            handaView.bannerInterval.removeMessages(0);
            handaView.adHandaBanner = null;
            handaView = null;
        }

        if(houseView != null && houseView.adHouseBanner != null) {
            houseView.bannerInterval.removeMessages(0);
            houseView.adHouseBanner = null;
            houseView = null;
        }

    }



    /**
     * Reloads AdManager2's cache and adopts its lists. The comparison uses object identity: while
     * AdManager2 still holds the same list object, the index and failure count are kept, and only
     * a different object restarts that type at its first network.
     */
    private void refreshAdConfig() {

        AdManager2.getInstance().loadCache(appContext);

        // After weighted ordering bannerIds is a new list, so this test is true on the next call
        // and the banner order goes back to AdManager2's list at index 0.
        if(bannerIds != AdManager2.getInstance().linePlatforms)
        {
            bannerIds = AdManager2.getInstance().linePlatforms;
            selectFirstNetwork(1);
        }

        if(interstitialIds != AdManager2.getInstance().fullPlatforms)
        {
            interstitialIds = AdManager2.getInstance().fullPlatforms;
            selectFirstNetwork(2);
        }

        if(videoIds != AdManager2.getInstance().videoPlatforms)
        {
            videoIds = AdManager2.getInstance().videoPlatforms;
            selectFirstNetwork(5);
        }

        if(nativeIds != AdManager2.getInstance().nativePlatforms)
        {
            nativeIds = AdManager2.getInstance().nativePlatforms;
            selectFirstNetwork(3);
        }

        if(popupIds != AdManager2.getInstance().endPlatforms)
        {
            popupIds = AdManager2.getInstance().endPlatforms;
            selectFirstNetwork(4);
        }

        // Weights are adopted without resetting any index; they only take effect at the next
        // loadNetworkList.
        if (bannerWeights != AdManager2.getInstance().linePercentList) {
            bannerWeights = AdManager2.getInstance().linePercentList;
        }

        if (interstitialWeights != AdManager2.getInstance().fullPercentList) {
            interstitialWeights = AdManager2.getInstance().fullPercentList;
        }
    }

    /**
     * The codes for n are 1 banner, 2 interstitial, 3 native, 4 popup and 5 video. Points the type
     * at index 0 and clears its failure count; a null or empty list leaves the previous network in
     * place.
     */
    private void selectFirstNetwork(int n) {

        // type 1 banner
        // type 2 interstitial
        if(n == 1) {

            if (bannerIds != null && bannerIds.size() > 0) {
                bannerIndex = 0;
                bannerNetwork = bannerIds.get(bannerIndex);
            }

        } else if(n == 2) {

            if (interstitialIds != null && interstitialIds.size() > 0) {

                interstitialFailures = 0;
                interstitialIndex = 0;
                interstitialNetwork = interstitialIds.get(interstitialIndex);
            }

        } else if(n == 5) {

            if (videoIds != null && videoIds.size() > 0) {
                videoFailures = 0;
                videoIndex = 0;
                videoNetwork = videoIds.get(videoIndex);
            }

        }else if(n == 4) {

            if (popupIds != null && popupIds.size() > 0) {
                popupFailures = 0;
                popupIndex = 0;
                popupNetwork = popupIds.get(popupIndex);
            }

        }else if(n == 3) {

            if (nativeIds != null && nativeIds.size() > 0) {
                nativeFailures = 0;
                nativeIndex = 0;
                nativeNetwork = nativeIds.get(nativeIndex);
            }

        }
    }

    /**
     * Orders the id list for banners (1), interstitials (2) or popups (4) and selects its first
     * entry; any other code changes nothing. Random mode builds a weighted shuffle; sequential
     * mode keeps the list order and only drops the house id when no house banner carries the
     * type's flag bit.
     */
    private void loadNetworkList(int n) {

        if(n == 1)
        {
            if (bannerIds != null && bannerIds.size() > 0) {

                // platformSortType 2 selects weighted random order; with no weights the list keeps
                // its order and no house entry is added.
                if (AdManager2.getInstance().platformSortType == 2) {//랜덤일때

                    if (bannerWeights != null && bannerWeights.size() > 0) {

                        // 가중치 적용 job
                        ArrayList<Integer> finalIds = new ArrayList<Integer>();

                        // Each id is repeated as many times as its weight, so ids with no weight
                        // entry or a weight of 0 drop out. For example, ids [3,8] with weights 3→2
                        // and 8→1 give [3,3,8].
                        for (int i = 0; i < bannerIds.size(); i++) {

                            for (int j = 0; j < bannerWeights.size(); j++) {

                                if (bannerIds.get(i).intValue() == bannerWeights.get(j).getPlatformId().intValue()) {

                                    for (int k = 0; k < bannerWeights.get(j).getWeight(); k++) {
                                        finalIds.add(bannerWeights.get(j).getPlatformId());
                                    }
                                }
                            }
                        }

                        // After the shuffle, the order of first appearance sets priority, so in
                        // the example 3 comes first with probability 2/3.
                        Collections.shuffle(finalIds);

                        ArrayList<Integer> temp = new ArrayList<Integer>();

                        // Keeps only the first occurrence of each id, turning the shuffled
                        // multiset into a priority order without duplicates.
                        for (int i = 0; i < finalIds.size(); i++) {
                            if (temp.size() > 0) {
                                boolean found = false;

                                for (int k = 0; k < temp.size(); k++) {
                                    if (finalIds.get(i).intValue() == temp.get(k)) {
                                        found = true;
                                    }
                                }

                                if (!found) {
                                    temp.add(finalIds.get(i));
                                }
                            } else {
                                temp.add(finalIds.get(i));
                            }
                        }

                        // The house id is appended last, and only when appNo is non-zero,
                        // appMonitors is non-empty and some house banner has flag bit 1 set.
                        // Interstitials use bit 2 and popups bit 4, so flags 5 enable banners and
                        // popups but not interstitials.
                        if (AdManager2.getInstance().appNo != 0 && AdManager2.getInstance().appMonitors != null && AdManager2.getInstance().appMonitors.size() > 0 &&
                                AdManager2.getInstance().houseBanners != null && AdManager2.getInstance().houseBanners.size() > 0) {

                            boolean hasHouseBanner = false;

                            for (int i = 0; i < AdManager2.getInstance().houseBanners.size(); i++) {
                                if ((AdManager2.getInstance().houseBanners.get(i).getFlags() & 1) == 1) {
                                    hasHouseBanner = true;
                                }
                            }

                            if (hasHouseBanner) {
                                temp.add(ResultCode.house);
                            }
                        }

                        // bannerIds is now a new list, separate from AdManager2's, which is why
                        // refreshAdConfig resets it on the next call.
                        bannerIds = temp;
                    }
                } else {//순차일때

                    // Here bannerIds is the same object as AdManager2's linePlatforms, so these
                    // removals change that shared list in place.
                    if (AdManager2.getInstance().houseBanners == null
                            || AdManager2.getInstance().houseBanners.size() == 0
                            ) {
                        bannerIds.remove(Integer.valueOf(ResultCode.house));
                    } else {
                        boolean hasHouseBanner = false;

                        for (int i = 0; i < AdManager2.getInstance().houseBanners.size(); i++) {
                            if ((AdManager2.getInstance().houseBanners.get(i).getFlags() & 1) == 1) {
                                hasHouseBanner = true;
                            }
                        }

                        if (!hasHouseBanner) {
                            bannerIds.remove(Integer.valueOf(ResultCode.house));
                        }
                    }
                }

                // When koreanOnly and adsAllowed are both false, the list becomes the single id 8;
                // with only one id, the fail callbacks do not rotate.
                if (!AdManager2.getInstance().koreanOnly && !AdManager2.getInstance().adsAllowed) {
                    //해외정책이면서 광고 금지일 경우에 애드몹만 보이기
                    bannerIds.clear();
                    bannerIds.add(8);
                }

                AdLog.bannerSdkError(bannerIds.toString());

                // Ordering resets the index, so every attach starts with the highest-priority id.
                bannerIndex = 0;
                bannerNetwork = bannerIds.get(bannerIndex);
            }
        }
        else if(n == 2)
        {
            //interstitialIds
            if (interstitialIds != null && interstitialIds.size() > 0) {

                // Interstitials use their own sort type and weights but otherwise follow the
                // banner steps, with flag bit 2 for the house entry.
                if(AdManager2.getInstance().platformSortTypeFull == 2){//랜덤
                    if (interstitialWeights != null && interstitialWeights.size() > 0) {

                        // 가중치 적용 job
                        ArrayList<Integer> finalIds = new ArrayList<Integer>();

                        for (int i = 0; i < interstitialIds.size(); i++) {
                            for (int j = 0; j < interstitialWeights.size(); j++) {
                                if (interstitialIds.get(i).intValue() == interstitialWeights.get(j).getPlatformId().intValue()) {
                                    for (int k = 0; k < interstitialWeights.get(j).getWeight(); k++) {
                                        finalIds.add(interstitialWeights.get(j).getPlatformId());
                                    }
                                }
                            }
                        }

                        Collections.shuffle(finalIds);

                        ArrayList<Integer> temp = new ArrayList<Integer>();

                        for (int i = 0; i < finalIds.size(); i++) {
                            if (temp.size() > 0) {

                                boolean found = false;

                                for (int k = 0; k < temp.size(); k++) {
                                    if (finalIds.get(i).intValue() == temp.get(k)) {
                                        found = true;
                                    }
                                }

                                if (!found) {
                                    temp.add(finalIds.get(i));
                                }
                            } else {
                                temp.add(finalIds.get(i));
                            }
                        }

                        if (AdManager2.getInstance().appNo != 0 &&
                                AdManager2.getInstance().appMonitors != null &&
                                AdManager2.getInstance().appMonitors.size() > 0 &&
                                AdManager2.getInstance().houseBanners != null &&
                                AdManager2.getInstance().houseBanners.size() > 0) {

                            boolean hasHouseBanner = false;

                            for (int i = 0; i < AdManager2.getInstance().houseBanners.size(); i++) {
                                if ((AdManager2.getInstance().houseBanners.get(i).getFlags() & 2) == 2) {
                                    hasHouseBanner = true;
                                }
                            }

                            if (hasHouseBanner) {
                                temp.add(ResultCode.house);
                            }
                        }

                        interstitialIds = temp;
                    }
                } else {//순차
                    if (AdManager2.getInstance().houseBanners == null
                            || AdManager2.getInstance().houseBanners
                            .size() == 0) {
                        interstitialIds
                                .remove(Integer.valueOf(ResultCode.house));
                    } else {
                        boolean hasHouseBanner = false;

                        for (int i = 0; i < AdManager2.getInstance().houseBanners
                                .size(); i++) {
                            if ((AdManager2.getInstance().houseBanners.get(i).getFlags() & 2) == 2) {
                                hasHouseBanner = true;
                            }
                        }

                        if (!hasHouseBanner) {
                            interstitialIds.remove(Integer
                                    .valueOf(ResultCode.house));
                        }
                    }
                }

                if (!AdManager2.getInstance().koreanOnly && !AdManager2.getInstance().adsAllowed) {
                    //해외정책이면서 광고 금지일 경우에 애드몹만 보이기
                    interstitialIds.clear();
                    interstitialIds.add(8);
                }

                AdLog.interstitialSdkError(interstitialIds.toString());

                interstitialFailures = 0;
                interstitialIndex = 0;
                interstitialNetwork = interstitialIds.get(interstitialIndex);
            }
        }
        else if(n == 4)
        {
            //popupIds
            if (popupIds != null && popupIds.size() > 0) {

                // Popups reuse the banner sort type and bannerWeights, with flag bit 4 for the
                // house entry.
                if (AdManager2.getInstance().platformSortType == 2) {//랜덤일때

                    if (bannerWeights != null && bannerWeights.size() > 0) {
                        // 가중치 적용 job
                        ArrayList<Integer> finalIds = new ArrayList<Integer>();

                        for (int i = 0; i < popupIds.size(); i++) {

                            for (int j = 0; j < bannerWeights.size(); j++) {
                                if (popupIds.get(i).intValue() == bannerWeights
                                        .get(j).getPlatformId().intValue()) {
                                    for (int k = 0; k < bannerWeights.get(j).getWeight(); k++) {
                                        finalIds.add(bannerWeights.get(j).getPlatformId());
                                    }
                                }
                            }
                        }

                        Collections.shuffle(finalIds);

                        ArrayList<Integer> temp = new ArrayList<Integer>();

                        for (int i = 0; i < finalIds.size(); i++) {
                            if (temp.size() > 0) {
                                boolean found = false;

                                for (int k = 0; k < temp.size(); k++) {
                                    if (finalIds.get(i).intValue() == temp.get(k)) {
                                        found = true;
                                    }
                                }

                                if (!found) {
                                    temp.add(finalIds.get(i));
                                }
                            } else {
                                temp.add(finalIds.get(i));
                            }
                        }

                        if (AdManager2.getInstance().appNo != 0
                                && AdManager2.getInstance().appMonitors != null
                                && AdManager2.getInstance().appMonitors.size() > 0
                                && AdManager2.getInstance().houseBanners != null
                                && AdManager2.getInstance().houseBanners.size() > 0
                                ) {
                            boolean hasHouseBanner = false;

                            for (int i = 0; i < AdManager2.getInstance().houseBanners
                                    .size(); i++) {
                                if ((AdManager2.getInstance().houseBanners.get(i).getFlags() & 4) == 4) {
                                    hasHouseBanner = true;
                                }
                            }

                            if (hasHouseBanner) {
                                temp.add(ResultCode.house);
                            }
                        }

                        // Unlike the other two types, an empty result keeps the previous popupIds,
                        // which is already known to be non-empty, so the get below still has an
                        // entry.
                        if (temp.size() > 0) {
                            popupIds = temp;
                        }
                    }
                } else {//순차일때
                    if (AdManager2.getInstance().houseBanners == null
                            || AdManager2.getInstance().houseBanners.size() == 0
                            ) {
                        popupIds.remove(Integer.valueOf(ResultCode.house));
                    } else {
                        boolean hasHouseBanner = false;

                        for (int i = 0; i < AdManager2.getInstance().houseBanners.size(); i++) {
                            if ((AdManager2.getInstance().houseBanners.get(i).getFlags() & 4) == 4) {
                                hasHouseBanner = true;
                            }
                        }

                        if (!hasHouseBanner) {
                            popupIds.remove(Integer.valueOf(ResultCode.house));
                        }
                    }
                }

                AdLog.popupSdkError(popupIds.toString());

                popupFailures = 0;
                popupIndex = 0;
                popupNetwork = popupIds.get(popupIndex);
            }
        }
    }

    /**
     * Moves to the next banner id and wraps around: with 3 ids, index 2 becomes 3, which is past
     * the last index, so it goes back to 0. A null or empty list leaves everything unchanged.
     */
    private void nextBannerNetwork() {
        if (bannerIds == null || (bannerIds != null && bannerIds.size() == 0))
            return;

        bannerIndex++;
        if (bannerIndex > bannerIds.size() - 1)
            bannerIndex = 0;
        bannerNetwork = bannerIds.get(bannerIndex).intValue();
    }

    /**
     * The same wrap-around step for interstitials.
     */
    public void nextInterstitialNetwork() {
        if (interstitialIds == null || (interstitialIds != null && interstitialIds.size() == 0))
            return;

        interstitialIndex++;
        if (interstitialIndex > interstitialIds.size() - 1)
            interstitialIndex = 0;
        interstitialNetwork = interstitialIds.get(interstitialIndex).intValue();
    }

    /**
     * The same wrap-around step for video.
     */
    public void nextVideoNetwork(){
        if (videoIds == null || (videoIds != null && videoIds.size() == 0))
            return;
        videoIndex++;
        if (videoIndex > videoIds.size() - 1)
            videoIndex = 0;
        videoNetwork = videoIds.get(videoIndex).intValue();
    }

    /**
     * The same wrap-around step for popups.
     */
    public void nextPopupNetwork() {
        if (popupIds == null || (popupIds != null && popupIds.size() == 0))
            return;

        popupIndex++;
        if (popupIndex > popupIds.size() - 1)
            popupIndex = 0;
        popupNetwork = popupIds.get(popupIndex).intValue();
    }

    //배너시작
    /**
     * The screen now showing the banner: later clicks are reported under this placement.
     */
    public void updateScreenName(String placement) {
        bannerPlacement = placement;
    }

    public void attachBanner(Context context, ViewGroup container, String placement)
    {
        // Entry point for banners. It stores the target, clears banner views left in the
        // container, refreshes config, and, if the placement has an app monitor and the store flag
        // allows it, orders and shows the first network, possibly after a random delay.
        bannerPlacement = placement;

        bannerContainer = container;
        bannerContext = context;

        //Clear banner first

        for(int i=0;i<bannerContainer.getChildCount();i++)
        {
            View child = bannerContainer.getChildAt(i);

            Integer tag = child.getTag() instanceof Integer ? (Integer)child.getTag() : null;

            if(tag != null)
                Log.i("HandaAD",""+bannerContainer.getId() + "attachBannerAD:"+tag.intValue() + ",_strClassName:" + bannerPlacement);

            // A child tagged with Integer 345 is a banner view from an earlier attach; finding one
            // clears every wrapper's banner and those views before a new request is made.
            if(tag != null && tag.intValue() == 345){
                clearBannerViews(bannerContext,container);
            }
        }

        refreshAdConfig();

        if (AdManager2.getInstance().hasAppMonitor(bannerPlacement)) {
            int requiredFlag = 0;
            // A store name containing "google" needs bit 2 of the store flags and "tstore" needs
            // bit 4; any other store leaves requiredFlag at 0, which always fails the test below.
            // Store flags of 6 pass for either store, while 4 fails for "google".
            if (((LibsApplication) appContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1) {
                requiredFlag = 2;
            } else if (((LibsApplication) appContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("tstore") != -1) {
                requiredFlag = 4;
            }

            if ((requiredFlag & AdManager2.getInstance().getStoreFlags()) <= 0) return;

            selectFirstNetwork(1);
            loadNetworkList(1);

            if (AdManager2.getInstance().lineIntervalControl) {
                int delay = AdManager2.getInstance().lineIntervalStart * 1000;
                double range = AdManager2.getInstance().lineIntervalEnd * 1000;
                // The delay is lineIntervalStart seconds plus a random amount under
                // lineIntervalEnd seconds: a start of 2 and an end of 3 give 2000 plus 0–2999 ms,
                // so 2000–4999 ms in all.
                int random = (int)(Math.random() * range);
                AdLog.bannerSdkError("delay: " + delay + "+ random:" + random);
                // new Handler() binds to the calling thread's Looper, so attachBanner has to run
                // on a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBanner();
                    }
                }, delay + random);
            } else {
                showBanner();
            }
        }
    }

    /**
     * Stops and destroys each wrapper's current banner and removes every container child tagged
     * 345, while keeping the wrapper objects for later requests.
     */
    public void clearBannerViews(Context context, ViewGroup container) {

        if(caulyView != null && caulyView.banner != null) {
            caulyView.bannerTimeOut.removeMessages(0);
            caulyView.bannerInterval.removeMessages(0);
            caulyView.banner.destroy();
            caulyView.banner = null;
        }

        if (mezzoView != null && mezzoView.adMezzoBanner != null) {
            mezzoView.bannerTimeOut.removeMessages(0);
            mezzoView.bannerInterval.removeMessages(0);
            mezzoView.adMezzoBanner.StopService();
            mezzoView.adMezzoBanner = null;
        }

        if (shallWeView != null && shallWeView.adShallWeAdBanner != null) {
            shallWeView.bannerTimeOut.removeMessages(0);
            shallWeView.bannerInterval.removeMessages(0);
            shallWeView.adShallWeAdBanner.clear();
            shallWeView.adShallWeAdBanner = null;
        }

        if (admobView != null && admobView.adAdmobBanner != null) {
            admobView.bannerTimeOut.removeMessages(0);
            admobView.bannerInterval.removeMessages(0);
            admobView.adAdmobBanner.destroy();
            admobView.adAdmobBanner = null;
        }

        if (adfitView != null && adfitView.adView != null) {
            adfitView.bannerTimeOut.removeMessages(0);
            adfitView.bannerInterval.removeMessages(0);
            adfitView.adView.destroy();
            adfitView.adView = null;
        }

        if (adPieView != null && adPieView.adAdPieBanner != null) {
            adPieView.bannerTimeOut.removeMessages(0);
            adPieView.bannerInterval.removeMessages(0);
            adPieView.adAdPieBanner.destroy();
            adPieView.adAdPieBanner = null;
        }

        if (mobonView != null && mobonView.adMobonBanner != null) {
            mobonView.bannerTimeOut.removeMessages(0);
            mobonView.bannerInterval.removeMessages(0);
            mobonView.adMobonBanner.destroyAd();
            mobonView.adMobonBanner = null;
        }

        if (handaView != null && handaView.adHandaBanner != null) {
            handaView.bannerInterval.removeMessages(0);
            handaView.adHandaBanner = null;
        }

        if(houseView != null && houseView.adHouseBanner != null) {
            houseView.bannerInterval.removeMessages(0);
            houseView.adHouseBanner = null;
        }

        try{

            for(int k=0;k< container.getChildCount();k++)
            {
                View child = container.getChildAt(k);
                Integer index = child.getTag() instanceof Integer ? (Integer)child.getTag() : null;

                if(index != null && index.intValue() == 345){
                    container.removeView(child);
                    // Stepping k back after a removal keeps the loop from skipping the child that
                    // moved into slot k.
                    k--;
                }
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Stops refresh for the banner on screen and sets bannerPaused, which makes the fail and
     * rotate callbacks return early; the banner views stay in place. It does nothing when the
     * container holds no tagged banner view.
     */
    public void pauseBanner() {
        if(!hasBannerView()) return;

        AdLog.bannerSdkError(AdAction.stop);

        bannerPaused  = true;
        if (caulyView != null && caulyView.banner != null) {
            caulyView.bannerTimeOut.removeMessages(0);
            caulyView.bannerInterval.removeMessages(0);
        }

        if (mezzoView != null && mezzoView.adMezzoBanner != null) {
            // This wrapper is the only one that gets an explicit stop call besides having its
            // handlers cleared.
            mezzoView.adMezzoBanner.StopService();
            mezzoView.bannerTimeOut.removeMessages(0);
            mezzoView.bannerInterval.removeMessages(0);
        }

        if (shallWeView != null && shallWeView.adShallWeAdBanner != null) {
            shallWeView.bannerTimeOut.removeMessages(0);
            shallWeView.bannerInterval.removeMessages(0);
        }

        if (admobView != null && admobView.adAdmobBanner != null) {
            admobView.bannerTimeOut.removeMessages(0);
            admobView.bannerInterval.removeMessages(0);
        }

        if (adfitView != null && adfitView.adView != null) {
            adfitView.bannerTimeOut.removeMessages(0);
            adfitView.bannerInterval.removeMessages(0);
        }

        if (adPieView != null && adPieView.adAdPieBanner != null) {
            adPieView.bannerTimeOut.removeMessages(0);
            adPieView.bannerInterval.removeMessages(0);
        }

        if (mobonView != null && mobonView.adMobonBanner != null) {
            mobonView.bannerTimeOut.removeMessages(0);
            mobonView.bannerInterval.removeMessages(0);
        }

        if(handaView != null && handaView.adHandaBanner != null) {
            handaView.bannerInterval.removeMessages(0);
        }

        if(houseView != null && houseView.adHouseBanner != null) {
            houseView.bannerInterval.removeMessages(0);
        }

    }

    /**
     * Passes the host's resume, pause and destroy on to mezzoView's video player when one exists.
     */
    public void resumeVideo(){
        if(mezzoView != null && mezzoView.adVideoPlayer != null){
            mezzoView.adVideoPlayer.onResume();
        }
    }

    public void pauseVideo(){
        if(mezzoView != null && mezzoView.adVideoPlayer != null){
            mezzoView.adVideoPlayer.onPause();
        }
    }

    public void destroyVideo(){
        if(mezzoView != null && mezzoView.adVideoPlayer != null){
            mezzoView.adVideoPlayer.onDestory();
        }
    }

    /**
     * Restarts banners after pauseBanner by moving on to the next network instead of resuming the
     * paused one; with a single id, the wrap-around returns to the same network.
     */
    public void resumeBanner() {
        if(!hasBannerView()) return;

        // Acts only after pauseBanner, so a second resume does nothing.
        if(!bannerPaused) return;

        AdLog.bannerSdkError(AdAction.resume);

        bannerPaused = false;

        AdLog.bannerSdkEvent(AdAction.skip, bannerNetwork);

        if(bannerIds.size() >= 1){
            removeBanner();
            nextBannerNetwork();
            showBanner();
        }
    }

    /**
     * Called from the constructor's lifecycle observer on ON_RESUME; pauseAdfit is called on
     * ON_PAUSE.
     */
    public void resumeAdfit() {

        if(adfitView == null) {
            return;
        }

        if (adfitView.adView != null) {
            adfitView.adView.resume();
        }
    }

    public void pauseAdfit() {

        if (adfitView == null) {
            return;
        }

        if (adfitView.adView != null) {
            adfitView.adView.pause();
        }
    }

    /**
     * On ON_DESTROY the adfit view is destroyed, but the wrapper and its view field are kept.
     */
    public void destroyAdfit() {

        if (adfitView == null) {
            return;
        }

        if (adfitView.adView != null) {
            adfitView.adView.destroy();
        }
    }

    /**
     * True only when attachBanner has set a container and context and the container holds a child
     * tagged 345.
     */
    private boolean hasBannerView() {

        if(bannerContainer == null || bannerContext == null) return false;

        for(int i=0;i<bannerContainer.getChildCount();i++) {

            View child = bannerContainer.getChildAt(i);

            Integer tag = child.getTag() instanceof Integer ? (Integer)child.getTag() : null;

            if(tag != null && tag.intValue() == 345) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the view's height to the banner container's height minus a tenth of the display height.
     * For example, a 1800 px container on a 1920 px display gives 1800 − 192 = 1608 px.
     */
    public void fitBannerHeight(View view) {

        if(bannerContainer == null) return;

        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();

        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = (int) (d.getHeight() * 0.1);
        params.height = bannerContainer.getHeight() - height;
        view.setLayoutParams(params);
        view.requestLayout();
    }

    /**
     * Shrinks the view by 55 units scaled by xdpi/160: at xdpi 320 that is 110 px, so a 600 px
     * view becomes 490 px. It starts from getMeasuredHeight, so it depends on a finished measure
     * pass.
     */
    public void adjustBannerHeight(View view) {

        if(bannerContainer == null) return;

        ViewGroup.LayoutParams params = view.getLayoutParams();

        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        int px = Math.round(55 * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        params.height = view.getMeasuredHeight() - px;

        view.setLayoutParams(params);
        view.requestLayout();
    }


    /**
     * Requests a banner from the wrapper for bannerNetwork. A missing wrapper goes through
     * onFailed and an unknown id rotates, so a bad entry is skipped when the list has at least two
     * ids.
     */
    private void showBanner() {

        if (bannerIds == null || (bannerIds != null && bannerIds.size() == 0))
            return;

        AdLog.bannerSdkEvent("show Banner", bannerNetwork);

        // The request is reported before the context and container checks, so it still counts as a
        // request when one of the returns below is taken.
        if (bannerNetwork > 0)
            AdStatsReporter.reportBannerRequest(appContext, 1, bannerNetwork);

        if(appContext == null || bannerContext == null || bannerContainer == null) return;

        //액티비티가 종료 중이면 배너 정리
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed exists only from API 17, hence the version split; a finishing or
            // destroyed Activity has its banners cleared instead of getting a new request.
            if (((Activity) appContext).isFinishing() || ((Activity) appContext).isDestroyed()) {
                clearBannerViews(bannerContext, bannerContainer);
                return;
            }
        } else {
            if (((Activity) appContext).isFinishing()) {
                clearBannerViews(bannerContext, bannerContainer);
                return;
            }
        }

        switch (bannerNetwork) {
            case ResultCode.admob: // AdMob

                if (admobView == null) {
                    adListener.onFailed(ResultCode.admob);
                } else {
                    // The admob and mobon wrappers also receive the placement's position from
                    // AdManager2; the others get only the contexts and the container.
                    admobView.showBanner(appContext, bannerContext, bannerContainer, AdManager2.getInstance().getMonitorPosition(bannerPlacement));
                }

                break;
            case ResultCode.mezzomedia: // Mezzo

                if (mezzoView == null) {
                    adListener.onFailed(ResultCode.mezzomedia);
                } else {
                    mezzoView.showBanner(appContext, bannerContext, bannerContainer);
                }

                break;
            case ResultCode.shallwead: // ShallWeAd

                if (shallWeView == null) {
                    adListener.onFailed(ResultCode.shallwead);
                } else {
                    shallWeView.showBanner(appContext, bannerContext, bannerContainer);
                }

                break;

            case ResultCode.ownNetwork: // Handa

                if (handaView == null) {
                    adListener.onFailed(ResultCode.ownNetwork);
                } else {
                    handaView.showBanner(appContext, bannerContext, bannerContainer);
                }

                break;
            case ResultCode.cauly: // Cauly

                if (caulyView == null) {
                    adListener.onFailed(ResultCode.cauly);
                } else {
                    caulyView.showBanner(appContext, bannerContext, bannerContainer);
                }

                break;
            case ResultCode.adfit: // AdFit

                if (adfitView == null) {
                    adListener.onFailed(ResultCode.adfit);
                } else {
                    adfitView.showBanner(appContext, bannerContext, bannerContainer);
                }

                break;
            case ResultCode.adpie: // AdPie

                if (adPieView == null) {
                    adListener.onFailed(ResultCode.adpie);
                } else {
                    adPieView.showBanner(appContext, bannerContext, bannerContainer);
                }

                break;
            case ResultCode.mobon: // Mobon

                if (mobonView == null) {
                    adListener.onFailed(ResultCode.mobon);
                } else {
                    mobonView.showBanner(appContext, bannerContext, bannerContainer, AdManager2.getInstance().getMonitorPosition(bannerPlacement));
                }

                break;
            case ResultCode.house: // House
                if (houseView == null) {
                    adListener.onFailed(ResultCode.house);
                } else {
                    houseView.showBanner(appContext, bannerContext, bannerContainer);
                }
                break;
            default:
                if(bannerIds.size() < 1) {
                } else if(bannerIds.size() == 1){
                } else if(bannerIds.size() >= 1){
                    removeBanner();
                    nextBannerNetwork();
                    showBanner();
                }
                break;
        }
    }

    /**
     * Removes the banner of the network still held in bannerNetwork, so callers run it before
     * nextBannerNetwork changes that id. Exceptions, such as a null wrapper after destroyBanners,
     * are printed and ignored.
     */
    private void removeBanner() {

        if (bannerIds == null || (bannerIds != null && bannerIds.size() == 0))
            return;

        try {
            switch (bannerNetwork) {
                case ResultCode.admob:
                    admobView.removeBanner(appContext, bannerContainer);
                    break;
                case ResultCode.mezzomedia:
                    mezzoView.removeBanner(appContext, bannerContainer);
                    break;
                case ResultCode.shallwead:
                    shallWeView.removeBanner(appContext, bannerContainer);
                    break;
                case ResultCode.cauly:
                    caulyView.removeBanner(appContext, bannerContainer);
                    break;
                case ResultCode.ownNetwork:
                    handaView.removeBanner(appContext, bannerContainer);
                    break;

                case ResultCode.adfit:
                    adfitView.removeBanner(appContext, bannerContainer);
                    break;
                case ResultCode.adpie:
                    adPieView.removeBanner(appContext, bannerContainer);
                    break;
                case ResultCode.mobon:
                    mobonView.removeBanner(appContext, bannerContainer);
                    break;
                case ResultCode.house:
                    houseView.removeBanner(appContext, bannerContainer);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //전면광고
    public void showInterstitial(String placement)
    {
        // The gates run in this order: another full-screen ad active, first-attempt config and
        // roll, install delay, canShowFull, store flag, already shown, app monitor. displayed is
        // set only after all of them pass, so an early return leaves nothing to undo.
        if (AdManager2.getInstance().displayed)
            return;

        interstitialPlacement = placement;

        // interstitialFailures of 0 marks a new request; retries skip this block, so they keep the
        // order and the roll result of the first attempt.
        if (interstitialFailures == 0) {
            AdLog.interstitialSdkError("showInterstitial_"+placement);
            refreshAdConfig();
            // A false result ends the request before any state changes; the failure count stays 0,
            // so the next call reloads and rolls again.
            if (!AdManager2.getInstance().rollPercent(placement))
                return;
            loadNetworkList(2);
        }

        SharedPreferences abcPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The install time is read from the default SharedPreferences under the package name plus
        // "_installed_time"; 0 means unset and skips the delay. With fullAdInstallDelay at 60,
        // nothing is shown until an hour after that time.
        long timeInMilliseconds = abcPrefs.getLong(appContext.getPackageName() + "_installed_time", 0) ;

        if (timeInMilliseconds > 0) {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(timeInMilliseconds);
            end.add(Calendar.MINUTE, AdManager2.getInstance().fullAdInstallDelay);
            long nowInMilliseconds = start.getTimeInMillis();
            if (end.getTimeInMillis() > nowInMilliseconds) {
                return;
            }
        }

        if (!AdManager2.getInstance().canShowFull) {
            AdLog.interstitialSdkError("AD Interval short");
            return;
        }

        // The same store gate as in attachBanner: "google" needs bit 2, "tstore" needs bit 4, and
        // other store names never pass.
        int requiredFlag = 0;
        if (((LibsApplication) appContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1) {
            requiredFlag = 2;
        } else if (((LibsApplication) appContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("tstore") != -1) {
            requiredFlag = 4;
        } else {
            requiredFlag = 0;
        }

        if ((requiredFlag & AdManager2.getInstance().getStoreFlags()) <= 0) return;

        // Unless setInterstitialAllowed(true) was called, one dispatched interstitial blocks the
        // rest until a fallback path clears interstitialShown.
        if (interstitialShown && !interstitialAllowed) return;

        if (!AdManager2.getInstance().hasAppMonitor(interstitialPlacement)) return;

        if (interstitialNetwork > 0)
            AdStatsReporter.reportBannerRequest(appContext, 2, interstitialNetwork);

        // Set before dispatch, so a second call made while this one is pending returns at the
        // displayed check; the fail and close callbacks clear displayed.
        interstitialShown = true;
        AdManager2.getInstance().displayed = true;

        try {

            switch (interstitialNetwork) {

                case ResultCode.admob:

                    AdLog.interstitialSdkError("ADMOB -> Request");

                    // A disabled admob counts as an immediate failure through onClicked, which
                    // moves on to the next network.
                    if (!admobDisabled)
                        admobView.showInterstitial();
                    else
                        adListener.onClicked(ResultCode.admob);

                    break;
                case ResultCode.mezzomedia:
                    AdLog.interstitialSdkError("MEZZOMEDIA -> Request");
                    mezzoView.showInterstitial(appContext);
                    break;
                case ResultCode.shallwead:

                    AdLog.interstitialSdkError("SHALLWEAD -> Request");
                    shallWeView.showInterstitial(appContext);
                    break;
                case ResultCode.cauly:
                    AdLog.interstitialSdkError("CAULY -> Request");

                    caulyView.showInterstitial(appContext);

                    break;
                case ResultCode.ownNetwork:
                    AdLog.interstitialSdkError("TORDALIX -> Request");
                    handaView.showInterstitial();
                    break;

                case ResultCode.adpie:
                    AdLog.interstitialSdkError("ADPIE -> Request");
                    adPieView.showInterstitial();
                    break;

                case ResultCode.mobon:
                    AdLog.interstitialSdkError("MOBON -> Request");
                    mobonView.showInterstitial();
                    break;
                case ResultCode.house:
                    AdLog.interstitialSdkError("HOUSE -> Request");
                    houseView.showInterstitial();
                    break;
                default:

                    // An unknown id takes the same fallback as onClicked, minus the log entry.
                    AdManager2.getInstance().displayed = false;

                    if (interstitialIds.size() == 1) {
                    } else if (interstitialIds.size() >= 1) {
                        if (interstitialFailures + 1 >= interstitialIds.size()) {
                            interstitialFailures = 0;
                            return;
                        }
                        interstitialShown = false;
                        interstitialFailures++;
                        nextInterstitialNetwork();
                        showInterstitial(interstitialPlacement);
                    }
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            // Any exception from a wrapper call, a null wrapper included, takes the same fallback
            // as an unknown id.
            AdManager2.getInstance().displayed = false;

            if (interstitialIds.size() == 1) {
            } else if (interstitialIds.size() >= 1) {
                if (interstitialFailures + 1 >= interstitialIds.size()) {
                    interstitialFailures = 0;
                    return;
                }
                interstitialShown = false;
                interstitialFailures = interstitialFailures + 1;
                nextInterstitialNetwork();
                showInterstitial(interstitialPlacement);
            }
        }
    }

    /**
     * Video request: applies the store and app-monitor gates, then plays through the wrapper for
     * videoNetwork. Once videoFailures reaches the list size, the request becomes an interstitial
     * under the video placement. The video list is never reordered, and only three ids have a
     * video path here.
     */
    public void showVideo(String placement,ViewGroup container){
        videoPlacement = placement;

        // Only a new request reloads config; retries keep the current index.
        if(videoFailures == 0){
            AdLog.videoSdkError("showVideo_"+placement);
            refreshAdConfig();
        }

        int requiredFlag = 0;
        if (((LibsApplication) appContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1) {
            requiredFlag = 2;
        } else if (((LibsApplication) appContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("tstore") != -1) {
            requiredFlag = 4;
        } else {
            requiredFlag = 0;
        }

        if ((requiredFlag & AdManager2.getInstance().getStoreFlags()) <= 0) return;

        if (!AdManager2.getInstance().hasAppMonitor(videoPlacement)) return;

        // For example, two video ids that have both failed leave videoFailures at 2, so 2 >= 2
        // passes the request to showInterstitial.
        if(videoFailures >= videoIds.size()){
            showInterstitial(videoPlacement);
            return;
        }
        if(videoNetwork > 0){
            AdStatsReporter.reportBannerRequest(appContext,5,videoNetwork);
        }

        switch (videoNetwork){
            case ResultCode.ownNetwork:
                AdLog.videoSdkError("TORDALIX -> Request");
                // Own-network and house video requests go through the wrappers' showInterstitial.
                handaView.showInterstitial();
                break;
            case ResultCode.mezzomedia:
                AdLog.videoSdkError("MEZZOMEDIA -> Request");
                mezzoView.showVideo(appContext,container);
                break;
            case ResultCode.house:
                AdLog.videoSdkError("HOUSE -> Request");
                houseView.showInterstitial();
                break;
            default:
                // An unknown id advances and retries at once; with a single id nothing happens.
                if(videoIds.size() == 1) {
                } else if(videoIds.size() >= 1){
                    videoFailures++;
                    nextVideoNetwork();
                    showVideo(videoPlacement,container);
                }
                break;
        }

    }

    private void showShallWePopup() {

        // A missing wrapper is reported as a popup failure through onExpired, so the next network
        // is tried.
        if (shallWeView != null) {
            shallWeView.showPopup(appContext);
        } else {
            AdLog.popupEvent("shallwead 광고 객체 생성 실패 : ",ResultCode.shallwead);
            adListener.onExpired(ResultCode.shallwead);
        }
    }

    private void showMobonPopup() {

        if (mobonView != null) {
            mobonView.showPopup(appContext);
        } else {
            AdLog.popupEvent("MOBON 광고 객체 생성 실패 : ",ResultCode.mobon);
            adListener.onExpired(ResultCode.mobon);
        }
    }

    private void showHandaPopup() {
        handaView.showPopup(appContext);
    }

    private void showHousePopup(){
        houseView.showPopup(appContext);
    }

    /**
     * Popup request: forces portrait, applies the store gate, reloads and orders popupIds on a new
     * request, skips ids this path never requests popups from, then dispatches; any other id falls
     * back to the house popup.
     */
    public void showPopup() {

        // onPaused restores originalOrientation afterwards.
        if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ((Activity) appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        int requiredFlag = 0;
        if (((LibsApplication) appContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1) {
            requiredFlag = 2;
        } else if (((LibsApplication) appContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("tstore") != -1) {
            requiredFlag = 4;
        }

        if ((requiredFlag & AdManager2.getInstance().getStoreFlags()) <= 0) return;

        // Only a new request reloads and reorders; recursive retries arrive with popupFailures
        // raised and keep the current order.
        if (popupFailures == 0) {
            refreshAdConfig();
            loadNetworkList(4);
        }

        // 팝업을 지원하지 않는 네트워크(AdMob, AdFit, Cauly, Mezzo)는 건너뛰기
        if(popupNetwork == ResultCode.admob ||
                popupNetwork == ResultCode.adfit ||
                popupNetwork == ResultCode.cauly ||
                popupNetwork == ResultCode.mezzomedia) {

            // For example, popupIds [admob, mobon] on a new request: failures becomes 1, and 1 <
            // 2, so mobon is tried next without reloading. With [admob, adfit], the second skip
            // makes 2 >= 2, which resets the count and sends what 2 to uiHandler.
            popupFailures++;
            if (popupIds == null || popupFailures >= popupIds.size()) {
                popupFailures = 0;
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(2);
                }
                return;
            }
            nextPopupNetwork();
            showPopup();
            return;
        }

        if (popupNetwork > 0) {
            // The request is reported with ad type 3, while loadNetworkList and selectFirstNetwork
            // use 4 for popups and 3 for native ads.
            AdStatsReporter.reportBannerRequest(appContext, 3, popupNetwork);
        }

        AdLog.popupSdkEvent("show popup", popupNetwork);

        // The shallWe and mobon wrappers may be absent and then report through onExpired; the
        // handa and house wrappers are called directly.
        switch (this.popupNetwork) {
            case ResultCode.shallwead:
                showShallWePopup();
                break;
            case ResultCode.mobon:
                showMobonPopup();
                break;
            case ResultCode.ownNetwork:
                showHandaPopup();
                break;
            case ResultCode.house:
                showHousePopup();
                break;
            default://그 외에는 하우스 팝업
                showHousePopup();
                break;
        }

    }

    /**
     * Native request: clears the container, reloads config on a new request, applies the store and
     * app-monitor gates and requests from the mobon wrapper; any other nativeNetwork leaves the
     * container empty.
     */
    public void showNative(String placement,ViewGroup container){

        nativePlacement = placement;
        nativeContainer = container;
        // Cleared on every call, retries included, so an earlier native ad does not stay when the
        // new request is gated out.
        nativeContainer.removeAllViews();

        if(nativeFailures == 0){
            AdLog.nativeSdkError("showNative_"+placement);
            refreshAdConfig();
        }

        int requiredFlag = 0;
        if (((LibsApplication) appContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1) {
            requiredFlag = 2;
        } else if (((LibsApplication) appContext.getApplicationContext()).getAppConfig().getStoreName().indexOf("tstore") != -1) {
            requiredFlag = 4;
        } else {
            requiredFlag = 0;
        }

        if ((requiredFlag & AdManager2.getInstance().getStoreFlags()) <= 0) return;

        if (!AdManager2.getInstance().hasAppMonitor(nativePlacement)) return;

        // Every assignment to nativeFailures sets it to 0, so this returns only when nativeIds is
        // empty.
        if(nativeFailures >= nativeIds.size()) return;

        switch (nativeNetwork){
            case ResultCode.mobon: // Mobon
                AdLog.nativeSdkError("MOBON -> Request");

                if (mobonView != null) {
                    mobonView.showNativeAd(appContext,container);
                } else {
                    // A missing mobon wrapper runs the native fail path, which empties and hides
                    // the container.
                    adListener.onRefreshed(ResultCode.mobon);
                }
                break;
        }

    }


}
