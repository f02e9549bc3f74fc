/*
 * Stand-in for the Kakao AdFit SDK's tracking URL sender (com.kakao.adfit.ads.EventUrlSender).
 * The Kakao tracking servers can't be reached here, so the URLs are dropped.
 */
package com.kakao.adfit.ads;

import android.content.Context;

import com.kakao.adfit.common.volley.Request;

public class EventUrlSender {
    private static EventUrlSender instance;

    public static synchronized EventUrlSender getInstance(Context context) {
        if (instance == null) instance = new EventUrlSender();
        return instance;
    }

    public void send(String url, Request.Priority priority) {
    }
}
