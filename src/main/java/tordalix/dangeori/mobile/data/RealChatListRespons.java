/*
 * Wraps a list of RealChatData in the field list, returned exactly as set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class RealChatListRespons {
	private List<RealChatData> list;

	public List<RealChatData> getList() {
		return list;
	}

	public void setList(List<RealChatData> list) {
		this.list = list;
	}
	
}
