/*
 * Carries a list of ClubListData entries; the list is null until setList is called.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class ClubListRespons {
    private List<ClubListData> list;

    public List<ClubListData> getList() {
        return list;
    }

    public void setList(List<ClubListData> list) {
        this.list = list;
    }
}
