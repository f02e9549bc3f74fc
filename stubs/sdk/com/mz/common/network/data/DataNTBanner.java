/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: a banner response. The fields it shares with the other responses are
 * DataNTAdResponse's; plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

public class DataNTBanner extends DataNTAdResponse {
    private String rotatetime;
    private DataListBannerAD listBannerAD;

    public void setRotatetime(String rotatetime) {
        this.rotatetime = rotatetime;
    }

    public void setListBannerAD(DataListBannerAD listBannerAD) {
        this.listBannerAD = listBannerAD;
    }

    public void clear() {
        super.clear();
        rotatetime = null;
        listBannerAD = null;
    }

    @Override
    public String toString() {
        return "DataNTBanner{"
                + commonToString()
                + ", rotatetime=" + rotatetime
                + ", listBannerAD=" + listBannerAD
                + "}";
    }
}
