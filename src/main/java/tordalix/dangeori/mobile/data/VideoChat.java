/*
 * Holds an index, a MemberBasic and a registration date string, each behind a getter and setter.
 */
package tordalix.dangeori.mobile.data;

public class VideoChat {
    private Integer idx;
    /**
     * The MemberBasic reference is stored as given and is null until setMember_basic is called.
     */
    private MemberBasic member_basic;
    private String reg_date;
    public Integer getIdx() {
        return idx;
    }
    public void setIdx(Integer idx) {
        this.idx = idx;
    }
    public MemberBasic getMember_basic() {
        return member_basic;
    }
    public void setMember_basic(MemberBasic member_basic) {
        this.member_basic = member_basic;
    }
    public String getReg_date() {
        return reg_date;
    }
    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }


}
