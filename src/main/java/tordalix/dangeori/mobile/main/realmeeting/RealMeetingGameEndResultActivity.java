/*
 * Shows the outcome screen of a finished realtime meeting round. It reads room and timing values
 * from the launch extras, asks the server for the current room through requestRoomInfo, and
 * rebuilds its state in loadHandler from the reply. The reply fills the shared items list behind a
 * three-page ViewPager, and each page change runs checkResultForPage, which compares the meeting's
 * choice list with the page's record and the signed-in user number to pick the top message. A
 * one-second countdown driven by result_time runs on a Timer but changes views only through a
 * main-thread Handler; at zero it refreshes the other realtime screens and closes this one. Page
 * callbacks let the user open a chat or send a heart with a message, and sendHeartHandler handles
 * the reply.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.RtmNew;
import tordalix.dangeori.mobile.data.RtmNewChoiceData;
import tordalix.dangeori.mobile.data.RtmNewChoiceListRespons;
import tordalix.dangeori.mobile.data.RtmNewData;
import tordalix.dangeori.mobile.data.RtmNewListRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.MeetingMessageDialog;
import tordalix.dangeori.mobile.dialog.RealtimeAlertDialog;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The static instance lets other screens and this class's own callbacks reach the live activity;
 * it is cleared on teardown, on back press and when the countdown closes the screen, so code
 * outside onCreate can find it null.
 */
public class RealMeetingGameEndResultActivity extends UserSessionActivity {
    /**
     * Set in onCreate; cleared in onDestroy only when it still points at this activity, cleared
     * unconditionally in onBackPressed, and cleared just before finish() at the end of the
     * countdown.
     */
    private static RealMeetingGameEndResultActivity instance;
    private ImageView cover03;
    private RelativeLayout select03Layout;
    private ImageView photo03Step2;
    private ImageView dimPhoto3;
    private ImageView cover03Step2;
    private RelativeLayout select03Step2Layout2;
    private TextView topMessage1Text;
    private ViewPager pager;
    /**
     * Filled from the launch extras. openDate is then replaced by the room's open_date, and
     * resultDate ends up holding result_time, which loadHandler parses as a whole number of
     * seconds rather than a date.
     */
    private String openDate;
    private String resultDate;
    private String expireDate;
    /**
     * Starts from the needFam extra. loadHandler then overwrites it with the reply's need_fam,
     * using false when that field is absent, and stores it in preferences.
     */
    private boolean needFam;
    private Integer pendingCount;
    private boolean pendingFlag;
    /**
     * Receives the room's join_user_cnt string in loadHandler.
     */
    private String pendingText;
    /**
     * Meeting model whose choice list decides every top message. It comes from the current_rtm
     * extra (null if that extra is missing), is replaced by a Gson parse of each room reply, and
     * gains entries when a choice succeeds in choiceHandler; checkResultForPage dereferences it,
     * so it must be non-null before any page is checked.
     */
    private RtmNew currentRtm;
    /**
     * Supplies the pages and also acts as the pager's page transformer.
     */
    private HistoryPagerAdapter adapter;
    /**
     * Periodic task on the timer thread; it only posts work to mainHandler, so the count and the
     * views are touched on the main thread.
     */
    private TimerTask countdownTask;
    /**
     * Seconds left before the screen closes, decremented once per tick; back press sets it to -1.
     */
    private int remainingSeconds = 0;
    /**
     * Counts the successful choice replies received by choiceHandler.
     */
    private int choiceCount = 0;
    private LinearLayout topGroup01Layout;
    private TextView regDateText;
    private TextView currentRoomInfoText;
    private LinearLayout topGroup02Layout;
    private ImageView timeIcon;
    private TextView topMessageText;
    private TextView topTimeText;
    private ImageView photo01;
    private ImageView cover01;
    private RelativeLayout select01Layout;
    private ImageView photo01Step2;
    private ImageView dimPhoto1;
    private ImageView cover01Step2;
    private RelativeLayout select01Step2Layout;
    private ImageView photo02;
    private ImageView cover02;
    private RelativeLayout select02Layout;
    private ImageView photo02Step2;
    private ImageView dimPhoto2;
    private ImageView cover02Step2;
    private RelativeLayout select02Step2Layout;
    private ImageView photo03;
    /**
     * Defaults kept when the matching launch extra or room field is absent.
     */
    private Integer roomIdx = 0;
    private String stateIdx = "1";
    private boolean isAutoJoin = false;
    private boolean isOpen = false;
    private String waitMin = null;
    private boolean isJoin = false;
    /**
     * This same list instance is handed to the adapter, so loadHandler clears and refills it in
     * place. Index n is pager page n and photo slot n+1.
     */
    private ArrayList<RtmNewData> items = new ArrayList<RtmNewData>();
    /**
     * Built during field initialisation on the main thread, so runnables posted to it run there.
     */
    private final Handler mainHandler = new Handler();
    /**
     * A cancelled Timer cannot be rescheduled, so cancelCountdown drops it and startCountdown
     * builds a fresh one.
     */
    private Timer timer = new Timer();
    /**
     * Tick period in milliseconds. INITIAL_INDEX serves both as the delay before the first tick
     * and as the floor the count stops at.
     */
    public static final int TIMER_PERIOD_MS = 1000;
    public static final int INITIAL_INDEX = 0;
    public static final int CHOICE_COUNT = 3;
    /**
     * Page index and member number that choiceHandler's dismiss listener uses to return to the
     * page and to append a choice entry.
     */
    private int selectedPosition = 0;
    private int selectedMemNo;

