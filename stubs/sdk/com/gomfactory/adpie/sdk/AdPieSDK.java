/*
 * Stand-in for the AdPie ad SDK (com.gomfactory.adpie.sdk), which no registry serves: only the
 * members the app calls. It keeps the app id and talks to no server.
 */
package com.gomfactory.adpie.sdk;

import android.content.Context;

public class AdPieSDK {
    private static final AdPieSDK instance = new AdPieSDK();
    private String appId;

    public static AdPieSDK getInstance() {
        return instance;
    }

    public void initialize(Context context, String appId) {
        this.appId = appId;
    }
}
