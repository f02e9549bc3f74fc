// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): the call client of
// one user, the chat user current when getInstance is called (one client per user in this
// process). It makes outgoing sessions (see QBRTCSession for how a call runs) and hands incoming
// ones to its session listeners.
package com.quickblox.videochat.webrtc;

import android.content.Context;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;

import org.webrtc.CameraVideoCapturer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCClient {

    private static final Map<Integer, QBRTCClient> CLIENTS = new HashMap<Integer, QBRTCClient>();

    private final Integer userId;
    private final List<QBRTCClientSessionCallbacks> sessionCallbacks = new CopyOnWriteArrayList<QBRTCClientSessionCallbacks>();
    private final List<QBWebRTCSignaling> signalings = new CopyOnWriteArrayList<QBWebRTCSignaling>();
    private CameraVideoCapturer.CameraEventsHandler cameraEventsHandler;

    private QBRTCClient(Integer userId) {
        this.userId = userId;
    }

    public static synchronized QBRTCClient getInstance(Context context) {
        QBUser user = QBChatService.getInstance().getUser();
        Integer id = user != null ? user.getId() : null;
        QBRTCClient client = CLIENTS.get(id);
        if (client == null) {
            client = new QBRTCClient(id);
            CLIENTS.put(id, client);
        }
        return client;
    }

    /** The client of that user, if one was made in this process. */
    static synchronized QBRTCClient clientOf(Integer userId) {
        return CLIENTS.get(userId);
    }

    public void addSignaling(QBWebRTCSignaling signaling) {
        signalings.add(signaling);
    }

    public void setCameraErrorHendler(CameraVideoCapturer.CameraEventsHandler handler) {
        cameraEventsHandler = handler;
    }

    public void addSessionCallbacksListener(QBRTCClientSessionCallbacks listener) {
        sessionCallbacks.add(listener);
    }

    public void removeSessionCallbacksListener(QBRTCClientSessionCallbacks listener) {
        sessionCallbacks.remove(listener);
    }

    List<QBRTCClientSessionCallbacks> getSessionCallbacks() {
        return sessionCallbacks;
    }

    /** Whether anyone listens for incoming calls on this client. */
    boolean isAnswering() {
        return !sessionCallbacks.isEmpty();
    }

    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        return new QBRTCSession(this, UUID.randomUUID().toString(), userId, opponents.get(0), null, true);
    }

    /** An incoming call: the chat's signaling listeners learn of it, then the session listeners. */
    void receive(QBRTCSession session) {
        QBChatService.getInstance().getVideoChatWebRTCSignalingManager().createSignaling(userId, session.getCallerID(), false);
        for (QBRTCClientSessionCallbacks listener : sessionCallbacks) {
            listener.onReceiveNewSession(session);
        }
    }
}
