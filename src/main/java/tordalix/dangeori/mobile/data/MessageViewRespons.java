/*
 * Wraps a list of MessageViewData plus first_date, a string stored unparsed. first_date is
 * package-private while list is private.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class MessageViewRespons {
	String first_date;
	
	private List<MessageViewData> list;

	public String getFirst_date() {
		return first_date;
	}

	public void setFirst_date(String first_date) {
		this.first_date = first_date;
	}

	public List<MessageViewData> getList() {
		return list;
	}

	public void setList(List<MessageViewData> list) {
		this.list = list;
	}
}
