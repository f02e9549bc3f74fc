// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): the signaling commands
// a call sends (reported to QBRTCSignalingCallback).
package com.quickblox.videochat.webrtc;

public class QBSignalingSpec {

    public enum QBSignalCMD {
        CALL, ACCEPT, REJECT, HANG_UP
    }
}
