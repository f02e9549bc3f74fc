// Stand-in for the QuickBlox SDK (com.quickblox.chat): the video-call signaling channel between the
// chat user and one opponent; the call client is handed it through addSignaling.
package com.quickblox.chat;

public class QBWebRTCSignaling implements QBSignaling {

    private final Integer userId;
    private final Integer opponentId;

    QBWebRTCSignaling(Integer userId, Integer opponentId) {
        this.userId = userId;
        this.opponentId = opponentId;
    }
}
