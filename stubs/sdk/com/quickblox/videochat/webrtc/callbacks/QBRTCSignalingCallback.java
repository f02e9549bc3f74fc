// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.callbacks): the outcome
// of each signaling command a session sends (registered with QBRTCSession.addSignalingCallback).
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBSignalingSpec;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;

public interface QBRTCSignalingCallback {
    void onSuccessSendingPacket(QBSignalingSpec.QBSignalCMD command, Integer userId);

    void onErrorSendingPacket(QBSignalingSpec.QBSignalCMD command, Integer userId, QBRTCSignalException exception);
}
