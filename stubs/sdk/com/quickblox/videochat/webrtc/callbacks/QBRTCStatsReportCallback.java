// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.callbacks): told of
// connection statistics (the stand-in makes none).
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.stats.QBRTCStatsReport;

public interface QBRTCStatsReportCallback {
    void onStatsReportUpdate(QBRTCStatsReport report, Integer userId);
}
