/*
 * Builds a product card from one JSON object, choosing between two field layouts by whether
 * 'pcode' is empty. Without a pcode, it takes the description from 'site_desc1', or from 'desc'
 * when that is empty, leaves the price empty and picks an image among several keys. With a pcode,
 * it reads 'img' directly and appends '원' to the price. A missing required key throws
 * JSONException, which is caught and printed, leaving the remaining fields null.
 */
package tordalix.app.ads.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
    public String imageUrl;
    public String name;
    public String description;
    public String price;
    public String landingUrl;
    public boolean hasImageList;
    public String viewIncreaseKey;

    public ProductInfo(String template, JSONObject json) {
        try {

            viewIncreaseKey = json.optString("increaseViewKey");
            // optString yields an empty string for an absent key, so a missing pcode also takes
            // this branch.
            if (TextUtils.isEmpty(json.optString("pcode"))) {
                hasImageList = true;
                name = json.getString("pnm");

                if(TextUtils.isEmpty(json.getString("site_desc1"))){
                    description = json.getString("desc");
                }else{
                    description = json.getString("site_desc1");
                }
                name = json.getString("pnm");
                price = "";

                hasImageList = true;
                String[] imageUrl = {
                        json.optString("mimg_250_250"),
                        json.optString("mimg_300_250"),
                        json.optString("mimg_120_600"),
                        json.optString("mimg_850_800"),
                        json.optString("mimg_640_350"),
                        json.optString("mimg_800_1500"),
                        json.optString("mimg_960_100"),
                        json.optString("mimg_160_600"),
                        json.optString("img")};
                for (int i = 0; i < imageUrl.length; i++) {
                    // Text after the last dot, e.g. 'a/b.png' gives 'png'. With no dot,
                    // lastIndexOf gives -1 and the whole string is compared, so an empty entry
                    // never matches.
                    String ext = imageUrl[i].substring(imageUrl[i].lastIndexOf(".")+1);
                    // The first key in list order wins. If no candidate matches, imageUrl stays
                    // null.
                    if(ext.equals("jpg")||ext.equals("png")||ext.equals("gif")) {
                        this.imageUrl = imageUrl[i];
                        break;
                    }
                }

            } else {
                hasImageList = false;
                name = json.getString("pnm");
                description = json.getString("site_desc1");
                price = json.getString("price") +"원";
                imageUrl = json.getString("img");
            }
            // Read after both branches, so any earlier exception skips it and landingUrl stays
            // null.
            landingUrl = json.getString("purl");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
