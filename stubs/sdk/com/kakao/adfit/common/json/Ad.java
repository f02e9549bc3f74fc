/*
 * Stand-in for the Kakao AdFit SDK's ad base class (com.kakao.adfit.common.json.Ad): the tracking
 * URL lists of one ad; a list left null sends nothing.
 */
package com.kakao.adfit.common.json;

import java.util.ArrayList;

public class Ad {
    private ArrayList<String> durationEvents;
    private ArrayList<String> downloadedEvents;
    private ArrayList<String> renderedEvents;
    private ArrayList<String> viewableEvents;
    private ArrayList<String> clickEvents;
    private ArrayList<String> hideEvents;

    public ArrayList<String> getDurationEvents() {
        return durationEvents;
    }

    public ArrayList<String> getDownloadedEvents() {
        return downloadedEvents;
    }

    public ArrayList<String> getRenderedEvents() {
        return renderedEvents;
    }

    public ArrayList<String> getViewableEvents() {
        return viewableEvents;
    }

    public ArrayList<String> getClickEvents() {
        return clickEvents;
    }

    public ArrayList<String> getHideEvents() {
        return hideEvents;
    }
}