    /**
     * Returns null before onCreate runs and after the instance is cleared, so callers must check
     * the result.
     */
    public static RealMeetingGameEndResultActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the inherited activity list and publishes the static instance before the
        // layout is set, so lookups succeed from this point on.
        arrActivity.add(this);
        instance = this;
        setContentView(R.layout.activity_realmeeting_game_end_v1);

        // Each of the three slots has a plain layout and a step2 layout, each with its own photo
        // view; updateSlotLayout shows exactly one of each pair for slots 0 to 2.
        pager = (ViewPager) findViewById(R.id.myviewpager);
        topMessage1Text = (TextView) findViewById(R.id.tvTopMessage1);
        select03Step2Layout2 = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem03_step2);
        cover03Step2 = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover03_step2);
        dimPhoto3 = (ImageView) findViewById(R.id.ivDimPhoto_3);
        photo03Step2 = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto03_step2);
        select03Layout = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem03);
        cover03 = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover03);
        photo03 = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto03);
        select02Step2Layout = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem02_step02);
        cover02Step2 = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover02_step02);
        dimPhoto2 = (ImageView) findViewById(R.id.ivDimPhoto_2);
        photo02Step2 = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto02_step02);
        select02Layout = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem02);
        cover02 = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover02);
        photo02 = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto02);
        select01Step2Layout = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem01_step2);
        cover01Step2 = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover01_step2);
        dimPhoto1 = (ImageView) findViewById(R.id.ivDimPhoto);
        photo01Step2 = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto01_step2);
        select01Layout = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem01);
        cover01 = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover01);
        photo01 = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto01);
        topTimeText = (TextView) findViewById(R.id.tvTopTime);
        topMessageText = (TextView) findViewById(R.id.tvTopMessage);
        timeIcon = (ImageView) findViewById(R.id.ivTimeIcon);
        topGroup02Layout = (LinearLayout) findViewById(R.id.LLayoutForTopGroup02);
        currentRoomInfoText = (TextView) findViewById(R.id.tvCurrentRoomInfo);
        regDateText = (TextView) findViewById(R.id.tvRegdate);
        topGroup01Layout = (LinearLayout) findViewById(R.id.LLayoutForTopGroup01);

        // Each extra is read only when present, so a missing key keeps the field default.
        // current_rtm is cast to RtmNew and throws ClassCastException if a different type was
        // stored under that key.
        Intent tmpIntent = getIntent();

        if(tmpIntent.hasExtra("roomIdx")) {
            roomIdx = tmpIntent.getExtras().getInt("roomIdx");
        }

        if(tmpIntent.hasExtra("stateIdx")) {
            stateIdx = tmpIntent.getExtras().getString("stateIdx");
        }

        if(tmpIntent.hasExtra("open_date")) {
            openDate = tmpIntent.getExtras().getString("open_date");
        }

        if(tmpIntent.hasExtra("result_date")) {
            resultDate = tmpIntent.getExtras().getString("result_date");
        }

        if(tmpIntent.hasExtra("expire_date")) {
            expireDate = tmpIntent.getExtras().getString("expire_date");
        }

        if(tmpIntent.hasExtra("isAutoJoin")) {
            isAutoJoin = tmpIntent.getExtras().getBoolean("isAutoJoin");
        }

        if(tmpIntent.hasExtra("wait_min")) {
            waitMin = tmpIntent.getExtras().getString("wait_min");
        }

        if(tmpIntent.hasExtra("isJoin")) {
            isJoin = tmpIntent.getExtras().getBoolean("isJoin");
        }

        if(tmpIntent.hasExtra("needFam")) {
            needFam = tmpIntent.getExtras().getBoolean("needFam");
        }

        if(tmpIntent.hasExtra("current_rtm")) {
            currentRtm = (RtmNew) tmpIntent.getExtras().get("current_rtm");
        }

        // Only the second top group is shown on this screen; the first is hidden.
        topGroup02Layout.setVisibility(View.VISIBLE);
        topGroup01Layout.setVisibility(View.GONE);
        setToolbarTitle(getString(R.string.common_realmeeting_select_title));

        // The adapter receives the shared items list and the extra's meeting, which loadHandler
        // later replaces through setMeeting; the pager gets this adapter only after the room reply
        // arrives.
        adapter = new HistoryPagerAdapter(this, getSupportFragmentManager(), items, requestManager, currentRtm);
        pager.setPageTransformer(false, adapter);
        pager.setCurrentItem(0);
        // An offscreen limit of 2 keeps all three pages alive. A 210-pixel negative margin with
        // 10-pixel side padding makes neighbouring pages overlap and peek in from the edges.
        pager.setOffscreenPageLimit(2);
        pager.setPadding(10, 0, 10, 0);
        pager.setPageMargin(-210);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Guards items.get in checkResultForPage, which would throw
                // IndexOutOfBoundsException for a page index past the loaded records.
                if (position >= items.size()) {
                    return;
                }

                checkResultForPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The plain and step2 layouts of a slot jump to the same page, 0, 1 or 2. When the page
        // actually changes, onPageSelected then refreshes the slot layout and the message.
        select01Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(0);
            }
        });

        select01Step2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(0);
            }
        });

        select02Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(1);
            }
        });

        select02Step2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(1);
            }
        });

        select03Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(2);
            }
        });

        select03Step2Layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(2);
            }
        });

        // Default and multiple selection callbacks are ignored on this result screen; only the
        // chat and heart actions do anything.
        adapter.setListener(new HistoryPagerAdapter.HistoryListener() {
            @Override
            public void onSelectDefault(RtmNewData data, int slot) {
            }

            @Override
            public void onSelectMultiple(RtmNewData data, int slot) {
            }

            @Override
            public void onOpenChat(RtmNewData data, int slot) {
                // Clears the push flag on FirebaseMessagingService before opening the booking
                // screen for this record.
                FirebaseMessagingService.isMessagePushed=false;
                Navigator.startBookingFromRtm(RealMeetingGameEndResultActivity.this, data);
            }

            @Override
            public void onRequestHeart(final RtmNewData data, int slot) {

                // The message dialog is tied to the record's member, and the heart is sent only
                // when the dialog reports confirmation on dismiss. getMem_no() must be non-null
                // here, because intValue() unboxes it.
                final MeetingMessageDialog dialog = new MeetingMessageDialog(UserSessionActivity.instance, data.getMem_no());

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        if (dialog.getConfirmed()) {
                            sendHeart(data.getMem_no().intValue(),dialog.inputText);
                        }
                    }
                });

                dialog.show();
            }

        });

        // Fixed Korean label for the countdown shown in topTimeText.
        topMessageText.setText("결과 확인 가능시간");


        // Asynchronous: the pager, photos and countdown are set up later, in loadHandler, when the
        // reply arrives.
        requestRoomInfo();

        // The start notice is best effort. Any failure while building or showing it is printed and
        // ignored, and onCreate still completes.
        try {
            new RealtimeAlertDialog(RealMeetingGameEndResultActivity.instance, getString(R.string.real_time_meeting_msg_result_start_01)).show();
        }catch (Throwable tr){
            tr.printStackTrace();
        }
    }

    /**
     * Picks one of three top messages for page pos. It shows msg_01 when a choice-list entry names
     * this record's member and the record's dst_no is the signed-in user, msg_03 when an entry
     * names the member but dst_no is someone else or missing, and msg_02 when no entry matches or
     * there is no usable list. Each comparison pairs == with equals, so it holds by value as well
     * as by reference. For choices [7] and user 5: mem_no 7 with dst_no 5 gives msg_01, mem_no 7
     * with dst_no 9 gives msg_03, and mem_no 8 gives msg_02.
     */
    private void checkResultForPage(int pos) {
        // The slot highlight is updated first, so it follows the page even when no message is set
        // below.
        updateSlotLayout(pos);

        // pos must be a valid index into items; onPageSelected checks this before calling.
        final RtmNewData data = items.get(pos);

        // This branch requires a positive dst_no, a positive mem_no and a non-empty choice list,
        // so dst_no and mem_no are dereferenced below without null checks.
        if(data.getDst_no()!=null && data.getDst_no()>0 && currentRtm.getChoice_list()!=null && currentRtm.getChoice_list().size()>0
                && data.getMem_no()!=null && data.getMem_no()>0){

            boolean flag = false;

            if(currentRtm.getChoice_list().size()==0){
                if(getInstance() != null) {
                    getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_02));
                }
                return;
            }

            // The first entry whose mem_no equals the record's decides the message and breaks the
            // loop. Every non-matching entry sets flag to true, so flag is true after the loop
            // only when no entry matched.
            for (int i = 0; i < currentRtm.getChoice_list().size(); i++) {
                RtmNewChoiceData choice = currentRtm.getChoice_list().get(i);

                Log.v("TAG", "choiceData.getMem_no():" + choice.getMem_no() + ", choiceData.getMem_no()!=null:" + (choice.getMem_no() != null));
                Log.v("TAG", "choiceData.getMem_no().equals(data.getMem_no()):" + (choice.getMem_no() != null && choice.getMem_no().equals(data.getMem_no())));
                Log.v("TAG", "choiceData.getMem_no() ==data.getMem_no():" + (choice.getMem_no() ==data.getMem_no()));

                // Debug traces of each comparison used in the decision below.
                Log.v("TAG", "user_no ==data.getDst_no():" + (user_no ==data.getDst_no()));
                Log.v("TAG", "data.getDst_no().equals(user_no):" + (data.getDst_no().equals(user_no)));

                // 선택한 사람이나 선택된 사람이 나 일때
                if (choice.getMem_no() != null
                    && (choice.getMem_no().equals(data.getMem_no()) ||choice.getMem_no() ==data.getMem_no())
                    && (user_no ==data.getDst_no() || data.getDst_no().equals(user_no))) {

                    if(getInstance() != null) {
                        getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_01));
                    }

                    flag = false;
                    break;
                }
                else if(choice.getMem_no() != null
                    && (choice.getMem_no().equals(data.getMem_no()) ||choice.getMem_no() ==data.getMem_no())
                    && (data.getDst_no() !=user_no  && !data.getDst_no().equals(user_no))){

                    // The member matches, but this record's dst_no is not the signed-in user.
                    if(getInstance() != null) {
                        getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_03));
                    }

                    flag = false;
                    break;
                }
                else {
                    flag = true;
                }
            }

            // No entry named this record's member, so the no-match message is shown.
            if(flag) {

                if(getInstance() != null) {
                    getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_02));
                }
                return;
            }
        }

        else if((data.getDst_no()!=null && data.getDst_no()>0 && currentRtm.getChoice_list()==null)
                || currentRtm.getChoice_list()!=null && currentRtm.getChoice_list().size()==0 && data.getMem_no()!=null && data.getMem_no()>0){

            // A paired record in a meeting without a choice list, or a meeting whose list is
            // empty, gets the no-match message without any loop.
            if(getInstance() != null) {
                getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_02));
            }

        }else{
            // Reached when dst_no or mem_no is missing or not positive. dst_no may be null here,
            // so every test on it is guarded.
            boolean flag = false;

            // Without any list, nothing can match.
            if (currentRtm.getChoice_list() == null) {
                if(getInstance() != null) {
                    getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_02));
                }
                return;
            }

            // Same first-match scan as above. With an empty list, which is possible here only when
            // mem_no is missing or not positive, the loop never runs, flag stays false and the
            // previous top message remains.
            for (int i = 0; i < currentRtm.getChoice_list().size(); i++) {
                RtmNewChoiceData choice = currentRtm.getChoice_list().get(i);

                Log.v("TAG", "choiceData.getMem_no():" + choice.getMem_no() + ", choiceData.getMem_no()!=null:" + (choice.getMem_no() != null));
                Log.v("TAG", "choiceData.getMem_no().equals(data.getMem_no()):" + (choice.getMem_no() != null && choice.getMem_no().equals(data.getMem_no())));
                Log.v("TAG", "choiceData.getMem_no() ==data.getMem_no():" + (choice.getMem_no() ==data.getMem_no()));

                Log.v("TAG", "user_no ==data.getDst_no():" + (data.getDst_no() != null && user_no ==data.getDst_no()));
                Log.v("TAG", "data.getDst_no().equals(user_no):" + (data.getDst_no() != null && data.getDst_no().equals(user_no)));

                // 선택한 사람이나 선택된 사람이 나 일때
                if (choice.getMem_no() != null
                        && (choice.getMem_no().equals(data.getMem_no()) ||choice.getMem_no() ==data.getMem_no())
                        && (data.getDst_no() != null && (user_no ==data.getDst_no() || data.getDst_no().equals(user_no)))) {

                    // The member was chosen and this record's dst_no is the signed-in user.
                    if(getInstance() != null) {
                        getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_01));
                    }

                    flag = false;
                    break;
                }
                else if(choice.getMem_no() != null
                        && (choice.getMem_no().equals(data.getMem_no()) ||choice.getMem_no() ==data.getMem_no())
                        && (data.getDst_no() == null || (data.getDst_no() !=user_no  && !data.getDst_no().equals(user_no)))){

                    // A null dst_no counts as not the signed-in user, so a matched member without
                    // a destination gets msg_03.
                    if(getInstance() != null) {
                        getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_03));
                    }

                    flag = false;
                    break;
                }
                else {
                    flag = true;
                }
            }

            if(flag) {

                if(getInstance() != null) {
                    getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_02));
                }
                return;
            }
        }
    }

    /**
     * Skips the update before the view is bound. requestLayout makes the text view re-measure for
     * a message of a different length.
     */
    public void setTopMessage(String msg) {
        if (topMessage1Text != null) {
            topMessage1Text.setText(msg);
            topMessage1Text.requestLayout();
        }
    }

    /**
     * Resets all three slots to their step2 form, then switches only the slot for pos to its plain
     * form. For pos 1, slot two shows plain while slots one and three show step2; any pos outside
     * 0 to 2 leaves all three in step2 form.
     */
    private void updateSlotLayout(int pos) {
        select01Layout.setVisibility(View.GONE);
        select01Step2Layout.setVisibility(View.VISIBLE);
        select02Layout.setVisibility(View.GONE);
        select02Step2Layout.setVisibility(View.VISIBLE);
        select03Layout.setVisibility(View.GONE);
        select03Step2Layout2.setVisibility(View.VISIBLE);

        switch (pos) {
            case 0:
                select01Layout.setVisibility(View.VISIBLE);
                select01Step2Layout.setVisibility(View.GONE);
                break;
            case 1:
                select02Layout.setVisibility(View.VISIBLE);
                select02Step2Layout.setVisibility(View.GONE);
                break;
            case 2:
                select03Layout.setVisibility(View.VISIBLE);
                select03Step2Layout2.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer first, so no tick is queued against a destroyed activity.
        cancelCountdown();

        // Clears the static reference only if it still points here, so a newer instance created in
        // the meantime keeps its own.
        if (instance == this) {
            instance = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With a negative count, a tick already queued on mainHandler takes the end-of-countdown
        // path instead of showing a number.
        remainingSeconds = -1;

        cancelCountdown();

        instance = null;

        // Returns the parent realtime screen to its first tab, if that screen is alive.
        if(RealTimeMeetingActivity.getInstance()!=null)
            RealTimeMeetingActivity.getInstance().selectTab(0);

        super.onBackPressed();
    }

    /**
     * The same handler receives both success and failure replies, so sendHeartHandler must branch
     * on the reply fields.
     */
    private void sendHeart(int receiverNo,String message) {
        ServerApi.rtmSendMsg(instance, sendHeartHandler, sendHeartHandler, user_no, receiverNo, message, "rt_fail");
    }

    /**
     * Checks the reply in a fixed order. need_fam opens a membership prompt; otherwise need_coin
     * shows errmsg with a route to buying hearts, and nothing appears if errmsg is empty;
     * otherwise result decides between a confirmation and the server's errmsg. JSON errors are
     * logged as warnings.
     */
    private Handler sendHeartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject resultObj = (JSONObject)msg.obj;

                if(resultObj.isNull("need_fam") == false && resultObj.getBoolean("need_fam")) {
                    final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, RealMeetingGameEndResultActivity.this.getString(R.string.dialog_msg_regualar), true);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog1) {
                            // Navigation happens only when the dialog reports isLoaded() at the
                            // moment it is dismissed.
                            if (dialog.isLoaded()) {
                                Navigator.startLifeMemberDialogWithRunPage(RealMeetingGameEndResultActivity.this, "realtime_meet", "realtime_meet");
                            }
                        }
                    });
                    dialog.show();
                } else if(resultObj.isNull("need_coin") == false && resultObj.getBoolean("need_coin")) {
                    if (resultObj.isNull("errmsg") == false && resultObj.getString("errmsg").length() > 0) {

                    final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, resultObj.getString("errmsg"), true);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog1) {
                                if (dialog.isLoaded()) {
                                    Navigator.startPaymentHeart(RealMeetingGameEndResultActivity.this);
                                }
                            }
                        });
                        dialog.show();
                    }
                } else {
                    if (resultObj.getBoolean("result")) {
                        // Records in preferences that a heart was sent, then shows a confirmation.
                        PrefHelper.saveBoolean(UserSessionActivity.instance, "send_heart", true);

                        new CommonAlertDialog(UserSessionActivity.instance, "마음을 전달하였습니다.", false).show();
                    } else {
                        if(resultObj.isNull("need_fam") == false && resultObj.getBoolean("need_fam")) {
                            final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, RealMeetingGameEndResultActivity.this.getString(R.string.dialog_msg_regualar), true);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog1) {
                                    if (dialog.isLoaded()) {
                                        Navigator.startLifeMemberDialogWithRunPage(RealMeetingGameEndResultActivity.this, "realtime_meet", "realtime_meet");
                                    }
                                }
                            });
                            dialog.show();
                        } else if(resultObj.isNull("need_coin") == false && resultObj.getBoolean("need_coin")) {
                            if (resultObj.isNull("errmsg") == false && resultObj.getString("errmsg").length() > 0) {

                                final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, resultObj.getString("errmsg"), true);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog1) {
                                        if (dialog.isLoaded()) {
                                            Navigator.startPaymentHeart(RealMeetingGameEndResultActivity.this);
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        } else {
                            // With result false and neither a membership nor a coin flag, only a
                            // non-empty errmsg is shown; otherwise the failure passes silently.
                            if (resultObj.isNull("errmsg") == false && resultObj.getString("errmsg").length() > 0) {
                                new CommonAlertDialog(UserSessionActivity.instance, resultObj.getString("errmsg"), false).show();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("TAG", e.getMessage());
            }
        }
    };

    private void requestRoomInfo()  {
        // Asks for the signed-in user's current room; loadHandler processes the reply.
        ServerApi.newRtm(RealMeetingGameEndResultActivity.this, loadHandler, null, user_no, false);
    }

    // 신규 리얼타임 방 조회 response handler
    private Handler loadHandler = new Handler() {
        // Rebuilds the whole screen from one room reply: meeting model, membership flag, room
        // fields and countdown, the records list and photos, then the pager and the first page's
        // message. An exception that is not caught inside stops every step after it.
        @Override
        public void handleMessage(Message msg) {
            JSONObject resultObj = (JSONObject) msg.obj;

            try {

                try {
                    // The whole reply is parsed as the meeting, then pushed to the adapter and to
                    // the result fragment's shared instance. A failure here, such as no fragment
                    // instance existing yet, is printed, and the steps below still run.
                    currentRtm = new Gson().fromJson(resultObj.toString(), RtmNew.class);

                    adapter.setMeeting(currentRtm);
                    HistoryResultFragment.getInstance().setMeeting(currentRtm);

                } catch (Throwable tr) {
                    tr.printStackTrace();
                }

                if(resultObj.isNull("need_fam") == false && resultObj.getBoolean("need_fam")) {
                    needFam = resultObj.getBoolean("need_fam");
                } else {
                    needFam = false;
                }

                // Saved even when the reply lacks need_fam; false is stored in that case.
                PrefHelper.saveBoolean(UserSessionActivity.instance, "is_life_member", needFam);

                if (resultObj.getBoolean("result")) {
                    JSONObject room = null;

                    if (resultObj.isNull("info") == false) {
                        room = resultObj.getJSONObject("info");
                    }

                    JSONArray array = null;

                    if (resultObj.isNull("list") == false) {
                        array = resultObj.getJSONArray("list");
                    }

                    JSONArray choiceArray = null;

                    if (resultObj.isNull("choice_list") == false) {
                        choiceArray = resultObj.getJSONArray("choice_list");
                    }

                    RtmNew currentData = currentRtm;
                    if(room != null) {
                        // room_idx takes precedence; sub_idx is used only when room_idx is null or
                        // absent.
                        if(room.isNull("room_idx") == false) {
                            roomIdx = room.getInt("room_idx");
                        } else if(room.isNull("sub_idx") == false) {
                            roomIdx = room.getInt("sub_idx");
                        }

                        if(room.isNull("open_date") == false) {
                            openDate = room.getString("open_date");
                        }

                        if(openDate != null && openDate.length() > 0) {
                            // Formats the room label and colours the room number inside it. The
                            // date text is everything before the first space of open_date, so a
                            // date followed by a time keeps only the date.
                            String tmpStr = String.format(getString(R.string.common_realmeeting_current_room_msg), roomIdx);
                            CommonUtils.colorSpanText(currentRoomInfoText, tmpStr, "" + String.valueOf(roomIdx), getResources().getColor(R.color.color_ff7d7d), false);

                            String regdate = openDate.split(" ")[0];
                            regDateText.setText("" + regdate);
                        }

                        if(room.isNull("result_time") == false) {
                            resultDate = room.getString("result_time");
                        } else {
                            resultDate = null;
                        }

                        if(room.isNull("result_time") == false) {
                            resultDate = room.getString("result_time");

                            Log.e("TAG", "expire_time_init:" + resultDate);

                            // result_time is treated as the number of seconds left. A non-numeric
                            // value throws NumberFormatException, which the outer catch prints,
                            // and the pager setup below is skipped.
                            remainingSeconds = Integer.valueOf(resultDate);
                            startCountdown(remainingSeconds);
                        } else {
                            // Without result_time the count is set to 300 but no new countdown is
                            // started.
                            remainingSeconds = 300;
                            resultDate = null;
                        }

                        Log.d("TAG", "mStateIdx1:" + stateIdx);
                        if(room.isNull("state") == false) {
                            // state replaces the stateIdx extra. The is_open, is_auto_join,
                            // wait_min and is_join fields below likewise override their extras
                            // only when present and non-null.
                            stateIdx = room.getString("state");
                        }
                        Log.d("TAG", "mStateIdx:" + stateIdx);

                        if(room.isNull("is_open") == false && room.has("is_open")) {
                            isOpen = room.getBoolean("is_open");
                        }

                        if(room.isNull("is_auto_join") == false && room.has("is_auto_join")) {
                            isAutoJoin = room.getBoolean("is_auto_join");
                        }

                        if(room.isNull("wait_min") == false && room.has("wait_min")) {
                            waitMin = room.getString("wait_min");
                        }

                        if(room.isNull("is_join") == false && room.has("is_join")) {
                            isJoin = room.getBoolean("is_join");
                        }

                        if(room.isNull("join_user_cnt") == false) {
                            pendingText = room.getString("join_user_cnt");
                        }
                    }

                    Gson gson = new Gson();
                    // The same reply is parsed twice, once for the records list and once for the
                    // choice list.
                    RtmNewListRespons responseRTM = gson.fromJson(resultObj.toString(), RtmNewListRespons.class);

                    RtmNewChoiceListRespons responseRTMChoiceList = gson.fromJson(resultObj.toString(), RtmNewChoiceListRespons.class);

                    // 결과기록 목록
                    items.clear();
                    // items is the adapter's own list, so refilling it here changes what the pager
                    // shows once setAdapter runs below.
                    if(responseRTM != null && responseRTM.getList().size() > 0) {
                        for (int i = 0; i < responseRTM.getList().size(); i++) {
                            items.add(responseRTM.getList().get(i));
                        }

                        // Slot one always has a record because the size check above passed. Slots
                        // two and three get a null URL when fewer records exist.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String imgUrl1 = ServerApi.buildOrgUrl(instance, items.get(0).getMphoto());
                                String imgUrl2 = items.size() > 1 ? ServerApi.buildOrgUrl(instance, items.get(1).getMphoto()) : null;
                                String imgUrl3 = items.size() > 2 ? ServerApi.buildOrgUrl(instance, items.get(2).getMphoto()) : null;

                                // img
                                requestManager
                                        .load(imgUrl1)
                                        .error(R.drawable.no_img)
                                        .into(photo01);

                                requestManager
                                        .load(imgUrl2)
                                        .error(R.drawable.no_img)
                                        .into(photo02);

                                requestManager
                                        .load(imgUrl3)
                                        .error(R.drawable.no_img)
                                        .into(photo03);

                                // Each photo URL is loaded a second time into the step2 image of
                                // its slot, so both forms of a slot show the same picture.
                                requestManager
                                        .load(imgUrl1)
                                        .error(R.drawable.no_img)
                                        .into(photo01Step2);

                                requestManager
                                        .load(imgUrl2)
                                        .error(R.drawable.no_img)
                                        .into(photo02Step2);

                                requestManager
                                        .load(imgUrl3)
                                        .error(R.drawable.no_img)
                                        .into(photo03Step2);

                            }
                        });
                    }
                    if(responseRTMChoiceList != null) {
                        int size = responseRTMChoiceList.getChoice_list().size();
                    }

                    if (stateIdx.equals("1") || stateIdx.equals("2") || stateIdx.equals("3")) {
                    } else if (stateIdx.equals("4")) {
                    }
                }

                // The adapter is attached only now, after items is filled, so the pager builds its
                // pages from this reply's records.
                pager.setAdapter(adapter);
                pager.setCurrentItem(0);

                // Applied directly, because setCurrentItem(0) does not report a page change when
                // the pager is already at page 0.
                updateSlotLayout(0);
                // 선택된 멤버 확인
                checkResultForPage(0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the reply to a choice. need_fam opens the membership prompt, a true result counts
     * the choice and confirms it, and a false result shows any non-empty errmsg.
     */
    private Handler choiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject resultObj = (JSONObject)msg.obj;

                if(resultObj.isNull("need_fam") == false && resultObj.getBoolean("need_fam")) {
                    Navigator.startLifeMemberDialogWithRunPage(RealMeetingGameEndResultActivity.this, "realtime_meet", "realtime_meet");
                } else {
                    if (resultObj.getBoolean("result")) {
                        choiceCount++;

                        CommonAlertDialog choiceDialog = new CommonAlertDialog(UserSessionActivity.instance, "선택 완료 연결되시길 기원합니다.", false);
                        choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                updateSlotLayout(selectedPosition);

                                // On dismiss, a choice entry with selectedMemNo is appended to the
                                // meeting's list so that checkResultForPage treats that member as
                                // chosen; the list must be non-null. Setting the adapter again
                                // rebuilds the pages before the pager jumps back to
                                // selectedPosition.
                                List<RtmNewChoiceData> choiceFinalList = currentRtm.getChoice_list();
                                RtmNewChoiceData data = new RtmNewChoiceData();
                                data.setMem_no(selectedMemNo);
                                choiceFinalList.add(data);

                                pager.setAdapter(adapter);
                                pager.setCurrentItem(selectedPosition);
                            }
                        });
                        choiceDialog.show();

                        // Stores choice_idx as 1 in preferences right after the dialog is shown,
                        // before the user dismisses it.
                        PrefHelper.saveInt(UserSessionActivity.instance, "choice_idx", 1);
                    } else {
                        if (resultObj.isNull("errmsg") == false && resultObj.getString("errmsg").length() > 0) {
                            new CommonAlertDialog(UserSessionActivity.instance, resultObj.getString("errmsg"), false).show();
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("TAG", e.getMessage());
            }
        }
    };

    /**
     * Shows the reply's errmsg in a dialog when it is present and not empty; otherwise nothing is
     * displayed.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject resultObj = (JSONObject) msg.obj;

            try {
                if ((resultObj.isNull("errmsg") == false) && (!resultObj.getString("errmsg").equals(""))) {
                    CommonAlertDialog dialog = new CommonAlertDialog(RealMeetingGameEndResultActivity.instance, resultObj.getString("errmsg"), false);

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
     * Can be called any number of times: each object is cancelled once and then nulled, so later
     * calls do nothing.
     */
    private void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * Sets the count, replaces any earlier timer, and returns without scheduling when the count is
     * exactly 0; a negative count still starts the timer, and its first tick takes the closing
     * path. For expire_time 3 the ticks show 3, 2 and 1, the fourth tick sees 0, shows it and
     * stops the timer, and the screen closes five seconds later.
     */
    private void startCountdown(int expire_time) {
        remainingSeconds = expire_time;

        Log.d("TAG", "exprire_time:" + remainingSeconds);

        cancelCountdown();

        if (remainingSeconds == 0) {
            return;
        }

        timer = new Timer();
        // Shows the starting value right away instead of waiting for the first tick.
        topTimeText.setText(CommonUtils.formatMinutesOrSeconds(remainingSeconds));

        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts, so the count is read and written only on the main
                // thread, as it also is in onBackPressed and loadHandler.
                mainHandler.post( new Runnable() {
                    @Override
                    public void  run() {
                        // when the countdown ends, close this screen after a short delay
                        if (remainingSeconds <= INITIAL_INDEX) {
                            // Clamps a negative count, such as the -1 set on back press, to 0
                            // before showing it.
                            remainingSeconds = INITIAL_INDEX;
                            topTimeText.setText(CommonUtils.formatMinutesOrSeconds(remainingSeconds));

                            cancelCountdown();

                            // Created inside a main-thread runnable, so this Handler and its
                            // delayed work run on the main thread. After 5000 ms it stops the
                            // choice screen's timers, reloads the meeting list and refreshes the
                            // main realtime screen, then resets that screen to the join state 600
                            // ms later, each step only if that screen still exists.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(RealMeetingChoiceActivity.getInstance() != null) {
                                        RealMeetingChoiceActivity.getInstance().cancelTimers();
                                    }

                                    if(RealMeetingListFragment.getInstance() != null) {
                                        RealMeetingListFragment.getInstance().reloadList();
                                    }

                                    if(RealTimeMeetingActivity.getInstance() != null) {
                                        RealTimeMeetingActivity.getInstance().requestRefresh();

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(RealTimeMeetingActivity.getInstance() != null) {
                                                    RealTimeMeetingActivity.getInstance().resetToJoin();
                                                }
                                            }
                                        }, 600);

                                    }

                                    // Clears the static reference before finishing, so other
                                    // screens stop reaching this activity.
                                    RealMeetingGameEndResultActivity.instance = null;
                                    finish();

                                }
                            }, 5 * 1000);

                            // Returning here skips the decrement, so the count stays at 0.
                            return;
                        }
                        else{
                            // Captures the value before the decrement below, so the display shows
                            // the second that is being counted down from; the text update is
                            // queued behind the current runnable.
                            final int shownSeconds = remainingSeconds;
                            mainHandler.post( new Runnable() {
                                @Override
                                public void  run() {
                                    topTimeText.setText(CommonUtils.formatMinutesOrSeconds(shownSeconds));
                                }
                            });
                        }

                        // Decremented on the main thread right after the display update is queued.
                        remainingSeconds--;
                        Log.e("TAG", "do_timer_current:" + remainingSeconds);

                    }
                });
            }
        };

        // The first tick runs at once, then one tick every 1000 ms.
        timer.schedule(countdownTask, INITIAL_INDEX, TIMER_PERIOD_MS);
    }

}
