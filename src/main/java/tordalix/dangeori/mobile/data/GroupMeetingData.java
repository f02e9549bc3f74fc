/*
 * Holds one group-meeting row: multi_no as a boxed Integer and three Strings, with getters and
 * setters and no logic. reg_date stays a String, so sorting or comparing dates needs parsing, and
 * unset fields are null.
 */
package tordalix.dangeori.mobile.data;

public class GroupMeetingData  {
    Integer multi_no;
    String reg_date,send_coupon,yn_delete;

    public String getYn_delete() {
        return yn_delete;
    }

    public void setYn_delete(String yn_delete) {
        this.yn_delete = yn_delete;
    }

    public Integer getMulti_no() {
        return multi_no;
    }

    public void setMulti_no(Integer multi_no) {
        this.multi_no = multi_no;
    }

    public String getSend_coupon() {
        return send_coupon;
    }

    public void setSend_coupon(String send_coupon) {
        this.send_coupon = send_coupon;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }
}
