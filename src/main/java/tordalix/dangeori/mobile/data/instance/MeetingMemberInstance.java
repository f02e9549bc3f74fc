/*
 * Fixed snapshot of a member with a matching percentage; only the gender and the public date
 * string can change after construction.
 */
package tordalix.dangeori.mobile.data.instance;

public class MeetingMemberInstance implements Cloneable {
	/**
	 * The empty default is replaced by whatever the constructor receives, null included.
	 */
	private String _photoURL = "";
	private int _no;
	private String _nick;
	private int _age;
	/**
	 * Stored exactly as passed, with no check that it lies between 0 and 100.
	 */
	private int nMatchingPer;
	private String _addr;
	public String strDate;
	
	private String _gen;
	public static final String GEN_MAN = "man";
	public static final String GEN_WOMEN = "women";
	
	public int getMatchingPer() {
		return nMatchingPer;
	}
	
	public MeetingMemberInstance(int no, String nick, String photoURL, int age, String addr, int nPercent) {
		_no = no;
		_nick = nick;
		_photoURL = photoURL;
		_age = age;
		_addr = addr;
		nMatchingPer = nPercent; 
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
	 * Accepts any string, not only GEN_MAN or GEN_WOMEN; until called, getGen returns null.
	 */
	public void setGen(String gen) {
		_gen = gen;
	}
}
