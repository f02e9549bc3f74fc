/*
 * Wraps a list of UseListData entries; the list is null until setList is called.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class UseListRespons {

    private List<UseListData> list;

    public List<UseListData> getList() {
        return list;
    }

    public void setList(List<UseListData> list) {
        this.list = list;
    }
}
