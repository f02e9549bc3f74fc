/*
 * Serializable holder of one history row: a date string, a room index and a count, with plain
 * accessors.
 */
package tordalix.dangeori.mobile.data;

import java.io.Serializable;

public class RtmHistory implements Serializable {
    String str_date;

    /**
     * Both numbers are boxed Integers that start as null, so callers unboxing them must check for
     * null first.
     */
    Integer room_idx;
    Integer cnt;
   public String getStr_date() {
        return str_date;
    }

    public void setStr_date(String str_date) {
        this.str_date = str_date;
    }

    public Integer getRoom_idx() {
        return room_idx;
    }

    public void setRoom_idx(Integer room_idx) {
        this.room_idx = room_idx;
    }

    public Integer getCnt() {
        return cnt;
    }

    public void setCnt(Integer cnt) {
        this.cnt = cnt;
    }
}
