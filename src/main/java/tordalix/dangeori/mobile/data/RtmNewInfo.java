/*
 * Serializable group of session values: open, expire and result date strings, the is_auto_join,
 * is_join and need_fam flags, a boxed state and a long wait_min. It has the same scalar fields as
 * RtmNew but no member or choice lists, and RtmNew holds one of these in its info field.
 */
package tordalix.dangeori.mobile.data;

import java.io.Serializable;

public class RtmNewInfo implements Serializable {
    String open_date;
    String expire_date;
    String result_date;
    boolean is_auto_join;
    boolean need_fam;

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public boolean is_auto_join() {
        return is_auto_join;
    }

    public void setIs_auto_join(boolean is_auto_join) {
        this.is_auto_join = is_auto_join;
    }

    public boolean is_join() {
        return is_join;
    }

    public void setIs_join(boolean is_join) {
        this.is_join = is_join;
    }

    /**
     * Like the other booleans, is_join starts false, state starts null and wait_min starts 0, so
     * for the primitive fields an unset object cannot be told apart from one explicitly set to
     * false or 0.
     */
    boolean is_join;
    Integer state;
    long wait_min;

    public long getWait_min() {
        return wait_min;
    }

    public void setWait_min(long wait_min) {
        this.wait_min = wait_min;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getResult_date() {
        return result_date;
    }

    public void setResult_date(String result_date) {
        this.result_date = result_date;
    }

    public String getOpen_date() {
        return open_date;
    }

    public void setOpen_date(String open_date) {
        this.open_date = open_date;
    }

    public boolean isNeed_fam() {
        return need_fam;
    }

    public void setNeed_fam(boolean need_fam) {
        this.need_fam = need_fam;
    }
}
