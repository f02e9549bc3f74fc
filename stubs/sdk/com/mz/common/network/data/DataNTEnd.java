/*
 * Stand-in for the Mezzo/MAPPS ad SDK's response data (com.mz.common.network.data), which no
 * registry serves: an end (exit) ad response. The fields it shares with the other responses are
 * DataNTAdResponse's; plain fields set by the parsers, clear() and toString().
 */
package com.mz.common.network.data;

public class DataNTEnd extends DataNTAdResponse {
    private DataListEndAD listEndAD;

    public void setListEndAD(DataListEndAD listEndAD) {
        this.listEndAD = listEndAD;
    }

    public void clear() {
        super.clear();
        listEndAD = null;
    }

    @Override
    public String toString() {
        return "DataNTEnd{"
                + commonToString()
                + ", listEndAD=" + listEndAD
                + "}";
    }
}
