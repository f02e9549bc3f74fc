/*
 * Wraps a list of NoticeData in the field list, returned exactly as set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class NoticeRespons {
	private List<NoticeData> list;

	public List<NoticeData> getList() {
		return list;
	}

	public void setList(List<NoticeData> list) {
		this.list = list;
	}

	
}
