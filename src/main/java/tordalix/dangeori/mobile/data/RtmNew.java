/*
 * Serializable state of one session: open, expire and result date strings, the is_auto_join,
 * is_join and need_fam flags, a numeric state, a wait_min value, a list of RtmNewData entries, a
 * list of RtmNewChoiceData choices and an RtmNewInfo object. Its scalar fields repeat those of
 * RtmNewInfo, and no code here copies values between them and info, so the two sets can hold
 * different values.
 */
package tordalix.dangeori.mobile.data;

import java.io.Serializable;
import java.util.List;

public class RtmNew implements Serializable{
    /**
     * Nested info object; it is null until setInfo is called and is independent of the same-named
     * fields on this class.
     */
    RtmNewInfo info;
    String open_date;
    String expire_date;
    String result_date;
    boolean is_auto_join;
    boolean need_fam;

    public boolean isNeed_fam() {
        return need_fam;
    }

    public void setNeed_fam(boolean need_fam) {
        this.need_fam = need_fam;
    }

    public RtmNewInfo getInfo() {
        return info;
    }

    public void setInfo(RtmNewInfo info) {
        this.info = info;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    /**
     * The readers for is_auto_join and is_join are named after the fields themselves, while
     * need_fam uses isNeed_fam, so the naming differs from flag to flag.
     */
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

    boolean is_join;
    /**
     * state is a boxed Integer and may be null, while wait_min is a primitive long and reads 0
     * when never set.
     */
    Integer state;
    long wait_min;
    /**
     * Both lists are null until set. The setters keep the given reference, so later changes to
     * that list show through the getters, and serializing this object needs the stored List
     * implementations to be serializable too.
     */
    List<RtmNewData> list;
    List<RtmNewChoiceData> choice_list;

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

    public List<RtmNewData> getList() {
        return list;
    }

    public void setList(List<RtmNewData> list) {
        this.list = list;
    }

    public List<RtmNewChoiceData> getChoice_list() {
        return choice_list;
    }

    public void setChoice_list(List<RtmNewChoiceData> choice_list) {
        this.choice_list = choice_list;
    }
}
