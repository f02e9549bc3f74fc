/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: one entry of a response. Plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

public class DataAD {
    private String ad_group_no;
    private String pkg_target;
    private String pkg_target_list;
    private String pkg_filter;
    private String pkg_filter_list;
    private boolean and_yn;

    public void setAd_group_no(String ad_group_no) {
        this.ad_group_no = ad_group_no;
    }

    public void setPkg_target(String pkg_target) {
        this.pkg_target = pkg_target;
    }

    public void setPkg_target_list(String pkg_target_list) {
        this.pkg_target_list = pkg_target_list;
    }

    public void setPkg_filter(String pkg_filter) {
        this.pkg_filter = pkg_filter;
    }

    public void setPkg_filter_list(String pkg_filter_list) {
        this.pkg_filter_list = pkg_filter_list;
    }

    public void setAnd_yn(boolean and_yn) {
        this.and_yn = and_yn;
    }

    public void clear() {
        ad_group_no = null;
        pkg_target = null;
        pkg_target_list = null;
        pkg_filter = null;
        pkg_filter_list = null;
        and_yn = false;
    }

    @Override
    public String toString() {
        return "DataAD{"
                + "ad_group_no=" + ad_group_no
                + ", pkg_target=" + pkg_target
                + ", pkg_target_list=" + pkg_target_list
                + ", pkg_filter=" + pkg_filter
                + ", pkg_filter_list=" + pkg_filter_list
                + ", and_yn=" + and_yn
                + "}";
    }
}
