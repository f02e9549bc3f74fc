/*
 * Serializable holder for a paged StreetLove list response: status code, need_fam flag, the list,
 * and the current and total counts, each with its own accessor.
 */
package tordalix.dangeori.mobile.response;

import tordalix.dangeori.mobile.data.StreetLove;

import java.io.Serializable;
import java.util.ArrayList;

public class StreetLoveListResponse implements Serializable {

    private int status;
    private boolean need_fam;
    private ArrayList<StreetLove> list;
    /**
     * current_count and total_count are stored independently. Nothing here checks them against the
     * list size or against each other.
     */
    private int current_count;
    private int total_count;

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

    public int getCurrent_count() {
        return current_count;
    }

    public void setCurrent_count(int current_count) {
        this.current_count = current_count;
    }

    /**
     * The Totalcount accessors read and write the total_count field despite the different
     * spelling.
     */
    public int getTotalcount() {
        return total_count;
    }

    public void setTotalcount(int total_count) {
        this.total_count = total_count;
    }
}
