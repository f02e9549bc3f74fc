/*
 * Stand-in for the Kakao AdFit SDK's request queue (com.kakao.adfit.ads.NetworkManager). The
 * Kakao ad and tracking servers can't be reached here: an added request gets a VolleyError
 * through its error listener on the main thread, and event URLs are dropped.
 */
package com.kakao.adfit.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.adfit.common.volley.Request;
import com.kakao.adfit.common.volley.VolleyError;

public class NetworkManager {
    private static NetworkManager instance;

    private final Context context;

    private NetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) instance = new NetworkManager(context.getApplicationContext());
        return instance;
    }

    public void add(final Request<?> request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(new VolleyError("no connection to the ad server"));
            }
        });
    }

    public void sendEvent(String url) {
    }

    public void sendNormalEvent(String url) {
    }
}
