// Stand-in for the QuickBlox SDK (com.quickblox.chat.listeners): told of each message that arrives
// on a chat; called on the main thread.
package com.quickblox.chat.listeners;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.model.QBChatMessage;

public interface QBMessageListener<T extends QBChat> {
    void processMessage(T chat, QBChatMessage message);
}
