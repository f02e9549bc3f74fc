/*
 * Holds one club entry as plain fields with getters and setters and no logic. It implements
 * Serializable, so an instance can go into an Intent extra or Bundle, and its Integer, String and
 * boolean fields are serializable too. No serialVersionUID is declared, so the JVM computes one
 * from the class shape and adding or removing a member changes it.
 */
package tordalix.dangeori.mobile.data;

import java.io.Serializable;

public class ClubListData implements Serializable {

    /**
     * Boxed, so each is null until set; auto-unboxing a null one throws NullPointerException.
     */
    Integer club_no,mem_no,club_cnt,club_idx;
    String club_name,club_desc,yn_use,reg_date,club_img,room_title;
    /**
     * Both default to false; their setters drop the is prefix, as setCurrent and setSelector.
     */
    boolean isCurrent,isSelector;

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }

    public String getRoom_title() {
        return room_title;
    }

    public void setRoom_title(String room_title) {
        this.room_title = room_title;
    }

    public Integer getClub_idx() {
        return club_idx;
    }

    public void setClub_idx(Integer club_idx) {
        this.club_idx = club_idx;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public Integer getClub_cnt() {
        return club_cnt;
    }

    public void setClub_cnt(Integer club_cnt) {
        this.club_cnt = club_cnt;
    }

    public Integer getMem_no() {
        return mem_no;
    }

    public void setMem_no(Integer mem_no) {
        this.mem_no = mem_no;
    }

    public Integer getClub_no() {
        return club_no;
    }

    public void setClub_no(Integer club_no) {
        this.club_no = club_no;
    }

    public String getClub_name() {
        return club_name;
    }

    public void setClub_name(String club_name) {
        this.club_name = club_name;
    }

    public String getClub_desc() {
        return club_desc;
    }

    public void setClub_desc(String club_desc) {
        this.club_desc = club_desc;
    }

    public String getYn_use() {
        return yn_use;
    }

    public void setYn_use(String yn_use) {
        this.yn_use = yn_use;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getClub_img() {
        return club_img;
    }

    public void setClub_img(String club_img) {
        this.club_img = club_img;
    }
}
