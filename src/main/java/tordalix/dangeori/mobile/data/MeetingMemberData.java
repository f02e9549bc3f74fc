/*
 * Holds one meeting-member entry as five Strings and two boxed Integers, with getters and setters
 * and no logic. matching_percent is a String, so numeric use needs parsing, which fails on null or
 * non-numeric text. Instances are also nested inside MeetingNiceData and MeetingRecvData.
 */
package tordalix.dangeori.mobile.data;

public class MeetingMemberData {
    String mem_nick,mem_addr1,mem_isphoto,mphoto,matching_percent;
    /**
     * Null until set; unboxing a null mem_no or mem_age to int throws NullPointerException.
     */
    Integer mem_no,mem_age;

    public String getMem_nick() {
        return mem_nick;
    }

    public void setMem_nick(String mem_nick) {
        this.mem_nick = mem_nick;
    }

    public Integer getMem_no() {
        return mem_no;
    }

    public void setMem_no(Integer mem_no) {
        this.mem_no = mem_no;
    }

    public Integer getMem_age() {
        return mem_age;
    }

    public void setMem_age(Integer mem_age) {
        this.mem_age = mem_age;
    }

    public String getMem_addr1() {
        return mem_addr1;
    }

    public void setMem_addr1(String mem_addr1) {
        this.mem_addr1 = mem_addr1;
    }

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    public String getMphoto() {
        return mphoto;
    }

    public void setMphoto(String mphoto) {
        this.mphoto = mphoto;
    }

    public String getMatching_percent() {
        return matching_percent;
    }

    public void setMatching_percent(String matching_percent) {
        this.matching_percent = matching_percent;
    }
}
