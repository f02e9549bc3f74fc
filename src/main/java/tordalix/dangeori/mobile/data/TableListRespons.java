/*
 * Carries a list of TableListData rows together with a club name and two counts, all_cnt and
 * new_cnt.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class TableListRespons {
    private List<TableListData> list;
    private String club_name;
    /**
     * Both counts are boxed and null until set; nothing here ties them to the list, so all_cnt may
     * differ from the list's size.
     */
    private Integer all_cnt;
    private Integer new_cnt;

    public List<TableListData> getList() {
        return list;
    }

    public void setList(List<TableListData> list) {
        this.list = list;
    }

    public String getClub_name() {
        return club_name;
    }

    public void setClub_name(String club_name) {
        this.club_name = club_name;
    }

    public Integer getAll_cnt() {
        return all_cnt;
    }

    public void setAll_cnt(Integer all_cnt) {
        this.all_cnt = all_cnt;
    }

    public Integer getNew_cnt() {
        return new_cnt;
    }

    public void setNew_cnt(Integer new_cnt) {
        this.new_cnt = new_cnt;
    }
}
