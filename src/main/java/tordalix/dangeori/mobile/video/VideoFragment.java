/*
 * Runs one page of a random-match video chat screen as a small state machine held in mode.
 * CONNECTING_MODE asks the server for a match, CONNECTING_READY_MODE waits until both sides
 * confirm, and CONVERSATION_MODE shows the call and the chat; every change goes through setMode so
 * initModeView can redraw. Server requests go through MasterSocketLikeAPI and ServerApi with
 * result and error Handlers, and several Handler fields queue retries, pass dialogs, waiting
 * limits and the exit countdown. The hosting VideoActivity singleton holds the opponent, the
 * session, the media tracks and the flags this class reads and writes. A call shows either WebRTC
 * tracks in paired QBRTCSurfaceViews or, when isCVideoUserConfirm is set, a downloaded video next
 * to a local camera preview.
 */
package tordalix.dangeori.mobile.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCStatsReportCallback;
import com.quickblox.videochat.webrtc.exception.QBRTCException;
import com.quickblox.videochat.webrtc.stats.QBRTCStatsReport;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tordalix.app.ads.AdManager;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.MemberFragment;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtil;
import tordalix.dangeori.mobile.util2.ViewHelper;
import tordalix.dangeori.mobile.payment.PaymentLifeMemberDialog;
import tordalix.dangeori.mobile.payment.PaymentVideoChatUnlimitedDialog;
import tordalix.dangeori.mobile.video.adapter.VideoChatAdapter;
import tordalix.dangeori.mobile.video.data.AppData;
import tordalix.dangeori.mobile.video.data.VideoChatMessage;
import tordalix.dangeori.mobile.video.dialog.VideoPassedDialog;
import tordalix.dangeori.mobile.video.server.MasterSocket;
import tordalix.dangeori.mobile.video.server.MasterSocketLikeAPI;
import tordalix.dangeori.mobile.video.server.masterdata.ResponseRoot;
import tordalix.dangeori.mobile.video.server.masterdata.TargetUserResponse;
import tordalix.dangeori.mobile.video.task.FileDownloader;
import tordalix.dangeori.mobile.video.widget.CameraPreview;
import tordalix.dangeori.mobile.video.widget.CircleView;
import tordalix.dangeori.mobile.video.widget.CustomVideoView;
import tordalix.dangeori.mobile.video.widget.QBRTCSurfaceView;
import tordalix.dangeori.mobile.video.widget.ResizingListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;
import org.webrtc.VideoRenderer;

/**
 * 영상채팅 프래그먼트
 *
 */
public class VideoFragment extends MemberFragment implements QBRTCSessionConnectionCallbacks, QBRTCStatsReportCallback, Serializable {

    /**
     * A value for position, not for mode. Code paths compare position with it to hide the
     * searching controls and to skip calls into VideoActivity, MasterSocket and the chat
     * connection; CONNECTING_MODE through DESTORY are the values of mode.
     */
    public static final int RING_ACTIVITY_MODE = -1;
    public static final int CONNECTING_MODE = 0;                //연결요청중
    public static final int CONNECTING_READY_MODE = 1;        //연결준비완료
    public static final int CONVERSATION_MODE = 2;            //화상채팅중
    public static final int DESTORY = 3;
    /**
     * Static and not final, so every instance shares it. The success path of the "31" request
     * stores the random 3–7 s delay here, and the "no opponent" fallbacks wait
     * CUSER_WAIT_TOTAL_TIME minus it. For example a 4 s delay gives 20000 - 4000 = 16000 ms; while
     * it is still 0 the fallback waits the full 20000 ms.
     */
    public static int CUSER_WAIT_TIME;
    /**
     * Request code for both payment screens; onActivityResult matches on it to re-enable the right
     * button and restart matching.
     */
    public static final int PURCHASE_RESPONSE = 101;
    /**
     * Delay in ms before autoRandomMatchStart sends its first matching message.
     */
    public static final int FIRST_WAIT_TIME = 2000;
    /**
     * Upper bound in ms shared by the two "no opponent" fallbacks; see CUSER_WAIT_TIME for how the
     * real delay is derived.
     */
    public static final int CUSER_WAIT_TOTAL_TIME = 20000;

    /**
     * Second surface for the local track, placed in the large container; changeView shows it
     * instead of localView when the layout is swapped.
     */
    private QBRTCSurfaceView localViewChange;
    /**
     * Second surface for the remote track, placed in the small container; shown instead of
     * opponentView when the layout is swapped.
     */
    private QBRTCSurfaceView opponentViewChange;

    private FrameLayout smallViewButton;
    private TextView tvSmallViewBlur;
    private RelativeLayout largeBlur;
    private TextSwitcher tvMessage;
    private TextView tvReady;
    private RelativeLayout largeViewContainer;
    private RelativeLayout smallviewContainer;
    private ImageView btnChat;
    private ImageView ivOpponentProfile;
    private ImageView ivConversationProfile1;
    private ImageView ivConversationProfile2;
    private TextView tvNation;

    /**
     * The R.id.content frame whose height possiblyResizeChildOfContent sets when the soft keyboard
     * opens or closes.
     */
    private View mChildOfContent;
    /**
     * Last visible window height seen by possiblyResizeChildOfContent; starts at 0, so the first
     * layout pass always runs the resize logic.
     */
    private int usableHeightPrevious;

    /**
     * The layout params of mChildOfContent, kept so its height can be changed directly before
     * requestLayout.
     */
    private RelativeLayout.LayoutParams frameLayoutParams;

    private CircularProgressBar progresscircle;
    private CircleView circleView;
    private FrameLayout videoContainer;
    private FrameLayout cameraContainer;
    public SurfaceView cameraView;

    private LinearLayout adContainer;
    /**
     * Percent threshold read from the server config in onCreateView, with 20 as the value before
     * that. A draw of 0–99 above it sends the regular "31" request, so with 20 the values 21–99
     * (79 of 100) take that path.
     */
    private int C_USER_MATCH = 20;
    /**
     * Percent chance, also read from the server config, of choosing the video route over
     * requestCuser; it is compared with a fresh 0–99 draw each time.
     */
    private int C_VIDEO_USER_MATCH = 30;

    /**
     * Page index given to create. Only page 0 binds to VideoActivity and starts matching, and
     * RING_ACTIVITY_MODE here turns off the server and session calls.
     */
    private int position = 0;

    /**
     * Read by handlers and callbacks to decide whether a delayed step still applies; assign it
     * through setMode so the views follow.
     */
    public int mode = CONNECTING_MODE;

    /**
     * Video address from the requestVideoCuser response; videoDownloadHandler downloads it and
     * closes the connection when it is null or empty.
     */
    private String videoPath;
    private CustomVideoView videoView;

    /**
     * Seconds left in the exit countdown; 3 means no countdown is running. backpressHandler counts
     * it down and tvConversationExit resets it.
     */
    private int backCount = 3;
    private int slideCount = 0;
    private boolean isSwipeVisible = false;
    /**
     * False when the opponent (or the video) fills the large slot and the local picture sits in
     * the small one; true when they are swapped.
     */
    private boolean isViewChange = false;
    /**
     * Set when a search has failed and the retry UI is shown; the right button restarts matching
     * in CONNECTING_MODE only while it is true.
     */
    private boolean isTimeOut = false;
    private boolean isCUserConfirm = false;

    /**
     * True when the match came from requestVideoCuser. The conversation then plays a downloaded
     * video, chat messages stay local, and leaving closes the activity instead of hanging up a
     * session.
     */
    public boolean isCVideoUserConfirm = false;

    //연결준비완료 체크
    public boolean isOpponentConfirm = false;
    /**
     * Together with isOpponentConfirm it gates call setup: the connection starts only when both
     * are true. Entering CONNECTING_MODE or CONNECTING_READY_MODE resets both.
     */
    public boolean isMyConfirm = false;

    private boolean isKeyboardVisible = false;
    /**
     * Whether the full control set is shown; controlView flips it, and callers set it to false
     * first so that the next controlView call shows everything.
     */
    private boolean isControlVisible = false;

    private VideoChatAdapter chatAdapter;
    /**
     * Backing list of chatAdapter; setDisconnectView clears both the list and the adapter.
     */
    private ArrayList<VideoChatMessage> chatMessageList;

    //통화 설정 (1: on, 2: off)
    public int videoVolume = 1;
    /**
     * These use the same 1 and 2 values. videoOpponentCamera is changed only through
     * setCameraBlur, and blurView reads it together with videoMyCamera.
     */
    public int videoMic = 1;
    public int videoMyCamera = 1;
    public int videoOpponentCamera = 1;

    //Views
    private TextView tvBtnRight;
    private ImageView btnExit;
    private TextView btnLeft;
    private RelativeLayout btnRight;
    private ImageView ivBtnRightAnim;
    private RelativeLayout myProfileContainer;
    private ImageView ivProfile;
    private LinearLayout opponentProfileContainer;
    private LinearLayout opponentProfileBlindContainer;
    private TextView tvOpponentUserReport;
    private TextView tvOpponentUserLike;
    private TextView tvMyReady;
    private ImageView ivWaiting;
    private ImageView ivLoading;

    private ImageView ivConversationLogo;
    private ImageView ivConversationFlag;
    private TextView tvConversationNation;
    private TextView tvConversationName;
    private ImageView ivConversationProfile;
    private LinearLayout conversationControlTopContainer;
    private QBRTCSurfaceView localView;
    private QBRTCSurfaceView opponentView;

    /**
     * start ConversationContainer
     */
    private LinearLayout conversationControlBottomContainer;
    private TextView tvConversationExit;
    private ImageView tvConversationChat;
    private LinearLayout conversationControlLeftContainer;
    private LinearLayout btnConversationMic;
    private TextView tvConversationMic;
    private ImageView ivConversationMic;
    private LinearLayout btnConversationVolume;
    private TextView tvConversationVolume;
    private ImageView ivConversationVolume;
    private LinearLayout btnConversationCamera;
    private TextView tvConversationCamera;
    private ImageView ivConversationCamera;
    private LinearLayout conversationControlBottomBtnContainer;
    private LinearLayout conversationChatContainer;
    private FrameLayout conversationChat1Container;
    private TextView tvConversationChat1;
    private FrameLayout conversationChat2Container;
    private TextView tvConversationChat2;
    private EditText etChat;
    private ResizingListView lvChat;
    private LinearLayout conversationBlindContainer;
    private LinearLayout conversationNameContainer;
    /**
     * end ConversationContainer
     */

    private RelativeLayout fragmentvideoConversation;
    private LinearLayout fragmentvideosearching;
    private LinearLayout btnContainer;
    private LinearLayout loadingContainer;
    private ImageView ivLoadingIcon;
    private ImageView btnConversationReport;

    AdManager hAD;
    /**
     * Created once and reused; each use sets a new dismiss listener, so its behaviour on dismiss
     * is whatever the last caller installed.
     */
    VideoPassedDialog passedDialog;

