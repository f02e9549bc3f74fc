/*
 * One chat message: its text, date, sender and whether it is the user's own, plus an id and a new
 * flag set afterwards.
 */
package tordalix.dangeori.mobile.data.instance;

public class MessageInstance implements Cloneable {
    private MemberInstance _member;
    private String _txt = ""; 
    private String _date = "";
    /**
     * Stays -1 until setId is called, since the constructor never assigns an id.
     */
    private int _id = -1;
    private boolean _isOwn;
    /**
     * Defaults to false; only setNewMessage sets it.
     */
    private boolean _isNewMsg;
    
    public MessageInstance(MemberInstance member, String txt, String date, boolean isOwn){
    	_member = member;
    	_txt = txt;
    	_date = date;
    	_isOwn = isOwn;
    }
    
    public String getTxt() {
    	return _txt;
    }
    
    public String getDate() {
    	return _date;
    }
    
    public MemberInstance getMember() {
    	return _member;
    }
    
    public void setMember(MemberInstance member) {
    	_member = member;
    }
    
    public boolean isOwn() {
    	return _isOwn;
    }
    
    public void setId(int id) {
    	_id = id;
    }
    
    public int getId() {
    	return _id;
    }
    
    public void setNewMessage(boolean newMessage) {
    	_isNewMsg = newMessage;
    }
    
    public boolean isNewMessage() {
    	return _isNewMsg;
    }
    
	/**
	 * super.clone makes a shallow copy, so the copy and the original share the same
	 * MemberInstance, and a change to that member shows up in both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
