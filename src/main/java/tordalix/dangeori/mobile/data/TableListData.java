/*
 * Row data for one member in a listing: a matching percentage, a photo flag and a photo, number,
 * nickname, age, gender and address, each exposed through a direct getter and setter.
 */
package tordalix.dangeori.mobile.data;

public class TableListData {
    /**
     * Boxed Integer with no range check, so a value outside 0 to 100, or null, is stored exactly
     * as given.
     */
    Integer matching_percent;
    /**
     * The photo flag is a String, not a boolean, so callers compare its text; it is separate from
     * mem_mphoto, and nothing here keeps the two consistent.
     */
    String mem_isphoto;
    Integer mem_no;
    String mem_nick;
    Integer mem_age;
    /**
     * Gender is held as a String with no restriction on its values.
     */
    String mem_gen;
    String mem_addr;
    String mem_mphoto;


    public Integer getMatching_percent() {
        return matching_percent;
    }

    public void setMatching_percent(Integer matching_percent) {
        this.matching_percent = matching_percent;
    }

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    public Integer getMem_no() {
        return mem_no;
    }

    public void setMem_no(Integer mem_no) {
        this.mem_no = mem_no;
    }

    public String getMem_nick() {
        return mem_nick;
    }

    public void setMem_nick(String mem_nick) {
        this.mem_nick = mem_nick;
    }

    public Integer getMem_age() {
        return mem_age;
    }

    public void setMem_age(Integer mem_age) {
        this.mem_age = mem_age;
    }

    public String getMem_gen() {
        return mem_gen;
    }

    public void setMem_gen(String mem_gen) {
        this.mem_gen = mem_gen;
    }

    public String getMem_addr() {
        return mem_addr;
    }

    public void setMem_addr(String mem_addr) {
        this.mem_addr = mem_addr;
    }

    public String getMem_mphoto() {
        return mem_mphoto;
    }

    public void setMem_mphoto(String mem_mphoto) {
        this.mem_mphoto = mem_mphoto;
    }

}
