package tordalix.dangeori.mobile.video.server.masterdata;

/**
 * Body of the requests about one target user ("39", "45"); the value travels in status.
 */
public class TargetUserRequest extends RequestRoot {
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
