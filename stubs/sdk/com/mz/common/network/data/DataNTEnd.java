/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: an end (exit) ad response. Plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

public class DataNTEnd extends DataNTCommonResponse {
    private String close_location;
    private String logo_location;
    private String response_time;
    private String request_id;
    private String ad_type;
    private String use_ssp;
    private String product_type;
    private String product_attr;
    private String product;
    private String ad_count;
    private DataListEndAD listEndAD;

    public void setClose_location(String close_location) {
        this.close_location = close_location;
    }

    public void setLogo_location(String logo_location) {
        this.logo_location = logo_location;
    }

    public void setResponse_time(String response_time) {
        this.response_time = response_time;
    }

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

    public void setListEndAD(DataListEndAD listEndAD) {
        this.listEndAD = listEndAD;
    }

    public void clear() {
        super.clear();
        close_location = null;
        logo_location = null;
        response_time = null;
        request_id = null;
        ad_type = null;
        use_ssp = null;
        product_type = null;
        product_attr = null;
        product = null;
        ad_count = null;
        listEndAD = null;
    }

    @Override
    public String toString() {
        return "DataNTEnd{"
                + "error_code=" + getError_code()
                + ", close_location=" + close_location
                + ", logo_location=" + logo_location
                + ", response_time=" + response_time
                + ", request_id=" + request_id
                + ", ad_type=" + ad_type
                + ", use_ssp=" + use_ssp
                + ", product_type=" + product_type
                + ", product_attr=" + product_attr
                + ", product=" + product
                + ", ad_count=" + ad_count
                + ", listEndAD=" + listEndAD
                + "}";
    }
}
