/*
 * Runs a realtime meeting screen that swaps five fragments into one container: four tab fragments
 * picked by the bottom tab rows, and a wait fragment at index 4 that has no tab row of its own. On
 * the first resume it asks the server for the room state through ServerApi.newRtm. stateHandler
 * then parses the reply, copies the values into the wait fragment and, for state "1" to "4", picks
 * a tab and rewires the join button's text, look and click action. Join requests go out through
 * ServerApi.newRtmJoin and come back to joinHandler or joinFailHandler, which show the server's
 * errmsg and may move to the wait view. In state "3" a one-second Timer counts remainingTime down;
 * when it reaches zero it reloads the list and asks for the state again after 5 seconds, which can
 * start a new countdown. Static fields here and on FirebaseMessagingService carry flags between
 * this screen, the notification service and the other meeting screens.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.RtmNew;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends UserSessionActivity, which supplies the user_no sent with every server request made
 * here.
 */
public class RealTimeMeetingActivity extends UserSessionActivity {

    /**
     * Holds the last instance created until it is destroyed. The handlers and click listeners go
     * through it rather than the enclosing instance.
     */
    private static RealTimeMeetingActivity instance;
    public static boolean statusFlag;
    /**
     * Text of join_user_cnt from the last state reply, handed to the wait fragment; when a reply
     * lacks the key, the previous value is kept and passed on again.
     */
    private String joinUserCount;
    /**
     * open_date from the last state reply, passed to the wait fragment; like joinUserCount, it
     * keeps its old value when the key is absent.
     */
    private String openDate;

    /**
     * Set once the user is known to be waiting for a round. The state "2" branch uses it to open
     * the choice screen once and then clears it, so a later state "2" reply only rewires the
     * button.
     */
    private boolean pendingWait;
    /**
     * Set by resetToJoin so that the next onResume goes back to tab 0 when no notification or join
     * result is pending; any tab click clears it so the user's own choice is not overridden.
     */
    private boolean returnToHome = false;
    private RelativeLayout containerLayout;
    private RelativeLayout backLayout;
    private RelativeLayout infoLayout;
    /**
     * True from onCreate until the user taps a tab or a state "2" or "3" reply arrives. While it
     * is true, state replies show the wait view (index 4) rather than the list tab, and onResume
     * keeps returning to the wait view.
     */
    private boolean pendingNotification;
    private Button joinButton;
    /**
     * Static, so it is shared by every instance and outlives this one; it is written only by
     * showTabFragment. The tab click listeners compare against it to skip reselecting the tab
     * already shown.
     */
    private static int currentTab;
    /**
     * Public static copy of the last index shown, written next to currentTab in showTabFragment;
     * it stays -1 until the first fragment is shown.
     */
    public static int selectedTab = -1;
    private RelativeLayout tabLayout1;
    private RelativeLayout tabLayout2;
    private RelativeLayout tabLayout3;
    private RelativeLayout tabLayout4;
    private ImageView tabIcon1;
    private ImageView tabIcon2;
    private ImageView tabIcon3;
    private ImageView tabIcon4;
    private TextView tabLabel1;
    private TextView tabLabel2;
    private TextView tabLabel3;
    private TextView tabLabel4;
    private View titleLayout;
    private View mainMenuLayout;
    private Button waitOrOngoingButton;

    /**
     * Room sent with each join request: room_idx if the reply has it, otherwise sub_idx, otherwise
     * the previous value (0 at start).
     */
    private Integer roomIdx = 0;
    /**
     * Server state code kept as a string and compared against "1", "2", "3" and "4"; it starts as
     * "1", is reset to "1" by resetToJoin, showGoState and showResultState, and is only
     * overwritten when a reply contains "state".
     */
    private String meetingState = "1";
    /**
     * Whether the user is in the current round, read from is_join; it decides whether the join
     * button sends a join request or just shows the wait view.
     */
    private boolean isJoined;
    private String expireTime;
    /**
     * is_auto_join from the last reply, sent unchanged with each join request and passed to the
     * wait fragment.
     */
    private boolean autoJoin = false;
    private boolean isOpen = false;
    private String waitMinutes = null;
    /**
     * True only when the reply has need_fam set to true. It is stored under "is_life_member",
     * makes the join button open the life member dialog instead of sending a join request, and is
     * passed to the wait fragment as setWaitFinished.
     */
    private boolean lifeMember = false;
    private boolean firstResume;  // 액티비티 최초 개시여부
    /**
     * result_time as text; in state "3" it is parsed into remainingTime, a count of one-second
     * ticks.
     */
    private String resultTime;

    /**
     * Each fragment is created once in onCreate and reused: showTabFragment either replaces the
     * container with it or calls its onResume again.
     */
    private RealMeetingListFragment tabFragment1;
    private MemberListFragment tabFragment2;
    private RealMeetingReplyFragment tabFragment3;
    private RealMeetingListFragment2 tabFragment4;
    /**
     * Wait view at index 4. Every state and refresh reply pushes its values into it through
     * setters, whichever fragment is on screen.
     */
    private RealMeetingWaitFragment tabFragment5;
    /**
     * Task of the running countdown; it is null when no countdown runs and is always cancelled
     * together with m_OngoingTimer.
     */
    private TimerTask m_OngoingTask;
    /**
     * Ticks left in the state "3" countdown. clearTimers sets it to -1, so a countdown started
     * without a parsed result_time stops on its first tick.
     */
    private int remainingTime = 0;
    /**
     * Built while the activity is constructed on the main thread, so it posts to the main looper;
     * the timer thread hands each tick to it so that remainingTime, the timer fields and the
     * reload all change on the main thread.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Replaced by a fresh Timer in each startCountdown call and set to null when cancelled; a
     * cancelled Timer cannot schedule again, which is why a new one is always built.
     */
    private Timer m_OngoingTimer = new Timer();
    /**
     * Set when a join request succeeds, and cleared only by a state "2" reply. While set, onResume
     * and state "1" replies show the wait view.
     */
    private boolean hasJoinResult;

    /**
     * Returns null once the last created instance has been destroyed, so callers such as the join
     * button listeners check for null before using it.
     */
    public static RealTimeMeetingActivity getInstance() {
        return instance;
    }

