/*
 * One entry with four string fields, change_value, desc_detail, etc_info and reg_date, each read
 * and written directly.
 */
package tordalix.dangeori.mobile.data;

public class UseListData {
    /**
     * change_value is a String, so any numeric use must parse it, and it stays null when unset.
     */
    String change_value;
    String desc_detail;
    String etc_info;
    String reg_date;

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getDesc_detail() {
        return desc_detail;
    }

    public void setDesc_detail(String desc_detail) {
        this.desc_detail = desc_detail;
    }

    public String getEtc_info() {
        return etc_info;
    }

    public void setEtc_info(String etc_info) {
        this.etc_info = etc_info;
    }

    public String getChange_value() {
        return change_value;
    }

    public void setChange_value(String change_value) {
        this.change_value = change_value;
    }
}
