package tordalix.dangeori.mobile.video.server.masterdata;

/**
 * Ready-confirm body ("35"); the answer travels in status.
 */
public class RandomMatchConfirmRequest extends RequestRoot {
	private Integer userSeq;
	private Integer targetUserSeq;

	public Integer getUserSeq() {
		return userSeq;
	}

	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}

	public Integer getTargetUserSeq() {
		return targetUserSeq;
	}

	public void setTargetUserSeq(Integer targetUserSeq) {
		this.targetUserSeq = targetUserSeq;
	}
}
