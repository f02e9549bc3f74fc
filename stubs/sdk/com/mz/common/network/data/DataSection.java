/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: one entry of a response. Plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

public class DataSection {
    private String publisher_no;
    private String media_no;
    private String section_no;
    private String ad_count;
    private DataListAD listAD;

    public void setPublisher_no(String publisher_no) {
        this.publisher_no = publisher_no;
    }

    public void setMedia_no(String media_no) {
        this.media_no = media_no;
    }

    public void setSection_no(String section_no) {
        this.section_no = section_no;
    }

    public void setAd_count(String ad_count) {
        this.ad_count = ad_count;
    }

    public void setListAD(DataListAD listAD) {
        this.listAD = listAD;
    }

    public void clear() {
        publisher_no = null;
        media_no = null;
        section_no = null;
        ad_count = null;
        listAD = null;
    }

    @Override
    public String toString() {
        return "DataSection{"
                + "publisher_no=" + publisher_no
                + ", media_no=" + media_no
                + ", section_no=" + section_no
                + ", ad_count=" + ad_count
                + ", listAD=" + listAD
                + "}";
    }
}
