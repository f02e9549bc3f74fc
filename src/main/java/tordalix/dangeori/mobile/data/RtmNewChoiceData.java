/*
 * Serializable holder of one member number, a boxed Integer that stays null until setMem_no is
 * called.
 */
package tordalix.dangeori.mobile.data;

import java.io.Serializable;

public class RtmNewChoiceData implements Serializable {
    Integer mem_no;

    public Integer getMem_no() {
        return mem_no;
    }

    public void setMem_no(Integer mem_no) {
        this.mem_no = mem_no;
    }
}
