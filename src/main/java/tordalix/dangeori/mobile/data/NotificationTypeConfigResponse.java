/*
 * Wraps the NotificationTypeConfig list. NotificationData persists it with Gson, so its JSON key
 * is list.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class NotificationTypeConfigResponse {
    private List<NotificationTypeConfig> list;

    public List<NotificationTypeConfig> getList() {
        return list;
    }

    public void setList(List<NotificationTypeConfig> list) {
        this.list = list;
    }
}
