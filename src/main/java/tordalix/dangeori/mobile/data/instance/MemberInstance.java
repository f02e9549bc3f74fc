/*
 * Serializable member record built from number, nick, photo URL, age and address, with gender,
 * photo flag and date added afterwards. Every instance field is an int or a String, so the whole
 * object can be serialized as it stands.
 */
package tordalix.dangeori.mobile.data.instance;

import java.io.Serializable;

public class MemberInstance implements Serializable, Cloneable {
	private String _photoURL = "";
	private int _no;
	private String _nick;
	private int _age;
	private String _addr;
	/**
	 * Public and not set by the constructor, so it is null until a caller assigns it.
	 */
	public String strDate;

	public String getMem_is_photo() {
		return mem_is_photo;
	}

	public void setMem_is_photo(String mem_is_photo) {
		this.mem_is_photo = mem_is_photo;
	}

	/**
	 * Held as a String, not a boolean, and null until setMem_is_photo is called.
	 */
	private String mem_is_photo;
	private String _gen;
	public static final String GEN_MAN = "man";
	public static final String GEN_WOMEN = "women";

	public MemberInstance(int no, String nick, String photoURL, int age,
			String addr) {
		_no = no;
		_nick = nick;
		_photoURL = photoURL;
		_age = age;
		_addr = addr;
	}

	public String getNick() {
		return _nick;
	}

	public int getAge() {
		return _age;
	}

	public int getNo() {
		return _no;
	}

	public String getAddr() {
		return _addr;
	}

	public String getPhotoURL() {
		return _photoURL;
	}

	public String getGen() {
		return _gen;
	}

	/**
	 * Takes any string; GEN_MAN and GEN_WOMEN are plain constants and are not enforced here.
	 */
	public void setGen(String gen) {
		_gen = gen;
	}
}
