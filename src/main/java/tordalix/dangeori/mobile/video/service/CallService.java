package tordalix.dangeori.mobile.video.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;

import tordalix.dangeori.mobile.video.VideoActivity;
import tordalix.dangeori.mobile.video.data.AppData;

import java.util.Map;

/**
 * Keeps the QuickBlox chat/call login alive while the app is open. start() runs once the login is
 * done: it hands the call client's events to the video screen that is open at the time, and
 * starts this service. logout() ends the chat login and stops it.
 */
public class CallService extends Service {

    /**
     * One listener on the call client for the whole login, so a video screen opened later (with
     * QuickBlox already logged in) gets the calls too. Events that come with no screen open are
     * dropped.
     */
    private static final QBRTCClientSessionCallbacks sessionCallbacks = new QBRTCClientSessionCallbacks() {
        @Override
        public void onReceiveNewSession(QBRTCSession session) {
            if (VideoActivity.getInstance() != null)
                VideoActivity.getInstance().onReceiveNewSession(session);
        }

        @Override
        public void onUserNoActions(QBRTCSession session, Integer userId) {
            if (VideoActivity.getInstance() != null)
                VideoActivity.getInstance().onUserNoActions(session, userId);
        }

        @Override
        public void onUserNotAnswer(QBRTCSession session, Integer userId) {
            if (VideoActivity.getInstance() != null)
                VideoActivity.getInstance().onUserNotAnswer(session, userId);
        }

        @Override
        public void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
            if (VideoActivity.getInstance() != null)
                VideoActivity.getInstance().onCallRejectByUser(session, userId, userInfo);
        }

        @Override
        public void onCallAcceptByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
            if (VideoActivity.getInstance() != null)
                VideoActivity.getInstance().onCallAcceptByUser(session, userId, userInfo);
        }

        @Override
        public void onReceiveHangUpFromUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
            if (VideoActivity.getInstance() != null)
                VideoActivity.getInstance().onReceiveHangUpFromUser(session, userId, userInfo);
        }

        @Override
        public void onSessionClosed(QBRTCSession session) {
            if (VideoActivity.getInstance() != null)
                VideoActivity.getInstance().onSessionClosed(session);
        }

        @Override
        public void onSessionStartClose(QBRTCSession session) {
            if (VideoActivity.getInstance() != null)
                VideoActivity.getInstance().onSessionStartClose(session);
        }
    };

    public static void start(Context context) {
        QBRTCClient rtcClient = AppData.getInstance().getRtcClient();
        // Removed first so that a second login of the same user does not add it twice.
        rtcClient.removeSessionCallbacksListener(sessionCallbacks);
        rtcClient.addSessionCallbacksListener(sessionCallbacks);

        context.startService(new Intent(context, CallService.class));
    }

    /**
     * After this the next video screen logs in to QuickBlox again.
     */
    public static void logout(Context context) {
        QBChatService.getInstance().logout();
        AppData.getInstance().setAccessQB(false);

        context.stopService(new Intent(context, CallService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
