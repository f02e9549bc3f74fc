/*
 * Mutable record of one reply entry: a sent message and its date, a reply message with its reply
 * and view dates, a deletion flag, an index, and a member's number, nickname, age, address and
 * photo fields, plus an attached MemberData object. Every accessor reads or writes one field
 * directly with no checks, so values stay exactly as set. The fields are package-private, so
 * classes in the same package can also reach them without going through the accessors.
 */
package tordalix.dangeori.mobile.data;

public class RealMeetingReplyData implements Cloneable {
    MemberData memberData;

    String reply_view_date;
    String send_date;

    String mem_addr;

    String reply_date;
    String mphoto;
    String mem_isphoto;
    /**
     * Primitive boolean, so it reads false until set and, unlike the boxed fields, can never be
     * null.
     */
    boolean is_del;
    /**
     * Boxed Integer, like mem_no and mem_age, so it stays null until set, and unboxing it into an
     * int while null throws a NullPointerException.
     */
    Integer idx;

    public MemberData getMemberData() {
        return memberData;
    }

    public void setMemberData(MemberData memberData) {
        this.memberData = memberData;
    }

    public String getReply_view_date() {
        return reply_view_date;
    }

    public void setReply_view_date(String reply_view_date) {
        this.reply_view_date = reply_view_date;
    }

    public String getSend_date() {
        return send_date;
    }

    public void setSend_date(String send_date) {
        this.send_date = send_date;
    }

    public String getReply_date() {
        return reply_date;
    }

    public void setReply_date(String reply_date) {
        this.reply_date = reply_date;
    }

    public String getMphoto() {
        return mphoto;
    }

    public void setMphoto(String mphoto) {
        this.mphoto = mphoto;
    }

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    /**
     * The reader for is_del is named is_del() itself rather than getIs_del or isIs_del, so callers
     * must use this exact name.
     */
    public boolean is_del() {
        return is_del;
    }

    public void setIs_del(boolean is_del) {
        this.is_del = is_del;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public String getSend_msg() {
        return send_msg;
    }

    public void setSend_msg(String send_msg) {
        this.send_msg = send_msg;
    }

    public String getReply_msg() {
        return reply_msg;
    }

    public void setReply_msg(String reply_msg) {
        this.reply_msg = reply_msg;
    }

    /**
     * These fields sit below the accessors that use them; Java allows this because field order
     * inside a class does not limit access from methods.
     */
    String send_msg;
    String reply_msg;
    Integer mem_no;
    String mem_nick;
    Integer mem_age;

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
}
