/*
 * Mutable holder of ad state in public fields: ad lists for each slot kind, ids of ads already
 * shown, a paging position and tuning values. The lists start null until assigned, and the counts
 * start at 0.
 */
package tordalix.app.ads.model;

import java.util.ArrayList;

public class AdSettings {
    public boolean loaded = false;

    public ArrayList<AdItem> bannerItems;
    public ArrayList<AdItem> endItems;
    public ArrayList<AdSlot> interstitialItems;

    public ArrayList<Integer> shownBannerIds;
    public ArrayList<Integer> shownEndIds;

    public ArrayList<Integer> bannerIds;
    public ArrayList<Integer> endIds;
    public ArrayList<Integer> interstitialIds;

    public int currentIndex = 0;

    public int maxWeight = 5;
    public int retryCount = 2;
    public int intervalSeconds = 2;
    public boolean enabled = true;
    public boolean debug = false;

    public int count;
    public int pageIndex;
    public int pageSize;

    public ArrayList<AdWeightedItem> bannerAds;
    public ArrayList<AdWeightedItem> endAds;
}
