// Stand-in for the QuickBlox SDK (com.quickblox.chat): the chat connection. login checks the user
// against the stand-in's user table (QBUsers) and marks that user logged in to chat in this
// process; several users may be logged in at once (both ends of a call), the last one is the
// current user. Answers come on the main thread.
package com.quickblox.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBChatService {

    private static QBChatService instance;

    private static boolean debugEnabled;
    private static int connectionTimeout;
    private static int packetReplyTimeout;
    private static int autoSendPresenceInterval;

    private QBUser user;
    private final Set<Integer> loggedIn = new HashSet<Integer>();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    private final QBVideoChatWebRTCSignalingManager signalingManager = new QBVideoChatWebRTCSignalingManager();
    private final QBPrivateChatManager privateChatManager = new QBPrivateChatManager(this);

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setDefaultConnectionTimeout(int millis) {
        connectionTimeout = millis;
    }

    public static void setDefaultPacketReplyTimeout(int millis) {
        packetReplyTimeout = millis;
    }

    public static void setDefaultAutoSendPresenceInterval(int seconds) {
        autoSendPresenceInterval = seconds;
    }

    public void login(final QBUser user, final QBEntityCallback<QBUser> callback) {
        final QBUser found = QBUsers.findUser(user);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (found == null) {
                    callback.onError(new QBResponseException(401, "Unauthorized"));
                    return;
                }
                user.setId(found.getId());
                synchronized (QBChatService.this) {
                    QBChatService.this.user = user;
                    loggedIn.add(found.getId());
                }
                callback.onSuccess(user, new Bundle());
            }
        });
    }

    /** Ends the current user's chat login. */
    public void logout() {
        synchronized (this) {
            if (user == null) {
                return;
            }
            loggedIn.remove(user.getId());
            user = null;
        }
        for (ConnectionListener listener : connectionListeners) {
            listener.connectionClosed();
        }
    }

    public synchronized boolean isLoggedIn() {
        return user != null;
    }

    /** Whether that user is logged in to chat in this process. */
    public synchronized boolean isLoggedIn(Integer userId) {
        return loggedIn.contains(userId);
    }

    public synchronized QBUser getUser() {
        return user;
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public QBVideoChatWebRTCSignalingManager getVideoChatWebRTCSignalingManager() {
        return signalingManager;
    }

    public QBPrivateChatManager getPrivateChatManager() {
        return privateChatManager;
    }
}
