/*
 * Stand-in for the Kakao AdFit SDK's banner listener (com.kakao.adfit.ads.AdListener), which no
 * registry serves: the callbacks the app implements.
 */
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();
    void onAdFailed(int errorCode);
    void onAdClicked();
}
