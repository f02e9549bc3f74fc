/*
 * Wraps a list of MemberData in the field list, returned exactly as set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class MemberRespons {
	private List<MemberData> list;

	public List<MemberData> getList() {
		return list;
	}

	public void setList(List<MemberData> list) {
		this.list = list;
	}
}
