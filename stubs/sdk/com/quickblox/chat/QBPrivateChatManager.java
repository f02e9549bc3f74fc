// Stand-in for the QuickBlox SDK (com.quickblox.chat): makes and finds the current chat user's
// one-to-one chats, and carries each sent message to the participant's chat with the sender (on
// the main thread).
package com.quickblox.chat;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;

import java.util.HashMap;
import java.util.Map;

public class QBPrivateChatManager {

    private final QBChatService chatService;
    private final Map<String, QBPrivateChat> chats = new HashMap<String, QBPrivateChat>();

    QBPrivateChatManager(QBChatService chatService) {
        this.chatService = chatService;
    }

    private static String key(Integer owner, Integer participant) {
        return owner + ">" + participant;
    }

    private Integer currentUserId() {
        return chatService.getUser() != null ? chatService.getUser().getId() : null;
    }

    public synchronized QBPrivateChat getChat(int participantId) {
        return chats.get(key(currentUserId(), participantId));
    }

    public synchronized QBPrivateChat createChat(int participantId, QBMessageListener<QBPrivateChat> listener) {
        QBPrivateChat chat = new QBPrivateChat(this, currentUserId(), participantId);
        if (listener != null) {
            chat.addMessageListener(listener);
        }
        chats.put(key(chat.getOwner(), participantId), chat);
        return chat;
    }

    void deliver(QBPrivateChat from, final QBChatMessage message) {
        final QBPrivateChat to;
        synchronized (this) {
            to = chats.get(key(from.getParticipant(), from.getOwner()));
        }
        // This stub delivers only within this process, and silently drops the message when the
        // participant has made no chat with the sender or is not logged in here; the QuickBlox SDK
        // sends it through its chat server instead.
        if (to == null || !chatService.isLoggedIn(to.getOwner())) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                to.receive(message);
            }
        });
    }
}
