/*
 * Describes one push notification setting: idx, push_name, yn_use, push_notification_type,
 * alarm_time, push_type and push_type2, with plain accessors.
 */
package tordalix.dangeori.mobile.data;

import java.io.Serializable;

public class NotificationTypeConfig implements Serializable {

    /**
     * NotificationData saves lists of these through Gson, which uses these field names as JSON
     * keys. Renaming a field therefore stops previously saved values from loading into it.
     */
    Integer idx;
    String push_name ;
    String yn_use;
    String push_notification_type;
    /**
     * Integer, so an alarm_time missing from the data stays null rather than 0.
     */
    Integer alarm_time;
    String push_type;
    String push_type2;

    public String getPush_type2() {
        return push_type2;
    }

    public void setPush_type2(String push_type2) {
        this.push_type2 = push_type2;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public String getPush_name() {
        return push_name;
    }

    public void setPush_name(String push_name) {
        this.push_name = push_name;
    }

    public String getYn_use() {
        return yn_use;
    }

    public void setYn_use(String yn_use) {
        this.yn_use = yn_use;
    }

    public String getPush_notification_type() {
        return push_notification_type;
    }

    public void setPush_notification_type(String push_notification_type) {
        this.push_notification_type = push_notification_type;
    }

    public Integer getAlarm_time() {
        return alarm_time;
    }

    public void setAlarm_time(Integer alarm_time) {
        this.alarm_time = alarm_time;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

}
