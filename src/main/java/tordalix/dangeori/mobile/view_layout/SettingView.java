/*
 * Builds the settings panel: it inflates a fixed layout, binds its child views, and then turns
 * them into menu entries, on/off switches and count labels. After the constructor runs, setupMenu
 * must be called first, because it loads the member gender and number from PrefHelper and every
 * later server request depends on them. Most entries either open a screen through Navigator or
 * call the registered SettingMenuListener. Each switch stores its state as a PrefHelper flag, and
 * getStatusMyhome redraws every On/Off pair from those flags. Server results come back as
 * JSONObject payloads in the handler fields; the group auto-join request leaves its pending value
 * in autoJoinValue so that autoJoinHandler can read it.
 */
package tordalix.dangeori.mobile.view_layout;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtil;
import tordalix.dangeori.mobile.util2.CommonUtils;

import org.json.JSONObject;

/**
 * A LinearLayout that holds the whole settings screen. The hosting Activity calls its public
 * methods: setupMenu, setCounts, setPasswordMenuTitle and requestProfile.
 */
public class SettingView extends LinearLayout {

    private Context context;
    private RelativeLayout groupUserInfoButton;
    private ImageView photoView;
    private TextView nickView;
    private TextView infoView;
    private TextView ageView;
    private RelativeLayout newChatButton;
    private TextView newChatCount;
    private RelativeLayout pastRelationButton;
    private TextView pastRelationCount;
    private RelativeLayout whoMemberButton;
    private TextView whoMemberCount;
    private LinearLayout newHuntingLayout;
    private TextView huntingCount;
    private LinearLayout blockMemberLayout;
    private LinearLayout myItemLayout;
    private LinearLayout goMarketLayout;
    private LinearLayout holdCoinLayout;
    private LinearLayout groupEventStatusLayout;
    private LinearLayout groupMeetEventLayout;
    private LinearLayout helpLayout;
    private LinearLayout passwordChangeLayout;
    private LinearLayout autoCreateRoomLayout;
    private LinearLayout realMeetJoinStatusLayout;
    private LinearLayout autoRealMeetJoinLayout;
    private LinearLayout pushLayout;
    private LinearLayout screenOffAlarmLayout;
    private LinearLayout serviceCenterLayout;
    private LinearLayout myItemStatusLayout;
    private LinearLayout holdCoinStatusLayout;

    private RelativeLayout autoCreateOnButton;
    private RelativeLayout autoCreateOffButton;
    private RelativeLayout autoRealMeetJoinOnButton;
    private RelativeLayout autoRealMeetJoinOffButton;
    private RelativeLayout pushOnButton;
    private RelativeLayout pushOffButton;
    private RelativeLayout screenOffAlarmOnButton;
    private RelativeLayout screenOffAlarmOffButton;
    private TextView versionInfoView;
    private TextView holdCoinCount;
    private TextView passwordChangeText;
    private RelativeLayout statusMemBg;

    /**
     * Comes from the "MEM_GEN" preference in setupMenu. It stays null until then, which hides the
     * group auto-join menus.
     */
    private String memberGender;
    /**
     * Comes from the "MEM_NO" preference in setupMenu and is sent with every server request in
     * this class. It is 0 (the int default) if setupMenu has not run.
     */
    private int memberNo;
    /**
     * May be null. Most click handlers check for null first, but profileHandler calls it directly,
     * so register a listener before calling requestProfile.
     */
    private SettingMenuListener menuListener;

    /**
     * Holds the last value passed to requestAutoJoin ("Y" or "N"). autoJoinHandler reads it when a
     * response arrives, so if two requests overlap, both responses are applied using the later
     * value.
     */
    private String autoJoinValue;

    private LinearLayout videoChatLayout;
    private LinearLayout videoChatBlindLayout;
    private RelativeLayout videoChatAlarmOnButton;
    private RelativeLayout videoChatAlarmOffButton;

