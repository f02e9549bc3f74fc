/*
 * Mutable bean for a short member summary: number, nick, age, address, mem_isphoto, mphoto and
 * reg_date, each with a plain getter and setter.
 */
package tordalix.dangeori.mobile.data;

import java.io.Serializable;

/**
 * Cloneable only marks the class and no public clone is declared. Object.clone, called from inside
 * the class or a subclass, copies field references without throwing CloneNotSupportedException.
 */
public class MemberData implements Cloneable, Serializable {
	Integer mem_no;
	String mem_nick;
	Integer mem_age;
	String mem_addr;
	String mem_isphoto;
	String mphoto;
	String reg_date;
	public String getMem_nick() {
		return mem_nick;
	}
	public void setMem_nick(String mem_nick) {
		this.mem_nick = mem_nick;
	}
	public Integer getMem_no() {
		return mem_no;
	}
	public void setMem_no(Integer mem_no) {
		this.mem_no = mem_no;
	}
	public Integer getMem_age() {
		return mem_age;
	}
	public void setMem_age(Integer mem_age) {
		this.mem_age = mem_age;
	}
	public String getMem_addr() {
		return mem_addr;
	}
	public void setMem_addr(String mem_addr) {
		this.mem_addr = mem_addr;
	}
	public String getMem_isphoto() {
		return mem_isphoto;
	}
	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}
	public String getMphoto() {
		return mphoto;
	}
	public void setMphoto(String mphoto) {
		this.mphoto = mphoto;
	}
	public String getReg_date() {
		return reg_date;
	}
	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

}
