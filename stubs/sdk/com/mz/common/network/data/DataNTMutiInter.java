/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: an interstitial response. The fields it shares with the other responses are
 * DataNTAdResponse's; plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

public class DataNTMutiInter extends DataNTAdResponse {
    private DataListMutiInterAD listInterAD;

    public void setListInterAD(DataListMutiInterAD listInterAD) {
        this.listInterAD = listInterAD;
    }

    public void clear() {
        super.clear();
        listInterAD = null;
    }

    @Override
    public String toString() {
        return "DataNTMutiInter{"
                + commonToString()
                + ", listInterAD=" + listInterAD
                + "}";
    }
}
