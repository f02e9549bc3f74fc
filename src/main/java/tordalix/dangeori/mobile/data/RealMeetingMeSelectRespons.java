/*
 * Wraps a list of RealMeetingMeSelectData in the field list, returned exactly as set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class RealMeetingMeSelectRespons {
	private List<RealMeetingMeSelectData> list;

	public List<RealMeetingMeSelectData> getList() {
		return list;
	}

	public void setList(List<RealMeetingMeSelectData> list) {
		this.list = list;
	}

}
