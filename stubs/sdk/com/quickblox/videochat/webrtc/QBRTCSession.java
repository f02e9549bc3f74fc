// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): a one-to-one video
// call, with no media. All callbacks come on the main thread, in this order:
// - caller: startCall gives the local video track and reports the CALL signal. If the opponent's
//   call client is in this process with a session listener, the opponent gets onReceiveNewSession
//   with its own session of the same id; otherwise the stand-in answers for the opponent at once.
//   Unanswered after QBRTCConfig's answer time: onUserNotAnswer (caller), onUserNoActions
//   (opponent), and both sessions close.
// - answer (acceptCall): the callee gets its local video track; both ends then get
//   onCallAcceptByUser (caller only), onStartConnectToUser, the remote video track and
//   onConnectedToUser, and the session is ACTIVE.
// - rejectCall: the caller gets onCallRejectByUser; hangUp: the other end gets
//   onReceiveHangUpFromUser. Then each session closes: onConnectionClosedForUser (when it was
//   connected), onSessionStartClose, state CLOSED, onSessionClosed.
// Session listeners get the connection events, client listeners (QBRTCClient) the call events.
package com.quickblox.videochat.webrtc;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSignalingCallback;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCSession {

    public enum QBRTCSessionState {
        QB_RTC_SESSION_NEW,
        QB_RTC_SESSION_PENDING,
        QB_RTC_SESSION_CONNECTING,
        QB_RTC_SESSION_ACTIVE,
        QB_RTC_SESSION_GOING_TO_CLOSE,
        QB_RTC_SESSION_CLOSED
    }

    private final QBRTCClient client;
    private final String sessionId;
    private final Integer callerId;
    private final Integer opponentId;
    private final boolean outgoing;
    private Map<String, String> userInfo;
    private volatile QBRTCSessionState state;
    private QBRTCSession peer;
    private boolean connected;

    private final QBMediaStreamManager mediaStreamManager = new QBMediaStreamManager();
    private final List<QBRTCSessionConnectionCallbacks> connectionCallbacks = new CopyOnWriteArrayList<QBRTCSessionConnectionCallbacks>();
    private final List<QBRTCSignalingCallback> signalingCallbacks = new CopyOnWriteArrayList<QBRTCSignalingCallback>();
    private final List<QBRTCClientVideoTracksCallbacks> videoTrackCallbacks = new CopyOnWriteArrayList<QBRTCClientVideoTracksCallbacks>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable answerTimeout;

    QBRTCSession(QBRTCClient client, String sessionId, Integer callerId, Integer opponentId, Map<String, String> userInfo, boolean outgoing) {
        this.client = client;
        this.sessionId = sessionId;
        this.callerId = callerId;
        this.opponentId = opponentId;
        this.userInfo = userInfo;
        this.outgoing = outgoing;
        this.state = outgoing ? QBRTCSessionState.QB_RTC_SESSION_NEW : QBRTCSessionState.QB_RTC_SESSION_PENDING;
    }

    public String getSessionID() {
        return sessionId;
    }

    public Integer getCallerID() {
        return callerId;
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    public QBRTCSessionState getState() {
        return state;
    }

    public QBMediaStreamManager getMediaStreamManager() {
        return mediaStreamManager;
    }

    /** The user at the other end of this session. */
    private Integer remoteUser() {
        return outgoing ? opponentId : callerId;
    }

    public void addSessionCallbacksListener(QBRTCSessionConnectionCallbacks listener) {
        connectionCallbacks.add(listener);
    }

    public void removeSessionCallbacksListener(QBRTCSessionConnectionCallbacks listener) {
        connectionCallbacks.remove(listener);
    }

    public void addSignalingCallback(QBRTCSignalingCallback listener) {
        signalingCallbacks.add(listener);
    }

    public void removeSignalingCallback(QBRTCSignalingCallback listener) {
        signalingCallbacks.remove(listener);
    }

    public void addVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks listener) {
        videoTrackCallbacks.add(listener);
    }

    public void removeVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks listener) {
        videoTrackCallbacks.remove(listener);
    }

    public void startCall(final Map<String, String> userInfo) {
        if (!outgoing || state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            return;
        }
        this.userInfo = userInfo;
        state = QBRTCSessionState.QB_RTC_SESSION_PENDING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                QBChatService.getInstance().getVideoChatWebRTCSignalingManager().createSignaling(callerId, opponentId, true);
                giveLocalVideoTrack();
                signalSent(QBSignalingSpec.QBSignalCMD.CALL);
                QBRTCClient opponentClient = QBRTCClient.clientOf(opponentId);
                if (opponentClient != null && opponentClient != client && opponentClient.isAnswering()) {
                    peer = new QBRTCSession(opponentClient, sessionId, callerId, opponentId, userInfo, false);
                    peer.peer = QBRTCSession.this;
                    answerTimeout = new Runnable() {
                        @Override
                        public void run() {
                            notAnswered();
                        }
                    };
                    handler.postDelayed(answerTimeout, QBRTCConfig.getAnswerTimeInterval() * 1000L);
                    opponentClient.receive(peer);
                } else {
                    // No call client of the opponent listens in this process: the stand-in answers.
                    accepted(null);
                }
            }
        });
    }

    public void acceptCall(final Map<String, String> userInfo) {
        if (outgoing || state != QBRTCSessionState.QB_RTC_SESSION_PENDING) {
            return;
        }
        state = QBRTCSessionState.QB_RTC_SESSION_CONNECTING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                giveLocalVideoTrack();
                signalSent(QBSignalingSpec.QBSignalCMD.ACCEPT);
                if (peer != null) {
                    peer.accepted(userInfo);
                }
                connect();
            }
        });
    }

    public void rejectCall(final Map<String, String> userInfo) {
        if (outgoing || state != QBRTCSessionState.QB_RTC_SESSION_PENDING) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                signalSent(QBSignalingSpec.QBSignalCMD.REJECT);
                if (peer != null) {
                    peer.rejected(userInfo);
                }
                close();
            }
        });
    }

    public void hangUp(final Map<String, String> userInfo) {
        if (state == QBRTCSessionState.QB_RTC_SESSION_GOING_TO_CLOSE || state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                signalSent(QBSignalingSpec.QBSignalCMD.HANG_UP);
                if (peer != null) {
                    peer.hungUpByRemote(userInfo);
                }
                close();
            }
        });
    }

    /** Caller side: the opponent answered. */
    private void accepted(Map<String, String> answerInfo) {
        if (state != QBRTCSessionState.QB_RTC_SESSION_PENDING) {
            return;
        }
        cancelAnswerTimeout();
        state = QBRTCSessionState.QB_RTC_SESSION_CONNECTING;
        for (QBRTCClientSessionCallbacks listener : client.getSessionCallbacks()) {
            listener.onCallAcceptByUser(this, opponentId, answerInfo);
        }
        connect();
    }

    private void rejected(Map<String, String> answerInfo) {
        cancelAnswerTimeout();
        for (QBRTCClientSessionCallbacks listener : client.getSessionCallbacks()) {
            listener.onCallRejectByUser(this, opponentId, answerInfo);
        }
        close();
    }

    private void hungUpByRemote(Map<String, String> info) {
        if (state == QBRTCSessionState.QB_RTC_SESSION_GOING_TO_CLOSE || state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            return;
        }
        for (QBRTCClientSessionCallbacks listener : client.getSessionCallbacks()) {
            listener.onReceiveHangUpFromUser(this, remoteUser(), info);
        }
        close();
    }

    private void notAnswered() {
        answerTimeout = null;
        if (state != QBRTCSessionState.QB_RTC_SESSION_PENDING) {
            return;
        }
        for (QBRTCClientSessionCallbacks listener : client.getSessionCallbacks()) {
            listener.onUserNotAnswer(this, opponentId);
        }
        if (peer != null && peer.state == QBRTCSessionState.QB_RTC_SESSION_PENDING) {
            for (QBRTCClientSessionCallbacks listener : peer.client.getSessionCallbacks()) {
                listener.onUserNoActions(peer, callerId);
            }
            peer.close();
        }
        close();
    }

    /**
     * Goes straight to ACTIVE with no network step, so this stub never fires the disconnect,
     * failure or error callbacks; in the SDK those follow the real peer connection.
     */
    private void connect() {
        Integer remote = remoteUser();
        for (QBRTCSessionConnectionCallbacks listener : connectionCallbacks) {
            listener.onStartConnectToUser(this, remote);
        }
        state = QBRTCSessionState.QB_RTC_SESSION_ACTIVE;
        connected = true;
        QBRTCVideoTrack remoteTrack = new QBRTCVideoTrack();
        for (QBRTCClientVideoTracksCallbacks listener : videoTrackCallbacks) {
            listener.onRemoteVideoTrackReceive(this, remoteTrack, remote);
        }
        for (QBRTCSessionConnectionCallbacks listener : connectionCallbacks) {
            listener.onConnectedToUser(this, remote);
        }
    }

    private void close() {
        if (state == QBRTCSessionState.QB_RTC_SESSION_GOING_TO_CLOSE || state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            return;
        }
        cancelAnswerTimeout();
        state = QBRTCSessionState.QB_RTC_SESSION_GOING_TO_CLOSE;
        if (connected) {
            connected = false;
            for (QBRTCSessionConnectionCallbacks listener : connectionCallbacks) {
                listener.onConnectionClosedForUser(this, remoteUser());
            }
        }
        for (QBRTCClientSessionCallbacks listener : client.getSessionCallbacks()) {
            listener.onSessionStartClose(this);
        }
        state = QBRTCSessionState.QB_RTC_SESSION_CLOSED;
        for (QBRTCClientSessionCallbacks listener : client.getSessionCallbacks()) {
            listener.onSessionClosed(this);
        }
    }

    /**
     * Each call gives a new, empty track with no camera behind it; in the SDK the local track is
     * fed by the camera capturer.
     */
    private void giveLocalVideoTrack() {
        QBRTCVideoTrack localTrack = new QBRTCVideoTrack();
        for (QBRTCClientVideoTracksCallbacks listener : videoTrackCallbacks) {
            listener.onLocalVideoTrackReceive(this, localTrack);
        }
    }

    /**
     * Reports success for each command without sending anything, so onErrorSendingPacket never
     * fires here; the SDK sends each command over chat and can report a send failure.
     */
    private void signalSent(QBSignalingSpec.QBSignalCMD command) {
        for (QBRTCSignalingCallback listener : signalingCallbacks) {
            listener.onSuccessSendingPacket(command, remoteUser());
        }
    }

    private void cancelAnswerTimeout() {
        if (peer != null && !outgoing) {
            peer.cancelAnswerTimeout();
        }
        if (answerTimeout != null) {
            handler.removeCallbacks(answerTimeout);
            answerTimeout = null;
        }
    }
}
