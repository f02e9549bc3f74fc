/*
 * Serializable record of one paid ad as the ad views read it: ids, image urls for each display
 * kind, target urls, a bit set of flags, a display mode and a selection weight. Each field has one
 * plain getter and setter pair, and no field is checked or derived inside the class.
 */
package tordalix.app.ads.model;

import java.io.Serializable;

public class AdItem implements Serializable {
    private int seq;
    private int priority;
    private String adNo;
    private String advertiserNo="0"; // 디폴드가 0
    /**
     * Bit set tested by the ad views: the banner view checks value 1, the interstitial manager 2
     * and the end-ad manager 4. An ad lacking the bit that a view tests is never picked by that
     * view.
     */
    private int flags;
    /**
     * Target of a banner tap. The banner view appends ',' and the app's package name when it
     * contains '&referrer'.
     */
    private String landingUrl;
    private String title;
    /**
     * A value of 1 paints the banner background from backgroundColor, 2 stretches the image with
     * FIT_XY, and any other value changes neither.
     */
    private int displayMode;
    /**
     * Downloaded directly by the banner view; the interstitial and end images below are fetched
     * through Glide.
     */
    private String bannerImageUrl;
    /**
     * Parsed with Color.parseColor in display mode 1; a value it rejects falls back to white.
     */
    private String backgroundColor;
    private String interstitialImageUrl;
    private String subtitle;
    private int slotType;
    private String endImageUrl;
    /**
     * Target that the end dialog opens, with the same '&referrer' handling as landingUrl.
     */
    private String url;
    /**
     * Number of slots the ad gets in the shuffled pick list of the banner and interstitial views.
     * Those views overwrite 0 with 100 on the shared item, so a 0 reads as 100 from then on.
     */
    private int weight;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getAdNo() {
        return adNo;
    }

    public void setAdNo(String adNo) {
        this.adNo = adNo;
    }

    public String getAdvertiserNo() {
        return advertiserNo;
    }

    public void setAdvertiserNo(String advertiserNo) {
        this.advertiserNo = advertiserNo;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getInterstitialImageUrl() {
        return interstitialImageUrl;
    }

    public void setInterstitialImageUrl(String interstitialImageUrl) {
        this.interstitialImageUrl = interstitialImageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public String getEndImageUrl() {
        return endImageUrl;
    }

    public void setEndImageUrl(String endImageUrl) {
        this.endImageUrl = endImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
