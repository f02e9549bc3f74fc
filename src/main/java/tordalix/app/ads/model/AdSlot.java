package tordalix.app.ads.model;

import java.io.Serializable;

/**
 * Serializable id, name and url record; any field that is never set stays 0 or null.
 */
public class AdSlot implements Serializable {
    private int id;
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
