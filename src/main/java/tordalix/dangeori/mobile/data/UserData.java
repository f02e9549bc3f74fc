/*
 * Serializable profile record holding an inactive type, a member number and type, a mobile value,
 * an id, a gender and a birth date, each with a plain getter and setter.
 */
package tordalix.dangeori.mobile.data;

import java.io.Serializable;

public class UserData implements Serializable {
    String inactive_type;

    public String getInactive_type() {
        return inactive_type;
    }

    public void setInactive_type(String inactive_type) {
        this.inactive_type = inactive_type;
    }

    /**
     * mem_no and mem_type are boxed Integers, so both read null until set and must be checked
     * before unboxing.
     */
    Integer mem_no ;
    Integer mem_type ;
    String mem_mobile;


    public Integer getMem_no() {
        return mem_no;
    }

    public void setMem_no(Integer mem_no) {
        this.mem_no = mem_no;
    }

    public Integer getMem_type() {
        return mem_type;
    }

    public void setMem_type(Integer mem_type) {
        this.mem_type = mem_type;
    }

    public String getMem_mobile() {
        return mem_mobile;
    }

    public void setMem_mobile(String mem_mobile) {
        this.mem_mobile = mem_mobile;
    }

    public String getMem_id() {
        return mem_id;
    }

    public void setMem_id(String mem_id) {
        this.mem_id = mem_id;
    }

    public String getMem_gen() {
        return mem_gen;
    }

    public void setMem_gen(String mem_gen) {
        this.mem_gen = mem_gen;
    }

    public String getMem_birthdate() {
        return mem_birthdate;
    }

    public void setMem_birthdate(String mem_birthdate) {
        this.mem_birthdate = mem_birthdate;
    }

    /**
     * Declared after their accessors; the birth date is a String with no format check, so parsing
     * it is left to callers.
     */
    String mem_id;
    String mem_gen;
    String mem_birthdate;

}
