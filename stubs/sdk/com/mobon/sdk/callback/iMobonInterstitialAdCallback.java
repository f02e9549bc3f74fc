/*
 * Stand-in for the Mobon ad SDK's interstitial callback (com.mobon.sdk.callback).
 */
package com.mobon.sdk.callback;

import com.mobon.sdk.Key;

public interface iMobonInterstitialAdCallback {
    void onClickEvent(Key.INTERSTITIAL_KEYCODE keyCode);
    void onLoadedAdInfo(boolean result, String reason);
}
