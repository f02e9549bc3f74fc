/*
 * Member record with getters only; only code in this package fills the fields, and the Integer
 * ones stay null until set.
 */
package tordalix.dangeori.mobile.data;

/**
 * A member offered by the tutorial search, opened in a booking chat.
 */
public class TutorialMemberData {

    Integer mem_no;
    Integer mem_age;
    String mem_nick;
    String mem_mphoto;
    String mem_addr;
    String mem_isphoto;

    /**
     * Null until set; unboxing a null throws NullPointerException.
     */
    public Integer getMem_no() {
        return mem_no;
    }

    public Integer getMem_age() {
        return mem_age;
    }

    public String getMem_nick() {
        return mem_nick;
    }

    public String getMem_mphoto() {
        return mem_mphoto;
    }

    public String getMem_addr() {
        return mem_addr;
    }

    public String getMem_isphoto() {
        return mem_isphoto;
    }
}
