// Stand-in for the old WebRTC API that QuickBlox bundles (org.webrtc): a renderer that a video track
// draws into through its Callbacks view. The stand-in carries no media, so no frame ever arrives.
package org.webrtc;

public class VideoRenderer {

    private final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public interface Callbacks {
    }
}
