/*
 * Member record like the others, plus a flag marking the entry as a dummy, fixed at construction.
 */
package tordalix.dangeori.mobile.data.instance;

public class RealMemberInstance implements Cloneable {
	private String _photoURL = "";
	private int _no;
	private String _nick;
	private int _age;
	private String _addr;
	public String strDate;
	/**
	 * Has no setter, so an instance cannot change between dummy and real after it is built.
	 */
	private boolean _isDummy;
	
	private String _gen;
	public static final String GEN_MAN = "man";
	public static final String GEN_WOMEN = "women";
	
	/**
	 * The photoURL argument replaces the empty default, so passing null leaves getPhotoURL
	 * returning null.
	 */
	public RealMemberInstance(int no, String nick, String photoURL, int age, String addr, boolean isDummy) {
		_no = no;
		_nick = nick;
		_photoURL = photoURL;
		_age = age;
		_addr = addr;
		_isDummy = isDummy;
	}
	
	public boolean isDummy() {
		return _isDummy;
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
	 * The gender starts as null and takes any string, GEN_MAN and GEN_WOMEN included.
	 */
	public void setGen(String gen) {
		_gen = gen;
	}
}
