/*
 * Read-only holder of one notice's title, content and date strings; only code in this package can
 * set the fields.
 */
package tordalix.dangeori.mobile.data;

/**
 * One row of the notice.list reply.
 */
public class NoticeData {

    String title;
    String content;
    String _date;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String get_date() {
        return _date;
    }
}
