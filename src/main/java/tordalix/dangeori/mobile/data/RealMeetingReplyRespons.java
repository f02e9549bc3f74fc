/*
 * Wraps one list of RealMeetingReplyData; the list is null until setList is called, and the setter
 * keeps the caller's list reference.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class RealMeetingReplyRespons {
    private List<RealMeetingReplyData> list;



    public List<RealMeetingReplyData> getList() {
        return list;
    }

    public void setList(List<RealMeetingReplyData> list) {
        this.list = list;
    }

}
