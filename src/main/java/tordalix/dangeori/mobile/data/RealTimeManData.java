/*
 * Holds five string fields, a member and a destination class, a member and a destination number,
 * and a photo value, each with a plain getter and setter.
 */
package tordalix.dangeori.mobile.data;

public class RealTimeManData {
    private String mem_class;
    private String dst_class;
    /**
     * Member and destination numbers are Strings, not Integers, so comparing them with numeric ids
     * needs a conversion, and an unset value is null rather than 0.
     */
    private String mem_no;
    private String dst_no;
    private String mphoto;

    public String getMem_class() {
        return mem_class;
    }

    public void setMem_class(String mem_class) {
        this.mem_class = mem_class;
    }

    public String getDst_class() {
        return dst_class;
    }

    public void setDst_class(String dst_class) {
        this.dst_class = dst_class;
    }

    public String getMem_no() {
        return mem_no;
    }

    public void setMem_no(String mem_no) {
        this.mem_no = mem_no;
    }

    public String getDst_no() {
        return dst_no;
    }

    public void setDst_no(String dst_no) {
        this.dst_no = dst_no;
    }

    public String getMphoto() {
        return mphoto;
    }

    public void setMphoto(String mphoto) {
        this.mphoto = mphoto;
    }
}
