/*
 * Stand-in for the Kakao AdFit SDK's response reader (com.kakao.adfit.common.json.AdResponseEx):
 * reads status, id, options and the "ads" array; each ad is built by the ad class's
 * (JSONObject) constructor, and entries it can't build are skipped.
 */
package com.kakao.adfit.common.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdResponseEx<T> {
    private final Class<T> adNodeClass;
    private String status = "";
    private String id = "";
    private List<T> ads;
    private Options options;

    public AdResponseEx(Class<T> adNodeClass) {
        this.adNodeClass = adNodeClass;
    }

    public void importFromJson(JSONObject json) {
        status = json.optString("status", "");
        id = json.optString("id", "");
        JSONObject optionsJson = json.optJSONObject("options");
        options = optionsJson != null ? new Options(optionsJson) : null;
        JSONArray array = json.optJSONArray("ads");
        ads = null;
        if (array != null) {
            ads = new ArrayList<T>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) continue;
                try {
                    ads.add(adNodeClass.getConstructor(JSONObject.class).newInstance(item));
                } catch (Exception e) {
                    // not an ad of this class
                }
            }
        }
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public List<T> getAds() {
        return ads;
    }

    public Options getOptions() {
        return options;
    }
}
