/*
 * Wraps a list of RtmNewData entries, the same element type RtmNew keeps in its own list field; it
 * is null until set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class RtmNewListRespons {
    private List<RtmNewData> list;

    public List<RtmNewData> getList() {
        return list;
    }

    public void setList(List<RtmNewData> list) {
        this.list = list;
    }
}
