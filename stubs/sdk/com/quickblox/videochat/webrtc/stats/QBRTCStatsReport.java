// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.stats): a connection
// statistics report (the stand-in has no media, so it makes none).
package com.quickblox.videochat.webrtc.stats;

public class QBRTCStatsReport {
}
