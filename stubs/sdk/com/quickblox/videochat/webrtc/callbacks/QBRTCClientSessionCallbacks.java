// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.callbacks): call events
// of a user's call client (registered with QBRTCClient.addSessionCallbacksListener): an incoming
// session, the opponent's answer, reject or hang-up, no answer, and the session closing.
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;

import java.util.Map;

public interface QBRTCClientSessionCallbacks {
    void onReceiveNewSession(QBRTCSession session);

    void onUserNoActions(QBRTCSession session, Integer userId);

    void onUserNotAnswer(QBRTCSession session, Integer userId);

    void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo);

    void onCallAcceptByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo);

    void onReceiveHangUpFromUser(QBRTCSession session, Integer userId, Map<String, String> userInfo);

    void onSessionClosed(QBRTCSession session);

    void onSessionStartClose(QBRTCSession session);
}
