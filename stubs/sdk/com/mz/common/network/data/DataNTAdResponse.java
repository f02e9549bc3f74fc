/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: the fields that the banner, end and interstitial responses share (DataNTBanner,
 * DataNTEnd, DataNTMutiInter; the close/logo location and response time only the last two). Plain
 * fields set by the parsers, clear() and the shared part of toString().
 */
package com.mz.common.network.data;

public class DataNTAdResponse extends DataNTCommonResponse {
    private String request_id;
    private String ad_type;
    private String use_ssp;
    private String product_type;
    private String product_attr;
    private String product;
    private String ad_count;
    private String close_location;
    private String logo_location;
    private String response_time;

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setUse_ssp(String use_ssp) {
        this.use_ssp = use_ssp;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public void setProduct_attr(String product_attr) {
        this.product_attr = product_attr;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setAd_count(String ad_count) {
        this.ad_count = ad_count;
    }

    public void setClose_location(String close_location) {
        this.close_location = close_location;
    }

    public void setLogo_location(String logo_location) {
        this.logo_location = logo_location;
    }

    public void setResponse_time(String response_time) {
        this.response_time = response_time;
    }

    public void clear() {
        super.clear();
        request_id = null;
        ad_type = null;
        use_ssp = null;
        product_type = null;
        product_attr = null;
        product = null;
        ad_count = null;
        close_location = null;
        logo_location = null;
        response_time = null;
    }

    protected String commonToString() {
        return "error_code=" + getError_code()
                + ", request_id=" + request_id
                + ", ad_type=" + ad_type
                + ", use_ssp=" + use_ssp
                + ", product_type=" + product_type
                + ", product_attr=" + product_attr
                + ", product=" + product
                + ", ad_count=" + ad_count
                + ", close_location=" + close_location
                + ", logo_location=" + logo_location
                + ", response_time=" + response_time;
    }
}
