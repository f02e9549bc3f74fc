package tordalix.app.ads.model;

import java.io.Serializable;

/**
 * Serializable id, name and url record, also holding an ad server placement ("monitor"): its
 * id, full-ad display percent and line-ad position. Any field that is never set stays 0 or null.
 */
public class AdSlot implements Serializable {
    private String id;
    private String name;
    private String url;
    private int fullAdDisplayPercent;
    private String lineAdPosition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getFullAdDisplayPercent() {
        return fullAdDisplayPercent;
    }

    public void setFullAdDisplayPercent(int fullAdDisplayPercent) {
        this.fullAdDisplayPercent = fullAdDisplayPercent;
    }

    public String getLineAdPosition() {
        return lineAdPosition;
    }

    public void setLineAdPosition(String lineAdPosition) {
        this.lineAdPosition = lineAdPosition;
    }
}