    public boolean getPendingNotification() {
        return pendingNotification;
    }

    /**
     * Written by outside callers; the value feeds onResume and the state handler's choice between
     * the wait view and tab 0.
     */
    public void setPendingNotification(boolean p_Suspended) {
        pendingNotification = p_Suspended;
    }

    /**
     * Order matters: the window feature is requested before setContentView, the views are looked
     * up before listeners are attached, and the wait fragment is shown before any state reply
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the inherited arrActivity list.
        arrActivity.add(this);
        instance = this;
        // Makes the first onResume send the state request instead of switching tabs; onCreate has
        // already shown the wait view.
        firstResume = true;
        pendingNotification = true;

        try {
            // Window features must be requested before setContentView, or the platform throws, so
            // the call is wrapped and a failure only drops the title-less style.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        setContentView(R.layout.activity_realmeeting_new_v2);

        waitOrOngoingButton = (Button) findViewById(R.id.btnWaitOrOnGoing);
        joinButton = (Button) findViewById(R.id.btnCallTab03);
        mainMenuLayout = findViewById(R.id.LLayoutForMainMenu);
        titleLayout = findViewById(R.id.LLayoutForTitle);
        // Clears two static service flags when the screen opens, so that values left from an
        // earlier round do not carry over.
        FirebaseMessagingService.isChoiceTime = false;
        FirebaseMessagingService.isWaitGameStart = false;
        containerLayout = (RelativeLayout) findViewById(R.id.containerForFragment);

        // The back and info buttons are looked up inside the title layout, not the whole window;
        // back simply finishes the activity.
        backLayout = (RelativeLayout) titleLayout.findViewById(R.id.btnBack);
        infoLayout = (RelativeLayout) titleLayout.findViewById(R.id.btnInfo);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        infoLayout.setVisibility(View.GONE);

        // Initialize views for each tab
        tabLayout1 = (RelativeLayout) findViewById(R.id.LLayoutForBtnTabMenu01);
        tabLayout2 = (RelativeLayout) findViewById(R.id.LLayoutForBtnTabMenu02);
        tabLayout3 = (RelativeLayout) findViewById(R.id.LLayoutForBtnTabMenu03);
        tabLayout4 = (RelativeLayout) findViewById(R.id.LLayoutForBtnTabMenu04);

        tabIcon1 = (ImageView) findViewById(R.id.btnTabMenu01);
        tabIcon2 = (ImageView) findViewById(R.id.btnTabMenu02);
        tabIcon3 = (ImageView) findViewById(R.id.btnTabMenu03);
        tabIcon4 = (ImageView) findViewById(R.id.btnTabMenu04);

        tabLabel1 = (TextView) findViewById(R.id.tvTabMenu01);
        tabLabel2 = (TextView) findViewById(R.id.tvTabMenu02);
        tabLabel3 = (TextView) findViewById(R.id.tvTabMenu03);
        tabLabel4 = (TextView) findViewById(R.id.tvTabMenu04);

        tabFragment1 = new RealMeetingListFragment();
        tabFragment2 = new MemberListFragment();
        tabFragment3 = new RealMeetingReplyFragment();
        tabFragment4 = new RealMeetingListFragment2();
        tabFragment5 = new RealMeetingWaitFragment();
        // Each of the four tab listeners does nothing when its tab is already current; otherwise
        // it clears pendingNotification and returnToHome before switching, so later onResume calls
        // and state replies keep the user's choice instead of jumping back.
        tabLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 0) {
                    pendingNotification = false;
                    returnToHome = false;
                    selectTab(0);
                }
            }
        });

        tabLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 1) {
                    pendingNotification = false;
                    returnToHome = false;
                    selectTab(1);
                }
            }
        });

        tabLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 2) {
                    pendingNotification = false;
                    returnToHome = false;
                    selectTab(2);
                }
            }
        });

        tabLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 3) {
                    pendingNotification = false;
                    returnToHome = false;
                    selectTab(3);
                }
            }
        });

        // The join button is shown at once but gets no click action until a state reply,
        // resetToJoin, showGoState or showResultState sets one.
        joinButton.setVisibility(View.VISIBLE);

        // Removes the two notifications posted under these ids, so they do not stay in the tray
        // once this screen is open.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(7793);
        notificationManager.cancel(7795);

        // At first launch of the activity.
        selectTab(4);
    }

    /**
     * setTheme only affects views inflated after it, so it changes this screen only when called
     * before setContentView.
     */
    public void applyTranslucentTheme() {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    /**
     * Checked in priority order: a pending reply notification opens tab 2; the first resume
     * requests the room state; a pending notification or a successful join shows the wait view;
     * otherwise returnToHome sends the user to tab 0, and if none of these apply the current tab
     * stays.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The reply flag is consumed here, so one notification opens tab 2 only once.
        if (FirebaseMessagingService.isRealtimeMeetReply) {
            selectTab(2);
            FirebaseMessagingService.isRealtimeMeetReply = false;
        } else {
            if (firstResume) {
                // at first launch
                requestMeetingState();
                // Cleared after the request so that later resumes only switch tabs and do not ask
                // the server again.
                firstResume = false;
            } else if (pendingNotification || hasJoinResult) {
                // if jumped from the notification or after join
                selectTab(4);  // Please refer to the switch() statement in the showTabFragment() method
            } else {
                if (returnToHome) {
                    selectTab(0);  // Please refer to the switch() statement in the showTabFragment() method
                }
            }

        }
    }

    /**
     * Puts the screen back into its joinable state. Because isJoined is cleared just before the
     * check, the join branch is taken: the button sends a join request (or opens the life member
     * dialog), and the stored send_heart and choice_idx values are reset.
     */
    public void resetToJoin() {
        selectTab(0);
        // Set after selectTab(0) so that the next onResume, with no notification or join result
        // pending, also returns to tab 0.
        returnToHome = true;

        isJoined = false;
        meetingState = "1";

        if (isJoined == false) {  // if not joined yet
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    returnToHome = false;
                    // Life members get the dialog that later runs the "realtime_meet" page instead
                    // of a join request, and the join is not sent from here.
                    if (lifeMember) {
                        Navigator.startLifeMemberDialogWithRunPage(RealTimeMeetingActivity.this, "realtime_meet", "realtime_meet");
                    } else {
                        ServerApi.newRtmJoin(instance, joinHandler, joinFailHandler, user_no, roomIdx, autoJoin);
                    }
                }
            });

