/*
 * Reply that carries a target User, a nullable videoChatMatchingSeq and isBlind. Because isBlind
 * is a primitive int, it reads 0 when never set, while the object fields stay null.
 */
package tordalix.dangeori.mobile.video.server.masterdata;

import tordalix.dangeori.mobile.video.data.User;

public class RandomMatchSuccessResponse  extends ResponseRoot {
	private User targetUser;
	private Integer videoChatMatchingSeq;
	private int isBlind;
	
	public User getTargetUser() {
		return targetUser;
	}

	public void setTargetUser(User targetUser) {
		this.targetUser = targetUser;
	}

	public Integer getVideoChatMatchingSeq() {
		return videoChatMatchingSeq;
	}

	public void setVideoChatMatchingSeq(Integer videoChatMatchingSeq) {
		this.videoChatMatchingSeq = videoChatMatchingSeq;
	}

	public int getIsBlind() {
		return isBlind;
	}

	public void setIsBlind(int isBlind) {
		this.isBlind = isBlind;
	}
	
}
