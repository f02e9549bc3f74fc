package tordalix.dangeori.mobile.video.server.masterdata;

/**
 * Volume and screen control body ("41", "43"); the value travels in status.
 */
public class VideoControlRequest extends RequestRoot {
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
