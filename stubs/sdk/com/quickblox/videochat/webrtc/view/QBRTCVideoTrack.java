// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.view): a video track of
// a call; it keeps the renderers added to it. The stand-in carries no media, so no frame is drawn.
package com.quickblox.videochat.webrtc.view;

import org.webrtc.VideoRenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCVideoTrack {

    private final List<VideoRenderer> renderers = new CopyOnWriteArrayList<VideoRenderer>();

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }
}
