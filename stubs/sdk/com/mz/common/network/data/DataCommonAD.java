/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: the fields of one ad entry that the banner, end and interstitial responses
 * share (DataBannerAD, DataIEndAD, DataMutiInterAD). Plain fields set by the parsers, clear()
 * and toString().
 */
package com.mz.common.network.data;

/**
 * Each setter stores its string unchanged, and there are no getters, so a test can see the values
 * only through toString. clear() sets all sixteen fields to null. toString starts with
 * getClass().getSimpleName(), so a DataBannerAD prints as "DataBannerAD{cmp_no=...}". Width,
 * height and end_datetime stay strings and are never parsed.
 */
public class DataCommonAD {
    private String cmp_no;
    private String ad_group_no;
    private String ad_no;
    private String img_path;
    private String img_name;
    private String click_option;
    private String click_action_type;
    private String landing_url;
    private String bg_color;
    private String width;
    private String height;
    private String end_datetime;
    private String impression_api;
    private String click_api;
    private String click_tracking_api;
    private String html;

    public void setCmp_no(String cmp_no) {
        this.cmp_no = cmp_no;
    }

    public void setAd_group_no(String ad_group_no) {
        this.ad_group_no = ad_group_no;
    }

    public void setAd_no(String ad_no) {
        this.ad_no = ad_no;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }

    public void setClick_option(String click_option) {
        this.click_option = click_option;
    }

    public void setClick_action_type(String click_action_type) {
        this.click_action_type = click_action_type;
    }

    public void setLanding_url(String landing_url) {
        this.landing_url = landing_url;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setEnd_datetime(String end_datetime) {
        this.end_datetime = end_datetime;
    }

    public void setImpression_api(String impression_api) {
        this.impression_api = impression_api;
    }

    public void setClick_api(String click_api) {
        this.click_api = click_api;
    }

    public void setClick_tracking_api(String click_tracking_api) {
        this.click_tracking_api = click_tracking_api;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void clear() {
        cmp_no = null;
        ad_group_no = null;
        ad_no = null;
        img_path = null;
        img_name = null;
        click_option = null;
        click_action_type = null;
        landing_url = null;
        bg_color = null;
        width = null;
        height = null;
        end_datetime = null;
        impression_api = null;
        click_api = null;
        click_tracking_api = null;
        html = null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{"
                + "cmp_no=" + cmp_no
                + ", ad_group_no=" + ad_group_no
                + ", ad_no=" + ad_no
                + ", img_path=" + img_path
                + ", img_name=" + img_name
                + ", click_option=" + click_option
                + ", click_action_type=" + click_action_type
                + ", landing_url=" + landing_url
                + ", bg_color=" + bg_color
                + ", width=" + width
                + ", height=" + height
                + ", end_datetime=" + end_datetime
                + ", impression_api=" + impression_api
                + ", click_api=" + click_api
                + ", click_tracking_api=" + click_tracking_api
                + ", html=" + html
                + "}";
    }
}
