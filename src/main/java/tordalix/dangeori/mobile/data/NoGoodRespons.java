/*
 * Carries a list of VoteData in nogood_list, returned exactly as set.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class NoGoodRespons {
	private List<VoteData> nogood_list;

	public List<VoteData> getNogood_list() {
		return nogood_list;
	}

	public void setNogood_list(List<VoteData> nogood_list) {
		this.nogood_list = nogood_list;
	}
}
