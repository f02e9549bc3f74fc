/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: a video (VAST) response. Plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

import java.util.ArrayList;

public class DataNTMovie {
    private String version;
    private String ad_type;
    private String use_ssp;
    private ArrayList<DataMovieAD> adList = new ArrayList<DataMovieAD>();

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setUse_ssp(String use_ssp) {
        this.use_ssp = use_ssp;
    }

    public void addAdList(DataMovieAD ad) {
        adList.add(ad);
    }

    public void clear() {
        version = null;
        ad_type = null;
        use_ssp = null;
        adList.clear();
    }

    @Override
    public String toString() {
        return "DataNTMovie{"
                + "version=" + version
                + ", ad_type=" + ad_type
                + ", use_ssp=" + use_ssp
                + ", adList=" + adList
                + "}";
    }
}
