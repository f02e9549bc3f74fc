/*
 * Stand-in for the Mobon ad SDK's ad data callback (com.mobon.sdk.callback).
 */
package com.mobon.sdk.callback;

import org.json.JSONObject;

public interface iMobonAdCallback {
    void onLoadedMobonAdData(boolean result, JSONObject data, String reason);
}
