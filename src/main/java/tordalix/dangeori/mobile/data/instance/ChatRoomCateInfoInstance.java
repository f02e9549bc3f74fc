/*
 * Holds one category's code, name and list of ChatRoomTitleInfoInstance entries, all set through
 * setters.
 */
package tordalix.dangeori.mobile.data.instance;

import java.util.ArrayList;

/**
 * There is no constructor taking values, so every getter returns null until its setter has been
 * called.
 */
public class ChatRoomCateInfoInstance {
    
	private String                strCode;
    private String                strName;
    private ArrayList<ChatRoomTitleInfoInstance> arrChatRoomTitle;
    
    public void setStrCode(String _strCode) {
    	strCode = _strCode;
    }
    
    public void setStrName(String _strName) {
    	strName = _strName;
    }
    
    /**
     * Keeps the caller's list by reference; later edits to that list change what
     * getChatRoomTitleArray returns.
     */
    public void setChatRoomTitleArray(ArrayList<ChatRoomTitleInfoInstance> arrChatRoomTitleInfo) {
    	arrChatRoomTitle = arrChatRoomTitleInfo;
    }
	
	public String getStrCode(){
		return strCode;
	}
	
	public String getStrName() {
		return strName;
	}
	
	public ArrayList<ChatRoomTitleInfoInstance> getChatRoomTitleArray() {
		return arrChatRoomTitle;
	}
    
 
}
