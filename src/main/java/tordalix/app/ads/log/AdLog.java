/*
 * Writes ad SDK and event messages to logcat, choosing a tag per ad type and, for network-aware
 * calls, prefixing the message with the network's name. Every method logs at error level except
 * lifecycleLog, which uses debug. The *SdkError methods pass the message through unprefixed. The
 * event methods and the logRequest, logDisplay and logClick helpers go through logByNetwork.
 */
package tordalix.app.ads.log;

import android.util.Log;

import tordalix.app.ads.constants.ResultCode;

public class AdLog {
    /**
     * Each ad type has an SDK tag ending in _S, used by its *Sdk methods, and a plain tag, used by
     * its *Event method.
     */
    public static final String videoSdkTag = "HAD_VIDEO_S";
    public static final String videoTag= "HAD_VIDEO";
    public static final String interstitialSdkTag= "HAD_INTERSTITIAL_S";
    public static final String interstitialTag= "HAD_INTERSTITIAL";
    public static final String bannerSdkTag= "HAD_BANNER_S";
    public static final String bannerTag= "HAD_BANNER";
    public static final String popupSdkTag= "HAD_POPUP_S";
    public static final String popupTag= "HAD_POPUP";
    public static final String nativeSdkTag= "HAD_NATIVE_S";
    public static final String nativeTag = "HAD_NATIVE";
    public static final String lifecycleTag = "HAD_LIFECYCLE";

    /**
     * Maps a ResultCode network identifier to an upper-case name prefix, e.g. network 8 with
     * "loaded" logs "ADMOB : loaded". An identifier with no matching case logs nothing at all.
     */
    private static void logByNetwork(String tag, String message, int network) {
        switch (network) {
            case ResultCode.ownNetwork:
                Log.e(tag, "ACMEADS : " + message);
                break;
            case ResultCode.cauly:
                Log.e(tag, "CAULY : " + message);
                break;
            case ResultCode.mezzomedia:
                Log.e(tag, "MEZZOMEDIA : " + message);
                break;
            case ResultCode.shallwead:
                Log.e(tag, "SHALLWEAD : " + message);
                break;
            case ResultCode.admob:
                Log.e(tag, "ADMOB : " + message);
                break;
            case ResultCode.house:
                Log.e(tag, "HOUSE : " + message);
                break;
            case ResultCode.adfit:
                Log.e(tag, "ADFIT : " + message);
                break;
            case ResultCode.adpie:
                Log.e(tag, "ADPIE : " + message);
                break;
            case ResultCode.mobon:
                Log.e(tag, "MOBON : " + message);
                break;
        }
    }

    /**
     * Logs the message as given, with no network prefix.
     */
    public static void bannerSdkError(String message) {
        Log.e(bannerSdkTag, message);
    }

    /**
     * Banner, video, native, interstitial and popup each follow the same pattern: a raw SDK error,
     * a prefixed SDK event and a prefixed event.
     */
    public static void bannerSdkEvent(String message, int network) {
        logByNetwork(bannerSdkTag, message, network);
    }

    public static void bannerEvent(String message, int network) {
        logByNetwork(bannerTag, message, network);
    }

    public static void videoSdkError(String message) {
        Log.e(videoSdkTag, message);
    }

    public static void videoSdkEvent(String message, int network) {
        logByNetwork(videoSdkTag, message, network);
    }

    public static void videoEvent(String message, int network) {
        logByNetwork(videoTag, message, network);
    }

    public static void nativeSdkError(String message) {
        Log.e(nativeSdkTag, message);
    }

    public static void nativeSdkEvent(String message, int network) {
        logByNetwork(nativeSdkTag, message, network);
    }

    public static void nativeEvent(String message, int network) {
        logByNetwork(nativeTag, message, network);
    }

    /**
     * Plain message with no network prefix (AdManager2's interstitial percent roll).
     */
    public static void log(String message) {
        Log.e(interstitialTag, message);
    }

    public static void lifecycleLog(String message) {
        Log.d(lifecycleTag, "LIFECYCLE : " + message);
    }

    public static void interstitialSdkError(String message) {
        Log.e(interstitialSdkTag, message);
    }

    public static void interstitialSdkEvent(String message, int network) {
        logByNetwork(interstitialSdkTag, message, network);
    }

    public static void interstitialEvent(String message, int network) {
        logByNetwork(interstitialTag, message, network);
    }

    public static void popupSdkError(String message) {
        Log.e(popupSdkTag, message);
    }

    public static void popupSdkEvent(String message, int network) {
        logByNetwork(popupSdkTag, message, network);
    }

    public static void popupEvent(String message, int network) {
        logByNetwork(popupTag, message, network);
    }

    /**
     * Picks tag and text from the ad type: banner and interstitial use their SDK tags, and type 3
     * uses popupTag. Any other type leaves both empty before calling logByNetwork. For example,
     * (2, 1) logs "CAULY : set.banner.request Interstitial: " under HAD_INTERSTITIAL_S.
     */
    public static void logRequest(int adType, int network) {
        String tag = "";
        String logmsg = "";
        if(adType == ResultCode.flagBanner) {
            tag = AdLog.bannerSdkTag;
            logmsg = "set.banner.request Banner: ";
        } else if(adType == ResultCode.flagInterstitial){
            tag = AdLog.interstitialSdkTag;
            logmsg = "set.banner.request Interstitial: ";
        } else if(adType == 3){
            tag = AdLog.popupTag;
            logmsg = "set.banner.request Close: ";
        }
        AdLog.logByNetwork(tag, logmsg, network);
    }

    /**
     * Same type-to-tag choice as logRequest but with display text, e.g. (1, 10000) logs "HOUSE :
     * set.ad.display Banner" under HAD_BANNER_S.
     */
    public static void logDisplay(int adType, int network) {
        String tag = "";
        String logmsg = "";
        if(adType == ResultCode.flagBanner) {
            tag = AdLog.bannerSdkTag;
            logmsg = "set.ad.display Banner";
        } else if(adType == ResultCode.flagInterstitial){
            tag = AdLog.interstitialSdkTag;
            logmsg = "set.ad.display Interstitial";
        } else if(adType == 3) {
            tag = AdLog.popupTag;
            logmsg = "set.ad.display Close";
        }
        AdLog.logByNetwork(tag, logmsg, network);
    }

    /**
     * Same choice again with click text; an unmatched type still reaches logByNetwork with an
     * empty tag and message.
     */
    public static void logClick(int adType, int network) {
        String tag = "";
        String logmsg = "";
        if(adType == ResultCode.flagBanner) {
            tag = AdLog.bannerSdkTag;
            logmsg = "set.ad.click Banner";
        } else if(adType == ResultCode.flagInterstitial){
            tag = AdLog.interstitialSdkTag;
            logmsg = "set.ad.click Interstitial";
        } else if(adType == 3) {
            tag = AdLog.popupTag;
            logmsg = "set.ad.click Close";
        }
        AdLog.logByNetwork(tag, logmsg, network);
    }
}
