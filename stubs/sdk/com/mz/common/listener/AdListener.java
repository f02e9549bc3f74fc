/*
 * Stand-in for the Mezzo/MAPPS ad SDK's listener (com.mz.common.listener.AdListener), which no
 * registry serves: the callbacks the app implements.
 */
package com.mz.common.listener;

import android.view.View;

public interface AdListener {
    void onFailedToReceive(View view, int errorCode);
    void onInterClose(View view);
    void onAdClick(View view);
    void onChargeableBannerType(View view, boolean chargeable);
}
