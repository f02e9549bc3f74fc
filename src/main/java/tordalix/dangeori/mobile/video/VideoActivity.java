/*
 * Runs a one-to-one random-match video chat screen, built from a pager of VideoFragment pages, a
 * local camera preview, a socket connection to a master server that sends match and control
 * messages, and QuickBlox WebRTC sessions that carry the call. A match message from the master
 * server fills opponentsUser and moves the current fragment on. Then either sessionStartCall
 * creates an outgoing session or onReceiveNewSession accepts an incoming one, and both pass
 * through initCurrentSession, which registers this activity for the session's callbacks. Every
 * close ends in onConnectedClosed, which uses CALL_STATE, isOnBack and isSwipe to finish the
 * activity, show a dialog, or call releaseCurrentSession, which sends the fragment back to
 * matching. The static instance field is the handle the callbacks check before touching the UI,
 * and closeActivity clears it.
 */
package tordalix.dangeori.mobile.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.videochat.webrtc.AppRTCAudioManager;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.QBSignalingSpec;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSignalingCallback;
import com.quickblox.videochat.webrtc.exception.QBRTCException;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.MemberBaseActivity;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.StatusBarHelper;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.video.data.AppData;
import tordalix.dangeori.mobile.video.data.User;
import tordalix.dangeori.mobile.video.qb.SettingsUtil;
import tordalix.dangeori.mobile.video.qb.chat.PrivateChatImpl;
import tordalix.dangeori.mobile.video.qb.chat.QBChatMessageListener;
import tordalix.dangeori.mobile.video.server.MasterServer;
import tordalix.dangeori.mobile.video.server.MasterSocket;
import tordalix.dangeori.mobile.video.server.SessionListener;
import tordalix.dangeori.mobile.video.server.masterdata.ConnectResponse;
import tordalix.dangeori.mobile.video.server.masterdata.RandomMatchSuccessResponse;
import tordalix.dangeori.mobile.video.server.masterdata.ResponseRoot;
import tordalix.dangeori.mobile.video.server.masterdata.TargetUserResponse;
import tordalix.dangeori.mobile.video.widget.CameraPreview;
import tordalix.dangeori.mobile.video.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.channel.ExceptionEvent;

/**
 * Acts as the listener for session, video track, connection and signaling events of one
 * QBRTCSession at a time, and for private chat messages; initCurrentSession attaches it to a
 * session, and releaseCurrentSession or onConnectedClosed detach it.
 */
public class VideoActivity extends MemberBaseActivity implements QBRTCClientSessionCallbacks, QBRTCClientVideoTracksCallbacks, QBRTCSessionConnectionCallbacks, QBRTCSignalingCallback, QBChatMessageListener {
    private static final String TAG = "VideoActivity";
    /**
     * Set in onCreate and cleared to null in closeActivity. Callbacks test it for null and
     * isFinishing before updating views, and releaseCurrentSession finishes the activity when it
     * is null.
     */
    public static VideoActivity instance = null;
    /**
     * Static state shared across instances: onCreate sets it to WAITING and
     * onRemoteVideoTrackReceive sets it to CALLING. onConnectedClosed treats any value other than
     * WAITING as the end of a live call.
     */
    public static int CALL_STATE;
    public static final int WAITING = 2;
    public static final int CALLING = 3;

    private QBRTCSession currentSession;
    private AppRTCAudioManager audioManager;
    private SharedPreferences sharedPref;
    private boolean previousDeviceEarPiece;
    private IntentFilter intentFilter;
    private FrameLayout cameraContainer;
    private VideoFragment thisFragment;
    private VideoActivityListener videoActivityListener;
    private CustomViewPager	viewpager;
    /**
     * True from onStop until the next onStart; it makes onConnectedClosed finish the activity
     * instead of showing the closed-call dialog.
     */
    public boolean isOnBack	= false;
    /**
     * Set when the pager moves to a new page and cleared by initCurrentSession; while set,
     * onConnectedClosed releases the session at once without a dialog.
     */
    public boolean isSwipe = false;
    /**
     * Every fragment the adapter creates is appended here. FragmentStatePagerAdapter can call
     * getItem again for a position whose fragment it destroyed, so one position can appear more
     * than once.
     */
    public ArrayList<VideoFragment>	arrFragment = new ArrayList<>();
    public int pagerPosition = 0;
    /**
     * Copied from the outgoing fragment's isCVideoUserConfirm on each page change; when true,
     * hangUpCurrentSession releases the session before doing anything else.
     */
    private boolean beforeFragmentIsVieoView = false;
    public boolean isMatchingStart	= false;
    public boolean isClosed = false;
    /**
     * Counts reconnect attempts since the last successful master connection; onConnected resets it
     * to 0 and onDisconnected stops retrying once it passes 3.
     */
    private int connectTryCount = 0;

