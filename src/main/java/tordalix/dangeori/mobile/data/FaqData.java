package tordalix.dangeori.mobile.data;

/**
 * One FAQ row of the get.faq reply, also filled by hand for the help page. open is the
 * row's expanded state, kept only on the device.
 */
public class FaqData {

    int idx;
    String title;
    String content;
    boolean open;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