            joinButton.setVisibility(View.VISIBLE);
            joinButton.setText(getString(R.string.btn_realmeeting_join));
            joinButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            joinButton.setBackgroundResource(R.drawable.btn_01_selector);


        } else {
            selectTab(4);
            pendingWait = true;
            joinButton.setVisibility(View.VISIBLE);
            joinButton.setText(getString(R.string.btn_realmeeting_wait));
            joinButton.setBackgroundResource(R.drawable.btn04_selector);
            joinButton.setTextColor(getResources().getColor(R.color.color_909090));

            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    returnToHome = false;
                    selectTab(4);
                }
            });
        }
        // Clears the stored send_heart flag and sets choice_idx to -1. The same reset runs in
        // showGoState, showResultState and the state "1", "3" and "4" branches.
        PrefHelper.saveBoolean(instance, "send_heart", false);
        PrefHelper.saveInt(instance, "choice_idx", -1);
    }

    /**
     * Shows the "go" button with the btn03 style while setting meetingState back to "1", cancels
     * the choice screen's timers if that screen exists, and makes the button open the game-end
     * screen.
     */
    public void showGoState() {
        selectTab(0);

        isJoined = false;
        meetingState = "1";
        joinButton.setText(getString(R.string.btn_realmeeting_go));
        joinButton.setTextColor(getResources().getColor(R.color.color_ffffff));
        joinButton.setBackgroundResource(R.drawable.btn03_selector);
        PrefHelper.saveBoolean(instance, "send_heart", false);
        PrefHelper.saveInt(instance, "choice_idx", -1);

        if (RealMeetingChoiceActivity.getInstance() != null) {
            RealMeetingChoiceActivity.getInstance().cancelTimers();
        }

        // A result-time flag raised by the notification service is consumed here: the game-end
        // screen opens once at once, and the flag is cleared so a later call does not open it
        // again.
        if (FirebaseMessagingService.isResultTime) {
            selectTab(0);
            Navigator.startRealMeetingGameEnd(RealTimeMeetingActivity.this);
            FirebaseMessagingService.isResultTime = false;
        }

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                Navigator.startRealMeetingGameEnd(RealTimeMeetingActivity.this);
            }
        });
    }

    /**
     * Same as showGoState, but with the result label and without the pending result-time check, so
     * the game-end screen opens only when the button is tapped.
     */
    public void showResultState() {
        selectTab(0);
        isJoined = false;
        meetingState = "1";
        joinButton.setText(getString(R.string.btn_realmeeting_result));
        joinButton.setTextColor(getResources().getColor(R.color.color_ffffff));
        joinButton.setBackgroundResource(R.drawable.btn03_selector);
        PrefHelper.saveBoolean(instance, "send_heart", false);
        PrefHelper.saveInt(instance, "choice_idx", -1);

        if (RealMeetingChoiceActivity.getInstance() != null) {
            RealMeetingChoiceActivity.getInstance().cancelTimers();
        }

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                Navigator.startRealMeetingGameEnd(RealTimeMeetingActivity.this);
            }
        });
    }

    /**
     * Receives the join reply as a JSONObject in msg.obj. On success it marks the user as joined
     * and shows the server's errmsg, if any; dismissing that dialog moves to the wait view. A
     * success with an empty errmsg changes no view here, and the next onResume shows the wait view
     * because hasJoinResult is set.
     */
    private Handler joinHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                final JSONObject joped_mainstate_para = (JSONObject) msg.obj;

                // A reply without a "result" key, or a msg.obj that is not a JSONObject, throws
                // and ends in the catch below without any change.
                if (joped_mainstate_para.getBoolean("result")) {
                    isJoined = true;
                    hasJoinResult = true;
                    if (!joped_mainstate_para.isNull("errmsg") && joped_mainstate_para.getString("errmsg").length() > 0) {
                        final CommonAlertDialog dialog = new CommonAlertDialog(instance, joped_mainstate_para.getString("errmsg"), false);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(final DialogInterface dlg) {
                                // The wait-state changes run only when the dialog's isLoaded() is
                                // true; otherwise dismissing leaves the button and tab as they
                                // were.
                                if (dialog.isLoaded()) {
                                    pendingWait = true;
                                    selectTab(4);
                                    pendingWait = true;
                                    joinButton.setVisibility(View.VISIBLE);
                                    joinButton.setText(getString(R.string.btn_realmeeting_wait));
                                    joinButton.setBackgroundResource(R.drawable.btn04_selector);
                                    joinButton.setTextColor(getResources().getColor(R.color.color_909090));
                                    // After this the join button no longer sends join requests; it
                                    // only brings back the wait view through the current instance.
                                    joinButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (getInstance() != null) {
                                                getInstance().selectTab(4);
                                            }
                                        }
                                    });
                                    try {
                                        // Asks the wait fragment to fetch its data again, but only
                                        // if it currently exists; any failure is logged so the
                                        // dialog dismissal still completes.
                                        if (RealMeetingWaitFragment.getInstance() != null) {
                                            RealMeetingWaitFragment.getInstance().requestWaitInfo();
                                        }
                                    } catch (final Throwable th) {
                                        th.printStackTrace();
                                    }
                                }
                            }
                        });
                        dialog.show();
                    }
                } else {
                    if (joped_mainstate_para.isNull("mem_isphoto")) {
                        // With neither key present, a non-empty errmsg is shown in a plain dialog;
                        // with yn_auth_mobile set to "N", it is shown in a dialog built with true
                        // as its third argument, and any other value shows nothing.
                        if (joped_mainstate_para.isNull("yn_auth_mobile")) {
                            if (!joped_mainstate_para.isNull("errmsg") && joped_mainstate_para.getString("errmsg").length() > 0) {
                                new CommonAlertDialog(instance, joped_mainstate_para.getString("errmsg"), false).show();
                            }
                        } else {
                            if (joped_mainstate_para.getString("yn_auth_mobile").equals("N")) {
                                joped_mainstate_para.getString("yn_auth_mobile");
                                if (!joped_mainstate_para.isNull("errmsg") && joped_mainstate_para.getString("errmsg").length() > 0) {
                                    final CommonAlertDialog dialog = new CommonAlertDialog(instance, joped_mainstate_para.getString("errmsg"), true);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(final DialogInterface dlg) {
                                            if (dialog.isLoaded()) {
                                            }
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        }
                    } else {
                        // The photo screen opens only after dismissal and only when isLoaded() is
                        // true, so the user reads the message first.
                        if (joped_mainstate_para.getString("mem_isphoto").equals("N")) {
                            joped_mainstate_para.getString("mem_isphoto");

                            if (!joped_mainstate_para.isNull("errmsg") && joped_mainstate_para.getString("errmsg").length() > 0) {
                                final CommonAlertDialog dialog = new CommonAlertDialog(instance, joped_mainstate_para.getString("errmsg"), true);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(final DialogInterface dlg) {
                                        if (dialog.isLoaded()) {
                                            Navigator.startPhotoAdd(RealTimeMeetingActivity.this);
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        } else if (joped_mainstate_para.getString("mem_isphoto").equals("W")) {
                            if (!joped_mainstate_para.isNull("errmsg") && joped_mainstate_para.getString("errmsg").length() > 0) {
                                final CommonAlertDialog dialog = new CommonAlertDialog(instance, joped_mainstate_para.getString("errmsg"), false);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(final DialogInterface dlg) {
                                        if (dialog.isLoaded()) {
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // JSON errors, such as a missing "result" key, are only logged, and the screen
                // stays as it was.
                Log.w("TAG", e.getMessage());
            }
        }
    };

    /**
     * Handles replies delivered on the join request's failure path. It sorts them by the same
     * mem_isphoto and yn_auth_mobile rules as the failure branch of joinHandler, and does nothing
     * when the reply says result is true.
     */
    private Handler joinFailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                final JSONObject joped_mainstate_para = (JSONObject) msg.obj;
                // A reply marked successful on this path is ignored, so isJoined and hasJoinResult
                // are set only through joinHandler.
                if (!joped_mainstate_para.getBoolean("result")) {

                    if (joped_mainstate_para.isNull("mem_isphoto")) {
                        if (joped_mainstate_para.isNull("yn_auth_mobile")) {
                            if (!joped_mainstate_para.isNull("errmsg") && joped_mainstate_para.getString("errmsg").length() > 0) {
                                new CommonAlertDialog(instance, joped_mainstate_para.getString("errmsg"), false).show();
                            }
                        } else {
                            if (joped_mainstate_para.getString("yn_auth_mobile").equals("N")) {
                                joped_mainstate_para.getString("yn_auth_mobile");
                                if (!joped_mainstate_para.isNull("errmsg") && joped_mainstate_para.getString("errmsg").length() > 0) {
                                    final CommonAlertDialog dialog = new CommonAlertDialog(instance, joped_mainstate_para.getString("errmsg"), true);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(final DialogInterface dlg) {
                                            if (dialog.isLoaded()) {
                                            }
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        }
                    } else {
                        if (joped_mainstate_para.getString("mem_isphoto").equals("N")) {
                            joped_mainstate_para.getString("mem_isphoto");

                            if (!joped_mainstate_para.isNull("errmsg") && joped_mainstate_para.getString("errmsg").length() > 0) {
                                final CommonAlertDialog dialog = new CommonAlertDialog(instance, joped_mainstate_para.getString("errmsg"), true);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(final DialogInterface dlg) {
                                        if (dialog.isLoaded()) {
                                            Navigator.startPhotoAdd(RealTimeMeetingActivity.this);
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        } else if (joped_mainstate_para.getString("mem_isphoto").equals("W")) {
                            if (!joped_mainstate_para.isNull("errmsg") && joped_mainstate_para.getString("errmsg").length() > 0) {
                                final CommonAlertDialog dialog = new CommonAlertDialog(instance, joped_mainstate_para.getString("errmsg"), false);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(final DialogInterface dlg) {
                                        if (dialog.isLoaded()) {
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("TAG", e.getMessage());
            }
        }

    };

    /**
     * Both requests call the same endpoint with no failure handler. This one goes to stateHandler,
     * which may switch tabs, rewire the join button and open other screens.
     */
    public void requestMeetingState() {
        ServerApi.newRtm(this, stateHandler, null, this.user_no, false);
    }

    /**
     * Goes to refreshHandler, which updates the stored values and the wait fragment and, in state
     * "3", restarts the countdown, but never changes tabs or the join button.
     */
    public void requestRefresh() {
        ServerApi.newRtm(this, refreshHandler, null, this.user_no, false);
    }

    /**
     * Does what onResume does for a reply notification, but can be called directly by other
     * screens; the flag is cleared so a later resume does not switch to tab 2 again.
     */
    public void openOngoingTab() {
        FirebaseMessagingService.isRealtimeMeetReply = false;
        selectTab(2);
    }

    /**
     * Stops any countdown and sets remainingTime to -1. A countdown restarted from that value
     * stops on its first tick, and the reload then follows after 5 seconds.
     */
    public void clearTimers() {
        remainingTime = -1;
        if (m_OngoingTimer != null) {
            m_OngoingTimer.cancel();
            m_OngoingTimer = null;
        }
        if (m_OngoingTask != null) {
            m_OngoingTask.cancel();
            m_OngoingTask = null;
        }
    }

    /**
     * Gson copy of the whole state reply. Parse errors are printed and ignored, so the JSON-based
     * handling below runs even when this copy could not be built.
     */
    private RtmNew rtmNew;

    // Handles the room state response and updates the wait tab and the join button
    private Handler stateHandler = new Handler() {
        // In order: parse the reply, store the life-member flag, stop timers, copy info values
        // into fields, push them into the wait fragment, then branch on meetingState. Any
        // exception aborts the rest of the steps silently.
        @Override
        public void handleMessage(Message msg) {
            JSONObject response = (JSONObject) msg.obj;
            try {
                try {
                    Gson gson = new Gson();
                    RealTimeMeetingActivity.this.rtmNew = gson.fromJson(response.toString(), RtmNew.class);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // Is life member?
                if (!response.isNull("need_fam") && response.getBoolean("need_fam"))
                    lifeMember = response.getBoolean("need_fam");
                else
                    lifeMember = false;
                PrefHelper.saveBoolean(instance, "is_life_member", lifeMember);
                // When result is false, only the life-member flag above is updated; tabs, timers
                // and the button stay unchanged.
                if (response.getBoolean("result")) {
                    JSONObject infoObject = null;
                    JSONArray list = null;
                    JSONArray choiceList = null;
                    if (!response.isNull("info"))
                        infoObject = response.getJSONObject("info");
                    if (!response.isNull("list"))
                        list = response.getJSONArray("list");
                    if (!response.isNull("choice_list"))
                        choiceList = response.getJSONArray("choice_list");
                    RtmNew info = rtmNew;
                    // Call clearTimers
                    clearTimers();

                    if (infoObject != null) {
                        // get the room index
                        if (!infoObject.isNull("room_idx")) {
                            roomIdx = infoObject.getInt("room_idx");
                        } else if (!infoObject.isNull("sub_idx")) {
                            roomIdx = infoObject.getInt("sub_idx");
                        }
                        if (!infoObject.isNull("open_date"))
                            openDate = infoObject.getString("open_date");
                        if (!infoObject.isNull("result_time")) {
                            resultTime = infoObject.getString("result_time");
                            // For example, result_time "30" gives 30 ticks, an empty string gives
                            // -1, and a missing key leaves the -1 set by clearTimers. A
                            // non-numeric value throws NumberFormatException, which the outer
                            // catch takes, so no later step runs for that reply.
                            if (resultTime != null && resultTime.length() > 0) {
                                remainingTime = Integer.valueOf(resultTime);
                            } else {
                                remainingTime = -1;
                            }
                        } else {
                            resultTime = null;
                        }

                        // get the expired time
                        if (!infoObject.isNull("expire_time")) {
                            expireTime = infoObject.getString("expire_time");
                        } else {
                            expireTime = null;
                        }
                        // get the state code
                        Log.d("TAG", "mStateIdx1:" + meetingState);
                        // If state is missing, the previous code, "1" at first, decides the branch
                        // below.
                        if (!infoObject.isNull("state")) {
                            meetingState = infoObject.getString("state");
                        }
                        Log.d("TAG", "mStateIdx:" + meetingState);

                        if (!infoObject.isNull("is_open") && infoObject.has("is_open"))
                            isOpen = infoObject.getBoolean("is_open");
                        if (!infoObject.isNull("is_auto_join") && infoObject.has("is_auto_join"))
                            autoJoin = infoObject.getBoolean("is_auto_join");
                        if (!infoObject.isNull("wait_min") && infoObject.has("wait_min"))
                            waitMinutes = infoObject.getString("wait_min");

                        if (!infoObject.isNull("is_join") && infoObject.has("is_join"))
                            isJoined = infoObject.getBoolean("is_join");

                        if (!infoObject.isNull("join_user_cnt")) {
                            joinUserCount = infoObject.getString("join_user_cnt");

                        }
                    }

                    // All setters run on every successful reply, even one without "info", and then
                    // pass along the values held from earlier replies.
                    tabFragment5.setJoinUserCount(joinUserCount);
                    tabFragment5.setJoined(isJoined);
                    tabFragment5.setWaitMin(waitMinutes);
                    tabFragment5.setAutoJoin(autoJoin);
                    tabFragment5.setOpen(isOpen);
                    tabFragment5.setState(meetingState);
                    tabFragment5.setExpireTime(expireTime);
                    tabFragment5.setWaitFinished(lifeMember);
                    tabFragment5.setResultDate(resultTime);
                    tabFragment5.setOpenDate(openDate);
                    tabFragment5.setRoomIdx(roomIdx);
                    // Whatever the state, the button is enabled again here, and the branch below
                    // decides what it does when tapped.
                    joinButton.setEnabled(true);

                    // State "1" picks the tab in this order: with a pending notification, tab 0 if
                    // the result-time flag is set (consuming it) and the wait view otherwise;
                    // without one, the wait view after a successful join and tab 0 otherwise. A
                    // joined user is then moved to the wait view again below.
                    if (meetingState.equals("1")) {

                        if (pendingNotification) {
                            if (FirebaseMessagingService.isResultTime) {
                                selectTab(0);
                                FirebaseMessagingService.isResultTime = false;
                            } else {
                                selectTab(4);
                            }
                        } else {
                            if (hasJoinResult) {
                                selectTab(4);
                            } else {
                                selectTab(0);
                            }
                        }

                        // Example: pendingNotification false, hasJoinResult false and is_join true
                        // select tab 0 above, then the else branch switches to the wait view, sets
                        // pendingWait and makes the button only reopen that view.
                        if (isJoined == false) {  // if not joined yet
                            joinButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (lifeMember) {
                                        Navigator.startLifeMemberDialogWithRunPage(RealTimeMeetingActivity.this, "realtime_meet", "realtime_meet");
                                    } else {
                                        try {
                                            // The join request is wrapped here so that a failure
                                            // on the tap only prints the error instead of ending
                                            // the click.
                                            ServerApi.newRtmJoin(instance, joinHandler, joinFailHandler, user_no, roomIdx, autoJoin); // execute joinHandler
                                        } catch (Throwable th) {
                                            th.printStackTrace();
                                        }
                                    }
                                }
                            });
                            joinButton.setVisibility(View.VISIBLE);
                            joinButton.setText(getString(R.string.btn_realmeeting_join));
                            joinButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                            joinButton.setBackgroundResource(R.drawable.btn_01_selector);
                        } else {
                            selectTab(4);
                            // Setting pendingWait here means a later state "2" reply opens the
                            // choice screen by itself.
                            pendingWait = true;
                            joinButton.setVisibility(View.VISIBLE);
                            joinButton.setText(getString(R.string.btn_realmeeting_wait));
                            joinButton.setBackgroundResource(R.drawable.btn04_selector);
                            joinButton.setTextColor(getResources().getColor(R.color.color_909090));
                            joinButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (getInstance() != null) {
                                        getInstance().selectTab(4);
                                    }
                                }
                            });
                        }
                        // real time chat state reset
                        PrefHelper.saveBoolean(instance, "send_heart", false);
                        PrefHelper.saveInt(instance, "choice_idx", -1);

                    } else if (meetingState.equals("2")) {
                        hasJoinResult = false;
                        joinButton.setText(getString(R.string.btn_realmeeting_go));
                        joinButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                        joinButton.setBackgroundResource(R.drawable.btn03_selector);

                        if (pendingNotification) {
                            pendingWait = true;
                            selectTab(4);
                        } else {
                            selectTab(0);
                        }
                        pendingNotification = false;

                        // The wait fragment's countdown stops once the round has moved past
                        // waiting.
                        if (RealMeetingWaitFragment.getInstance() != null) {
                            RealMeetingWaitFragment.getInstance().stopCountdown();
                        }

                        // The choice screen opens on its own only once per pendingWait; after that
                        // the user reaches it through the button.
                        if (pendingWait) {
                            selectTab(0);
                            Navigator.startRealMeetingChoice(RealTimeMeetingActivity.this);

                            pendingWait = false;
                        }
                        joinButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectTab(0);
                                Navigator.startRealMeetingChoice(RealTimeMeetingActivity.this);
                            }
                        });

                    } else if (meetingState.equals("3")) {

                        if (pendingNotification) {
                            selectTab(4);
                        } else {
                            selectTab(0);
                        }
                        pendingNotification = false;
                        joinButton.setText(getString(R.string.btn_realmeeting_result));
                        joinButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                        joinButton.setBackgroundResource(R.drawable.btn03_selector);

                        // real time chat state reset
                        PrefHelper.saveBoolean(instance, "send_heart", false);
                        PrefHelper.saveInt(instance, "choice_idx", -1);
                        if (RealMeetingChoiceActivity.getInstance() != null) {
                            RealMeetingChoiceActivity.getInstance().cancelTimers();
                            RealMeetingChoiceActivity.getInstance().finish();
                        }

                        try {
                            // For example, result_time "10" gives ten one-second ticks, then the
                            // list reload and a new state request 5 seconds later. A failure here
                            // is printed so that the result-time check below still runs.
                            startCountdown(remainingTime);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        Log.d("TAG", "FirebaseMessagingService.is_result_time:" + FirebaseMessagingService.isResultTime + ", FirebaseMessagingService.is_result_time_end 1:" + FirebaseMessagingService.pendingFlag);
                        if (FirebaseMessagingService.isResultTime) {// 결과알림창을 띄운다.
                            selectTab(0);
                            // The game-end screen is opened only if it does not already exist, but
                            // the flag is cleared in either case.
                            if (RealMeetingGameEndResultActivity.getInstance() == null) {
                                Navigator.startRealMeetingGameEnd(RealTimeMeetingActivity.this);
                            }

                            FirebaseMessagingService.isResultTime = false;
                        }
                        joinButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectTab(0);
                                Navigator.startRealMeetingGameEnd(RealTimeMeetingActivity.this);
                            }
                        });
                    } else if (meetingState.equals("4")) {


                        if (pendingNotification) {
                            selectTab(4);
                        } else {
                            selectTab(0);
                        }

                        if (isJoined == false) {  // if not joined yet
                            joinButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (lifeMember) {
                                        Navigator.startLifeMemberDialogWithRunPage(RealTimeMeetingActivity.this, "realtime_meet", "realtime_meet");
                                    } else {
                                        ServerApi.newRtmJoin(instance, joinHandler, joinFailHandler, user_no, roomIdx, autoJoin); // execute joinHandler
                                    }
                                }
                            });
                            joinButton.setVisibility(View.VISIBLE);
                            joinButton.setText(getString(R.string.btn_realmeeting_join));
                            joinButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                            joinButton.setBackgroundResource(R.drawable.btn_01_selector);
                        } else {
                            selectTab(4);
                            joinButton.setVisibility(View.VISIBLE);
                            joinButton.setText(getString(R.string.btn_realmeeting_wait));
                            joinButton.setBackgroundResource(R.drawable.btn04_selector);
                            joinButton.setTextColor(getResources().getColor(R.color.color_909090));
                            joinButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (getInstance() != null) {
                                        getInstance().selectTab(4);
                                    }
                                }
                            });
                        }
                        // real time chat state reset
                        PrefHelper.saveBoolean(instance, "send_heart", false);
                        PrefHelper.saveInt(instance, "choice_idx", -1);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };


    /**
     * Same parsing and wait-fragment update as stateHandler, but it does not switch tabs, touch
     * the join button or open other screens; only state "3" has an effect here, restarting the
     * countdown.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject response = (JSONObject) msg.obj;
            try {
                try {
                    Gson gson = new Gson();
                    RealTimeMeetingActivity.this.rtmNew = gson.fromJson(response.toString(), RtmNew.class);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                if (!response.isNull("need_fam") && response.getBoolean("need_fam"))
                    lifeMember = response.getBoolean("need_fam");
                else
                    lifeMember = false;
                PrefHelper.saveBoolean(instance, "is_life_member", lifeMember);
                if (response.getBoolean("result")) {
                    JSONObject infoObject = null;
                    JSONArray list = null;
                    JSONArray choiceList = null;
                    if (!response.isNull("info"))
                        infoObject = response.getJSONObject("info");
                    if (!response.isNull("list"))
                        list = response.getJSONArray("list");
                    if (!response.isNull("choice_list"))
                        choiceList = response.getJSONArray("choice_list");
                    RtmNew info = rtmNew;
                    if (infoObject != null) {

                        // As in stateHandler, room_idx comes first, then sub_idx, then the
                        // previous value.
                        if (!infoObject.isNull("room_idx"))
                            roomIdx = infoObject.getInt("room_idx");
                        else if (!infoObject.isNull("sub_idx"))
                            roomIdx = infoObject.getInt("sub_idx");
                        if (!infoObject.isNull("open_date"))
                            openDate = infoObject.getString("open_date");
                        // Here result_time is only stored; it becomes a tick count in the state
                        // "3" branch below.
                        if (!infoObject.isNull("result_time"))
                            resultTime = infoObject.getString("result_time");
                        else
                            resultTime = null;
                        if (!infoObject.isNull("expire_time"))
                            expireTime = infoObject.getString("expire_time");
                        else
                            expireTime = null;
                        Log.d("TAG", "mStateIdx_represh:" + meetingState);
                        if (!infoObject.isNull("state"))
                            meetingState = infoObject.getString("state");
                        if (!infoObject.isNull("is_open") && infoObject.has("is_open"))
                            isOpen = infoObject.getBoolean("is_open");
                        if (!infoObject.isNull("is_auto_join") && infoObject.has("is_auto_join"))
                            autoJoin = infoObject.getBoolean("is_auto_join");
                        if (!infoObject.isNull("wait_min") && infoObject.has("wait_min"))
                            waitMinutes = infoObject.getString("wait_min");

                        if (!infoObject.isNull("is_join") && infoObject.has("is_join"))
                            isJoined = infoObject.getBoolean("is_join");

                        if (!infoObject.isNull("join_user_cnt")) {
                            joinUserCount = infoObject.getString("join_user_cnt");

                        }
                    }

                    tabFragment5.setJoinUserCount(joinUserCount);
                    tabFragment5.setJoined(isJoined);
                    tabFragment5.setWaitMin(waitMinutes);
                    tabFragment5.setAutoJoin(autoJoin);
                    tabFragment5.setOpen(isOpen);
                    tabFragment5.setState(meetingState);
                    tabFragment5.setExpireTime(expireTime);
                    tabFragment5.setWaitFinished(lifeMember);
                    tabFragment5.setResultDate(resultTime);
                    tabFragment5.setOpenDate(openDate);
                    tabFragment5.setRoomIdx(roomIdx);
                    joinButton.setEnabled(true);
                    // Timers are stopped only after the values are copied, but still before the
                    // state branch, so states "1", "2" and "4" leave no countdown running.
                    clearTimers();
                    if (meetingState.equals("1") || meetingState.equals("2")) {

                    } else if (meetingState.equals("3")) {
                        // If result_time is absent or empty, the countdown starts from -1, which
                        // ends on the first tick and triggers the 5-second reload.
                        remainingTime = (resultTime != null && resultTime.length() > 0) ? Integer.valueOf(resultTime) : -1;
                        startCountdown(remainingTime);
                    } else if (meetingState.equals("4")) {

                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    /**
     * Shows the errmsg of msg.obj in a plain dialog when it is present and not empty; otherwise
     * nothing happens.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jo = (JSONObject) msg.obj;
            try {
                if (!jo.isNull("errmsg") && !jo.getString("errmsg").equals("")) {
                    final CommonAlertDialog dialog = new CommonAlertDialog(instance, jo.getString("errmsg"), false);
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Indexes 0 to 3 are the four tab rows and 4 is the wait view; for each, the tab is
     * highlighted first and then its fragment is shown. Any other value is ignored.
     */
    public void selectTab(int p_TabIndex) {
        switch (p_TabIndex) {
            case 0:
                highlightTab(0);
                showTabFragment(0);
                break;
            case 1:
                highlightTab(1);
                showTabFragment(1);
                break;
            case 2:
                highlightTab(2);
                showTabFragment(2);
                break;
            case 3:
                highlightTab(3);
                showTabFragment(3);
                break;
            case 4:
                highlightTab(4);
                showTabFragment(4);
                break;
            default:
                break;
        }
    }

    // Counts down once per second; when it runs out, reloads the list and the meeting state after 5 seconds
    private void startCountdown(int p_Milliseconds) {

        // Any previous timer and task are cancelled first, so only one countdown runs at a time. A
        // value of 0 returns without scheduling, which means no reload follows; a negative value
        // such as -1 does schedule, and its first tick triggers the reload.
        remainingTime = p_Milliseconds;
        Log.d("TAG", "exprire_time_state3:" + remainingTime);
        if (m_OngoingTimer != null) {
            m_OngoingTimer.cancel();
            m_OngoingTimer = null;
        }
        if (m_OngoingTask != null) {
            m_OngoingTask.cancel();
            m_OngoingTask = null;
        }
        if (remainingTime == 0) {
            return;
        }
        m_OngoingTimer = new Timer();
        // Example with 3: ticks at 0 s, 1 s and 2 s lower the value to 2, 1 and 0. The tick at 3 s
        // finds 0, cancels the timer and schedules the reload for about 8 s.
        m_OngoingTask = new TimerTask() {

            @Override
            public void run() {
                // TimerTask.run runs on the Timer's own thread, so every tick is handed to
                // mainHandler before it reads or changes remainingTime and the timer fields.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (remainingTime <= 0) {

                            // Clamping to 0 means that a later startCountdown(remainingTime)
                            // without a new value returns at once instead of scheduling another
                            // reload.
                            remainingTime = 0;
                            if (m_OngoingTimer != null) {
                                m_OngoingTimer.cancel();
                                m_OngoingTimer = null;
                            }
                            if (m_OngoingTask != null) {
                                m_OngoingTask.cancel();
                                m_OngoingTask = null;
                            }
                            // mainHandler runs on the main thread, so the delayed reload also
                            // runs there. The state request here
                            // goes back through stateHandler and can start a new countdown when
                            // the state is still "3".
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is reloaded only when its fragment exists and tab 0
                                    // is showing.
                                    if (RealMeetingListFragment.getInstance() != null && getCurrentTab() == 0) {
                                        RealMeetingListFragment.getInstance().reloadList();
                                    }
                                    // No new state request is made while the game-end screen
                                    // exists, so the countdown loop pauses until something else
                                    // requests the state again.
                                    if (RealMeetingGameEndResultActivity.getInstance() == null) {
                                        requestMeetingState();
                                    }
                                }
                            }, 5000);
                            return;
                        }

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        remainingTime--;
                        Log.e("TAG", "do_timer_current_state3:" + remainingTime);
                    }
                });

            }
        };
        // First tick at once, then one every 1000 ms. Because the work is posted to the main
        // thread, the real spacing follows the timer's fixed-delay schedule plus any main-thread
        // delay.
        m_OngoingTimer.schedule(m_OngoingTask, 0, 1000);
    }

    /**
     * Reads the static value, so it reports the last tab shown by any instance, including the wait
     * view as 4.
     */
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * All four labels, backgrounds and icons are reset first; the chosen tab then only gets its
     * icon made visible, because its text and background colors are set to the reset values. For
     * index 4 or any other value, no icon is visible.
     */
    private void highlightTab(int p_TabIndex) {
        tabLabel1.setTextColor(getResources().getColor(R.color.color_ffffff));
        tabLabel2.setTextColor(getResources().getColor(R.color.color_ffffff));
        tabLabel3.setTextColor(getResources().getColor(R.color.color_ffffff));
        tabLabel4.setTextColor(getResources().getColor(R.color.color_ffffff));

        tabLayout1.setBackgroundColor(getResources().getColor(R.color.color_242836));
        tabLayout2.setBackgroundColor(getResources().getColor(R.color.color_242836));
        tabLayout3.setBackgroundColor(getResources().getColor(R.color.color_242836));
        tabLayout4.setBackgroundColor(getResources().getColor(R.color.color_242836));

        tabIcon1.setVisibility(View.INVISIBLE);
        tabIcon2.setVisibility(View.INVISIBLE);
        tabIcon3.setVisibility(View.INVISIBLE);
        tabIcon4.setVisibility(View.INVISIBLE);

        switch (p_TabIndex) {
            case 0:
                tabIcon1.setVisibility(View.VISIBLE);
                tabLabel1.setTextColor(getResources().getColor(R.color.color_ffffff));
                tabLayout1.setBackgroundColor(getResources().getColor(R.color.color_242836));
                break;
            case 1:
                tabIcon2.setVisibility(View.VISIBLE);
                tabLabel2.setTextColor(getResources().getColor(R.color.color_ffffff));
                tabLayout2.setBackgroundColor(getResources().getColor(R.color.color_242836));

                break;
            case 2:
                tabIcon3.setVisibility(View.VISIBLE);
                tabLabel3.setTextColor(getResources().getColor(R.color.color_ffffff));
                tabLayout3.setBackgroundColor(getResources().getColor(R.color.color_242836));

                break;
            case 3:
                tabIcon4.setVisibility(View.VISIBLE);
                tabLabel4.setTextColor(getResources().getColor(R.color.color_ffffff));
                tabLayout4.setBackgroundColor(getResources().getColor(R.color.color_242836));

                break;
            default:
                break;
        }
    }

    /**
     * If the fragment is not added yet, it replaces the container's content, so only one fragment
     * is attached at a time. If it is already added, its onResume is called directly to refresh
     * it. Both paths record the index in currentTab and selectedTab.
     */
    public void showTabFragment(int p_TabIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (p_TabIndex) {
            case 0:
                if (!tabFragment1.isAdded()) {
                    // On the main thread, runOnUiThread runs the highlight at once; from another
                    // thread it is queued. The highlight is applied again here because selectTab
                    // may not be the caller.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            highlightTab(0);
                        }
                    });
                    fragmentTransaction.replace(R.id.containerForFragment, tabFragment1);
                    // commitAllowingStateLoss avoids the exception that commit throws after the
                    // activity has saved its state, at the cost of possibly losing this change on
                    // restore. The commit runs later, so isAdded can still be false right after
                    // this call.
                    fragmentTransaction.commitAllowingStateLoss();
                    currentTab = 0;
                } else {
                    tabFragment1.onResume();
                    currentTab = 0;
                }
                selectedTab = 0;
                break;
            case 1:
                if (!tabFragment2.isAdded()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            highlightTab(1);
                        }
                    });
                    fragmentTransaction.replace(R.id.containerForFragment, tabFragment2);
                    fragmentTransaction.commitAllowingStateLoss();
                    currentTab = 1;
                } else {
                    tabFragment2.onResume();
                    currentTab = 1;
                }
                selectedTab = 1;
                break;
            case 2:
                if (!tabFragment3.isAdded()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            highlightTab(2);
                        }
                    });
                    fragmentTransaction.replace(R.id.containerForFragment, tabFragment3);
                    fragmentTransaction.commitAllowingStateLoss();
                    currentTab = 2;
                } else {
                    tabFragment3.onResume();
                    currentTab = 2;
                }
                selectedTab = 2;
                break;
            case 3:
                if (!tabFragment4.isAdded()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            highlightTab(3);
                        }
                    });
                    fragmentTransaction.replace(R.id.containerForFragment, tabFragment4);
                    fragmentTransaction.commitAllowingStateLoss();
                    currentTab = 3;
                } else {
                    tabFragment4.onResume();
                    currentTab = 3;
                }
                selectedTab = 3;
                break;
            case 4:
                if (!tabFragment5.isAdded()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            highlightTab(4);
                        }
                    });
                    fragmentTransaction.replace(R.id.containerForFragment, tabFragment5);
                    fragmentTransaction.commitAllowingStateLoss();
                    currentTab = 4;
                } else {
                    tabFragment5.onResume();
                    currentTab = 4;
                }
                selectedTab = 4;
                break;
            default:
                break;
        }
    }

    /**
     * Stops the countdown, then drops every pending mainHandler callback, including a queued
     * 5-second reload, so nothing calls requestMeetingState after destruction.
     */
    @Override
    protected void onDestroy() {
        clearTimers();
        mainHandler.removeCallbacksAndMessages(null);
        // The static reference is cleared only if it still points to this activity, so a newer
        // instance created before this one is destroyed keeps its own reference.
        if (instance == this) instance = null;
        ViewUtil.releaseViews(getWindow().getDecorView());
        // This only asks the VM for a collection; it does not force one.
        System.gc();
        super.onDestroy();
    }
}
