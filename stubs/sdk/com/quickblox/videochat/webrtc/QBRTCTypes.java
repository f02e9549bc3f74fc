// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): call types.
package com.quickblox.videochat.webrtc;

public class QBRTCTypes {

    public enum QBConferenceType {
        QB_CONFERENCE_TYPE_VIDEO
    }
}
