package tordalix.dangeori.mobile.data;

/**
 * One row of the inquiry.list reply. state 1 = received, 2 = answered (reply_content
 * holds the answer). open is the row's expanded state, kept only on the device.
 */
public class Inquire {

    Integer idx;
    int state;
    String type_msg;
    String content;
    String reg_date;
    String reply_content;
    boolean open;

    public Integer getIdx() {
        return idx;
    }

    public int getState() {
        return state;
    }

    public String getType_msg() {
        return type_msg;
    }

    public String getContent() {
        return content;
    }

    public String getReg_date() {
        return reg_date;
    }

    public String getReply_content() {
        return reply_content;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
