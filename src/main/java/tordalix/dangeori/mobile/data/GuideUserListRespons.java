/*
 * Wraps a guide-user response: the GuideUserListData rows and all_cnt, a boxed Integer stored as
 * given, independent of the list size and null until set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class GuideUserListRespons {
    private List<GuideUserListData> list;
    private Integer all_cnt;

    public List<GuideUserListData> getList() {
        return list;
    }

    public void setList(List<GuideUserListData> list) {
        this.list = list;
    }

    public Integer getAll_cnt() {
        return all_cnt;
    }

    public void setAll_cnt(Integer all_cnt) {
        this.all_cnt = all_cnt;
    }
}
