package tordalix.dangeori.mobile.video.server.masterdata;

/**
 * qKey update body ("06"): the user seq and the QuickBlox user id.
 */
public class UpdateQkeyRequest extends RequestRoot {
	private Integer userSeq;
	private Integer qKey;

	public Integer getUserSeq() {
		return userSeq;
	}

	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}

	public Integer getqKey() {
		return qKey;
	}

	public void setqKey(Integer qKey) {
		this.qKey = qKey;
	}
}
