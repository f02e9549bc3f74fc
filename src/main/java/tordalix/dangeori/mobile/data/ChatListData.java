/*
 * Holds one chat-list row as plain fields with getters and setters and no logic; nothing validates
 * or converts values, so a caller reads back exactly what was set. The numeric fields are boxed
 * Integers, so an unset one is null and unboxing it to int throws NullPointerException.
 */
package tordalix.dangeori.mobile.data;

public class ChatListData {

    /**
     * Package-private, so classes in this package can read or write these fields directly without
     * going through the setters.
     */
    Integer idx,mem_no,mem_age;
    String mem_nick,mem_gen,club_name,dst_addr;
    /**
     * yn_new is a String and isNew a separate boolean; neither setter touches the other field, so
     * the two can disagree.
     */
    String mem_mphoto,type,last_msg,last_date,mem_isphoto,yn_new;
    boolean isNew;
    Integer msg_kind;
    Integer last_msg_kind;
    Integer present_idx;





    public Integer getLast_msg_kind() {
        return last_msg_kind;
    }

    public void setLast_msg_kind(Integer last_msg_kind) {
        this.last_msg_kind = last_msg_kind;
    }

    public Integer getPresent_idx() {
        return present_idx;
    }

    public void setPresent_idx(Integer present_idx) {
        this.present_idx = present_idx;
    }

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    public Integer getMsg_kind() {
        return msg_kind;
    }

    public void setMsg_kind(Integer msg_kind) {
        this.msg_kind = msg_kind;
    }

    public String getYn_new() {
        return yn_new;
    }

    public void setYn_new(String yn_new) {
        this.yn_new = yn_new;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Bean naming for a boolean named isNew gives isNew() and setNew(), so JavaBeans introspection
     * sees the property as new rather than isNew.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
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

    public String getDst_addr() {
        return dst_addr;
    }

    public void setDst_addr(String dst_addr) {
        this.dst_addr = dst_addr;
    }

    public String getMem_mphoto() {
        return mem_mphoto;
    }

    public void setMem_mphoto(String mem_mphoto) {
        this.mem_mphoto = mem_mphoto;
    }

    public String getClub_name() {
        return club_name;
    }

    public void setClub_name(String club_name) {
        this.club_name = club_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    public String getLast_date() {
        return last_date;
    }

    public void setLast_date(String last_date) {
        this.last_date = last_date;
    }
}
