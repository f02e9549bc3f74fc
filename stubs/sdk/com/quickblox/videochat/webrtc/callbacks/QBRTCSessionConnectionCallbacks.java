// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.callbacks): connection
// events of one session (registered with QBRTCSession.addSessionCallbacksListener).
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.exception.QBRTCException;

public interface QBRTCSessionConnectionCallbacks {
    void onStartConnectToUser(QBRTCSession session, Integer userId);

    void onConnectedToUser(QBRTCSession session, Integer userId);

    void onConnectionClosedForUser(QBRTCSession session, Integer userId);

    /**
     * This stub's session never calls this or the three methods below, unlike the SDK on lost or
     * failed connections.
     */
    void onDisconnectedFromUser(QBRTCSession session, Integer userId);

    void onDisconnectedTimeoutFromUser(QBRTCSession session, Integer userId);

    void onConnectionFailedWithUser(QBRTCSession session, Integer userId);

    void onError(QBRTCSession session, QBRTCException exception);
}
