package tordalix.dangeori.mobile.data;

/**
 * One row of the send.meeting reply (a meeting request this member sent); state is "W" or "R".
 * meetingMemberData is built from the row's member fields by the adapter.
 */
public class MeetingData {

    Integer mem_no;
    Integer mem_age;
    String mem_nick;
    String mem_addr;
    String mem_isphoto;
    String mem_mphoto;
    String reg_date;
    String state;
    MeetingMemberData meetingMemberData;

    public Integer getMem_no() {
        return mem_no;
    }

    public Integer getMem_age() {
        return mem_age;
    }

    public String getMem_nick() {
        return mem_nick;
    }

    public String getMem_addr() {
        return mem_addr;
    }

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public String getMem_mphoto() {
        return mem_mphoto;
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
