// Stand-in for the QuickBlox SDK (com.quickblox.chat): a one-to-one chat between the user who made
// it and a participant. A message sent here reaches the listeners of the participant's chat with
// this user, when the participant is logged in to chat in this process and has made that chat.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBPrivateChat extends QBChat {

    private final QBPrivateChatManager manager;
    private final Integer owner;
    private final Integer participant;
    private final List<QBMessageListener<QBPrivateChat>> listeners = new CopyOnWriteArrayList<QBMessageListener<QBPrivateChat>>();

    QBPrivateChat(QBPrivateChatManager manager, Integer owner, Integer participant) {
        this.manager = manager;
        this.owner = owner;
        this.participant = participant;
    }

    public Integer getParticipant() {
        return participant;
    }

    Integer getOwner() {
        return owner;
    }

    public void addMessageListener(QBMessageListener<QBPrivateChat> listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(QBMessageListener<QBPrivateChat> listener) {
        listeners.remove(listener);
    }

    /** Throws NotConnectedException when the sender is not logged in to chat. */
    public void sendMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
        if (!QBChatService.getInstance().isLoggedIn(owner)) {
            throw new SmackException.NotConnectedException();
        }
        if (message.getSenderId() == null) {
            message.setSenderId(owner);
        }
        manager.deliver(this, message);
    }

    void receive(QBChatMessage message) {
        for (QBMessageListener<QBPrivateChat> listener : listeners) {
            listener.processMessage(this, message);
        }
    }
}
