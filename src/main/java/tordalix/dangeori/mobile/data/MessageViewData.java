/*
 * Holds one message entry for display: reg_date, content, own and destination nicks, msg_type,
 * msg_kind, present_idx and a mem_prev_same flag. It also links to a MemberData and a
 * MemberInstance. It is Serializable and memberInstance is written too, so a non-Serializable
 * value there makes serialization fail.
 */
package tordalix.dangeori.mobile.data;

import tordalix.dangeori.mobile.data.instance.MemberInstance;

import java.io.Serializable;

public class MessageViewData implements Serializable {
	String reg_date;
	/**
	 * msg_type, msg_kind and present_idx are primitive ints, so an unset value reads 0 and cannot
	 * be told apart from an explicit 0.
	 */
	int msg_type;
	int msg_kind;
	int present_idx;
	/**
	 * These dst_nick accessors come before the field's declaration, which Java allows inside
	 * method bodies.
	 */
	public String getDst_nick() {
		return dst_nick;
	}
	public void setDst_nick(String dst_nick) {
		this.dst_nick = dst_nick;
	}
	String content;
	String own_nick;
	MemberData memberData;
	boolean mem_prev_same;
	String dst_nick;
	String mem_isphoto = null;
	MemberInstance memberInstance;
	public MemberData getMemberData() {
		return memberData;
	}
	public void setMemberData(MemberData memberData) {
		this.memberData = memberData;
	}
	public boolean isMem_prev_same() {
		return mem_prev_same;
	}
	public void setMem_prev_same(boolean mem_prev_same) {
		this.mem_prev_same = mem_prev_same;
	}
	public String getMem_isphoto() {
		return mem_isphoto;
	}
	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getReg_date() {
		return reg_date;
	}
	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}
	public int getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}
	public String getOwn_nick() {
		return own_nick;
	}
	public void setOwn_nick(String own_nick) {
		this.own_nick = own_nick;
	}
	public int getMsg_kind() {
		return msg_kind;
	}
	public void setMsg_kind(int msg_kind) {
		this.msg_kind = msg_kind;
	}
	public int getPresent_idx() {
		return present_idx;
	}
	public void setPresent_idx(int present_idx) {
		this.present_idx = present_idx;
	}
	public MemberInstance getMemberInstance() {
		return memberInstance;
	}
	public void setMemberInstance(MemberInstance memberInstance) {
		this.memberInstance = memberInstance;
	}
}
