/*
 * Holds one received entry as plain fields with getters and setters and no logic, plus a nested
 * MeetingMemberData. Besides the member fields it carries yn_propose and state as Strings stored
 * exactly as given, with no check against any fixed set of values. The nested object is null until
 * set and keeps its own mem_no, mem_age and photo fields, which this class never syncs.
 */
package tordalix.dangeori.mobile.data;

public class MeetingRecvData {
    /**
     * Boxed, so null until set; unboxing a null one to int throws NullPointerException.
     */
    Integer mem_no,mem_age,idx;
    String mem_nick,mem_addr,reg_date,mem_isphoto,mem_mphoto,yn_propose,state;

    /**
     * Held by reference: the setter keeps the given object itself rather than a copy, so changes
     * made through another reference show here too.
     */
    MeetingMemberData meetingMemberData;

    public String getYn_propose() {
        return yn_propose;
    }

    public void setYn_propose(String yn_propose) {
        this.yn_propose = yn_propose;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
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

    public Integer getMem_age() {
        return mem_age;
    }

    public void setMem_age(Integer mem_age) {
        this.mem_age = mem_age;
    }

    public String getMem_addr() {
        return mem_addr;
    }

    public void setMem_addr(String mem_addr) {
        this.mem_addr = mem_addr;
    }

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    public String getMem_mphoto() {
        return mem_mphoto;
    }

    public void setMem_mphoto(String mem_mphoto) {
        this.mem_mphoto = mem_mphoto;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public MeetingMemberData getMeetingMemberData() {
        return meetingMemberData;
    }

    public void setMeetingMemberData(MeetingMemberData meetingMemberData) {
        this.meetingMemberData = meetingMemberData;
    }
}
