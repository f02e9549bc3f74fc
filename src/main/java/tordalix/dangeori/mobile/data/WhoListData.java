/*
 * Plain holder for one entry of a list: a number, a nick and two photo strings, each read and
 * written through its own getter and setter. The number is a boxed Integer, so it stays null until
 * set.
 */
package tordalix.dangeori.mobile.data;

public class WhoListData {
	Integer	mem_no;
	String		mem_nick;
	String		mem_mphoto;
	String		mem_isphoto;
	
	public Integer getMem_no() {
		return mem_no;
	}
	public void setMem_no(Integer mem_no) {
		this.mem_no = mem_no;
	}
	public String getMem_nick() {
		return mem_nick;
	}
	public void setMem_nick(String mem_nick) {
		this.mem_nick = mem_nick;
	}
	public String getMem_mphoto() {
		return mem_mphoto;
	}
	public void setMem_mphoto(String mem_mphoto) {
		this.mem_mphoto = mem_mphoto;
	}
	public String getMem_isphoto() {
		return mem_isphoto;
	}
	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}
	
	
}
