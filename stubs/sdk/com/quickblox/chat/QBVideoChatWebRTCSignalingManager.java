// Stand-in for the QuickBlox SDK (com.quickblox.chat): makes the video-call signaling channels and
// tells its listeners of each (the stand-in's call client makes one per call, on both ends).
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBVideoChatWebRTCSignalingManager {

    private final List<QBVideoChatSignalingManagerListener> listeners = new CopyOnWriteArrayList<QBVideoChatSignalingManagerListener>();

    QBVideoChatWebRTCSignalingManager() {
    }

    public void addSignalingManagerListener(QBVideoChatSignalingManagerListener listener) {
        listeners.add(listener);
    }

    /** Called by the stand-in's call client for each call it places or receives. */
    public QBWebRTCSignaling createSignaling(Integer userId, Integer opponentId, boolean createdLocally) {
        QBWebRTCSignaling signaling = new QBWebRTCSignaling(userId, opponentId);
        for (QBVideoChatSignalingManagerListener listener : listeners) {
            listener.signalingCreated(signaling, createdLocally);
        }
        return signaling;
    }
}
