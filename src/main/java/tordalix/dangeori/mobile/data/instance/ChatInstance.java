/*
 * Describes one chat entry: the other member's number, nick, photo, age and address, plus a club
 * name and either a date or the last message's date, text and type. Each constructor fills a
 * different subset of fields. Only the new flag, the club name and the three last-message strings
 * can change after construction.
 */
package tordalix.dangeori.mobile.data.instance;

import android.widget.TextView;

public class ChatInstance {
	private String _date;
	private int _idx;
	private int _dstNo;
	private String _dstNick;
	private String _dstPhotoURL;
	private int _dstAge;
	private String _dstAddr;
	private boolean _isNew;
	private Thread _mThread;
	private TextView _timeTv;
	private String _clubName;
	
	private String strLastDate;
	private String strLastMsg;
	private String strType;
	
	public String getStrLastDate() {
	return strLastDate;
}

public void setStrLastDate(String strLastDate) {
	this.strLastDate = strLastDate;
}

public String getStrLastMsg() {
	return strLastMsg;
}

public void setStrLastMsg(String strLastMsg) {
	this.strLastMsg = strLastMsg;
}

public String getStrType() {
	return strType;
}

public void setStrType(String strType) {
	this.strType = strType;
}

	/**
	 * Leaves _date null, so getDate returns null for objects built here.
	 */
	public ChatInstance(int idx, int dstNo, String dstNick, String dstPhotoURL, int dstAge, String dstAddr, boolean isNew, String clubName, 
							String strLastDate, String strLastMsg, String strType) {
		_idx = idx;
		_dstNo = dstNo;
		_dstNick = dstNick;
		_dstPhotoURL = dstPhotoURL;
		_dstAge = dstAge;
		_dstAddr = dstAddr;
		_isNew = isNew;
		_clubName = clubName;
		this.strLastDate = strLastDate;
		this.strLastMsg = strLastMsg;
		this.strType = strType;
	}

	/**
	 * Sets none of _idx, _isNew or the last-message fields, so these stay at 0, false and null.
	 */
	public ChatInstance(String date, int dstNo, String dstNick, String dstPhotoURL, int dstAge, String dstAddr, String clubName) {
		_date = date;
		_dstNo = dstNo;
		_dstNick = dstNick;
		_dstPhotoURL = dstPhotoURL;
		_dstAge = dstAge;
		_dstAddr = dstAddr;
		_clubName = clubName;
	}
	
	public int getIdx() {
		return _idx;
	}
	
	public int getDstNo() {
		return _dstNo;
	}
	
	public String getDstNick() {
		return _dstNick;
	}
	
	public String getDstPhotoURL() {
		return _dstPhotoURL;
	}
	
	public int getDstAge() {
		return _dstAge;
	}
	
	public String getDstAddr() {
		return _dstAddr;
	}
	
	public boolean isNew() {
		return _isNew;
	}
	
	/**
	 * Together with setClubName and the last-message setters, one of the few mutators; the other
	 * member's details are fixed once built.
	 */
	public void setNew(boolean isNew) {
		_isNew = isNew;
	}
	
	public String getDate() {
		return _date;
	}
	
	public String getClubName() {
		return _clubName;
	}
	
	public void setClubName(String clubName) {
		_clubName = clubName;
	}

}