    /**
     * This two-argument constructor is the one the framework uses when the view is declared in an
     * XML layout.
     */
    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot true makes the inflated children direct descendants of this
        // LinearLayout. That is why the findViewById calls below, made on this view, can find
        // them.
        layoutInflater.inflate(R.layout.layout_setting_v2, this, true);

        groupUserInfoButton = (RelativeLayout) findViewById(R.id.btnGroupUserInfo);
        photoView = (ImageView) findViewById(R.id.ivSettingPhoto);
        statusMemBg = (RelativeLayout) findViewById(R.id.RLayoutStatusMemBg);


        infoView = (TextView) findViewById(R.id.tvSettingInfo);
        nickView = (TextView) findViewById(R.id.tvSettingNick);
        ageView = (TextView) findViewById(R.id.tvSettingAge);
        newChatButton = (RelativeLayout) findViewById(R.id.btnSettingNewChat);
        newChatCount = (TextView) findViewById(R.id.tvNewCnt);
        pastRelationButton = (RelativeLayout) findViewById(R.id.btnSettingPastRelationship);
        pastRelationCount = (TextView) findViewById(R.id.tvSettingPastRelationshipCnt);
        whoMemberButton = (RelativeLayout) findViewById(R.id.btnSettingWhoMember);
        whoMemberCount = (TextView) findViewById(R.id.tvSettingWhoCnt);
        newHuntingLayout = (LinearLayout) findViewById(R.id.LLayoutForNewHunting);
        huntingCount = (TextView) findViewById(R.id.tvSettingHuntingCnt);
        blockMemberLayout = (LinearLayout) findViewById(R.id.LLayoutForBlockMember);
        myItemLayout = (LinearLayout) findViewById(R.id.LLayoutForMyItem);
        goMarketLayout = (LinearLayout) findViewById(R.id.LLayoutForGoMarket);
        holdCoinLayout = (LinearLayout) findViewById(R.id.LLayoutForHoldCoin);
        groupEventStatusLayout = (LinearLayout) findViewById(R.id.LLyoutForGroupEventStatus);
        groupMeetEventLayout = (LinearLayout) findViewById(R.id.LLayoutForGroupMeetEvent);
        helpLayout = (LinearLayout) findViewById(R.id.LLayoutForHelp);
        passwordChangeLayout = (LinearLayout) findViewById(R.id.LLayoutForPasswordChange);
        autoCreateRoomLayout = (LinearLayout) findViewById(R.id.LLayoutForAutoCreateRoom);
        realMeetJoinStatusLayout = (LinearLayout) findViewById(R.id.LLayoutForRealMeetAutoJoinStatus);
        autoRealMeetJoinLayout = (LinearLayout) findViewById(R.id.LLayoutForAutoRealMeetJoin);
        pushLayout = (LinearLayout) findViewById(R.id.LLayoutForPush);
        screenOffAlarmLayout = (LinearLayout) findViewById(R.id.LLayoutForScreenOffAlarm);
        serviceCenterLayout = (LinearLayout) findViewById(R.id.LLayoutForSeviceCenter);
        myItemStatusLayout = (LinearLayout) findViewById(R.id.LLayoutForMyItemStatus);
        holdCoinStatusLayout = (LinearLayout) findViewById(R.id.LLayoutForHoldCoinStatus);

        autoCreateOffButton = (RelativeLayout) findViewById(R.id.btnSettongAutoCreateOff);
        autoCreateOnButton = (RelativeLayout) findViewById(R.id.btnSettongAutoCreateOn);
        autoRealMeetJoinOffButton = (RelativeLayout) findViewById(R.id.btnSettongAutoRealMeetJoinOff);
        autoRealMeetJoinOnButton = (RelativeLayout) findViewById(R.id.btnSettongAutoRealMeetJoinOn);
        pushOffButton = (RelativeLayout) findViewById(R.id.btnSettongPushOff);
        pushOnButton = (RelativeLayout) findViewById(R.id.btnSettongPushOn);
        screenOffAlarmOffButton = (RelativeLayout) findViewById(R.id.btnSettongScreenOffAlarmOff);
        screenOffAlarmOnButton = (RelativeLayout) findViewById(R.id.btnSettongScreenOffAlarmOn);


