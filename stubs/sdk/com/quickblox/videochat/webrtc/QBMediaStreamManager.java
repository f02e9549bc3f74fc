// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): the local media of a
// call session (the microphone track only).
package com.quickblox.videochat.webrtc;

public class QBMediaStreamManager {

    private final QBRTCAudioTrack localAudioTrack = new QBRTCAudioTrack();

    public QBRTCAudioTrack getLocalAudioTrack() {
        return localAudioTrack;
    }
}
