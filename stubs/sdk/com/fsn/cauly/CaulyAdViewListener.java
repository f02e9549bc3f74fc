/*
 * Stand-in for the Cauly ad SDK's banner listener: the callbacks the app implements.
 */
package com.fsn.cauly;

public interface CaulyAdViewListener {
    void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);
    void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg);
    void onShowLandingScreen(CaulyAdView adView);
    void onCloseLandingScreen(CaulyAdView adView);
}
