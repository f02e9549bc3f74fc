// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): the local microphone
// track of a call; only its on/off state (no media).
package com.quickblox.videochat.webrtc;

public class QBRTCAudioTrack {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
