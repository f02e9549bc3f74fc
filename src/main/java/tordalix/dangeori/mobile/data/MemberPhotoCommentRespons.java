/*
 * Pairs a list of MemberPhotoCommentData with yn_reply and a separate boolean flag.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class MemberPhotoCommentRespons {
	private String yn_reply;
	/**
	 * Independent of yn_reply, since neither setter touches the other field; it stays false until
	 * setReplay is called.
	 */
	private boolean isReplay;
	private List<MemberPhotoCommentData> list;
	
	public String getYn_reply() {
		return yn_reply;
	}

	public void setYn_reply(String yn_reply) {
		this.yn_reply = yn_reply;
	}

	public boolean isReplay() {
		return isReplay;
	}

	public void setReplay(boolean isReplay) {
		this.isReplay = isReplay;
	}

	public List<MemberPhotoCommentData> getList() {
		return list;
	}

	public void setList(List<MemberPhotoCommentData> list) {
		this.list = list;
	}
	
	
	
	
}
