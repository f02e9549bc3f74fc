/*
 * Wraps a list of RtmHistory items; the list stays null until setList stores a reference to the
 * caller's list.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class RtmHistoryList {
    private List<RtmHistory> list;
    public List<RtmHistory> getList() {
        return list;
    }

    public void setList(List<RtmHistory> list) {
        this.list = list;
    }
}
