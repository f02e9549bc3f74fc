/*
 * Carries the same five string fields and accessors as RealTimeManData, but as a separate type
 * with no shared parent, so one cannot be passed where the other is expected.
 */
package tordalix.dangeori.mobile.data;

public class RealTimeWoManData {
    /**
     * These fields are package-private, unlike the private ones in RealTimeManData, so
     * same-package code can read and write them directly, bypassing the setters.
     */
    String mem_class;
    String dst_class;
    String mem_no;
    String dst_no;
    String mphoto;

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
