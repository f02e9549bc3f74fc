/*
 * Callback that receives a QuickBlox chat message together with the chat it arrived on.
 */
package tordalix.dangeori.mobile.video.qb.chat;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.model.QBChatMessage;

public interface QBChatMessageListener {
    void onQBChatMessageReceived(QBChat chat, QBChatMessage message);
}
