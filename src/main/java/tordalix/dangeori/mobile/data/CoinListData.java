/*
 * Holds one coin-history row as four Strings with getters and setters and no logic. change_coin is
 * kept as text, so a caller must parse it before doing arithmetic, and parsing fails on null or
 * non-numeric values.
 */
package tordalix.dangeori.mobile.data;

public class CoinListData {
    String reg_date,desc_detail,update_detail,change_coin;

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

    public String getUpdate_detail() {
        return update_detail;
    }

    public void setUpdate_detail(String update_detail) {
        this.update_detail = update_detail;
    }

    public String getChange_coin() {
        return change_coin;
    }

    public void setChange_coin(String change_coin) {
        this.change_coin = change_coin;
    }
}