        versionInfoView = (TextView) findViewById(R.id.tvVersionInfo);
        holdCoinCount = (TextView) findViewById(R.id.tvSettingHoldCoinCnt);
        passwordChangeText = (TextView) findViewById(R.id.tvPwdAndIdChange);

        videoChatLayout = (LinearLayout) findViewById(R.id.LLayoutForVideoChat);
        videoChatBlindLayout = (LinearLayout) findViewById(R.id.LLayoutForVideoChatBlind);
        videoChatAlarmOffButton = (RelativeLayout) findViewById(R.id.btnSettingVideoChatAlarmOff);
        videoChatAlarmOnButton = (RelativeLayout) findViewById(R.id.btnSettingSVideoChatAlarmOn);

        setVisibility(VISIBLE);
    }

    /**
     * Loads member identity, attaches every click listener, shows the version name and then syncs
     * all switch indicators. Call it once after the view is attached to an Activity, because many
     * handlers cast context to Activity.
     */
    public void setupMenu() {

        memberGender = PrefHelper.getString(context, "MEM_GEN");
        memberNo = PrefHelper.getInt(context, "MEM_NO");

        videoChatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casting context to Activity throws a ClassCastException unless the view was
                // inflated with an Activity context. The same applies to every Navigator call
                // below.
                Navigator.startVideoChatHistory((Activity) context);
            }
        });

        // 화상채팅 온, 오프
        videoChatBlindLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both indicators are hidden first and then exactly one is shown again, so the On
                // and Off states are never visible together.
                videoChatAlarmOffButton.setVisibility(GONE);
                videoChatAlarmOnButton.setVisibility(GONE);

                // The flag is flipped locally right away, without waiting for the server.
                // blindToggleHandler only shows an error message on failure and does not restore
                // the previous value. For example, false sends "Y", stores true and shows the On
                // indicator.
                boolean flag = PrefHelper.getBoolean(context, "video_chat_blind_toggle");

                if (!flag) {
                    ServerApi.videochatConfigUpdate(context, blindToggleHandler, generalErrorHandler, memberNo, "Y", false);

                    PrefHelper.saveBoolean(context, "video_chat_blind_toggle", true);
                    videoChatAlarmOnButton.setVisibility(VISIBLE);
                } else {
                    ServerApi.videochatConfigUpdate(context, blindToggleHandler, generalErrorHandler, memberNo, "N", false);

                    PrefHelper.saveBoolean(context, "video_chat_blind_toggle", false);
                    videoChatAlarmOffButton.setVisibility(VISIBLE);
                }

            }
        });

        // 개인 프로필 관리
        groupUserInfoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startMyProfile((Activity) context);
            }
        });

        // 새로운인연
        newChatButton.setOnClickListener(new DebouncedClickListener() {
            // DebouncedClickListener delivers the tap to onDelayedClick rather than onClick. The
            // super call runs before the listener is notified.
            @Override
            public void onDelayedClick() {
                super.onDelayedClick();
                if (menuListener != null)
                    menuListener.onNewChatClick();
            }
        });

        // 지난인연
        pastRelationButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Navigator.startStreetRelationList((Activity) context);
            }
        });

        // 누구보고갔나
        whoMemberButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startWhoList((Activity) context, null);
            }
        });

        // 새로운 사냥감
        newHuntingLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (menuListener != null)
                    menuListener.onNewHuntingClick();
            }
        });

        // 차단 회원 관리
        blockMemberLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Navigator.startBookingBlockRemove((Activity) context);
            }
        });

        // 내아이템
        myItemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Navigator.startItemList((Activity) context);
            }
        });

        // 마켓 입장
        goMarketLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (menuListener != null)
                    menuListener.onMarketClick();
            }
        });

        // 보유코인
        holdCoinLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startCoinList((Activity) context);
            }
        });

        // 그룹 만남 이벤트
        groupMeetEventLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Navigator.startGroupMeeting((Activity) context);
            }
        });

        // 도움말
        helpLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                Navigator.startHelp((Activity) context);
            }
        });

        // 아이디 & 비밀번호 변경
        passwordChangeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null)
                    menuListener.onPasswordChangeClick();
            }
        });

        autoCreateRoomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                autoCreateOnButton.setVisibility(GONE);
                autoCreateOffButton.setVisibility(GONE);

                // Read with getFlagDefaultTrue, the same accessor getStatusMyhome uses for this
                // key. This keeps the toggle and the initial display in agreement about the
                // current state.
                boolean flag = PrefHelper.getFlagDefaultTrue(context, "auto_create_room");

                if (!flag) {
                    PrefHelper.saveBoolean(context, "auto_create_room", true);
                    autoCreateOnButton.setVisibility(VISIBLE);
                } else {
                    PrefHelper.saveBoolean(context, "auto_create_room", false);
                    autoCreateOffButton.setVisibility(VISIBLE);
                }
            }
        });

        // 그룹 만남 자동참가 설정
        autoRealMeetJoinLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other switches, this one changes neither the preference nor the
                // indicator here. It asks the server for the opposite state, and autoJoinHandler
                // stores it only if the server reports success. For example, a stored true sends
                // "N", and a successful reply saves false and shows the Off indicator.
                boolean flag = PrefHelper.getFlagDefaultTrue(context, "set_real_auto_join");
                if (!flag) {
                    requestAutoJoin("Y");
                } else {
                    requestAutoJoin("N");
                }
            }
        });

        // 푸쉬 설정
        pushLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                pushOffButton.setVisibility(GONE);
                pushOnButton.setVisibility(GONE);

                boolean flag = PrefHelper.getFlagDefaultTrue(context, "push_alarm");

                // The branches check the flag in the opposite order from the auto-create toggle,
                // but the effect is the same: a true flag shows Off and saves false.
                if (flag) {
                    pushOffButton.setVisibility(VISIBLE);
                    PrefHelper.saveBoolean(context, "push_alarm", false);
                } else {
                    pushOnButton.setVisibility(VISIBLE);
                    PrefHelper.saveBoolean(context, "push_alarm", true);
                }
            }
        });

        // 화면 꺼짐시 푸쉬 알림 설정
        screenOffAlarmLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                screenOffAlarmOffButton.setVisibility(GONE);
                screenOffAlarmOnButton.setVisibility(GONE);

                boolean flag = PrefHelper.getFlagDefaultTrue(context, "screen_push_alarm");

                if (flag) {
                    screenOffAlarmOffButton.setVisibility(VISIBLE);
                    PrefHelper.saveBoolean(context, "screen_push_alarm", false);
                } else {
                    screenOffAlarmOnButton.setVisibility(VISIBLE);
                    PrefHelper.saveBoolean(context, "screen_push_alarm", true);
                }

            }
        });

        // 고객센터 연결
        serviceCenterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startServiceCenter((Activity) context);
            }
        });

        // The version name is set once here, not in getStatusMyhome, so calling getStatusMyhome
        // again does not touch it.
        versionInfoView.setText(CommonUtils.getVersionName(context));

        // Syncs the indicators only after every listener is attached, and only after memberGender
        // and memberNo are loaded, which getAutoJoin needs.
        getStatusMyhome();
    }

    /**
     * 새로운 인연, 지난 인연, 사냥감, 방문자 수와 보유 코인 표시
     */
    public void setCounts(int participateCount, int matchInCount, int matchOutCount,
                          int whoMemberCount, int holdCoinCount, boolean flag) {

        if (participateCount > 0) {
            newChatCount.setText(participateCount + "");
        } else {
            newChatCount.setText("0");
        }
        if (matchInCount > 0) {
            pastRelationCount.setText(matchInCount + "");
        } else {
            pastRelationCount.setText("0");
        }
        if (matchOutCount > 0) {
            huntingCount.setText(matchOutCount + "");
        } else {
            huntingCount.setText("0");
        }
        if (whoMemberCount > 0) {
            this.whoMemberCount.setText(whoMemberCount + "");
        } else {
            this.whoMemberCount.setText("0");
        }
        if (holdCoinCount > 0) {
            // The coin total is passed through CommonUtil.formatNumber and followed by the
            // common_add_text_03 string resource. For example, 1200 becomes the formatted number
            // plus that suffix.
            this.holdCoinCount.setText(CommonUtil.formatNumber(holdCoinCount) + getResources().getString(R.string.common_add_text_03));
            this.holdCoinCount.setVisibility(VISIBLE);
        } else {
            this.holdCoinCount.setVisibility(INVISIBLE);
        }

        if (flag) {
            myItemStatusLayout.setVisibility(GONE);
            holdCoinStatusLayout.setVisibility(GONE);
        } else {
            myItemStatusLayout.setVisibility(VISIBLE);
            holdCoinStatusLayout.setVisibility(VISIBLE);
        }

    }

    /**
     * 아이디 & 비밀번호 변경
     */
    public void setPasswordMenuTitle(final boolean flag) {
        if (flag) {
            passwordChangeText.setText(getResources().getString(R.string.setting_menu_title_11_1));
            // A Handler made with no arguments posts to the Looper of the calling thread. This
            // method must therefore run on a thread that has a Looper, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Navigator.startCreateIdPwdForResult((Activity) context, false, flag);
                }
            }, 700);
        } else {
            passwordChangeText.setText(getResources().getString(R.string.setting_menu_title_11));
        }
    }

    /**
     * 설정 메뉴 상태 표시 - 여성 회원은 그룹 만남 자동참가 메뉴 노출
     */
    public void getStatusMyhome() {

        // Only the exact value "F" shows the auto-join and group event status menus and asks the
        // server for the current auto-join state. The null check keeps this from failing when
        // setupMenu has not loaded the gender yet.
        if (memberGender != null && memberGender.equals("F")) {
            autoRealMeetJoinLayout.setVisibility(VISIBLE);
            groupEventStatusLayout.setVisibility(VISIBLE);

            // The request is asynchronous. The auto-join indicator drawn later in this method
            // comes from the cached preference, and autoJoinStatusHandler may redraw it once the
            // server replies.
            getAutoJoin();

        } else {
            autoRealMeetJoinLayout.setVisibility(GONE);
            groupEventStatusLayout.setVisibility(GONE);
        }

        // 화상채팅 온, 오프
        videoChatAlarmOffButton.setVisibility(View.GONE);
        videoChatAlarmOnButton.setVisibility(View.GONE);

        // The video chat flag is the only one read with getBoolean instead of getFlagDefaultTrue.
        // The click handler in setupMenu uses the same accessor, so both read the same state.
        boolean flag = PrefHelper.getBoolean(context, "video_chat_blind_toggle");
        if (flag) {
            videoChatAlarmOnButton.setVisibility(View.VISIBLE);
        } else {
            videoChatAlarmOffButton.setVisibility(View.VISIBLE);
        }

        autoCreateOnButton.setVisibility(View.GONE);
        autoCreateOffButton.setVisibility(View.GONE);

        flag = PrefHelper.getFlagDefaultTrue(context, "auto_create_room");
        if (flag) {
            autoCreateOnButton.setVisibility(View.VISIBLE);
        } else {
            autoCreateOffButton.setVisibility(View.VISIBLE);
        }

        autoRealMeetJoinOnButton.setVisibility(GONE);
        autoRealMeetJoinOffButton.setVisibility(GONE);

        // This indicator pair is drawn even for members whose menu row was just hidden. It only
        // becomes visible to the user when the row is shown.
        flag = PrefHelper.getFlagDefaultTrue(context, "set_real_auto_join");
        if (flag) {
            autoRealMeetJoinOnButton.setVisibility(VISIBLE);

        } else {
            autoRealMeetJoinOffButton.setVisibility(VISIBLE);

        }

        flag = PrefHelper.getFlagDefaultTrue(context, "push_alarm");

        pushOffButton.setVisibility(GONE);
        pushOnButton.setVisibility(GONE);

        if (flag) {
            pushOnButton.setVisibility(VISIBLE);
        } else {
            pushOffButton.setVisibility(VISIBLE);
        }

        screenOffAlarmOffButton.setVisibility(GONE);
        screenOffAlarmOnButton.setVisibility(GONE);

        flag = PrefHelper.getFlagDefaultTrue(context, "screen_push_alarm");
        if (flag) {
            screenOffAlarmOnButton.setVisibility(VISIBLE);
        } else {
            screenOffAlarmOffButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 자동 셋팅
     */
    private void requestAutoJoin(String setValue) {
        autoJoinValue = setValue;
        ServerApi.setRtmAutoJoinDaily(context, autoJoinHandler, autoJoinHandler, memberNo, setValue, true);
    }

    /**
     * 자동 그롭 참가 설정
     */
    private void getAutoJoin() {
        // No error handler is given, so a failed status lookup shows nothing. The indicator keeps
        // the value drawn from the cached preference.
        ServerApi.getRtmAutoJoin(context, autoJoinStatusHandler, null, memberNo, false);
    }

    /**
     * 자동 그룹 참가 상태 조회 결과 처리
     */
    private Handler autoJoinStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                JSONObject j = (JSONObject) msg.obj;

                if (j.getBoolean("result")) {
                    if (!j.isNull("info")) {
                        JSONObject info = j.getJSONObject("info");
                        if (!info.isNull("yn_daily")) {
                            PrefHelper.saveBoolean(context, "set_real_auto_join", info.getString("yn_daily").equals("Y"));
                        }
                    } else if (!j.isNull("yn_daily")) {
                        PrefHelper.saveBoolean(context, "set_real_auto_join", j.getString("yn_daily").equals("Y"));
                    }

                    autoRealMeetJoinOnButton.setVisibility(GONE);
                    autoRealMeetJoinOffButton.setVisibility(GONE);

                    if (PrefHelper.getFlagDefaultTrue(context, "set_real_auto_join")) {
                        autoRealMeetJoinOnButton.setVisibility(VISIBLE);
                    } else {
                        autoRealMeetJoinOffButton.setVisibility(VISIBLE);
                    }
                } else {
                    showErrorMessage(msg);
                }
            } catch (Exception e) {
                // Any parsing or cast error, such as a missing "result" key, is only logged. The
                // indicators stay as they were.
                Log.e("TAG", e.getMessage());
            }
        }
    };


    /**
     * 내프로필 가져오기
     */
    private Handler profileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            JSONObject j = (JSONObject) msg.obj;
            try {
                JSONObject info = j.getJSONObject("info");

                statusMemBg.setVisibility(View.GONE);

                // Both branches load into photoView with the no_img4 placeholder and the "A"
                // argument. The only difference is how the URL is read: getString when "mphoto" is
                // present, optString otherwise.
                if (!info.isNull("mphoto")) {
                    if (!info.isNull("mem_isphoto"))
                        info.getString("mem_isphoto");

                    menuListener.onLoadPhoto(photoView, R.drawable.no_img4, "A", info.getString("mphoto"));
                } else {
                    menuListener.onLoadPhoto(photoView, R.drawable.no_img4, "A", info.optString("mphoto"));
                }

                if (!info.isNull("mem_nick"))
                    nickView.setText(info.getString("mem_nick"));

                // 지역
                String addr1 = "";
                String addr2 = "";
                if (!info.isNull("mem_addr1") && !info.isNull("mem_addr2")) {
                    addr1 = info.getString("mem_addr1");
                    addr2 = info.getString("mem_addr2");
                }

                if (!info.isNull("mem_age")) {
                    String age = info.getString("mem_age");
                    // The age is shown as the raw string followed by the common_add_text_01
                    // resource.
                    ageView.setText(age + context.getString(R.string.common_add_text_01));
                }

                // Two non-empty parts are joined with one space, for example "A" and "B" become "A
                // B". An empty second part shows the first part alone. An empty first part leaves
                // infoView unchanged.
                if (addr1.length() > 0 && addr2.length() > 0) {
                    infoView.setText(addr1 + " " + addr2);
                } else if (addr1.length() > 0 && addr2.length() == 0) {
                    infoView.setText(addr1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 내프로필 내용 표시 - 사진, 닉네임, 나이, 지역
     */
    public void requestProfile() {
        ServerApi.myProfile(context, profileHandler, null, memberNo, false);
    }


    /**
     * 화상채팅 설정 변경 결과 처리
     **/
    private Handler blindToggleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            JSONObject j = (JSONObject) msg.obj;
            try {
                if (!j.getBoolean("result")) {
                    showErrorMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 자동그름 참가 or 취소
     */
    private Handler autoJoinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject j = (JSONObject) msg.obj;

                if (j.getBoolean("result")) {
                    // This is the only place a user's auto-join choice is written to the
                    // preference. The value is "Y" mapped to true; anything else maps to false.
                    PrefHelper.saveBoolean(context, "set_real_auto_join", autoJoinValue.equals("Y"));

                    autoRealMeetJoinOnButton.setVisibility(GONE);
                    autoRealMeetJoinOffButton.setVisibility(GONE);

                    if (PrefHelper.getFlagDefaultTrue(context, "set_real_auto_join")) {
                        autoRealMeetJoinOnButton.setVisibility(VISIBLE);
                    } else {
                        autoRealMeetJoinOffButton.setVisibility(VISIBLE);
                    }
                } else {
                    showErrorMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 에러 Case - 화상채팅 설정 변경
     **/
    private Handler generalErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject j = (JSONObject) msg.obj;
            try {
                showErrorMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 에러메세지 처리
     */
    public void showErrorMessage(Message msg) {
        JSONObject j = (JSONObject) msg.obj;
        try {
            if (!j.isNull("errmsg")) {
                if (!j.getString("errmsg").equals("")) {
                    CommonAlertDialog dlg = new CommonAlertDialog(context, j.getString("errmsg"), false);

                    // The dialog is skipped while the Activity is finishing, because showing a
                    // window on an Activity that is being torn down can fail.
                    if (!((Activity) context).isFinishing())
                        dlg.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 에러메세지 처리(String)
     */
    public void showErrorText(String msg) {
        try {
            if (msg != null && msg.length() > 0) {
                CommonAlertDialog dlg = new CommonAlertDialog(context, msg, false);

                if (!((Activity) context).isFinishing())
                    dlg.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 설정 메뉴 리스너 등록
     */
    public void setSettingMenuListener(SettingMenuListener settingMenuListener) {
        this.menuListener = settingMenuListener;
    }

    /**
     * The host implements these callbacks for the actions this view leaves to it: the new chat,
     * new hunting, market and password entries, and loading the profile photo into the given
     * ImageView.
     */
    public interface SettingMenuListener {
        // 새로운 인연
        public abstract void onNewChatClick();

        // 이미지 처리
        public abstract void onLoadPhoto(ImageView imgView, int default_res_id, String imgResize, String imgUrl);

        // 새로운 사냥감
        public abstract void onNewHuntingClick();

        // 마켓 입장 버튼 클릭시
        public abstract void onMarketClick();

        // 아이디 & 비밀번호 변경
        public abstract void onPasswordChangeClick();
    }
}
