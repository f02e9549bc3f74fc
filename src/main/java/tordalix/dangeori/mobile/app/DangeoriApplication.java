/*
 * Sets up process-wide services when the app process starts and exposes shared static state to the
 * rest of the app. onCreate records the singleton and debug flag, starts crash reporting, applies
 * the status bar theme, maps one font asset to all four Typekit styles, creates the analytics
 * client and a fresh PushNotifier, sets Glide's view tag id and, on Android O and later, creates
 * the notification channel. The two logging methods depend on onCreate having run, since they use
 * the analytics client it creates. A static handler repeats a heartbeat once message 0 is posted
 * to it.
 */
package tordalix.dangeori.mobile.app;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.request.target.ViewTarget;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tsengvn.typekit.Typekit;

import tordalix.app.ads.AdApplication;
import tordalix.app.ads.annotation.AdConfig;
import tordalix.app.libs.config.AppConfig;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.PushNotifier;
import tordalix.dangeori.mobile.helper.StatusBarHelper;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.HandaLog;
import tordalix.dangeori.mobile.video.server.MasterSocket;
import io.fabric.sdk.android.Fabric;

/**
 * Application subclass created once per process. The static fields below are process-wide state
 * that onCreate fills.
 * The hosts name the app's server; on this machine stubs/server/hosts points that name at the
 * server stand-in. Keys and ad ids are placeholders.
 */
@AppConfig(
        getServerHost = "dev.somefind.test:18080",
        getDebugServerHost = "dev.somefind.test:18080",
        getApiPath = "/api.php",
        getBuildType = "release",
        getStoreName = "google",
        getOtpSeed = "0123456789abcdef",
        getUseHttpClient = "false",
        getPublicKeyResId = R.raw.public_key,
        getCallbackPrefix = "")
@AdConfig(
        adHost = "dev.somefind.test:18080",
        debugAdHost = "dev.somefind.test:18080",
        statsHost = "dev.somefind.test:18080",
        debugStatsHost = "dev.somefind.test:18080",
        getCaulyGoogleCode = "CAULY_CODE",
        getCaulyDefaultCode = "CAULY_CODE",
        getAdPieAppId = "ADPIE_APP_ID",
        getAdPieBannerSlotId = "ADPIE_BANNER_SLOT",
        getAdPieInterstitialSlotId = "ADPIE_INTERSTITIAL_SLOT",
        getAdmobAppId = "ADMOB_APP_ID",
        getAdmobBannerUnitId = "ADMOB_BANNER_UNIT",
        getAdmobGoogleBannerUnitId = "ADMOB_BANNER_UNIT",
        getAdmobInterstitialUnitId = "ADMOB_INTERSTITIAL_UNIT",
        getAdmobGoogleInterstitialUnitId = "ADMOB_INTERSTITIAL_UNIT",
        getAdfitClientId = "ADFIT_CLIENT_ID",
        getMezzoPublisherCode = "0",
        getMezzoPublisherCodeGoogle = "0",
        getMezzoMediaCode = "0",
        getMezzoMediaCodeGoogle = "0",
        getMezzoBannerSectionCode = "0",
        getMezzoBannerSectionCodeGoogle = "0",
        getMezzoInterstitialSectionCode = "0",
        getMezzoInterstitialSectionCodeGoogle = "0",
        getMezzoVideoSectionCode = "0",
        getMezzoVideoSectionCodeGoogle = "0")
public class DangeoriApplication extends AdApplication {

    // Set in onCreate from CommonUtils.isDebuggable and false until then.
    public static boolean debugMode;
    // Replaced with a new PushNotifier on each onCreate, so getNotificationController returns null
    // if called before onCreate has run.
    public static PushNotifier notificationController;
    // Assigned in onCreate right after super.onCreate, so getInstance returns null before that
    // point.
    private static DangeoriApplication instance;

    /**
     * Sends a master-server heartbeat on message 0 and then schedules the next one, until message
     * 0 is removed.
     */
    public static Handler heartbeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored, so only message 0 keeps the loop going.
            if (msg.what == 0) {
                MasterSocket.heartbeat();
                // Re-posting itself every 10000 ms (10 seconds) makes the heartbeat periodic;
                // removeMessages(0) stops it, and each extra post of message 0 starts another loop
                // running alongside, so heartbeats come more often.
                sendEmptyMessageDelayed(0, 10000);
            }
        }
    };

    public static DangeoriApplication getInstance() {
        return instance;
    }

    /**
     * Called from the screens' onResume and onPause: tells the push service whether a screen of
     * the app is in front.
     */
    public static void markActive() {
        FirebaseMessagingService.isAppRunning = true;
    }

    // Counterpart to markActive: clears the same flag, so the push service treats the app as not
    // in front.
    public static void markIdle() {
        FirebaseMessagingService.isAppRunning = false;
    }

    public AppConfig getConfig() {
        return getAppConfig();
    }
    public static PushNotifier getNotificationController() {
        return notificationController;

    }

    // An instance method that writes the static field, so the value is shared by the whole process
    // rather than held by this instance.
    public void setNotificationController(PushNotifier notificationController) {
        DangeoriApplication.notificationController = notificationController;
    }

    // Unlike the static fields this is per instance and set in onCreate; both logging methods read
    // it without a null check, so calling them before onCreate throws NullPointerException.
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;

        debugMode = CommonUtils.isDebuggable(this);
        Fabric.with(this, new Crashlytics());
        StatusBarHelper.applyStatusBarTheme(getApplicationContext());
        // All four styles load the same asset, so normal, bold and both custom styles render with
        // one face; each createFromAsset call loads the file separately.
        Typekit.getInstance().addNormal(Typekit.createFromAsset(this, "TmonMonsori.ttf"))
              .addBold(Typekit.createFromAsset(this,"TmonMonsori.ttf"))
                .addCustom1(Typekit.createFromAsset(this,"TmonMonsori.ttf"))
                .addCustom2(Typekit.createFromAsset(this,"TmonMonsori.ttf"));



        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // 항상 초기화를 시킨다.
        notificationController = new PushNotifier();
        this.setNotificationController(notificationController);

        // Glide then stores its request on each view under this resource id instead of the plain
        // view tag, which leaves setTag free for the app's own use.
        ViewTarget.setTagId(R.id.glide_tag);
        HandaLog.logVerbose("notificationController :" + notificationController);
        // Notification channels exist only from API 26 (Android O), so older versions skip the
        // call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            PushNotifier.createNotificationChannel(this);
        }
    }
    /**
     * Firebase Event 추가
     */
    public void logSelectContent(String id, String name, String type)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    // Builds the same three-parameter bundle as logSelectContent but logs it twice, first under
    // the caller's event name and then as SELECT_CONTENT, so each call records two analytics
    // events.
    public void logSelectContentWithEvent(String id, String name, String type, String event)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);

        firebaseAnalytics.logEvent(event, bundle);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
