/*
 * Holds one present log entry: idx, a member's gen, nick, number and two photo fields, plus cnt
 * and present_idx. It does not implement Serializable.
 */
package tordalix.dangeori.mobile.data;

public class PresentLogData {
	/**
	 * idx is a primitive int that defaults to 0, while cnt and present_idx are Integer and start
	 * null.
	 */
	int idx;
	public int getIdx() {
		return idx;
	}
	public void setIdx(int idx) {
		this.idx = idx;
	}
	String mem_gen;
	String mem_nick;
	Integer cnt;
	Integer present_idx;
	Integer mem_no;
	String mem_isphoto;
	String mem_mphoto;
	public String getMem_gen() {
		return mem_gen;
	}
	public void setMem_gen(String mem_gen) {
		this.mem_gen = mem_gen;
	}
	public String getMem_nick() {
		return mem_nick;
	}
	public void setMem_nick(String mem_nick) {
		this.mem_nick = mem_nick;
	}
	public Integer getCnt() {
		return cnt;
	}
	public void setCnt(Integer cnt) {
		this.cnt = cnt;
	}
	public Integer getPresent_idx() {
		return present_idx;
	}
	public void setPresent_idx(Integer present_idx) {
		this.present_idx = present_idx;
	}
	public Integer getMem_no() {
		return mem_no;
	}
	public void setMem_no(Integer mem_no) {
		this.mem_no = mem_no;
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
	
}
