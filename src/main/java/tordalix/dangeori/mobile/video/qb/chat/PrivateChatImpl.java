/*
 * Wraps the QuickBlox private chat with one opponent. The constructor reuses the chat manager's
 * existing chat for that user id or creates one, and in both cases registers this object as a
 * message listener. processMessage forwards each incoming message to the given
 * QBChatMessageListener, and release unregisters it. sendMessage passes its message straight to
 * the chat.
 */
package tordalix.dangeori.mobile.video.qb.chat;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.QBPrivateChatManager;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * One-to-one chat with the call's opponent (by QuickBlox user id). Incoming messages go to the
 * given listener until release().
 */
public class PrivateChatImpl implements Chat, QBMessageListener<QBPrivateChat> {
    private QBChatMessageListener chatMessageListener;
    private QBPrivateChat privateChat;

    public PrivateChatImpl(QBChatMessageListener chatMessageListener, Integer opponentId) {
        this.chatMessageListener = chatMessageListener;

        QBPrivateChatManager privateChatManager = QBChatService.getInstance().getPrivateChatManager();
        // If the manager already has a chat with this opponent, that chat is reused and this
        // object becomes one more listener on it; createChat instead registers the listener while
        // creating the chat.
        privateChat = privateChatManager.getChat(opponentId);
        if (privateChat == null) {
            privateChat = privateChatManager.createChat(opponentId, this);
        } else {
            privateChat.addMessageListener(this);
        }
    }

    @Override
    public void sendMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
        privateChat.sendMessage(message);
    }

    @Override
    public void release() throws XMPPException {
        // Only the listener is detached. The chat stays with the manager, so a later instance for
        // the same opponent finds it through getChat.
        privateChat.removeMessageListener(this);
    }

    @Override
    public void processMessage(QBPrivateChat chat, QBChatMessage message) {
        chatMessageListener.onQBChatMessageReceived(chat, message);
    }
}