    public CommonAlertDialog exitDialog;
    public CommonAlertDialog sessionClosedDialog;

    public QBRTCVideoTrack myTrack;
    public QBRTCVideoTrack remoteTrack;
    /**
     * Guards thisFragment.startService so it runs at most once for this activity, whichever of
     * checkMasterConntection, connectHandler or the QuickBlox login callback reaches it first.
     */
    private boolean isStated = false;

    public PrivateChatImpl privateChat;

    public SurfaceView cameraView;

    public User opponentsUser;
    /**
     * Filled from the successful random-match response, together with opponentsUser.
     */
    public int videoChatMatchingSeq;

    public void setVideoActivityListener(VideoActivityListener videoActivityListener) {
        this.videoActivityListener = videoActivityListener;
    }
    public void setThisFragment(VideoFragment thisFragment) {
        this.thisFragment = thisFragment;
    }
    public User getOpponentUser() {
        return opponentsUser;
    }
    public int getVideoChatMatchingSeq() {
        return videoChatMatchingSeq;
    }

    /**
     * Returns null before onCreate has run and after closeActivity.
     */
    public static VideoActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_activity_video);
        StatusBarHelper.setupStatusBar(this);

        // Builds the local user from stored preferences: MEM_NO becomes the user seq, and MEM_GEN
        // "M" gives sex 1 while any other value gives sex 2. The "36" response handler later
        // checks for sex 2.
        User user = new User();
        user.setUserSeq(PrefHelper.getInt(this, "MEM_NO"));

        String memGen = PrefHelper.getString(this, "MEM_GEN");
        if (memGen.equals("M")) {
            user.setSex(1);
        } else {
            user.setSex(2);
        }
        AppData.getInstance().setUser(user);

        viewpager = (CustomViewPager) findViewById(R.id.view_pager);
        cameraContainer = (FrameLayout) findViewById(R.id.cameraContainer);
        // FLAG_SECURE blocks screenshots and keeps the window off non-secure displays while the
        // call is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        instance = this;

        // Waits 1000 ms so the container has gone through layout; its measured width and height,
        // passed to CameraPreview, are 0 before a layout pass. The isFinishing check skips the
        // preview if the activity was closed meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    cameraView = new SurfaceView(VideoActivity.this);
                    new CameraPreview(VideoActivity.this, cameraView, cameraContainer.getMeasuredWidth(), cameraContainer.getMeasuredHeight());
                    cameraContainer.addView(cameraView);
                    cameraContainer.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

        // The adapter offers 200 pages, and user swiping is turned off, so pages change only when
        // paging is re-enabled through setPagingEnabled or set by code.
        PagerAdapter cPagerAdapter = new PagerAdapter(getSupportFragmentManager());

        viewpager.setPagingEnabled(false);
        viewpager.setAdapter(cPagerAdapter);


        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pagerPosition) {
                Log.d("DDDDD", "arrF select" + pagerPosition);
                thisFragment.randomMatchStartHadler.removeMessages(0);
                thisFragment.CuserMatchStartHadler.removeMessages(0);
                thisFragment.CVideouserMatchStartHadler.removeMessages(0);
                thisFragment.setMode(VideoFragment.DESTORY);
                beforeFragmentIsVieoView = thisFragment.isCVideoUserConfirm;
                VideoActivity.this.pagerPosition = pagerPosition;
                // The adapter returns the fragment it currently holds for this position.
                thisFragment = (VideoFragment) viewpager.getAdapter().instantiateItem(viewpager, pagerPosition);
                videoActivityListener = thisFragment.videoActivityListener;
                // isSwipe must be set before hanging up so that the resulting onConnectedClosed
                // takes the release-without-dialog branch.
                isSwipe = true;

                VideoActivity.this.hangUpCurrentSession();
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // With readAgain false, the XML defaults are written only if they have never been applied
        // before, so values the user changed are kept; SettingsUtil then reads the stored
        // settings.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SettingsUtil.setSettingsStrategy(getDefaultSharedPrefs(), this);

        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);

        retentionInApp("video_view", null);

        CALL_STATE = WAITING;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the background flag so that later session closes show the dialog instead of
        // finishing the activity.
        isOnBack = false;
    }



    @Override
    protected void onResume() {
        super.onResume();
        DangeoriApplication.markActive();

        // Re-checks the master server connection 300 ms after every resume, reconnecting if it is
        // down or registering the listener if it is up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkMasterConntection();
            }
        }, 300);

    }

    @Override
    protected void onPause() {
        super.onPause();
        DangeoriApplication.markIdle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set before hanging up, so a close that comes from this hang-up goes through
        // onConnectedClosed's backgrounded branch.
        isOnBack = true;
        hangUpCurrentSession();
        if (thisFragment != null) {
            // When the current fragment had confirmed a video user, leaving the screen also closes
            // the whole activity.
            if (thisFragment.isCVideoUserConfirm) {
                closeActivity();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the current fragment's listener when one is set; the system default
        // runs only when none is set.
        if (videoActivityListener != null) {
            videoActivityListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Acts only when the preview exists and is showing, so a second call does nothing because the
     * container is already GONE.
     */
    public void localCameraOff() {
        if (cameraView != null) {
            if (cameraContainer.getVisibility() == View.VISIBLE) {
                if (cameraContainer.getChildCount() > 0) {
                    cameraContainer.removeView(cameraView);
                }
                cameraContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the preview back only when the container is empty. Adding a view that still has a
     * parent throws IllegalStateException, so it must not be added twice.
     */
    public void  localCameraOn() {
        if (cameraView != null) {
            if (cameraContainer.getVisibility() == View.GONE) {
                if (cameraContainer.getChildCount() == 0) {
                    cameraContainer.addView(cameraView);
                }
                cameraContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setPagingEnabled(boolean mode) {
        viewpager.setPagingEnabled(mode);
    }

    /**
     * Works in two steps. If the previous page had a confirmed video user, the session is released
     * first, which leaves getCurrentSession null and skips the rest. An ACTIVE session is hung up,
     * and its close returns later through onSessionClosed; any other state goes straight to
     * onConnectedClosed.
     */
    public void hangUpCurrentSession() {
        if (beforeFragmentIsVieoView) {
            releaseCurrentSession();
        }
        if(getCurrentSession() != null) {
            Log.d("DDDDD", "getCurrentSession().getState(): "+getCurrentSession().getState().toString());
            if (getCurrentSession().getState().equals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_ACTIVE)) {
                getCurrentSession().hangUp(new HashMap<String, String>());
            } else {
                onConnectedClosed();
            }
        }
    }

    public QBRTCSession getCurrentSession() {
        return currentSession;

    }

    /**
     * Clears isSwipe and isClosed so that the new session's close is handled normally and only
     * once. The static instance, rather than this, is registered, and any exception is printed and
     * swallowed, so the session can be stored with only some listeners attached.
     */
    public void initCurrentSession(QBRTCSession session) {
        Log.d(TAG, "Init new QBRTCSession");
        isSwipe = false;
        isClosed = false;
        try {
            this.currentSession = session;
            this.currentSession.addSessionCallbacksListener(instance);
            this.currentSession.addSignalingCallback(instance);
            this.currentSession.addVideoTrackCallbacksListener(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An exception at any step, such as a null session or null privateChat, skips the rest of the
     * try block, but the finally block still runs.
     */
    public void releaseCurrentSession() {
        Log.d(TAG, "Release current session");

        try {
            currentSession.removeSessionCallbacksListener(instance);
            currentSession.removeSignalingCallback(instance);
            currentSession.removeVideoTrackCallbacksListener(instance);
            currentSession = null;

            privateChat.release();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {


            // On the UI thread, a closed activity is finished. Otherwise the current fragment
            // returns to CONNECTING_MODE and starts the next random match.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getInstance() == null) {
                        closeActivity();
                    } else {
                        thisFragment.setMode(VideoFragment.CONNECTING_MODE);
                        thisFragment.autoRandomMatchStart();
                    }
                }
            });

            // After 1000 ms the local preview is shown again, since localCameraOff hid it when the
            // call started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    localCameraOn();
                    setCameraBlur(false);
                }
            }, 1000);
        }
    }


    @Override
    public void onQBChatMessageReceived(QBChat chat, QBChatMessage message) {
        // A "createdialog" body is the handshake that the lower-seq side sends when video starts,
        // so it is not shown as a chat message.
        if(!message.getBody().equals("createdialog")) {
            thisFragment.showMessage(message);

        }
    }

    @Override
    public void onLocalVideoTrackReceive(QBRTCSession qbrtcSession, QBRTCVideoTrack qbrtcVideoTrack) {
        myTrack = qbrtcVideoTrack;
    }

    @Override
    public void onRemoteVideoTrackReceive(QBRTCSession session, QBRTCVideoTrack videoTrack, Integer userID) {
        // The arrival of the remote track is when the call counts as live, so CALL_STATE only
        // becomes CALLING here.
        remoteTrack = videoTrack;

        // Runs on the UI thread because it stops the fragment's waiting timer, switches it to
        // conversation mode and attaches both tracks to its views.
        VideoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                thisFragment.waitingHandler.removeMessages(0);
                CALL_STATE = CALLING;
                thisFragment.setMode(VideoFragment.CONVERSATION_MODE);
                thisFragment.setRemoteVideoTrack();
                thisFragment.setLocalVideoTrack();

            }

        });



        // Only the side with the lower user seq opens the chat dialog
        if (AppData.getInstance().getUser().getUserSeq().intValue() < opponentsUser.getUserSeq().intValue()) {
            // Worked case: with a local seq of 12 and an opponent seq of 30, 12 < 30, so this side
            // sends the message and the other side does not; with equal seqs neither side sends. A
            // send failure is printed and ignored.
            try {
                QBChatMessage chatMessage = new QBChatMessage();
                chatMessage.setBody("createdialog");
                chatMessage.setProperty("save_to_history", "1");
                privateChat.sendMessage(chatMessage);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    @Override
    public void onReceiveNewSession(final QBRTCSession session) {
        if (getCurrentSession() == null) {
            // The audio manager is set up before the call is accepted, and only while no session
            // is current.
            initAudioManager();
        }

        VideoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Skips all work if the activity has been closed or is finishing by the time this
                // runs on the UI thread.
                if (VideoActivity.instance != null && !VideoActivity.instance.isFinishing()) {
                        Log.d(TAG, "Session " + session.getSessionID() + " are income");

                        // An incoming session is taken only when none is current. Otherwise it is
                        // left alone and not rejected, and no audio manager is initialised for
                        // it above.
                        if (getCurrentSession() == null) {
                        Log.d(TAG, "Start new session");
                        localCameraOff();

                        // The session becomes current only after this 1000 ms delay, after which
                        // it is registered and then accepted or rejected by receiveVideoCall.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initCurrentSession(session);
                                receiveVideoCall(session);
                            }
                        }, 1000);


                    }
                }
            }
        });
    }

    @Override
    public void onUserNotAnswer(QBRTCSession session, Integer integer) {
        Log.d("DDDDD", "onUserNotAnswer");
        if(!session.equals(getCurrentSession())){
            return;
        }
    }

    @Override
    public void onUserNoActions(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("DDDDD", "onUserNoActions");
    }

    @Override
    public void onStartConnectToUser(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("DDDDD", "onUserNoActions");
    }

    @Override
    public void onCallAcceptByUser(QBRTCSession session, Integer integer, Map<String, String> stringStringMap) {
        Log.d("DDDDD", "onCallAcceptByUser");
        if(!session.equals(getCurrentSession())){
            return;
        }
    }

    @Override
    public void onCallRejectByUser(QBRTCSession session, Integer integer, Map<String, String> stringStringMap) {
        Log.d("DDDDD", "onCallRejectByUser");
        if(!session.equals(getCurrentSession())){
            return;
        }
    }

    @Override
    public void onConnectionClosedForUser(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("DDDDD", "onConnectionClosedForUser");
    }

    @Override
    public void onConnectedToUser(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("DDDDD", "onConnectedToUser");
        // Clears the close guard so that the end of this connection is handled by onSessionClosed.
        isClosed = false;
    }

    @Override
    public void onDisconnectedTimeoutFromUser(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("DDDDD", "onDisconnectedTimeoutFromUser");
    }

    @Override
    public void onConnectionFailedWithUser(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("DDDDD", "onConnectionFailedWithUser");
    }

    @Override
    public void onError(QBRTCSession qbrtcSession, QBRTCException e) {
        Log.d("DDDDD", "onError");
    }

    /**
     * audioManager is closed on every call. The close path itself runs once per connection:
     * isClosed blocks repeats until onConnectedToUser or a new session clears it again.
     */
    @Override
    public void onSessionClosed(final QBRTCSession session) {

        if(audioManager!=null) {
            audioManager.close();
        }

        if (!isClosed) {
            isClosed = true;

            Log.d("DDDDD", "onSessionClosed");


            // The close is handled on the UI thread, and only while the activity is still open.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (VideoActivity.instance != null && !VideoActivity.instance.isFinishing()) {
                        Log.d(TAG, "Session " + session.getSessionID() + " start stop session");
                        onConnectedClosed();
                    }
                }
            });
        }
    }



    @Override
    public void onSessionStartClose(QBRTCSession session) {
        Log.d("DDDDD", "onSessionStartClose");

        // Removes only the session callbacks listener, and only while the activity is open; the
        // signaling and video track listeners stay registered.
        if(instance !=null) {
            if (!instance.isFinishing()) {
                session.removeSessionCallbacksListener(instance);
            }
        }

    }

    @Override
    public void onDisconnectedFromUser(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("DDDDD", "onDisconnectedFromUser");

    }


    @Override
    public void onReceiveHangUpFromUser(QBRTCSession session, Integer integer, Map<String, String> stringStringMap) {
        Log.d("DDDDD", "onReceiveHangUpFromUser");
    }



    @Override
    public void onSuccessSendingPacket(QBSignalingSpec.QBSignalCMD qbSignalCMD, Integer integer) {

    }

    @Override
    public void onErrorSendingPacket(QBSignalingSpec.QBSignalCMD qbSignalCMD, Integer integer, QBRTCSignalException e) {

    }

    /**
     * Decides what a closed session means. With CALL_STATE at WAITING, the session is released and
     * matching restarts. Otherwise a backgrounded activity detaches and closes, a page swipe
     * releases at once, and in every other case the user sees the closed-call dialog.
     */
    public void onConnectedClosed() {
        if (CALL_STATE != WAITING) {
            if (isOnBack) {
                retentionInApp("video_chat_connect_me_close", null);

                // Detaches inline instead of calling releaseCurrentSession, because that method's
                // finally block would restart matching on an activity that is about to close.
                if (currentSession !=null) {
                    if (instance != null) {
                        try {
                            currentSession.removeSessionCallbacksListener(instance);
                            currentSession.removeSignalingCallback(instance);
                            currentSession.removeVideoTrackCallbacksListener(instance);
                            currentSession = null;

                            privateChat.release();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                closeActivity();
            } else if (isSwipe) {
                releaseCurrentSession();
            } else {
                if (instance != null) {


                    if (!instance.isFinishing()) {

                        // Any open exit dialog is closed first, so only the session-closed dialog
                        // is on screen.
                        if (exitDialog != null) {
                            if (exitDialog.isShowing()) {
                                exitDialog.dismiss();
                            }
                        }

                        retentionInApp("video_chat_connect_opp_close", null);

                        // A new dialog is built only when none is showing, so two closes in quick
                        // succession produce one dialog and one release when it is dismissed.
                        if (sessionClosedDialog == null || !sessionClosedDialog.isShowing()) {
                            sessionClosedDialog = new CommonAlertDialog(instance, getString(R.string.video_8), false);
                            sessionClosedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Dismissing the dialog is what releases the session and
                                    // returns the fragment to matching.
                                    releaseCurrentSession();
                                }
                            });
                            sessionClosedDialog.show();
                        }
                    }
                }
            }
        } else {
            releaseCurrentSession();
        }
    }

    public void onConnectedFail() {


        // Shows the failure dialog only when a matched opponent with a name exists; otherwise
        // nothing happens and the session is not released here.
        if(opponentsUser != null && opponentsUser.getName() != null) {
            retentionInApp("video_chat_connect_fail", null);

            CommonAlertDialog cd = new CommonAlertDialog(instance, getString(R.string.video_7), false);
            cd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    releaseCurrentSession();
                }
            });
            cd.show();
        }
    }

    /**
     * Accepts the incoming session only when a match has produced an opponent that has a qKey, and
     * rejects it in every other case. The session's own user info is passed back when present. A
     * null session is treated as a connection failure.
     */
    private void receiveVideoCall(final QBRTCSession session) {
        Log.d(TAG, "QBRTCSession in  is " + session);

        VideoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (session != null) {

                    if (opponentsUser != null) {
                        if (opponentsUser.getqKey() != null) {

                            if (session.getUserInfo() != null) {
                                session.acceptCall(session.getUserInfo());
                            } else {
                                session.acceptCall(null);
                            }

                            // The private chat is opened with the opponent's qKey only on the
                            // accept path, so privateChat is left unchanged after a reject.
                            privateChat = new PrivateChatImpl(VideoActivity.this, opponentsUser.getqKey());

                        } else {
                            if (session.getUserInfo() != null) {
                                session.rejectCall(session.getUserInfo());
                            } else {
                                session.rejectCall(null);
                            }
                        }
                    } else {
                        if (session.getUserInfo() != null) {
                            session.rejectCall(session.getUserInfo());
                        } else {
                            session.rejectCall(null);
                        }
                    }
                } else {
                    onConnectedFail();
                }
            }
        });
    }

    /**
     * Caller side of a call. It hides the local preview and sets up audio, then 1000 ms later
     * creates a video session with the matched opponent's qKey as the only opponent, registers it
     * and starts the call.
     */
    public void sessionStartCall() {
        retentionInApp("video_chat_connect_complet", null);

        localCameraOff();
        initAudioManager();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                QBRTCTypes.QBConferenceType conferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("any_custom_data", "some data");
                userInfo.put("my_avatar_url", "avatar_reference");

                QBRTCSession session = AppData.getInstance().getRtcClient()
                        .createNewSessionWithOpponents(getOpponentsIds(opponentsUser.getqKey()), conferenceType);

                // Init session
                initCurrentSession(session);

                // Start call
                session.startCall(session.getUserInfo());

                privateChat = new PrivateChatImpl(VideoActivity.this, opponentsUser.getqKey());
            }
        }, 1000);
    }


    /**
     * Returns a one-element list holding the given id; sessionStartCall passes the opponent's qKey
     * here.
     */
    public static ArrayList<Integer> getOpponentsIds(int myId) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(myId);
        return ids;
    }

    public SharedPreferences getDefaultSharedPrefs() {
        return sharedPref;
    }

    /**
     * The state listener records whether the last chosen output was the earpiece or the speaker;
     * any other device leaves the flag unchanged. When a wired headset is unplugged, that output
     * is restored after 500 ms. init runs last so the default device and the headset listener are
     * in place when it starts.
     */
    private void initAudioManager() {
        audioManager = AppRTCAudioManager.create(this, new AppRTCAudioManager.OnAudioManagerStateListener() {
            @Override
            public void onAudioChangedState(AppRTCAudioManager.AudioDevice audioDevice) {
                if (audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.EARPIECE) {
                    previousDeviceEarPiece = true;
                } else if (audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                    previousDeviceEarPiece = false;
                }
            }
        });
        audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        audioManager.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
            @Override
            public void onWiredHeadsetStateChanged(boolean plugged, boolean hasMicrophone) {
                if (!plugged) {
                    if (previousDeviceEarPiece) {
                        setAudioDeviceDelayed(AppRTCAudioManager.AudioDevice.EARPIECE);
                    } else {
                        setAudioDeviceDelayed(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    }
                }
            }
        });
        audioManager.init();
    }

    /**
     * Applies the device 500 ms later on a Handler bound to the calling thread's Looper.
     */
    private void setAudioDeviceDelayed(final AppRTCAudioManager.AudioDevice audioDevice) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                audioManager.setAudioDevice(audioDevice);
            }
        }, 500);
    }


    /**
     * Dismisses both dialogs, closes audio, clears instance so that pending callbacks skip their
     * UI work, unregisters the master listener, and only then finishes.
     */
    public void closeActivity() {

        if (sessionClosedDialog != null) {
            if (sessionClosedDialog.isShowing()) {
                sessionClosedDialog.dismiss();
            }
        }
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        }
        if(audioManager!=null) {
            audioManager.close();
        }
        instance = null;

        MasterServer.getInstance().getSession().unregisterMaster();

        finish();
    }


    public void setCameraBlur(boolean mode) {
    }


    /**
     * Creates a new VideoFragment for each requested position and records it in arrFragment.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment vVideoFragment =   VideoFragment.create(position);
            arrFragment.add((VideoFragment) vVideoFragment);
            return vVideoFragment;
        }

        @Override
        public int getCount() {
            // A fixed count of 200, so the pager cannot move past page 199.
            return 200;
        }
    }

    /**
     * Implemented by the fragment that currently handles back presses; onPageSelected copies the
     * new fragment's listener into this activity.
     */
    public interface VideoActivityListener {
        void onBackPressed();

    }

    /**
     * Receives master server events. It is passed to MasterServer.initilize by ConnectMasterTask
     * and to registMaster when a connection already exists.
     */
    SessionListener sessionListener = new SessionListener() {
        @Override
        public boolean onConnected() {
            // Attaches the session to the channel, opens the socket protocol, starts the
            // application heartbeat and resets the retry count for the next drop.
            MasterServer.getInstance().getSession().getChannel().setAttachment(MasterServer.getInstance().getSession());

            MasterSocket.connect();
            DangeoriApplication.heartbeatHandler.sendEmptyMessage(0);
            connectTryCount = 0;

            return false;
        }

        @Override
        public boolean onDisconnected() {
            DangeoriApplication.heartbeatHandler.removeMessages(0);

            // Retries on counts 0 through 3, which is four attempts, each 3000 ms after a drop.
            // The fifth drop without a connect in between calls serverFail. The heartbeat stops
            // first so no heartbeats are queued while disconnected.
            if (connectTryCount <= 3) {
                connectTryCount++;

                // An explicit main Looper is used because this callback may run on a thread that
                // has no Looper of its own.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Each retry re-initializes the master server in the background with this
                        // same listener.
                        new ConnectMasterTask().execute();
                    }
                }, 3000);
            } else {
                serverFail();
            }

            return false;
        }

        @Override
        public boolean onReceived(final ResponseRoot resp) {
            // Dispatches on the message type string. Each branch casts resp to the response class
            // used for that type, and a result other than "true" is ignored.
            if ("00".equals(resp.getMsgType())) {
                ConnectResponse connectResponse = (ConnectResponse)resp;

                AppData.getInstance().getUser().setQuickBloxSeq(connectResponse.getQuickBloxSeq());
                AppData.getInstance().setUser(AppData.getInstance().getUser());

                // connectHandler was created on the main thread, so the QuickBlox login and
                // service start that follow run there rather than on the receiving thread.
                connectHandler.sendEmptyMessage(0);
            } else if ("32".equals(resp.getMsgType())) {
                // Any random-match response ends the matching state, even one whose result is not
                // "true".
                isMatchingStart = false;
                final RandomMatchSuccessResponse response = (RandomMatchSuccessResponse)resp;

                if (response.getResult().equals("true")) {
                    // On success the opponent, the blind flag and the matching seq are stored
                    // before the fragment moves to CONNECTING_READY_MODE.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            opponentsUser = response.getTargetUser();


                            if (response.getIsBlind() == 1) {
                                opponentsUser.setBlind(true);
                            }
                            videoChatMatchingSeq = response.getVideoChatMatchingSeq();
                            thisFragment.setMode(VideoFragment.CONNECTING_READY_MODE);
                        }
                    });
                }
            } else if ("36".equals(resp.getMsgType())) {
                final TargetUserResponse response = (TargetUserResponse)resp;

                if (response.getResult().equals("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The status goes to the fragment only when the response concerns the
                            // current opponent. Separately, a local user with sex 2 gets
                            // setConfirm on every successful response of this type.
                            if (opponentsUser != null) {
                                if (response.getTargetUser().getUserSeq().intValue() == opponentsUser.getUserSeq().intValue()) {
                                    thisFragment.setOpponentConfirm(response.getStatus());
                                }
                            }

                            if (AppData.getInstance().getUser().getSex() == 2) {
                                thisFragment.setConfirm();
                            }
                        }
                    });
                }
            } else if ("42".equals(resp.getMsgType())) {
                if (resp.getResult().equals("true")) {
                    // Status 1 enables the local microphone only when the fragment's videoMic is
                    // 1; any other status mutes it. This branch runs on the receiving thread, not
                    // the UI thread.
                    if (resp.getStatus() == 1) {
                        if (thisFragment.videoMic == 1 ) {
                            getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(true);
                        }
                    } else {
                        getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(false);
                    }
                }

            } else if ("44".equals(resp.getMsgType())) {
                if (resp.getResult().equals("true")) {
                    // Blur changes go to the fragment on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            thisFragment.setCameraBlur(resp.getStatus());
                        }
                    });
                }
            }

            return false;
        }

        @Override
        public void onServerFail(ResponseRoot resp) {
            serverFail();
        }

        @Override
        public boolean onException(ExceptionEvent e) {
            return false;
        }
    };

    /**
     * The condition reduces to three cases: no session, a session with no channel, or a channel
     * that is not connected. Trace: with a session and channel present but disconnected, the third
     * clause is true, so the old client is stopped and a new background connect begins.
     */
    public void checkMasterConntection() {
        if (MasterServer.getInstance().getSession() == null || (MasterServer.getInstance().getSession() != null && MasterServer.getInstance().getSession().getChannel() == null || (MasterServer.getInstance().getSession() != null && MasterServer.getInstance().getSession().getChannel() != null && !MasterServer.getInstance().getSession().getChannel().isConnected()))) {
            if (MasterServer.getInstance().getSession() != null) {
                MasterServer.getInstance().stopClient();
            }

            new ConnectMasterTask().execute();
        } else {
            // When connected, it registers the listener, reloads the stored qKey into the user,
            // and starts the fragment's service once.
            MasterServer.getInstance().getSession().registMaster(sessionListener);

            if (thisFragment != null) {
                AppData.getInstance().getUser().setqKey(PrefHelper.getInt(this, "MEM_QKEY"));
                AppData.getInstance().setUser(AppData.getInstance().getUser());

                if (!isStated) {
                    thisFragment.startService();
                    isStated = true;
                }
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so messages sent from the socket
     * thread are handled there.
     */
    private Handler connectHandler	= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Without QuickBlox access it logs in after 500 ms and starts the service on success.
            // With access it loads the stored qKey, sends it to the master socket and starts the
            // service once.
            if (!AppData.getInstance().isAccessQB()) {


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {


                            @Override
                            public void run() {
                                QBLogin qbLogin = new QBLogin(VideoActivity.this);
                                qbLogin.setQBLoginListener(new QBLogin.QBLoginListener() {
                                    @Override
                                    public void onSuccess() {
                                        if (!isStated) {
                                            thisFragment.startService();
                                            isStated = true;
                                        }
                                    }
                                });
                                qbLogin.connentToQBAuthService(AppData.getInstance().getUser().getQuickBloxSeq());
                            }
                        });
                    }
                }, 500);
            } else {
                AppData.getInstance().getUser().setqKey(PrefHelper.getInt(VideoActivity.this, "MEM_QKEY"));
                AppData.getInstance().setUser(AppData.getInstance().getUser());

                MasterSocket.updateQkey(PrefHelper.getInt(VideoActivity.this, "MEM_QKEY"));


                if (!isStated) {
                    thisFragment.startService();
                    isStated = true;
                }
            }
        }
    };

    /**
     * Offers a retry dialog. Confirming reconnects; any other dismissal stops the client and
     * closes the activity. connectTryCount is not reset here, so if the retry ends in
     * onDisconnected the count is still above 3 and this dialog appears again, one attempt per
     * confirmation.
     */
    public void serverFail() {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CommonAlertDialog alertDialog = new CommonAlertDialog(VideoActivity.this, getString(R.string.error_socket_message), true);
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (alertDialog.isConfirmed()) {
                                new ConnectMasterTask().execute();
                            } else {
                                MasterServer.getInstance().stopClient();
                                closeActivity();
                            }
                        }
                    });
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Runs MasterServer initialization off the main thread in doInBackground, passing
     * sessionListener so the new connection's events reach this activity.
     */
    public class ConnectMasterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... aVoid) {
            MasterServer.getInstance().initilize(AppData.getInstance().getServerConfig(), sessionListener);

            return null;

        }
    }
}
