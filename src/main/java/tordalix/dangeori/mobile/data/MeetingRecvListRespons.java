/*
 * Wraps a received-list response: the MeetingRecvData rows and need_fam, a primitive boolean that
 * is false unless set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class MeetingRecvListRespons {
    private List<MeetingRecvData> list;
    private boolean need_fam;

    public boolean isNeed_fam() {
        return need_fam;
    }

    public void setNeed_fam(boolean need_fam) {
        this.need_fam = need_fam;
    }

    public List<MeetingRecvData> getList() {
        return list;
    }

    public void setList(List<MeetingRecvData> list) {
        this.list = list;
    }
}
