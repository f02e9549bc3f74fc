/*
 * Wraps a group-meeting response: the GroupMeetingData rows plus status, meet_count and
 * send_coupon_count as boxed Integers. The counts are stored as given, not derived from the list,
 * so they can differ from list.size(), and each is null until set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class GroupMeetingRespons {
    private List<GroupMeetingData> list;
    /**
     * Compare status with equals or unbox it after a null check; == on two Integer objects
     * compares identity and matches reliably only for cached values from -128 to 127.
     */
    private Integer status,meet_count,send_coupon_count;


    public List<GroupMeetingData> getList() {
        return list;
    }

    public void setList(List<GroupMeetingData> list) {
        this.list = list;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getMeet_count() {
        return meet_count;
    }

    public void setMeet_count(Integer meet_count) {
        this.meet_count = meet_count;
    }

    public Integer getSend_coupon_count() {
        return send_coupon_count;
    }

    public void setSend_coupon_count(Integer send_coupon_count) {
        this.send_coupon_count = send_coupon_count;
    }
}
