package tordalix.dangeori.mobile.data.instance;

/**
 * One room title of a chat room subject (title_code, title_name of get.chat.room.category).
 */
public class ChatRoomTitleInfoInstance {

    private String strCode;
    private String strName;

    public ChatRoomTitleInfoInstance(String _strCode, String _strName) {
        strCode = _strCode;
        strName = _strName;
    }

    public String getStrCode() {
        return strCode;
    }

    public String getStrName() {
        return strName;
    }
}
