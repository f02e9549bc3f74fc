/*
 * Getters return each field as stored, with no defaults or conversion, and there are no setters;
 * only code in this package can fill the fields.
 */
package tordalix.dangeori.mobile.data;

/**
 * One row of the get.room.list reply (an open chat room and its owner). Integers stay null
 * until the reply holds them.
 */
public class RealChatData {

    Integer dst_no;
    Integer mem_age;
    String mem_nick;
    String mem_mphoto;
    String mem_addr;
    String mem_isphoto;
    String greeting1;
    String greeting2;
    String subject;
    String title;
    String last_date;
    String last_time;

    /**
     * May be null; unboxing it into an int throws NullPointerException.
     */
    public Integer getDst_no() {
        return dst_no;
    }

    /**
     * Null when the age was absent, so check before comparing or unboxing.
     */
    public Integer getMem_age() {
        return mem_age;
    }

    public String getMem_nick() {
        return mem_nick;
    }

    public String getMem_mphoto() {
        return mem_mphoto;
    }

    public String getMem_addr() {
        return mem_addr;
    }

    /**
     * A string as received; no value is interpreted here.
     */
    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public String getGreeting1() {
        return greeting1;
    }

    public String getGreeting2() {
        return greeting2;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public String getLast_date() {
        return last_date;
    }

    public String getLast_time() {
        return last_time;
    }
}
