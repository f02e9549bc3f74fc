/*
 * Carries a list of PresentData in present_list, returned exactly as set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class PresentRespons {
	private List<PresentData> present_list;

	public List<PresentData> getPresent_list() {
		return present_list;
	}

	public void setPresent_list(List<PresentData> present_list) {
		this.present_list = present_list;
	}


}
