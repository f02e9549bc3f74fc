/*
 * Carries a list of PresentLogData in present_log_list, returned exactly as set, and adds no
 * behavior.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class PresentLogListRespons {
	private List<PresentLogData> present_log_list;

	public List<PresentLogData> getPresent_log_list() {
		return present_log_list;
	}

	public void setPresent_log_list(List<PresentLogData> present_log_list) {
		this.present_log_list = present_log_list;
	}

	
}
