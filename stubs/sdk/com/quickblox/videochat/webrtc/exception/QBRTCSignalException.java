// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.exception): a signaling
// error (the stand-in raises none).
package com.quickblox.videochat.webrtc.exception;

public class QBRTCSignalException extends Exception {

    public QBRTCSignalException(String message) {
        super(message);
    }
}
