/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which Maven Central doesn't serve:
 * only the members the app calls. It keeps the app id and talks to no server.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
