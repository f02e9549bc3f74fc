package tordalix.app.ads.model;

import java.io.Serializable;

/**
 * One ad network with its share of the rotation, as the ad server sends it
 * (platform_no, android_percent).
 */
public class AdWeightedItem implements Serializable {
    private Integer platformId;
    private int weight;

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformNo(int platformNo) {
        this.platformId = platformNo;
    }

    public int getWeight() {
        return weight;
    }

    public void setAndroidPercent(int androidPercent) {
        this.weight = androidPercent;
    }
}