    /**
     * position is set before the view is created because onCreateView reads it to choose between
     * ring mode and page 0 behaviour.
     */
    public static Fragment create(int position) {
        VideoFragment f = new VideoFragment();
        f.setPosition(position);
        return f;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The new mode is stored even when initModeView returns early because the fragment is not
     * added, so later checks of mode still see it.
     */
    public void setMode(int mode) {
        this.mode = mode;
        initModeView();
    }

    /**
     * Looks up every view, sets match percentages from the server config by the user's sex code,
     * wires the buttons and chat input, then draws the searching state. Only page 0 registers with
     * VideoActivity and draws through initModeView; matching itself starts later through
     * startService or autoRandomMatchStart.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.v_fragment_video, container, false);

        // Conversation views are found under fragment_video_conversation and searching views under
        // fragment_video_searching; the loading overlay is found on the root view.
        fragmentvideoConversation = (RelativeLayout) rootView.findViewById(R.id.fragment_video_conversation);
        conversationControlBottomContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.conversationControlBottomContainer);
        tvConversationExit = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationExit);
        tvConversationChat = (ImageView) fragmentvideoConversation.findViewById(R.id.tvConversationChat);
        conversationControlLeftContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.conversationControlLeftContainer);
        btnConversationMic = (LinearLayout) fragmentvideoConversation.findViewById(R.id.btnConversationMic);
        tvConversationMic = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationMic);
        ivConversationMic = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationMic);
        btnConversationVolume = (LinearLayout) fragmentvideoConversation.findViewById(R.id.btnConversationVolume);
        tvConversationVolume = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationVolume);
        ivConversationVolume = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationVolume);
        btnConversationCamera = (LinearLayout) fragmentvideoConversation.findViewById(R.id.btnConversationCamera);
        tvConversationCamera = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationCamera);
        ivConversationCamera = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationCamera);
        conversationControlTopContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.conversationControlTopContainer);
        tvConversationNation = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationNation);
        ivConversationFlag = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationFlag);
        tvConversationName = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationName);
        ivConversationProfile = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationProfile);
        largeViewContainer = (RelativeLayout)fragmentvideoConversation.findViewById(R.id.largeViewContainer);
        smallviewContainer = (RelativeLayout)fragmentvideoConversation.findViewById(R.id.smallViewContainer);
        ivConversationLogo = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationLogo);
        smallViewButton = (FrameLayout)fragmentvideoConversation.findViewById(R.id.smallViewButton);
        tvSmallViewBlur = (TextView)fragmentvideoConversation.findViewById(R.id.tvSmallViewBlur);
        largeBlur = (RelativeLayout)fragmentvideoConversation.findViewById(R.id.largeViewBlur);
        conversationChatContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.chatContainer);
        etChat = (EditText) fragmentvideoConversation.findViewById(R.id.chat_et);
        lvChat = (ResizingListView) fragmentvideoConversation.findViewById(R.id.chat_list);
        btnChat = (ImageView) fragmentvideoConversation.findViewById(R.id.chat_send);
        conversationChat1Container = (FrameLayout) fragmentvideoConversation.findViewById(R.id.conversationChat1Container);
        tvConversationChat1 = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationChat1);
        ivConversationProfile1 = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationProfile1);
        conversationChat2Container = (FrameLayout) fragmentvideoConversation.findViewById(R.id.conversationChat2Container);
        tvConversationChat2 = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationChat2);
        ivConversationProfile2 = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationProfile2);
        conversationControlBottomBtnContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.conversationControlBottomBtnContainer);
        videoContainer = (FrameLayout) fragmentvideoConversation.findViewById(R.id.videoContainer);
        cameraContainer = (FrameLayout) fragmentvideoConversation.findViewById(R.id.cameraContainer);
        conversationNameContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.conversationNameContainer);
        conversationBlindContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.conversationBlindContainer);
        btnConversationReport = (ImageView) fragmentvideoConversation.findViewById(R.id.btnConversationReport);
        loadingContainer = (LinearLayout) rootView.findViewById(R.id.loadingContainer);
        ivLoadingIcon = (ImageView) rootView.findViewById(R.id.iv_loading_icon);
        fragmentvideosearching = (LinearLayout) rootView.findViewById(R.id.fragment_video_searching);
        btnContainer = (LinearLayout) fragmentvideosearching.findViewById(R.id.btnContainer);
        btnRight = (RelativeLayout) fragmentvideosearching.findViewById(R.id.btnRight);
        ivBtnRightAnim = (ImageView) fragmentvideosearching.findViewById(R.id.ivBtnRightAnim);
        tvBtnRight = (TextView) fragmentvideosearching.findViewById(R.id.tvBtnRight);
        btnLeft = (TextView) fragmentvideosearching.findViewById(R.id.btnLeft);
        btnExit = (ImageView) fragmentvideosearching.findViewById(R.id.btnExit);
        myProfileContainer = (RelativeLayout) fragmentvideosearching.findViewById(R.id.myProfileContainer);
        ivProfile = (ImageView) fragmentvideosearching.findViewById(R.id.ivProfile);
        opponentProfileContainer = (LinearLayout) fragmentvideosearching.findViewById(R.id.opponentProfileContainer);
        opponentProfileBlindContainer = (LinearLayout) fragmentvideosearching.findViewById(R.id.opponentProfileBlindContainer);
        tvOpponentUserReport = (TextView) fragmentvideosearching.findViewById(R.id.tvOpponentUserReport);
        tvOpponentUserLike = (TextView) fragmentvideosearching.findViewById(R.id.tvOpponentUserLike);
        tvNation = (TextView) fragmentvideosearching.findViewById(R.id.tvNation);
        tvReady = (TextView) fragmentvideosearching.findViewById(R.id.tvReady);
        progresscircle = (CircularProgressBar) fragmentvideosearching.findViewById(R.id.progress_circle);
        circleView = (CircleView) fragmentvideosearching.findViewById(R.id.circle_view);
        ivOpponentProfile = (ImageView) fragmentvideosearching.findViewById(R.id.ivOpponentProfile);
        ivWaiting = (ImageView) fragmentvideosearching.findViewById(R.id.ivWaiting);
        ivLoading = (ImageView) fragmentvideosearching.findViewById(R.id.ivLoading);
        tvMessage = (TextSwitcher) fragmentvideosearching.findViewById(R.id.tvMessage);
        tvMyReady = (TextView) fragmentvideosearching.findViewById(R.id.tvMyReady);
        adContainer = (LinearLayout) fragmentvideosearching.findViewById(R.id.adContainer);
        // A ring page shows neither the searching animation nor the profiles nor the buttons, so
        // every one of them is hidden.
        if (position == RING_ACTIVITY_MODE) {
            ivWaiting.setVisibility(View.GONE);
            ivOpponentProfile.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            ivLoading.setVisibility(View.GONE);
            progresscircle.setVisibility(View.GONE);
            tvReady.setVisibility(View.GONE);
            opponentProfileContainer.setVisibility(View.GONE);
            opponentProfileBlindContainer.setVisibility(View.GONE);
            ivProfile.setVisibility(View.GONE);
            myProfileContainer.setVisibility(View.GONE);
            tvMyReady.setVisibility(View.GONE);
            tvReady.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
            btnLeft.setVisibility(View.GONE);
            btnExit.setVisibility(View.GONE);
        }

        // The banner manager is created here; setupBannerAd uses it when a match is shown.
        hAD = new AdManager(getActivity());
        // Sex code 2 reads the two woman percentages from the server config; every other code
        // reads the man percentages.
        if (AppData.getInstance().getUser().getSex() == 2) {
            //여성
            C_USER_MATCH = AppData.getInstance().getServerConfig().getWomanNormalBotMatchingPercent();
            C_VIDEO_USER_MATCH = AppData.getInstance().getServerConfig().getWomanVideoBotMatchingPercent();
        } else {
            //남성
            C_USER_MATCH = AppData.getInstance().getServerConfig().getManBotMatchingPercent();
            C_VIDEO_USER_MATCH = AppData.getInstance().getServerConfig().getManVideoBotMatchingPercent();
        }

        //init
        isViewChange = false;
        // The adapter holds this same list, so clearing or adding through either one affects what
        // lvChat shows.
        chatMessageList = new ArrayList<>();
        chatAdapter = new VideoChatAdapter(getActivity(), R.layout.v_adapter_video_chat, chatMessageList);

        //view start
        ((AnimationDrawable) ivLoading.getDrawable()).start();
        ((AnimationDrawable) ivBtnRightAnim.getDrawable()).start();

        // The TextSwitcher calls this factory for the two TextViews it switches between, so every
        // tvMessage.setText slides in white, shadowed, 15sp text.
        tvMessage.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(getActivity());
                t.setTextColor(getResources().getColor(R.color.color_ffffff));
                t.setShadowLayer(1, 0, 0, getResources().getColor(R.color.color_000000));
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                t.setTextSize(15f);
                return t;
            }
        });

        tvMessage.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left));
        tvMessage.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right));

        // Flips videoVolume between 1 and 2. Outside ring mode it tells the opponent through
        // MasterSocket.setVideoVolume, it dims or restores the label, and it mutes or unmutes the
        // playback video when one exists. The WebRTC audio track is left as it is.
        btnConversationVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoVolume == 1) {
                    videoVolume = 2;
                    if (position != RING_ACTIVITY_MODE) {
                        MasterSocket.setVideoVolume(2, VideoActivity.getInstance().getOpponentUser().getUserSeq());
                    }
                    ivConversationVolume.setAlpha(0.50f);
                    tvConversationVolume.setTextColor(getResources().getColor(R.color.color_50_white));
                    tvConversationVolume.setText(getString(R.string.off));

                    if (videoView != null) {
                        videoView.mute();
                    }
                } else if (videoVolume == 2) {
                    videoVolume = 1;
                    if (position != RING_ACTIVITY_MODE) {
                        MasterSocket.setVideoVolume(1, VideoActivity.getInstance().getOpponentUser().getUserSeq());
                    }
                    ivConversationVolume.setAlpha(1.0f);
                    tvConversationVolume.setTextColor(getResources().getColor(R.color.color_ffffff));
                    tvConversationVolume.setText(getString(R.string.on));

                    if (videoView != null) {
                        videoView.unmute();
                    }
                }
            }
        });

        // Flips videoMic and turns the local audio track of the current session on or off, but
        // only outside ring mode when a session and its media manager exist; the label always
        // follows the flag.
        btnConversationMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoMic == 1) {
                    videoMic = 2;
                    if (position != RING_ACTIVITY_MODE && VideoActivity.getInstance().getCurrentSession() != null && VideoActivity.getInstance().getCurrentSession().getMediaStreamManager() != null) {
                        VideoActivity.getInstance().getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(false);
                    }
                    ivConversationMic.setAlpha(0.50f);
                    tvConversationMic.setTextColor(getResources().getColor(R.color.color_50_white));
                    tvConversationMic.setText(getString(R.string.off));
                } else if (videoMic == 2) {
                    videoMic = 1;
                    if (position != RING_ACTIVITY_MODE && VideoActivity.getInstance().getCurrentSession() != null && VideoActivity.getInstance().getCurrentSession().getMediaStreamManager() != null) {
                        VideoActivity.getInstance().getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(true);
                    }
                    ivConversationMic.setAlpha(1.0f);
                    tvConversationMic.setTextColor(getResources().getColor(R.color.color_ffffff));
                    tvConversationMic.setText(getString(R.string.on));
                }

            }
        });

        // Flips videoMyCamera and, outside ring mode, tells the opponent through
        // MasterSocket.setVideoScreen. blurView then recomputes the overlays because a dark local
        // camera changes which slot gets a blur.
        btnConversationCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoMyCamera == 1) {
                    videoMyCamera = 2;
                    if (position != RING_ACTIVITY_MODE) {
                        MasterSocket.setVideoScreen(2, VideoActivity.getInstance().getOpponentUser().getUserSeq());
                    }
                    ivConversationCamera.setAlpha(0.50f);
                    tvConversationCamera.setTextColor(getResources().getColor(R.color.color_50_white));
                    tvConversationCamera.setText(getString(R.string.off));
                } else if (videoMyCamera == 2) {
                    videoMyCamera = 1;
                    if (position != RING_ACTIVITY_MODE) {
                        MasterSocket.setVideoScreen(1, VideoActivity.getInstance().getOpponentUser().getUserSeq());
                    }
                    ivConversationCamera.setAlpha(1.0f);
                    tvConversationCamera.setTextColor(getResources().getColor(R.color.color_ffffff));
                    tvConversationCamera.setText(getString(R.string.on));
                }
                blurView();
            }
        });

        // A non-null, non-zero getIsReport blocks a second report with a toast. Otherwise the
        // server report is sent and a dialog is shown; on dismiss the opponent is marked as
        // reported and its count goes up by one locally, and when the dialog's isLoaded() is true
        // the call ends.
        btnConversationReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retentionInApp("try_video_fragment_chat_user_report", null);
                if (VideoActivity.getInstance().getOpponentUser().getIsReport() != null && VideoActivity.getInstance().getOpponentUser().getIsReport() != 0) {
                    Toast.makeText(getActivity(), "이미 신고한 유저입니다.", Toast.LENGTH_SHORT).show();
                } else {
                    ServerApi.videochatReport(getActivity(), AppData.getInstance().getUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getAppType(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            retentionInApp("video_fragment_chat_user_report_complet", null);
                            final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getActivity(), getString(R.string.dialog_view_20), true);
                            commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    VideoActivity.getInstance().getOpponentUser().setIsReport(1);
                                    int reportCount = VideoActivity.getInstance().getOpponentUser().getReportCount();
                                    VideoActivity.getInstance().getOpponentUser().setReportCount(++reportCount);
                                    if (commonAlertDialog.isLoaded()) {
                                        VideoActivity.getInstance().isOnBack = true;
                                        // A video-route match has no session to hang up, so the
                                        // activity is closed; a real call ends through
                                        // hangUpCurrentSession instead.
                                        if (isCVideoUserConfirm) {
                                            VideoActivity.getInstance().closeActivity();
                                        } else {
                                            VideoActivity.getInstance().hangUpCurrentSession();
                                        }
                                    }
                                }
                            });
                            commonAlertDialog.show();
                        }
                    });
                }
            }
        });

        // Starts the keyboard-height tracking that switches between the chat layout and the
        // controls layout during a conversation.
        setResizeAbleFrameLayout(rootView);

        //init
        lvChat.setAdapter(chatAdapter);
        // Tells a tap from a drag: a move of more than 100 px on either axis since ACTION_DOWN
        // cancels the tap, and a tap hides the keyboard on ACTION_UP. For example, down at y=50
        // and move to y=180 gives 130 > 100, so it is not a tap. Returning false leaves scrolling
        // to the list.
        lvChat.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dX = (int) ev.getX();
                        dY = (int) ev.getY();

                        onTab = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mX = (int) ev.getX();
                        mY = (int) ev.getY();

                        onTab = true;

                        if (Math.abs(dX - mX) > 100) {
                            onTab = false;
                        }

                        if (Math.abs(dY - mY) > 100) {
                            onTab = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (onTab) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
                        }
                        break;
                }
                return false;
            }
        });
        // The send button is enabled only while the text is non-empty (see afterTextChanged), so
        // sendChatMessage normally gets text with at least one character.
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChatMessage(etChat.getText().toString());
            }
        });
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String active = s.toString();
                if (active.length() > 0) {
                    btnChat.setEnabled(true);
                    btnChat.setImageResource(R.drawable.icon_send_on);
                } else {
                    btnChat.setEnabled(false);
                    btnChat.setImageResource(R.drawable.icon_send);
                }
            }
        });
        // Switches to the chat layout: hides the controls and the small-slot surfaces, and on the
        // video route hides whichever container is currently small (the video when swapped, the
        // camera otherwise). It then forces the keyboard, whose height change makes
        // possiblyResizeChildOfContent apply the same layout.
        tvConversationChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conversationControlBottomContainer.setVisibility(View.GONE);
                conversationControlLeftContainer.setVisibility(View.GONE);
                conversationControlTopContainer.setVisibility(View.GONE);
                conversationChatContainer.setVisibility(View.VISIBLE);
                if(localView != null) localView.setVisibility(View.GONE);
                if(opponentViewChange != null) opponentViewChange.setVisibility(View.GONE);
                if (isCVideoUserConfirm) {
                    if (isViewChange) {
                        videoContainer.setVisibility(View.GONE);
                    } else {
                        cameraContainer.setVisibility(View.GONE);
                    }
                }
                etChat.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);     // 키보드 보여주기
                imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        // A tap while no countdown runs sends the first countdown message; a tap while it runs
        // (backCount < 3) cancels the pending message and restores the normal button. Traced: the
        // tap shows "3", one second later "2", one second after that "1", and the call ends then,
        // about 2 s after the tap.
        tvConversationExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backCount < 3) {
                    backCount = 3;
                    tvConversationExit.setBackgroundResource(R.drawable.btn_video_exit_selector);
                    tvConversationExit.setText("");
                    backpressHandler.removeMessages(0);
                } else {
                    backpressHandler.sendEmptyMessage(0);
                }
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
        // While searching it acts only after a failed search and restarts matching with no delay;
        // while matched it toggles the user's ready state through setConfirm. In CONVERSATION_MODE
        // it does nothing.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retentionInApp("video_fragment_chat_matching_try", null);
                if (mode == CONNECTING_MODE) {
                    if (isTimeOut) {
                        setMode(CONNECTING_MODE);
                        randomMatchStartHadler.sendEmptyMessage(0);
                        isTimeOut = false;
                        progresscircle.setVisibility(View.VISIBLE);
                        circleView.setVisibility(View.GONE);
                    }
                } else if (mode == CONNECTING_READY_MODE) {
                    setConfirm();
                }
            }
        });
        // Sends "35" with 3 and the opponent's number. On success the page goes back to searching
        // and schedules a new match after FIRST_WAIT_TIME; on error the activity closes.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retentionInApp("video_fragment_chat_matching_pass", null);
                MasterSocketLikeAPI masterSocketLikeAPI = new MasterSocketLikeAPI(getActivity(), "35", 3, VideoActivity.getInstance().getOpponentUser().getUserSeq());
                masterSocketLikeAPI.setResultHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        setMode(CONNECTING_MODE);
                        autoRandomMatchStart();
                        isTimeOut = false;
                    }
                });
                masterSocketLikeAPI.setErrorHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        VideoActivity.getInstance().closeActivity();
                    }
                });
            }
        });

        //init
        fragmentvideosearching.setVisibility(View.VISIBLE);
        // Draws the searching state directly, because only page 0 reaches initModeView below and
        // the other pages still need a consistent first screen.
        isOpponentConfirm = false;
        isMyConfirm = false;
        setDisconnectView();
        ivOpponentProfile.setImageResource(R.drawable.blind);
        tvMessage.setText(getString(R.string.video_searching));
        opponentProfileContainer.setVisibility(View.GONE);
        opponentProfileBlindContainer.setVisibility(View.GONE);
        ivProfile.setVisibility(View.GONE);
        myProfileContainer.setVisibility(View.GONE);
        tvMyReady.setVisibility(View.GONE);
        tvReady.setVisibility(View.GONE);
        btnRight.setEnabled(true);
        btnRight.setBackgroundResource(R.drawable.btn_video_right);
        ivBtnRightAnim.setVisibility(View.VISIBLE);
        tvBtnRight.setText(getString(R.string.video_ing));
        btnLeft.setVisibility(View.GONE);

        // Only page 0 becomes VideoActivity's listener and current fragment; a failure here is
        // printed and the view is still returned.
        if (position == 0) {
            try {
                VideoActivity.getInstance().setVideoActivityListener(videoActivityListener);
                VideoActivity.getInstance().setThisFragment(this);
                initModeView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        retentionInApp("video_fragment_view", null);
        return rootView;
    }

    /**
     * Drops pending messages of the six Handler fields so no timer fires against a destroyed view.
     * The one-shot Handlers made inline elsewhere are not cleared here; they check getActivity()
     * before acting instead.
     */
    @Override
    public void onDestroyView() {
        randomMatchStartHadler.removeMessages(0);
        CuserMatchStartHadler.removeMessages(0);
        CVideouserMatchStartHadler.removeMessages(0);
        backpressHandler.removeMessages(0);
        waitingHandler.removeMessages(0);
        CUserPass.removeMessages(0);
        super.onDestroyView();
    }

    /**
     * Called from outside to begin matching; only page 0 starts, after FIRST_WAIT_TIME.
     */
    public void startService() {
        if (position == 0) {
            autoRandomMatchStart();
        }
    }

    //MODE CHANGE
    private void initModeView() {
        // Redraws the screen for the current mode; does nothing when the fragment is not attached,
        // since it needs resources and the activity.
        if (!isAdded()) {
            return;
        }
        switch (mode) {
            case CONNECTING_MODE:
                // Searching cancels the pass and video-route timers, resets both confirmations,
                // tears down any conversation views through setDisconnectView and clearVideoView,
                // and shows the searching animation. randomMatchStartHadler is not cleared here
                // because callers schedule it themselves right after.
                waitingHandler.removeMessages(0);
                CUserPass.removeMessages(0);
                CVideouserMatchStartHadler.removeMessages(0);
                fragmentvideosearching.setVisibility(View.VISIBLE);
                isOpponentConfirm = false;
                isMyConfirm = false;
                setDisconnectView();
                VideoActivity.getInstance().setPagingEnabled(false);
                VideoActivity.getInstance().setCameraBlur(false);
                if (adContainer != null)
                    adContainer.setVisibility(View.GONE);
                ivWaiting.setVisibility(View.VISIBLE);
                ivOpponentProfile.setVisibility(View.GONE);
                tvMessage.setText(getString(R.string.video_searching));
                opponentProfileContainer.setVisibility(View.GONE);
                opponentProfileBlindContainer.setVisibility(View.GONE);
                ivProfile.setVisibility(View.GONE);
                myProfileContainer.setVisibility(View.GONE);
                tvMyReady.setVisibility(View.GONE);
                tvReady.setVisibility(View.GONE);
                btnRight.setEnabled(true);
                btnRight.setBackgroundResource(R.drawable.btn_video_right);
                ivBtnRightAnim.setVisibility(View.VISIBLE);
                tvBtnRight.setText(getString(R.string.video_ing));
                btnLeft.setVisibility(View.GONE);
                ivLoading.setImageResource(R.drawable.dot_loading_anim);
                ((AnimationDrawable) ivLoading.getDrawable()).start();
                clearVideoView();
                break;
            case CONNECTING_READY_MODE:
                isOpponentConfirm = false;
                isMyConfirm = false;
                randomMatchStartHadler.removeMessages(0);
                CuserMatchStartHadler.removeMessages(0);
                CUserPass.removeMessages(0);
                CVideouserMatchStartHadler.removeMessages(0);
                // Each of the matched-state steps (pass timer, banner, camera blur, profiles and
                // buttons) runs only for sex code 1; for other codes this case only resets the
                // confirmations and cancels the matching timers. PASS_TIME is 10–29 s: a draw of
                // 0.45 gives 9 + 10 = 19, so 19000 ms.
                if (AppData.getInstance().getUser().getSex() == 1) {//남자-패스 10~29초
                    int PASS_TIME = ((int) (Math.random() * 20) + 10) * 1000;
                    Log.d("DDDDD", "PASS_TIME: " + PASS_TIME);
                    CUserPass.sendEmptyMessageDelayed(0, PASS_TIME);
                    progresscircle.setVisibility(View.GONE);
                    circleView.setVisibility(View.VISIBLE);
                    circleView.setAngle(360f);
                    circleView.requestLayout();
                    setupBannerAd();
                    VideoActivity.getInstance().setCameraBlur(true);
                    ivWaiting.setVisibility(View.GONE);
                    ivOpponentProfile.setImageResource(R.drawable.blind);
                    ivOpponentProfile.setVisibility(View.VISIBLE);
                    // A blind opponent gets the blind panel. Otherwise the circle-cropped photo is
                    // loaded with a fallback for the opponent's sex, and the code writes the name
                    // into tvNation, the area into tvOpponentUserLike and the age into
                    // tvOpponentUserReport.
                    if (VideoActivity.getInstance().getOpponentUser().isBlind()) {
                        opponentProfileContainer.setVisibility(View.GONE);
                        opponentProfileBlindContainer.setVisibility(View.VISIBLE);
                    } else {
                        Glide.with(getActivity())
                                .load(VideoActivity.getInstance().getOpponentUser().getProfileImage())
                                .error(ViewHelper.getBlindDrawable(getActivity(), VideoActivity.getInstance().getOpponentUser().getSex()))
                                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity()))
                                .into(ivOpponentProfile);
                        tvNation.setText(VideoActivity.getInstance().getOpponentUser().getName());
                        tvOpponentUserLike.setText(VideoActivity.getInstance().getOpponentUser().getArea());
                        Calendar c = Calendar.getInstance();
                        int newYear = c.get(Calendar.YEAR);
                        // Age counts the birth year as 1: someone born 30 years before the current
                        // year is shown as 31, followed by the suffix "세".
                        int clubAge = newYear - VideoActivity.getInstance().getOpponentUser().getBirth() + 1;
                        tvOpponentUserReport.setText(clubAge + "세");
                        opponentProfileContainer.setVisibility(View.VISIBLE);
                    }
                    Glide.with(getActivity())
                            .load(AppData.getInstance().getUser().getProfileImage())
                            .error(ViewHelper.getBlindDrawable(getActivity(), AppData.getInstance().getUser().getSex()))
                            .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity()))
                            .into(ivProfile);
                    ivProfile.setVisibility(View.VISIBLE);
                    myProfileContainer.setVisibility(View.VISIBLE);
                    tvMessage.setText(getString(R.string.video_search_success));
                    btnRight.setEnabled(true);
                    btnRight.setBackgroundResource(R.drawable.btn_video_1);
                    ivBtnRightAnim.setVisibility(View.GONE);
                    tvBtnRight.setText(getString(R.string.video_chat_start));
                    btnLeft.setVisibility(View.VISIBLE);
                    ivLoading.clearAnimation();
                    ivLoading.setImageResource(R.drawable.dot_loading_3);
                }
                break;
            case CONVERSATION_MODE:
                // The ad is hidden for every caller, but a ring page stops here: it fills no
                // opponent details and keeps the searching layer visible.
                if (adContainer != null)
                    adContainer.setVisibility(View.GONE);
                if(position == RING_ACTIVITY_MODE) return;
                tvConversationName.setText(VideoActivity.getInstance().getOpponentUser().getName());
                // The flag drawable and the nation text both come from the opponent's nation code,
                // through ViewHelper and CommonUtil.getNumberedString.
                ivConversationFlag.setImageResource(ViewHelper.getFlagResId(getActivity(), VideoActivity.getInstance().getOpponentUser().getNationCode()));
                tvConversationNation.setText(CommonUtil.getNumberedString((Context) getActivity(), VideoActivity.getInstance().getOpponentUser().getNationCode()));
                if (VideoActivity.getInstance().getOpponentUser().isBlind()) {
                    ivConversationProfile.setImageResource(R.drawable.blind);
                    conversationBlindContainer.setVisibility(View.VISIBLE);
                    conversationNameContainer.setVisibility(View.GONE);
                } else {
                    Glide.with(getActivity())
                            .load(VideoActivity.getInstance().getOpponentUser().getProfileImage())
                            .error(ViewHelper.getBlindDrawable(getActivity(), VideoActivity.getInstance().getOpponentUser().getSex()))
                            .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity()))
                            .into(ivConversationProfile);
                    conversationBlindContainer.setVisibility(View.GONE);
                    conversationNameContainer.setVisibility(View.VISIBLE);
                }
                fragmentvideosearching.setVisibility(View.GONE);
                break;
            // Stops a playing video and turns paging off; with no video view this case does
            // nothing.
            case DESTORY:
                if (videoView != null) {
                    videoView.stopPlayback();
                    VideoActivity.getInstance().setPagingEnabled(false);
                }
                break;
        }
    }

    /**
     * Queues the first matching message after FIRST_WAIT_TIME and shows the spinner in place of
     * the circle shown after a failed search.
     */
    public void autoRandomMatchStart() {
        randomMatchStartHadler.sendEmptyMessageDelayed(0, FIRST_WAIT_TIME);
        isTimeOut = false;
        progresscircle.setVisibility(View.VISIBLE);
        circleView.setVisibility(View.GONE);
    }

    /**
     * Dispatches one matching attempt. It first cancels the pass and video-route timers and clears
     * both route flags, then picks a route: sex code 2 polls "31"; the preferences MEM_GEN "M"
     * with MEM_TYPE 1 go straight to requestVideoCuser; everyone else draws against C_USER_MATCH.
     */
    public Handler randomMatchStartHadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CUserPass.removeMessages(0);
            CVideouserMatchStartHadler.removeMessages(0);
            isCUserConfirm = false;
            isCVideoUserConfirm = false;

            if (VideoActivity.getInstance() == null) {
                return;
            }

            // With status 1 it polls again every 5000 ms while still searching; entering
            // CONNECTING_READY_MODE removes the queued message, which stops the loop. An error
            // finishes the activity.
            if (AppData.getInstance().getUser().getSex() == 2) {
                MasterSocketLikeAPI masterSocketLikeAPI = new MasterSocketLikeAPI(getActivity(), "31");
                masterSocketLikeAPI.setResultHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.d("DDDDD", "randomMatchStartHadler:RANDOM_MATCHING_START-SUCCESS");
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        ResponseRoot responseRoot = (ResponseRoot) msg.obj;
                        if (responseRoot.getStatus() == 1) {
                            VideoActivity.getInstance().isMatchingStart = true;

                            if (mode == CONNECTING_MODE) {
                                randomMatchStartHadler.sendEmptyMessageDelayed(0, 5000);
                            }
                        }
                    }
                });
                masterSocketLikeAPI.setErrorHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        VideoActivity.getInstance().finish();
                    }
                });
            } else if (PrefHelper.getString(getActivity(), "MEM_GEN").equals("M") && PrefHelper.getInt(getActivity(), "MEM_TYPE") == 1) {
                requestVideoCuser();
            } else {
                // A draw of 0–99 above C_USER_MATCH sends "31"; otherwise a second draw below
                // C_VIDEO_USER_MATCH calls requestVideoCuser and anything else calls requestCuser.
                // With 20 and 30, the direct video request happens 21% × 30% ≈ 6.3% of the time.
                int randomNum = (int) (Math.random() * 100);
                if (randomNum > C_USER_MATCH) {
                    Log.d("DDDDD", "randomMatchStartHadler:RANDOM_MATCHING_START-REQUEST");
                    MasterSocketLikeAPI masterSocketLikeAPI = new MasterSocketLikeAPI(getActivity(), "31");
                    masterSocketLikeAPI.setResultHandler(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Log.d("DDDDD", "randomMatchStartHadler:RANDOM_MATCHING_START-SUCCESS");
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            ResponseRoot responseRoot = (ResponseRoot) msg.obj;
                            if (responseRoot.getStatus() == 1) {
                                VideoActivity.getInstance().isMatchingStart = true;
                                if (VideoActivity.getInstance() != null) {
                                    // After "31" succeeds, a new draw picks which follow-up
                                    // handler fires after 3–7 s ((int)(random*5) + 3). The same
                                    // delay is stored in CUSER_WAIT_TIME so the later "no
                                    // opponent" fallback finishes within CUSER_WAIT_TOTAL_TIME.
                                    if ((int) (Math.random() * 100) < C_VIDEO_USER_MATCH) { // 여성영상 호출 C_VIDEO_USER_MATCH%
                                        CVideouserMatchStartHadler.removeMessages(0);
                                        int randomSec = (int) (Math.random() * 5) + 3;
                                        CUSER_WAIT_TIME = randomSec * 1000;
                                        Log.d("DDDDD", "CVIDEOUSER_WAIT_TIME: " + randomSec);
                                        CVideouserMatchStartHadler.sendEmptyMessageDelayed(0, CUSER_WAIT_TIME);
                                    } else {
                                        CuserMatchStartHadler.removeMessages(0);
                                        int randomSec = (int) (Math.random() * 5) + 3;
                                        CUSER_WAIT_TIME = randomSec * 1000;
                                        Log.d("DDDDD", "CUSER_WAIT_TIME: " + randomSec);
                                        CuserMatchStartHadler.sendEmptyMessageDelayed(0, CUSER_WAIT_TIME);
                                    }
                                }
                            }
                        }
                    });
                    masterSocketLikeAPI.setErrorHandler(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            VideoActivity.getInstance().closeActivity();
                        }
                    });
                } else if ((int) (Math.random() * 100) < C_VIDEO_USER_MATCH) { // 여성영상 호출 C_VIDEO_USER_MATCH%
                    Log.d("DDDDD", "randomMatchStartHadler:RANDOM_MATCHING_REQUEST_C_VIDEO-REQUEST");
                    requestVideoCuser();
                } else {
                    Log.d("DDDDD", "randomMatchStartHadler:RANDOM_MATCHING_REQUEST_C-REQUEST");
                    requestCuser();
                }
            }
        }
    };

    // C유저 신청
    public Handler CuserMatchStartHadler = new Handler() {
        // Fires after the random 3–7 s wait. It sends "33", and when that succeeds it waits 3 s
        // more and calls requestCuser only if the page is still searching. An error closes the
        // activity.
        @Override
        public void handleMessage(Message msg) {
            Log.d("DDDDD", "CuserMatchStartHadler");
            if (VideoActivity.getInstance() == null) {
                return;
            }
            Log.d("DDDDD", "CuserMatchStartHadler:RANDOM_MATCHING_CANCEL-REQUEST");
            MasterSocketLikeAPI masterSocketLikeAPI = new MasterSocketLikeAPI(getActivity(), "33");
            masterSocketLikeAPI.setResultHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.d("DDDDD", "CuserMatchStartHadler:RANDOM_MATCHING_CANCEL-SUCCESS");
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mode != CONNECTING_MODE) {
                                return;
                            }
                            Log.d("DDDDD", "CuserMatchStartHadler:RANDOM_MATCHING_REQUEST_C-REQUEST");
                            requestCuser();
                        }
                    }, 3000);
                }
            });
            masterSocketLikeAPI.setErrorHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    VideoActivity.getInstance().closeActivity();
                }
            });
        }
    };

    // 영상유저 신청
    public Handler CVideouserMatchStartHadler = new Handler() {
        // Same sequence as CuserMatchStartHadler, but the follow-up after "33" and the 3 s wait is
        // requestVideoCuser; a mode change during the wait cancels it.
        @Override
        public void handleMessage(Message msg) {
            Log.d("DDDDD", "CVideouserMatchStartHadler:RANDOM_MATCHING_CANCEL-REQUEST");
            if (VideoActivity.getInstance() == null) {
                return;
            }
            MasterSocketLikeAPI masterSocketLikeAPI = new MasterSocketLikeAPI(getActivity(), "33");
            masterSocketLikeAPI.setResultHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.d("DDDDD", "CVideouserMatchStartHadler:RANDOM_MATCHING_CANCEL-SUCCESS");
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mode != CONNECTING_MODE) {
                                return;
                            }
                            Log.d("DDDDD", "CVideouserMatchStartHadler:RANDOM_MATCHING_REQUEST_C_VIDEO-REQUEST");
                            requestVideoCuser();
                        }
                    }, 3000);
                }
            });
            masterSocketLikeAPI.setErrorHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    VideoActivity.getInstance().closeActivity();
                }
            });
        }
    };

    /**
     * Fires when the pass delay runs out. The route flags are cleared even when the page has moved
     * on, and a dialog appears only while still matched: OK opens the message screen through
     * showMessageView, anything else goes back to searching. visibleLoading cancels it once a call
     * begins.
     */
    private Handler CUserPass = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isCVideoUserConfirm = false;
            isCUserConfirm = false;

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (mode == CONNECTING_READY_MODE) {
                if (passedDialog == null)
                    passedDialog = new VideoPassedDialog(getActivity());
                passedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (passedDialog.isOk()) {
                            showMessageView();
                        } else {
                            setMode(CONNECTING_MODE);
                            autoRandomMatchStart();
                            isTimeOut = false;
                        }
                    }
                });

                // The blind look of the dialog is set only for a blind opponent; nothing on this
                // path sets it back for a later opponent.
                if (VideoActivity.getInstance().opponentsUser.isBlind()) {
                    passedDialog.setBlideMode();
                }
                if (!passedDialog.isShowing()) {
                    passedDialog.show();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PURCHASE_RESPONSE) {
            btnRight.setEnabled(true);
            if (resultCode == getActivity().RESULT_OK) {
                if (passedDialog == null || !passedDialog.isShowing()) {
                    setMode(CONNECTING_MODE);
                    autoRandomMatchStart();
                    isTimeOut = false;
                }
            }
        }
    }

    // 영상유저 요청
    public void requestVideoCuser() {
        // Sends "47" and treats its reply as a video-route match: status 1 enters the matched
        // state, and status 3 shows the failure UI after a delay. The reply is handled on the UI
        // thread because it changes views; an error closes the activity without checking whether
        // it is finishing.
        MasterSocketLikeAPI masterSocketLikeAPI = new MasterSocketLikeAPI(getActivity(), "47");
        masterSocketLikeAPI.setResultHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d("DDDDD", "CVideouserMatchStartHadler:RANDOM_MATCHING_REQUEST_C_VIDEO-SUCCESS");
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                VideoActivity.getInstance().isMatchingStart = false;
                final TargetUserResponse response = (TargetUserResponse) msg.obj;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.getStatus() == 1) { //상대방 있음
                            // The opponent is stored on VideoActivity, where every later step
                            // reads it through getOpponentUser or opponentsUser.
                            VideoActivity.getInstance().opponentsUser = response.getTargetUser();
                            if (response.getIsBlind() == 1) {
                                VideoActivity.getInstance().opponentsUser.setBlind(true);
                            }
                            videoPath = response.getVideoSrc();
                            setMode(CONNECTING_READY_MODE);

                            // The opponent's ready signal is simulated after 1–3 s
                            // ((int)(random*3) + 1). The flag is set after setMode because
                            // initModeView does not reset it, while randomMatchStartHadler and
                            // CUserPass do.
                            int confirmWaitTime = (int) (Math.random() * 3) + 1;
                            isCVideoUserConfirm = true;
                            //1~3초 후 상대 준비확인
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    setOpponentConfirm(1);
                                }
                            }.sendEmptyMessageDelayed(0, confirmWaitTime * 1000);
                            // Pass delay of 20–59 s: a draw of 0.5 gives 20 + 20 = 40, so 40000
                            // ms.
                            int PASS_TIME = ((int) (Math.random() * 40) + 20) * 1000;
                            Log.d("DDDDD", "PASS_TIME: " + PASS_TIME);
                            CUserPass.sendEmptyMessageDelayed(0, PASS_TIME);
                        } else if (response.getStatus() == 3) {
                            // Status 3 clears the opponent and, after CUSER_WAIT_TOTAL_TIME -
                            // CUSER_WAIT_TIME, returns to searching with the retry button and
                            // static circle; isTimeOut lets the right button restart matching. Any
                            // other status changes nothing.
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    VideoActivity.getInstance().opponentsUser = null;
                                    setMode(CONNECTING_MODE);
                                    if (mode == CONNECTING_MODE) {
                                        tvMessage.setText(getString(R.string.video_search_fail));
                                        isTimeOut = true;
                                        btnRight.setBackgroundResource(R.drawable.btn_video_1);
                                        ivBtnRightAnim.setVisibility(View.GONE);
                                        tvBtnRight.setText(getString(R.string.video_retry));
                                        progresscircle.setVisibility(View.GONE);
                                        circleView.setVisibility(View.VISIBLE);
                                        circleView.setAngle(360f);
                                        circleView.requestLayout();
                                        ivLoading.clearAnimation();
                                        ivLoading.setImageResource(R.drawable.dot_loading_3);
                                    }
                                }
                            };
                            Log.d("DDDDD", "CUSER_WAIT_TOTAL_TIME - CUSER_WAIT_TIME: " + (CUSER_WAIT_TOTAL_TIME - CUSER_WAIT_TIME));
                            handler.sendEmptyMessageDelayed(0, (CUSER_WAIT_TOTAL_TIME - CUSER_WAIT_TIME));
                        }
                    }
                });
            }
        });

        masterSocketLikeAPI.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                VideoActivity.getInstance().closeActivity();
            }
        });
    }

    // C유저 신청
    public void requestCuser() {
        // Sends "34" and handles the reply like requestVideoCuser, except that status 2 is the
        // empty case and no opponent confirmation is simulated; the matched page then waits for
        // setOpponentConfirm or the pass timer.
        MasterSocketLikeAPI masterSocketLikeAPI = new MasterSocketLikeAPI(getActivity(), "34");
        masterSocketLikeAPI.setResultHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d("DDDDD", "CuserMatchStartHadler:RANDOM_MATCHING_REQUEST_C-SUCCESS");
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                VideoActivity.getInstance().isMatchingStart = false;
                final TargetUserResponse response = (TargetUserResponse) msg.obj;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.getStatus() == 1) { //상대방 있음
                            VideoActivity.getInstance().opponentsUser = response.getTargetUser();
                            if (response.getIsBlind() == 1) {
                                VideoActivity.getInstance().opponentsUser.setBlind(true);
                            }

                            setMode(CONNECTING_READY_MODE);

                            // PASS_TIME_RANDOM is 1–10. Values 1–5 give 1–5 s, 6–8 give 5–9 s and
                            // 9–10 give 10–14 s; for example 7 with an inner draw of 0.6 gives (3
                            // + 5) × 1000 = 8000 ms.
                            int PASS_TIME_RANDOM = (int) (Math.random() * 10) + 1;
                            int PASS_TIME;
                            if (PASS_TIME_RANDOM <= 5) {//50% 1-5초
                                PASS_TIME = ((int) (Math.random() * 5) + 1) * 1000;
                            } else if (PASS_TIME_RANDOM > 5 && PASS_TIME_RANDOM < 9) {//30% 5-9초
                                PASS_TIME = ((int) (Math.random() * 5) + 5) * 1000;
                            } else {//20% 10-14초
                                PASS_TIME = ((int) (Math.random() * 5) + 10) * 1000;
                            }
                            Log.d("DDDDD", "PASS_TIME: " + PASS_TIME);
                            isCUserConfirm = false;
                            CUserPass.sendEmptyMessageDelayed(0, PASS_TIME);
                        } else if (response.getStatus() == 2) { //상대방 없음
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    VideoActivity.getInstance().opponentsUser = null;
                                    setMode(CONNECTING_MODE);
                                    if (mode == CONNECTING_MODE) {
                                        tvMessage.setText(getString(R.string.video_search_fail));
                                        isTimeOut = true;
                                        btnRight.setBackgroundResource(R.drawable.btn_video_1);
                                        ivBtnRightAnim.setVisibility(View.GONE);
                                        tvBtnRight.setText(getString(R.string.video_retry));
                                        progresscircle.setVisibility(View.GONE);
                                        circleView.setVisibility(View.VISIBLE);
                                        circleView.setAngle(360f);
                                        circleView.requestLayout();
                                        ivLoading.clearAnimation();
                                        ivLoading.setImageResource(R.drawable.dot_loading_3);
                                    }
                                }
                            };
                            Log.d("DDDDD", "CUSER_WAIT_TOTAL_TIME - CUSER_WAIT_TIME: " + (CUSER_WAIT_TOTAL_TIME - CUSER_WAIT_TIME));
                            handler.sendEmptyMessageDelayed(0, (CUSER_WAIT_TOTAL_TIME - CUSER_WAIT_TIME));
                        }
                    }
                });
            }
        });
        masterSocketLikeAPI.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                VideoActivity.getInstance().closeActivity();
            }
        });
    }

    //END MODE CHANGE

    public void setOpponentConfirm(int status) {
        // Applies the opponent's ready state, and only while matched. Status 1 marks the opponent
        // ready and, if the user is already confirmed, starts the connection. Status 2 withdraws
        // the opponent's ready state, and status 3 means the opponent passed, so the pass dialog
        // opens.
        if (mode != CONNECTING_READY_MODE) {
            return;
        }
        if (status == 1) {
            isOpponentConfirm = true;
            if (AppData.getInstance().getUser().getSex() == 1) {
                //READY 애니메이션
                tvReady.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bounce);
                tvReady.startAnimation(anim);
            }
            tvMessage.setText(getString(R.string.video_start));

            //내가 이미 준비확인한 상태이면 연결 시작
            if (isMyConfirm) {
                // The video route has no real peer: it cancels the pass timer, switches the local
                // camera off and opens the video view after 5–9 s ((int)(random*5) + 5).
                if (isCVideoUserConfirm) {
                    CUserPass.removeMessages(0);
                    btnRight.setEnabled(false);
                    visibleLoading();
                    VideoActivity.getInstance().localCameraOff();
                    int randomSec = (int) (Math.random() * 5) + 5;
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            setVideoView();
                        }
                    }.sendEmptyMessageDelayed(0, randomSec * 1000);
                } else {
                    btnRight.setEnabled(false);
                    visibleLoading();
                    // Both sides compare the same two keys, so only the one with the smaller qKey
                    // places the call and the other waits; waitingHandler ends the attempt if 30 s
                    // pass with no connection.
                    if (AppData.getInstance().getUser().getqKey() < VideoActivity.getInstance().getOpponentUser().getqKey()) {
                        //수신을 대기하는것 보다 시작하는 유저를 결정
                        VideoActivity.getInstance().sessionStartCall();
                    }
                    waitingHandler.sendEmptyMessageDelayed(0, 30000);

                }
            }
        } else if (status == 2) {
            isOpponentConfirm = false;
            tvReady.setVisibility(View.GONE);
            tvMessage.setText(getString(R.string.video_search_success));
        } else if (status == 3) {
            if (passedDialog == null)
                passedDialog = new VideoPassedDialog(getActivity());
            passedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (passedDialog.isOk()) {
                        showMessageView();
                    } else {
                        setMode(CONNECTING_MODE);
                        autoRandomMatchStart();
                        isTimeOut = false;
                    }
                }
            });
            if (VideoActivity.getInstance().opponentsUser.isBlind()) {
                passedDialog.setBlideMode();
            }
            if (!passedDialog.isShowing()) {
                passedDialog.show();
            }
        }
    }

    /**
     * Toggles the user's ready state. If the opponent is ready it confirms and connects at once;
     * if neither is ready it confirms and connects only if the opponent became ready in the
     * meantime; if the user is already ready it withdraws with "35" and 2. Server statuses 3 to 5
     * lead to a payment screen instead.
     */
    public void setConfirm() {
        if (isOpponentConfirm) {
            // Disabling the button stops a second confirm while the request is open;
            // onActivityResult re-enables it after a payment screen returns.
            btnRight.setEnabled(false);
            ServerApi.acceptConfirm(getActivity(), AppData.getInstance().getUser().getUserSeq(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        if (obj.getInt("status") == 1) {
                            // A status 1 from acceptConfirm is followed by "35" with 1; only a
                            // ResponseRoot status of 1 from that call marks the user as ready.
                            MasterSocketLikeAPI masterSocketLikeAPI = new MasterSocketLikeAPI(getActivity(), "35", 1, VideoActivity.getInstance().getOpponentUser().getUserSeq());
                            masterSocketLikeAPI.setResultHandler(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    ResponseRoot responseRoot = (ResponseRoot) msg.obj;
                                    if (responseRoot.getStatus() == 1) { //준비확인 결과 성공
                                        isMyConfirm = true;
                                        if (AppData.getInstance().getUser().getSex() == 1) {
                                            tvMyReady.setVisibility(View.VISIBLE);
                                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bounce);
                                            tvMyReady.startAnimation(anim);
                                        }
                                        btnRight.setBackgroundResource(R.drawable.btn_video_right);
                                        ivBtnRightAnim.setVisibility(View.GONE);
                                        tvBtnRight.setText(getString(R.string.video_chat_cancel));
                                        tvMessage.setText(getString(R.string.video_wait));
                                        visibleLoading();
                                        if (isCVideoUserConfirm) {
                                            CUserPass.removeMessages(0);
                                            VideoActivity.getInstance().localCameraOff();
                                            int randomSec = (int) (Math.random() * 5) + 5;
                                            new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    if (getActivity() == null || getActivity().isFinishing()) {
                                                        return;
                                                    }
                                                    setVideoView();
                                                }
                                            }.sendEmptyMessageDelayed(0, randomSec * 1000);
                                        } else {
                                            if (AppData.getInstance().getUser().getqKey() < VideoActivity.getInstance().getOpponentUser().getqKey()) {
                                                //수신을 대기하는것 보다 시작하는 유저를 결정
                                                VideoActivity.getInstance().sessionStartCall();
                                            }
                                            waitingHandler.sendEmptyMessageDelayed(0, 30000);

                                        }
                                    }
                                }
                            });
                            masterSocketLikeAPI.setErrorHandler(new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    VideoActivity.getInstance().closeActivity();
                                }
                            });
                        } else if (obj.getInt("status") == 2) { //해당 회원이 아닌 경우
                            // Status 2 only shows a toast and leaves the ready state unchanged.
                            Toast.makeText(getActivity(), "존제하지 않는 회원입니다.", Toast.LENGTH_SHORT).show();
                        } else if (obj.getInt("status") == 3) {
                            // Statuses 3 and 4 open the same payment screen through
                            // requestPayment, and status 5 goes through requestPaymentLime; a JSON
                            // error is printed and ignored.
                            requestPayment();
                        } else if (obj.getInt("status") == 4) {
                            requestPayment();
                        } else if (obj.getInt("status") == 5) {
                            requestPaymentLime();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (!isMyConfirm) {
                // The confirm request is the same as above, but the connection starts only when
                // isOpponentConfirm is true by the time the reply arrives; otherwise the user
                // waits, marked ready, for setOpponentConfirm.
                ServerApi.acceptConfirm(getActivity(), AppData.getInstance().getUser().getUserSeq(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        JSONObject obj = (JSONObject) msg.obj;
                        try {
                            if (obj.getInt("status") == 1) {
                                MasterSocketLikeAPI masterSocketLikeAPI = new MasterSocketLikeAPI(getActivity(), "35", 1, VideoActivity.getInstance().getOpponentUser().getUserSeq());
                                masterSocketLikeAPI.setResultHandler(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        if (getActivity() == null || getActivity().isFinishing()) {
                                            return;
                                        }
                                        ResponseRoot responseRoot = (ResponseRoot) msg.obj;
                                        if (responseRoot.getStatus() == 1) { //준비확인 결과 성공
                                            isMyConfirm = true;
                                            if (AppData.getInstance().getUser().getSex() == 1) {
                                                tvMyReady.setVisibility(View.VISIBLE);
                                                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bounce);
                                                tvMyReady.startAnimation(anim);
                                            }
                                            btnRight.setBackgroundResource(R.drawable.btn_video_right);
                                            ivBtnRightAnim.setVisibility(View.GONE);
                                            tvBtnRight.setText(getString(R.string.video_chat_cancel));
                                            tvMessage.setText(getString(R.string.video_wait));

                                            if (isOpponentConfirm) {
                                                visibleLoading();
                                                if (isCVideoUserConfirm) {
                                                    CUserPass.removeMessages(0);
                                                    VideoActivity.getInstance().localCameraOff();
                                                    int randomSec = (int) (Math.random() * 5) + 5;
                                                    new Handler() {
                                                        @Override
                                                        public void handleMessage(Message msg) {
                                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                                return;
                                                            }
                                                            setVideoView();
                                                        }
                                                    }.sendEmptyMessageDelayed(0, randomSec * 1000);
                                                } else {
                                                    if (AppData.getInstance().getUser().getqKey() < VideoActivity.getInstance().getOpponentUser().getqKey()) {
                                                        //수신을 대기하는것 보다 시작하는 유저를 결정
                                                        VideoActivity.getInstance().sessionStartCall();
                                                    }
                                                    waitingHandler.sendEmptyMessageDelayed(0, 30000);

                                                }
                                            }
                                        }
                                    }
                                });
                                masterSocketLikeAPI.setErrorHandler(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        VideoActivity.getInstance().closeActivity();
                                    }
                                });
                            } else if (obj.getInt("status") == 2) { //해당 회원이 아닌 경우
                                Toast.makeText(getActivity(), "존제하지 않는 회원입니다.", Toast.LENGTH_SHORT).show();
                            } else if (obj.getInt("status") == 3) {
                                requestPayment();
                            } else if (obj.getInt("status") == 4) {
                                requestPayment();
                            } else if (obj.getInt("status") == 5) {
                                requestPaymentLime();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // The user was already ready, so "35" with 2 withdraws the confirmation and
                // restores the start-chat button and message.
                MasterSocketLikeAPI masterSocketLikeAPI = new MasterSocketLikeAPI(getActivity(), "35", 2, VideoActivity.getInstance().getOpponentUser().getUserSeq());
                masterSocketLikeAPI.setResultHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        isMyConfirm = false;
                        tvMyReady.setVisibility(View.GONE);
                        btnRight.setBackgroundResource(R.drawable.btn_video_1);
                        ivBtnRightAnim.setVisibility(View.GONE);
                        tvBtnRight.setText(getString(R.string.video_chat_start));
                        tvMessage.setText(getString(R.string.video_search_success));
                    }
                });
                masterSocketLikeAPI.setErrorHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        VideoActivity.getInstance().closeActivity();
                    }
                });
            }
        }
    }

    /**
     * Also cancels the pass timer, so the pass dialog cannot appear once a connection has begun.
     */
    public void visibleLoading() {
        CUserPass.removeMessages(0);
        loadingContainer.setVisibility(View.VISIBLE);
    }

    public void goneLoading() {
        loadingContainer.setVisibility(View.GONE);
    }

    /**
     * Each track renders into two surfaces, one in the large container and one in the small one,
     * so swapping which surface of each pair is visible swaps the pictures. All four surfaces must
     * exist, which means setLocalVideoTrack and setRemoteVideoTrack must both have run.
     */
    private void changeView() {

        if (isViewChange) {
            isViewChange = false;
            localView.setVisibility(View.VISIBLE);
            localViewChange.setVisibility(View.GONE);
            opponentView.setVisibility(View.VISIBLE);
            opponentViewChange.setVisibility(View.GONE);
        } else {
            isViewChange = true;
            localView.setVisibility(View.GONE);
            localViewChange.setVisibility(View.VISIBLE);
            opponentView.setVisibility(View.GONE);
            opponentViewChange.setVisibility(View.VISIBLE);
        }
        blurView();
    }

    /**
     * Whichever camera sits in the small slot darkens smallViewButton and shows its label when
     * off, and the camera in the large slot shows largeBlur when off. Unswapped, with my camera 2
     * and the opponent's 1, the small slot is darkened and the large one is clear; swapped, the
     * roles reverse. Values other than 1 or 2 leave the overlays as they were.
     */
    private void blurView() {
        if (isViewChange) {
            if (videoMyCamera == 1) {
                if (videoOpponentCamera == 1) {
                    smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                    tvSmallViewBlur.setVisibility(View.GONE);
                    largeBlur.setVisibility(View.GONE);
                } else if (videoOpponentCamera == 2) {
                    smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_95_transparent));
                    tvSmallViewBlur.setVisibility(View.VISIBLE);
                    largeBlur.setVisibility(View.GONE);
                }
            } else if (videoMyCamera == 2) {
                if (videoOpponentCamera == 1) {
                    smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                    tvSmallViewBlur.setVisibility(View.GONE);
                    largeBlur.setVisibility(View.VISIBLE);
                } else if (videoOpponentCamera == 2) {
                    smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_95_transparent));
                    tvSmallViewBlur.setVisibility(View.VISIBLE);
                    largeBlur.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (videoMyCamera == 1) {
                if (videoOpponentCamera == 1) {
                    smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                    tvSmallViewBlur.setVisibility(View.GONE);
                    largeBlur.setVisibility(View.GONE);
                } else if (videoOpponentCamera == 2) {
                    smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                    tvSmallViewBlur.setVisibility(View.GONE);
                    largeBlur.setVisibility(View.VISIBLE);
                }
            } else if (videoMyCamera == 2) {
                if (videoOpponentCamera == 1) {
                    smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_95_transparent));
                    tvSmallViewBlur.setVisibility(View.VISIBLE);
                    largeBlur.setVisibility(View.GONE);
                } else if (videoOpponentCamera == 2) {
                    smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_95_transparent));
                    tvSmallViewBlur.setVisibility(View.VISIBLE);
                    largeBlur.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The bottom container stays visible in both states; hiding the controls keeps only that bar
     * and shows the logo in their place.
     */
    private void controlView() {
        if (isControlVisible) {
            isControlVisible = false;
            conversationControlBottomContainer.setVisibility(View.VISIBLE);
            conversationControlBottomBtnContainer.setVisibility(View.GONE);
            conversationControlLeftContainer.setVisibility(View.GONE);
            conversationControlTopContainer.setVisibility(View.GONE);
            ivConversationLogo.setVisibility(View.VISIBLE);
        } else {
            isControlVisible = true;
            conversationControlBottomContainer.setVisibility(View.VISIBLE);
            conversationControlBottomBtnContainer.setVisibility(View.VISIBLE);
            conversationControlLeftContainer.setVisibility(View.VISIBLE);
            conversationControlTopContainer.setVisibility(View.VISIBLE);
            ivConversationLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the conversation area to a blank state. Removing the surfaces and nulling the fields
     * makes the next setLocalVideoTrack and setRemoteVideoTrack build fresh views. Any exception,
     * such as one from a missing activity, is printed and the rest of the reset is skipped.
     */
    public void setDisconnectView() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
            isViewChange = false;
            if (chatMessageList != null) {
                chatMessageList.clear();
            }
            if (chatAdapter != null) {
                chatAdapter.clear();
            }
            goneLoading();
            if (localView != null
                    && localViewChange != null
                    && opponentView != null
                    && opponentViewChange != null) {
                localView.setVisibility(View.GONE);
                localViewChange.setVisibility(View.GONE);
                opponentView.setVisibility(View.GONE);
                opponentViewChange.setVisibility(View.GONE);
            }
            conversationControlTopContainer.setVisibility(View.GONE);
            conversationControlBottomContainer.setVisibility(View.GONE);
            conversationControlLeftContainer.setVisibility(View.GONE);
            conversationChatContainer.setVisibility(View.GONE);
            ivConversationLogo.setVisibility(View.GONE);
            conversationChat1Container.setVisibility(View.GONE);
            conversationChat2Container.setVisibility(View.GONE);
            smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            tvSmallViewBlur.setVisibility(View.GONE);
            largeBlur.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            cameraContainer.setVisibility(View.GONE);
            if (largeViewContainer.getChildCount() > 0) {
                largeViewContainer.removeAllViews();
                opponentView = null;
                opponentViewChange = null;
            }
            if (smallviewContainer.getChildCount() > 0) {
                smallviewContainer.removeAllViews();
                localView = null;
                localViewChange = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * localView goes in the small slot with setZOrderMediaOverlay(true) so it draws above the
     * large surface, and localViewChange fills the large slot for the swapped layout. Both
     * renderers are added to myTrack, which must exist outside ring mode.
     */
    public void setLocalVideoTrack(){
        RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        localView = new QBRTCSurfaceView(getActivity());
        localView.setLayoutParams(layoutParams);
        localView.setZOrderMediaOverlay(true);

        localViewChange = new QBRTCSurfaceView(getActivity());
        localViewChange.setLayoutParams(layoutParams);
        localViewChange.setZOrderMediaOverlay(false);

        smallviewContainer.addView(localView);
        largeViewContainer.addView(localViewChange);

        localView.setVisibility(View.VISIBLE);
        localViewChange.setVisibility(View.GONE);

        localViewChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlView();
            }
        });

        if (position != RING_ACTIVITY_MODE) {
            VideoActivity.getInstance().myTrack.addRenderer(new VideoRenderer(localView));
            VideoActivity.getInstance().myTrack.addRenderer(new VideoRenderer(localViewChange));
            VideoActivity.getInstance().setPagingEnabled(true);
        }
    }

    /**
     * Mirror of setLocalVideoTrack: opponentView fills the large slot and opponentViewChange
     * overlays the small one. It then shows the controls, hides the loading overlay and reports
     * the match with VideoActivity's videoChatMatchingSeq; this report runs even in ring mode.
     */
    public void setRemoteVideoTrack(){
        RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        opponentView = new QBRTCSurfaceView(getActivity());
        opponentView.setLayoutParams(layoutParams);
        opponentView.setZOrderMediaOverlay(false);

        opponentViewChange = new QBRTCSurfaceView(getActivity());
        opponentViewChange.setLayoutParams(layoutParams);
        opponentViewChange.setZOrderMediaOverlay(true);

        largeViewContainer.addView(opponentView);
        smallviewContainer.addView(opponentViewChange);

        opponentView.setVisibility(View.VISIBLE);
        opponentViewChange.setVisibility(View.GONE);

        smallViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeView();
            }
        });
        opponentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlView();
            }
        });
        if (position != RING_ACTIVITY_MODE) {
            VideoActivity.getInstance().remoteTrack.addRenderer(new VideoRenderer(opponentView));
            VideoActivity.getInstance().remoteTrack.addRenderer(new VideoRenderer(opponentViewChange));
        }

        isViewChange = false;
        goneLoading();
        // Setting the flag to false first makes the following controlView call show the full
        // control set.
        isControlVisible = false;
        controlView();
        if (position != RING_ACTIVITY_MODE) {
            VideoActivity.getInstance().isOnBack = false;
            VideoActivity.getInstance().isSwipe = false;
        }

        if (position == 0 && !isSwipeVisible) {
            isSwipeVisible = true;
            slideCount = 0;
        }

        ServerApi.videochatMatching(getActivity()
                , AppData.getInstance().getUser().getUserSeq()
                , VideoActivity.getInstance().getOpponentUser().getUserSeq()
                , VideoActivity.getInstance().getOpponentUser().getAppType()
                , VideoActivity.getInstance().videoChatMatchingSeq);
    }

    /**
     * Takes the opponent's camera state (1 on, 2 off) from outside and redraws the overlays at
     * once.
     */
    public void setCameraBlur(int videoOpponentCamera) {
        this.videoOpponentCamera = videoOpponentCamera;
        blurView();
    }

    /**
     * The casts need R.id.content to be a FrameLayout inside a RelativeLayout. The listener runs
     * on every global layout pass of the window, and possiblyResizeChildOfContent filters out
     * passes where nothing changed.
     */
    private void setResizeAbleFrameLayout(View rootView) {
        mChildOfContent = (FrameLayout) rootView.findViewById(R.id.content);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (RelativeLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * A drop in visible height of more than a quarter of the root height is taken as the keyboard.
     * With a root of 2000 px and 1200 visible, 800 > 500, so the frame is set to 1200; with 1950
     * visible, 50 < 500, so it returns to 2000. In CONVERSATION_MODE the keyboard also switches
     * between the chat layout and the controls layout.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            mChildOfContent.setVisibility(View.VISIBLE);
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                isKeyboardVisible = true;
                if (mode == CONVERSATION_MODE) {
                    conversationControlBottomContainer.setVisibility(View.GONE);
                    conversationControlLeftContainer.setVisibility(View.GONE);
                    conversationControlTopContainer.setVisibility(View.GONE);
                    conversationChatContainer.setVisibility(View.VISIBLE);
                    if(localView != null) localView.setVisibility(View.GONE);
                    if(opponentViewChange != null) opponentViewChange.setVisibility(View.GONE);
                    if (isCVideoUserConfirm) {
                        if (isViewChange) {
                            videoContainer.setVisibility(View.GONE);
                        } else {
                            cameraContainer.setVisibility(View.GONE);
                        }
                    }
                }
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                isKeyboardVisible = false;
                if (mode == CONVERSATION_MODE) {
                    conversationControlBottomContainer.setVisibility(View.VISIBLE);
                    conversationControlLeftContainer.setVisibility(View.VISIBLE);
                    conversationChatContainer.setVisibility(View.GONE);
                    if(localView != null) localView.setVisibility(View.VISIBLE);
                    if(opponentViewChange != null) opponentViewChange.setVisibility(View.VISIBLE);
                    videoContainer.setVisibility(View.VISIBLE);
                    cameraContainer.setVisibility(View.VISIBLE);
                    // Returning here also skips the requestLayout and the update of
                    // usableHeightPrevious, so a later layout pass repeats this branch.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //延时執行
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mode == CONVERSATION_MODE) {
                                        conversationControlTopContainer.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 1000);
                        }
                    });
                }
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * The window's visible frame leaves out the system bars and the soft keyboard, so its height
     * shrinks while the keyboard is open.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * Adds the message to the list and scrolls to it, then fills the two overlay bubbles: with one
     * message slot 1 shows it and slot 2 is hidden; with more, slot 1 shows the second to last and
     * slot 2 the last, so after A, B, C slot 1 shows B and slot 2 shows C. A sender whose id
     * equals the user's qKey counts as the user.
     */
    public void showMessage(QBChatMessage qbChatMessage) {
        if (chatAdapter != null) {
            VideoChatMessage message = new VideoChatMessage();
            message.setQbChatMessage(qbChatMessage);
            if (qbChatMessage.getSenderId() != null && qbChatMessage.getSenderId().intValue() == AppData.getInstance().getUser().getqKey().intValue()) {
                message.setUser(AppData.getInstance().getUser());
            } else {
                if(position != RING_ACTIVITY_MODE) message.setUser(VideoActivity.getInstance().getOpponentUser());
            }
            chatAdapter.add(message);
            lvChat.setSelection(chatAdapter.getCount() - 1);

            try {
                if (chatAdapter.getCount() == 1) {
                    conversationChat1Container.setVisibility(View.VISIBLE);
                    tvConversationChat1.setText(qbChatMessage.getBody());
                    if (qbChatMessage.getSenderId() != null && qbChatMessage.getSenderId().intValue() == AppData.getInstance().getUser().getqKey().intValue()) {
                        conversationChat1Container.setBackgroundResource(R.drawable.text_list_me);
                        tvConversationChat1.setTextColor(getResources().getColor(R.color.color_222222));
                    } else {
                        conversationChat1Container.setBackgroundResource(R.drawable.text_list_you);
                        tvConversationChat1.setTextColor(getResources().getColor(R.color.color_ffffff));
                    }

                    // A blind sender gets the small blind icon after Glide.clear, so a pending
                    // load cannot overwrite it; otherwise the photo loads with the image
                    // ViewHelper.getFlagResId returns for the sender's sex as fallback.
                    if (chatAdapter.getItem(chatAdapter.getCount() - 1).getUser().isBlind()) {
                        Glide.clear(ivConversationProfile1);
                        ivConversationProfile1.setImageResource(R.drawable.blind_s);
                    } else {
                        Glide.with(getActivity())
                                .load(chatAdapter.getItem(chatAdapter.getCount() - 1).getUser().getProfileImage())
                                .error(ViewHelper.getFlagResId(getActivity(), chatAdapter.getItem(chatAdapter.getCount() - 1).getUser().getSex()))
                                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity()))
                                .into(ivConversationProfile1);
                    }
                    conversationChat2Container.setVisibility(View.GONE);
                } else if (chatAdapter.getCount() > 1) {
                    conversationChat1Container.setVisibility(View.VISIBLE);
                    tvConversationChat1.setText(chatAdapter.getItem(chatAdapter.getCount() - 2).getQbChatMessage().getBody());
                    if (chatAdapter.getItem(chatAdapter.getCount() - 2).getQbChatMessage().getSenderId() != null && chatAdapter.getItem(chatAdapter.getCount() - 2).getQbChatMessage().getSenderId().intValue() == AppData.getInstance().getUser().getqKey().intValue()) {
                        conversationChat1Container.setBackgroundResource(R.drawable.text_list_me);
                        tvConversationChat1.setTextColor(getResources().getColor(R.color.color_222222));
                    } else {
                        conversationChat1Container.setBackgroundResource(R.drawable.text_list_you);
                        tvConversationChat1.setTextColor(getResources().getColor(R.color.color_ffffff));
                    }

                    if (chatAdapter.getItem(chatAdapter.getCount() - 2).getUser().isBlind()) {
                        Glide.clear(ivConversationProfile1);
                        ivConversationProfile1.setImageResource(R.drawable.blind_s);
                    } else {
                        Glide.with(getActivity())
                                .load(chatAdapter.getItem(chatAdapter.getCount() - 2).getUser().getProfileImage())
                                .error(ViewHelper.getFlagResId(getActivity(), chatAdapter.getItem(chatAdapter.getCount() - 2).getUser().getSex()))
                                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity()))
                                .into(ivConversationProfile1);
                    }

                    conversationChat2Container.setVisibility(View.VISIBLE);
                    tvConversationChat2.setText(chatAdapter.getItem(chatAdapter.getCount() - 1).getQbChatMessage().getBody());
                    if (chatAdapter.getItem(chatAdapter.getCount() - 1).getQbChatMessage().getSenderId() != null && chatAdapter.getItem(chatAdapter.getCount() - 1).getQbChatMessage().getSenderId().intValue() == AppData.getInstance().getUser().getqKey().intValue()) {
                        conversationChat2Container.setBackgroundResource(R.drawable.text_list_me);
                        tvConversationChat2.setTextColor(getResources().getColor(R.color.color_222222));
                    } else {
                        conversationChat2Container.setBackgroundResource(R.drawable.text_list_you);
                        tvConversationChat2.setTextColor(getResources().getColor(R.color.color_ffffff));
                    }

                    if (chatAdapter.getItem(chatAdapter.getCount() - 1).getUser().isBlind()) {
                        Glide.clear(ivConversationProfile2);
                        ivConversationProfile2.setImageResource(R.drawable.blind_s);
                    } else {
                        Glide.with(getActivity())
                                .load(chatAdapter.getItem(chatAdapter.getCount() - 1).getUser().getProfileImage())
                                .error(ViewHelper.getFlagResId(getActivity(), chatAdapter.getItem(chatAdapter.getCount() - 1).getUser().getSex()))
                                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity()))
                                .into(ivConversationProfile2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Touch positions and the tap flag used by the lvChat touch listener, where dX and dY hold the
     * ACTION_DOWN point and mX and mY the latest move.
     */
    int dX = 0;
    int dY = 0;
    int mX = 0;
    int mY = 0;
    boolean onTab = false;

    /**
     * Builds a chat message with the user's qKey as sender, save_to_history "1" and the send time
     * in seconds. The video route only shows it locally. Otherwise it is sent over privateChat
     * (skipped in ring mode) before being shown, so a send error leaves the text in the box and
     * nothing in the list.
     */
    private void sendChatMessage(String message) {
        QBChatMessage qbChatMessage = new QBChatMessage();
        qbChatMessage.setSenderId(AppData.getInstance().getUser().getqKey());
        qbChatMessage.setBody(message);
        qbChatMessage.setProperty("save_to_history", "1");
        qbChatMessage.setDateSent(System.currentTimeMillis() / 1000);

        if (isCVideoUserConfirm) {
            showMessage(qbChatMessage);
            etChat.setText("");
        } else {
            try {
                if(position != RING_ACTIVITY_MODE) VideoActivity.getInstance().privateChat.sendMessage(qbChatMessage);
                showMessage(qbChatMessage);
                etChat.setText("");
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves the screen in a way that depends on the mode. In conversation it asks for
     * confirmation first, in ring mode it does nothing, when matched it passes with "35" and 3
     * before closing, and when searching it cancels a started match with "33" before closing. Each
     * close also happens on error.
     */
    private void backPressed() {
        if (mode == CONVERSATION_MODE) {
            if (position == RING_ACTIVITY_MODE) {
                return;
            }
            VideoActivity.getInstance().exitDialog = new CommonAlertDialog(getActivity(), getString(R.string.video_9), true);
            VideoActivity.getInstance().exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (VideoActivity.getInstance().exitDialog.isLoaded()) {
                        VideoActivity.getInstance().isOnBack = true;
                        if (isCVideoUserConfirm) {
                            VideoActivity.getInstance().closeActivity();
                        } else {
                            VideoActivity.getInstance().hangUpCurrentSession();
                        }
                    }
                }
            });
            VideoActivity.getInstance().exitDialog.show();
        } else if (mode == CONNECTING_READY_MODE) {
            MasterSocketLikeAPI masterSocketLikeAPI = new MasterSocketLikeAPI(getActivity(), "35", 3, VideoActivity.getInstance().getOpponentUser().getUserSeq());
            masterSocketLikeAPI.setResultHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    VideoActivity.getInstance().closeActivity();
                }
            });
            masterSocketLikeAPI.setErrorHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    VideoActivity.getInstance().closeActivity();
                }
            });
        } else {
            if (VideoActivity.getInstance() != null && VideoActivity.getInstance().isMatchingStart) {
                MasterSocketLikeAPI masterSocketLikeAPI = new MasterSocketLikeAPI(getActivity(), "33");
                masterSocketLikeAPI.setResultHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        VideoActivity.getInstance().closeActivity();
                    }
                });
                masterSocketLikeAPI.setErrorHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        VideoActivity.getInstance().closeActivity();
                    }
                });
            } else if (VideoActivity.getInstance() != null) {
                VideoActivity.getInstance().closeActivity();
            }

        }
    }

    /**
     * Opens a video-route conversation. It sets CALL_STATE to 3 and enters CONVERSATION_MODE,
     * makes the video full screen with a 90×120 dp camera box 20 dp from the left and bottom,
     * resets all three toggles to on and reports the match with 0. The downloaded video then plays
     * and the camera preview is added.
     */
    private void setVideoView() {
        videoContainer.setVisibility(View.VISIBLE);
        cameraContainer.setVisibility(View.VISIBLE);

        // The playback listener below closes the connection only while CALL_STATE is still 3.
        VideoActivity.CALL_STATE = 3;
        setMode(CONVERSATION_MODE);
        VideoActivity.getInstance().setPagingEnabled(true);
        isViewChange = false;
        goneLoading();
        isControlVisible = false;
        controlView();
        if (position != RING_ACTIVITY_MODE) {
            VideoActivity.getInstance().isOnBack = false;
            VideoActivity.getInstance().isSwipe = false;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoContainer.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(90), CommonUtil.dpToPx(120));
        layoutParams1.setMargins(CommonUtil.dpToPx(20), 0, 0, CommonUtil.dpToPx(20));
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cameraContainer.setLayoutParams(layoutParams1);
        cameraContainer.bringToFront();
        cameraContainer.invalidate();
        cameraContainer.removeAllViews();
        videoMyCamera = 1;
        ivConversationCamera.setAlpha(1.0f);
        tvConversationCamera.setTextColor(getResources().getColor(R.color.color_ffffff));
        tvConversationCamera.setText(getString(R.string.on));

        videoMic = 1;
        ivConversationMic.setAlpha(1.0f);
        tvConversationMic.setTextColor(getResources().getColor(R.color.color_ffffff));
        tvConversationMic.setText(getString(R.string.on));

        videoVolume = 1;
        ivConversationVolume.setAlpha(1.0f);
        tvConversationVolume.setTextColor(getResources().getColor(R.color.color_ffffff));
        tvConversationVolume.setText(getString(R.string.on));

        if (position == 0 && !isSwipeVisible) {
            isSwipeVisible = true;
            slideCount = 0;
        }

        ServerApi.videochatMatching(getActivity()
                , AppData.getInstance().getUser().getUserSeq()
                , VideoActivity.getInstance().getOpponentUser().getUserSeq()
                , VideoActivity.getInstance().getOpponentUser().getAppType()
                , 0);

        // The preview is built 1 s later so the container's new layout params have been measured
        // before getMeasuredWidth and getMeasuredHeight are read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                cameraView = new SurfaceView(getActivity());
                new CameraPreview(getActivity(), cameraView, cameraContainer.getMeasuredWidth(), cameraContainer.getMeasuredHeight());
                cameraView.setZOrderMediaOverlay(true);
                cameraContainer.addView(cameraView);
                cameraContainer.setVisibility(View.VISIBLE);
            }
        }, 1000);

        videoView = new CustomVideoView(getActivity());
        videoView.setZOrderMediaOverlay(false);
        // Both failure to prepare and the end of playback close the connection, so the
        // conversation lasts no longer than the video.
        videoView.setProfileVideoViewListener(new CustomVideoView.ProfileVideoViewListener() {
            @Override
            public void preparedFail() {
                if (VideoActivity.getInstance() != null && VideoActivity.CALL_STATE == 3) {
                    VideoActivity.getInstance().onConnectedClosed();
                }
            }

            @Override
            public void onComplete() {
                if (VideoActivity.getInstance() != null && VideoActivity.CALL_STATE == 3) {
                    VideoActivity.getInstance().onConnectedClosed();
                }
            }
        });
        videoContainer.addView(videoView);

        // Tapping the small video when swapped makes it full screen again and rebuilds the camera
        // preview at the small size after 1 s; tapping the full-screen video only toggles the
        // controls.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isViewChange) {
                    isViewChange = false;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    videoContainer.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(90), CommonUtil.dpToPx(120));
                    layoutParams1.setMargins(CommonUtil.dpToPx(20), 0, 0, CommonUtil.dpToPx(20));
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    cameraContainer.setLayoutParams(layoutParams1);
                    cameraContainer.bringToFront();
                    cameraContainer.invalidate();
                    cameraContainer.removeAllViews();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            cameraView = new SurfaceView(getActivity());
                            new CameraPreview(getActivity(), cameraView, cameraContainer.getMeasuredWidth(), cameraContainer.getMeasuredHeight());
                            cameraView.setZOrderMediaOverlay(true);
                            cameraContainer.addView(cameraView);
                            cameraContainer.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                } else {
                    controlView();
                }
            }
        });

        // Tapping the small camera box makes it full screen and shrinks the video into the corner;
        // the preview is rebuilt at the new size with setZOrderMediaOverlay(false), since it now
        // sits under the video.
        cameraContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isViewChange) {
                    isViewChange = true;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(90), CommonUtil.dpToPx(120));
                    layoutParams.setMargins(CommonUtil.dpToPx(20), 0, 0, CommonUtil.dpToPx(20));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    videoContainer.setLayoutParams(layoutParams);
                    videoContainer.bringToFront();
                    videoContainer.invalidate();
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    cameraContainer.setLayoutParams(layoutParams1);
                    cameraContainer.removeAllViews();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            cameraView = new SurfaceView(getActivity());
                            new CameraPreview(getActivity(), cameraView, cameraContainer.getMeasuredWidth(), cameraContainer.getMeasuredHeight());
                            cameraView.setZOrderMediaOverlay(false);
                            cameraContainer.addView(cameraView);
                            cameraContainer.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                } else {
                    controlView();
                }
            }
        });

        // Sent last, after videoView has been added, because the handler calls setVideoPath on it.
        videoDownloadHandler.sendEmptyMessage(0);
    }

    /**
     * Removes both containers' contents and click listeners, which also drops the playback view
     * and the camera preview from the layout.
     */
    private void clearVideoView() {
        videoContainer.setOnClickListener(null);
        videoContainer.removeAllViews();
        videoContainer.setVisibility(View.GONE);
        cameraContainer.setOnClickListener(null);
        cameraContainer.removeAllViews();
        cameraContainer.setVisibility(View.GONE);
    }

    /**
     * The placement name passed to attachBanner is "ClubListActivity"; nothing happens once the
     * fragment is detached.
     */
    private void setupBannerAd() {
        if(!isAdded()) return;
        adContainer.setVisibility(View.VISIBLE);
        hAD.attachBanner(getActivity(), adContainer, "ClubListActivity");
    }

    /**
     * A non-empty videoPath is downloaded through FileDownloader.download and the returned file's
     * path is given to videoView. A null or empty path ends the conversation through
     * onConnectedClosed.
     */
    private Handler videoDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (videoPath != null && videoPath.length() > 0) {
                //비디오 다운로드
                File file = FileDownloader.download(videoPath);
                videoView.setVideoPath(file.getPath());
            } else {
                VideoActivity.getInstance().onConnectedClosed();
            }
        }
    };

    /**
     * Forwards VideoActivity's back press to backPressed; registered only for page 0.
     */
    VideoActivity.VideoActivityListener videoActivityListener = new VideoActivity.VideoActivityListener() {
        @Override
        public void onBackPressed() {
            backPressed();
        }
    };

    /**
     * Shows the current count on the exit button, decrements it and repeats every second until it
     * reaches 0. At 0 the video route closes the activity and a real call sets isOnBack and hangs
     * up; in ring mode nothing happens.
     */
    private Handler backpressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tvConversationExit.setBackgroundResource(R.drawable.red_circle);
            tvConversationExit.setText(String.valueOf(backCount));
            backCount--;
            if (backCount <= 0) {
                if (position == RING_ACTIVITY_MODE) {
                    return;
                }
                if (isCVideoUserConfirm) {
                    VideoActivity.getInstance().closeActivity();
                } else {
                    VideoActivity.getInstance().isOnBack = true;
                    VideoActivity.getInstance().hangUpCurrentSession();
                }
            } else {
                backpressHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Queued for 30 s after a call is started or awaited. It is removed on entering
     * CONNECTING_MODE and in onDestroyView; when it fires outside ring mode,
     * VideoActivity.onConnectedFail handles the failed connection.
     */
    public Handler waitingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (position == RING_ACTIVITY_MODE) {
                return;
            }
            VideoActivity.getInstance().onConnectedFail();
        }
    };

    /**
     * Fetches the table info for this user and the opponent, reads the optional need_fam flag
     * (false when absent) and the info fields, clears FirebaseMessagingService.isMessagePushed,
     * then opens the booking screen through Navigator and finishes the activity. A missing field
     * ends in the catch block and leaves the screen open.
     */
    private void showMessageView() {
        ServerApi.tableInfoNoInactive(getActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    boolean isNeedFam = false;
                    if (!obj.isNull("need_fam")) {
                        isNeedFam = obj.getBoolean("need_fam");
                    }
                    JSONObject info = obj.getJSONObject("info");
                    int memNo = info.getInt("mem_no");
                    String memNick = info.getString("mem_nick");
                    String profileImage = info.getString("mem_mphoto");
                    int age = info.getInt("mem_age");
                    String address = info.getString("mem_addr");
                    String mem_isphoto = info.getString("mem_isphoto");
                    FirebaseMessagingService.isMessagePushed = false;

                    retentionInApp("video_fragment_chat_go_chat", null);

                    Navigator.startBookingByIds(getActivity(), memNo, memNick, profileImage, age, address, isNeedFam, mem_isphoto);
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, PrefHelper.getInt(getActivity(),"MEM_NO"), VideoActivity.getInstance().getOpponentUser().getUserSeq(), true);
    }

    /**
     * Preferences MEM_GEN "M" with MEM_TYPE 1 open the life-member payment screen; everyone else
     * gets the unlimited video chat screen. Both return through onActivityResult with
     * PURCHASE_RESPONSE.
     */
    private void requestPayment() {
        if (PrefHelper.getString(getActivity(), "MEM_GEN").equals("M") && PrefHelper.getInt(getActivity(), "MEM_TYPE") == 1) {
            retentionInApp("video_fragment_chat_go_regular", null);
            startActivityForResult(new Intent(getActivity(), PaymentLifeMemberDialog.class), PURCHASE_RESPONSE);
        } else {
            retentionInApp("video_fragment_chat_go_video_unlimit_use_item", null);
            startActivityForResult(new Intent(getActivity(), PaymentVideoChatUnlimitedDialog.class), PURCHASE_RESPONSE);
        }
    }

    /**
     * Same split as requestPayment, but other users first see a confirmation dialog, and the
     * unlimited screen opens with go_coin set to true only when the dialog's isLoaded() is true.
     */
    private void requestPaymentLime() {
        if (PrefHelper.getString(getActivity(), "MEM_GEN").equals("M") && PrefHelper.getInt(getActivity(), "MEM_TYPE") == 1) {
            retentionInApp("video_fragment_chat_go_regular", null);
            startActivityForResult(new Intent(getActivity(), PaymentLifeMemberDialog.class), PURCHASE_RESPONSE);
        } else {
            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getString(R.string.video_chat_dialog_10_coin), false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (dialog.isLoaded()) {
                        retentionInApp("video_fragment_chat_go_video_unlimit_use_item", null);
                        Intent intent = new Intent(getActivity(), PaymentVideoChatUnlimitedDialog.class);
                        intent.putExtra("go_coin", true);
                        startActivityForResult(intent, PURCHASE_RESPONSE);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * The connection, error and stats callbacks of both QuickBlox interfaces have empty bodies
     * here, so session events do not reach this fragment through them.
     */
    @Override
    public void onConnectedToUser(QBRTCSession qbrtcSession, Integer integer) {

    }

    @Override
    public void onDisconnectedFromUser(QBRTCSession qbrtcSession, Integer integer) {

    }

    @Override
    public void onConnectionClosedForUser(QBRTCSession qbrtcSession, Integer integer) {

    }

    @Override
    public void onConnectionFailedWithUser(QBRTCSession qbrtcSession, Integer integer) {

    }

    @Override
    public void onError(QBRTCSession qbrtcSession, QBRTCException e) {

    }

    @Override
    public void onStartConnectToUser(QBRTCSession qbrtcSession, Integer integer) {

    }

    @Override
    public void onStatsReportUpdate(QBRTCStatsReport qbrtcStatsReport, Integer integer) {

    }

    @Override
    public void onDisconnectedTimeoutFromUser(QBRTCSession qbrtcSession, Integer integer) {

    }
}
