/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: an SSP ad response. Plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

/**
 * Because this class extends DataNTCommonResponse, getResponse can fill error_code and error_msg,
 * and clear() calls super.clear() to reset them as well. toString prints error_code but not
 * error_msg. SSPCLICK has the single constant NO, so chk_ssp_click holds either null or NO.
 */
public class DataNTSSP extends DataNTCommonResponse {
    public enum SSPCLICK { NO }

    private String ad_pd_attr;
    private String code_type;
    private String img_path;
    private String landing_url;
    private String width;
    private String height;
    private String ssp_imp;
    private String dsp_imp;
    private String ssp_click;
    private DataNTSSP.SSPCLICK chk_ssp_click;
    private String dsp_click;
    private String html;
    private String adm;
    private String bg_color;

    public void setAd_pd_attr(String ad_pd_attr) {
        this.ad_pd_attr = ad_pd_attr;
    }

    public void setCode_type(String code_type) {
        this.code_type = code_type;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public void setLanding_url(String landing_url) {
        this.landing_url = landing_url;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setSsp_imp(String ssp_imp) {
        this.ssp_imp = ssp_imp;
    }

    public void setDsp_imp(String dsp_imp) {
        this.dsp_imp = dsp_imp;
    }

    public void setSsp_click(String ssp_click) {
        this.ssp_click = ssp_click;
    }

    public void setChk_ssp_click(DataNTSSP.SSPCLICK chk_ssp_click) {
        this.chk_ssp_click = chk_ssp_click;
    }

    public void setDsp_click(String dsp_click) {
        this.dsp_click = dsp_click;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void clear() {
        super.clear();
        ad_pd_attr = null;
        code_type = null;
        img_path = null;
        landing_url = null;
        width = null;
        height = null;
        ssp_imp = null;
        dsp_imp = null;
        ssp_click = null;
        chk_ssp_click = null;
        dsp_click = null;
        html = null;
        adm = null;
        bg_color = null;
    }

    @Override
    public String toString() {
        return "DataNTSSP{"
                + "error_code=" + getError_code()
                + ", ad_pd_attr=" + ad_pd_attr
                + ", code_type=" + code_type
                + ", img_path=" + img_path
                + ", landing_url=" + landing_url
                + ", width=" + width
                + ", height=" + height
                + ", ssp_imp=" + ssp_imp
                + ", dsp_imp=" + dsp_imp
                + ", ssp_click=" + ssp_click
                + ", chk_ssp_click=" + chk_ssp_click
                + ", dsp_click=" + dsp_click
                + ", html=" + html
                + ", adm=" + adm
                + ", bg_color=" + bg_color
                + "}";
    }
}
