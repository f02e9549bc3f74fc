/*
 * Serializable entry for one member: number, nickname, age, address and photo, a destination
 * number, a last_join_second value, a join-meeting time and a matching flag, each with a direct
 * getter and setter.
 */
package tordalix.dangeori.mobile.data;

import java.io.Serializable;

public class RtmNewData implements Serializable {
    Integer mem_no;
    String mem_nick;
    Integer mem_age;
    String mem_addr;
    String mphoto;
    Integer dst_no;
    /**
     * Primitive long, so it reads 0 when unset, unlike the boxed Integer fields, which read null.
     */
    long last_join_second;
    /**
     * The field is named isMatching, so its accessors are isMatching() and setMatching(), unlike
     * the underscore-style names of the other fields.
     */
    boolean isMatching;

    public boolean isMatching() {
        return isMatching;
    }

    /**
     * Assigns through the bare field name without a this. prefix, because the parameter is called
     * matching and does not shadow isMatching.
     */
    public void setMatching(boolean matching) {
        isMatching = matching;
    }

    public Integer getDst_no() {
        return dst_no;
    }

    public void setDst_no(Integer dst_no) {
        this.dst_no = dst_no;
    }

    public long getLast_join_second() {
        return last_join_second;
    }

    public void setLast_join_second(long last_join_second) {
        this.last_join_second = last_join_second;
    }

    public String getMem_addr() {
        return mem_addr;
    }

    public void setMem_addr(String mem_addr) {
        this.mem_addr = mem_addr;
    }

    public Integer getMem_age() {
        return mem_age;
    }

    public void setMem_age(Integer mem_age) {
        this.mem_age = mem_age;
    }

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

    public String getMphoto() {
        return mphoto;
    }

    public void setMphoto(String mphoto) {
        this.mphoto = mphoto;
    }

    public Integer getMem_join_meeting_time() {
        return mem_join_meeting_time;
    }

    public void setMem_join_meeting_time(Integer mem_join_meeting_time) {
        this.mem_join_meeting_time = mem_join_meeting_time;
    }

    /**
     * Declared after its accessors; as a boxed Integer it stays null until
     * setMem_join_meeting_time is called.
     */
    Integer mem_join_meeting_time;
}
