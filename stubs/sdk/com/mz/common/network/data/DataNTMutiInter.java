/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: an interstitial response. The fields it shares with the other responses are
 * DataNTAdResponse's; plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

public class DataNTMutiInter extends DataNTAdResponse {
    private String close_location;
    private String logo_location;
    private String response_time;
    private DataListMutiInterAD listInterAD;

    public void setClose_location(String close_location) {
        this.close_location = close_location;
    }

    public void setLogo_location(String logo_location) {
        this.logo_location = logo_location;
    }

    public void setResponse_time(String response_time) {
        this.response_time = response_time;
    }

    public void setListInterAD(DataListMutiInterAD listInterAD) {
        this.listInterAD = listInterAD;
    }

    public void clear() {
        super.clear();
        close_location = null;
        logo_location = null;
        response_time = null;
        listInterAD = null;
    }

    @Override
    public String toString() {
        return "DataNTMutiInter{"
                + commonToString()
                + ", close_location=" + close_location
                + ", logo_location=" + logo_location
                + ", response_time=" + response_time
                + ", listInterAD=" + listInterAD
                + "}";
    }
}
