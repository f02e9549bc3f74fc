/*
 * Describes one member photo: owner number, mem_class, photo, yn_mphoto, yn_auth, reg_date,
 * mem_gen and mng_name, plus a Bitmap and a MemberInstance link. It is Serializable, but the
 * Bitmap field is transient. Java serialization therefore drops the Bitmap, and a restored copy
 * has bm null until it is set again.
 */
package tordalix.dangeori.mobile.data;

import android.graphics.Bitmap;

import tordalix.dangeori.mobile.data.instance.MemberInstance;

import java.io.Serializable;

public class MemberPhotoData implements Serializable {
	/**
	 * Public, and also reachable through getIdx and setIdx; as a primitive int it reads 0 when
	 * never set.
	 */
	public int idx;

	private Integer mem_no;
	private Integer mem_class;
	private String photo;
	private String yn_mphoto;
	private String yn_auth;
	private String mng_name;
	private String reg_date;
	private String mem_gen;
	/**
	 * Not transient, so Java serialization writes this reference too. A non-null value whose class
	 * is not Serializable makes writeObject throw NotSerializableException.
	 */
	MemberInstance memberInstance;
	String mem_isphoto;
	public transient Bitmap bm;

	public String getMng_name() {
		return mng_name;
	}

	public void setMng_name(String mng_name) {
		this.mng_name = mng_name;
	}

	public String getReg_date() {
		return reg_date;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	public String getMem_gen() {
		return mem_gen;
	}

	public void setMem_gen(String mem_gen) {
		this.mem_gen = mem_gen;
	}

	public MemberInstance getMemberInstance() {
		return memberInstance;
	}

	public void setMemberInstance(MemberInstance memberInstance) {
		this.memberInstance = memberInstance;
	}

	public String getMem_isphoto() {
		return mem_isphoto;
	}

	public void setMem_isphoto(String mem_isphoto) {
		this.mem_isphoto = mem_isphoto;
	}

	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public Integer getMem_no() {
		return mem_no;
	}

	public void setMem_no(Integer mem_no) {
		this.mem_no = mem_no;
	}

	public Integer getMem_class() {
		return mem_class;
	}

	public void setMem_class(Integer mem_class) {
		this.mem_class = mem_class;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getYn_mphoto() {
		return yn_mphoto;
	}

	public void setYn_mphoto(String yn_mphoto) {
		this.yn_mphoto = yn_mphoto;
	}

	public String getYn_auth() {
		return yn_auth;
	}

	public void setYn_auth(String yn_auth) {
		this.yn_auth = yn_auth;
	}

}
