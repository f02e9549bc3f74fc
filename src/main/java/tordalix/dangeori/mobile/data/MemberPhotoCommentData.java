/*
 * Holds one comment entry: idx, dst_no, send_nick, the comment text, reg_date, state and two photo
 * fields, with plain accessors. It is Serializable, so it can be carried whole through Java
 * serialization.
 */
package tordalix.dangeori.mobile.data;

import java.io.Serializable;

public class MemberPhotoCommentData implements Serializable {

	/**
	 * idx and dst_no are Integer, so they are null until set; the String fields, state included,
	 * are stored as given with no check on their values.
	 */
	Integer idx;
	Integer dst_no;
	String mem_isphoto;
	String mem_mphoto;
	String send_nick;
	String comment;
	String reg_date;
	String state;
	public Integer getIdx() {
		return idx;
	}
	public void setIdx(Integer idx) {
		this.idx = idx;
	}
	public Integer getDst_no() {
		return dst_no;
	}
	public void setDst_no(Integer dst_no) {
		this.dst_no = dst_no;
	}
	public String getMem_isphoto() {
		return mem_isphoto;
	}
	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}
	public String getMem_mphoto() {
		return mem_mphoto;
	}
	public void setMem_mphoto(String mem_mphoto) {
		this.mem_mphoto = mem_mphoto;
	}
	public String getSend_nick() {
		return send_nick;
	}
	public void setSend_nick(String send_nick) {
		this.send_nick = send_nick;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getReg_date() {
		return reg_date;
	}
	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
