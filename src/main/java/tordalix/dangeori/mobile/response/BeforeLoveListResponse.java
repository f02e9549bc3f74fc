/*
 * Plain holder for a list response: a status code, a need_fam flag and a list of StreetLove items,
 * each set and read through its own accessor.
 */
package tordalix.dangeori.mobile.response;

import tordalix.dangeori.mobile.data.StreetLove;

import java.util.ArrayList;

public class BeforeLoveListResponse {
    private int status;
    private boolean need_fam;
    /**
     * Stays null until setList is called; status and need_fam default to 0 and false.
     */
    private ArrayList<StreetLove> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isNeed_fam() {
        return need_fam;
    }

    public void setNeed_fam(boolean need_fam) {
        this.need_fam = need_fam;
    }

    public ArrayList<StreetLove> getList() {
        return list;
    }

    public void setList(ArrayList<StreetLove> list) {
        this.list = list;
    }
}
