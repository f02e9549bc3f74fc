/*
 * Holds a member number, a photo flag and a photo string, with plain accessors.
 */
package tordalix.dangeori.mobile.data;

public class VoteData {
    /**
     * Boxed Integer that is null until set, so callers must check it before unboxing.
     */
    Integer mem_no;
    String mem_isphoto;
    String mem_mphoto;

    public Integer getMem_no() {
        return mem_no;
    }

    public void setMem_no(Integer mem_no) {
        this.mem_no = mem_no;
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
}
