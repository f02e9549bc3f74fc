/*
 * Reply naming two users, user and targetUser, together with isAutoReject, videoSrc and isBlind;
 * MasterSocketLikeAPI casts replies of types 34, 39 and 47 to this class. The object fields may be
 * null, while isBlind defaults to 0.
 */
package tordalix.dangeori.mobile.video.server.masterdata;

import tordalix.dangeori.mobile.video.data.User;

public class TargetUserResponse extends ResponseRoot {
	private User targetUser;
	private User user;
	private Integer isAutoReject;
	private String videoSrc;
	private int isBlind;
	
	public User getTargetUser() {
		return targetUser;
	}
	public void setTargetUser(User targetUser) {
		this.targetUser = targetUser;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Integer getIsAutoReject() {
		return isAutoReject;
	}
	public void setIsAutoReject(Integer isAutoReject) {
		this.isAutoReject = isAutoReject;
	}
	public String getVideoSrc() {
		return videoSrc;
	}
	public void setVideoSrc(String videoSrc) {
		this.videoSrc = videoSrc;
	}
	public int getIsBlind() {
		return isBlind;
	}
	public void setIsBlind(int isBlind) {
		this.isBlind = isBlind;
	}
	
}
