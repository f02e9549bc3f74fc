/*
 * Member record with a number, gender, nickname, age, two address parts, a photo flag and a photo,
 * each with a direct getter and setter.
 */
package tordalix.dangeori.mobile.data;

public class TutorialSearchMemberData {
    /**
     * Starts at -1 rather than 0, so a caller can spot an object whose number was never set; as a
     * primitive int it can never be null.
     */
    int mem_no = -1;
    /**
     * The explicit null initialisers match Java's default for String fields and change nothing.
     */
    String mem_gen = null;
    String mem_nick = null;
    /**
     * Age is a String here, unlike the Integer ages in other holders, so any numeric use needs
     * parsing.
     */
    String mem_age = null;
    /**
     * The address is split into two strings, and nothing here joins them.
     */
    String mem_addr1 = null;
    String mem_addr2 = null;
    String mem_isphoto = null;
    String mem_mphoto = null;

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    public int getMem_no() {
        return mem_no;
    }

    public void setMem_no(int mem_no) {
        this.mem_no = mem_no;
    }

    public String getMem_gen() {
        return mem_gen;
    }

    public void setMem_gen(String mem_gen) {
        this.mem_gen = mem_gen;
    }

    public String getMem_nick() {
        return mem_nick;
    }

    public void setMem_nick(String mem_nick) {
        this.mem_nick = mem_nick;
    }

    public String getMem_age() {
        return mem_age;
    }

    public void setMem_age(String mem_age) {
        this.mem_age = mem_age;
    }

    public void setMem_mphoto(String mem_mphoto) {
        this.mem_mphoto = mem_mphoto;
    }
    public String getMem_mphoto() {
        return mem_mphoto;
    }


    public String getMem_addr1() {
        return mem_addr1;
    }

    public void setMem_addr1(String mem_addr1) {
        this.mem_addr1 = mem_addr1;
    }

    public String getMem_addr2() {
        return mem_addr2;
    }

    public void setMem_addr2(String mem_addr2) {
        this.mem_addr2 = mem_addr2;
    }
}
