/*
 * Stand-in for the Mobon ad SDK's banner callback (com.mobon.sdk.callback).
 */
package com.mobon.sdk.callback;

public interface iMobonBannerCallback {
    void onLoadedAdInfo(boolean result, String reason);
    void onAdClicked();
}
