/*
 * Stand-in for the Kakao AdFit SDK's request configuration (com.kakao.adfit.ads.AdConfig; not the
 * app's tordalix.app.ads.annotation.AdConfig): the context a request is made in.
 */
package com.kakao.adfit.ads;

import android.content.Context;

public class AdConfig {
    private final Context context;

    public AdConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
