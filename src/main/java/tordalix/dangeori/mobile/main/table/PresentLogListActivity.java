/*
 * Lists the gifts received by the signed-in user or by a viewed member in a three-column grid,
 * loaded page by page from ServerApi.presentLogList. onCreate reads the intent extras and wires
 * the adapter; for a viewed member it also wires the send-gift controls. It then calls
 * loadPresentLogs(null) to start a fresh load. Each load's reply passes through a Handler wrapper
 * that drops replies from an older request generation, so replies from loads started before a
 * swipe refresh or reload() are ignored. responseHandler replaces or appends items, sets
 * hasMorePages and toggles the empty-state views; errorHandler shows the same empty state plus any
 * server errmsg.
 */
package tordalix.dangeori.mobile.main.table;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.PresentLogAdapter;
import tordalix.dangeori.mobile.animation.SlideViewPanel;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.MemberBasic;
import tordalix.dangeori.mobile.data.PresentLogData;
import tordalix.dangeori.mobile.data.PresentLogListRespons;
import tordalix.dangeori.mobile.data.instance.MemberInstance;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.GiftSendDialog;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.main.manager.MyProfileActivity;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Shows the gift log for the signed-in user (isMyProfile, queried by user_no) or for a viewed
 * member (queried by memberInstance.getNo()). The static instance is set in onCreate and cleared
 * on back press or when this screen is destroyed.
 */
public class PresentLogListActivity extends UserSessionActivity {

    private RecyclerView recyclerView;
    private PresentLogAdapter adapter;
    private MemberBasic member;
    private MemberInstance memberInstance;
    private LinearLayout topUserLayout;
    private SlideViewPanel topUserBinder;
    private LinearLayout noUserLayout;
    private TextView noDataText;
    private Button sendGiftButton;
    private TextView titleText;
    private String firstGreeting;
    private String secondGreeting;
    private String chatNeedFam;
    private String memNick;
    /**
     * True until the first reply reaches responseHandler; while it is true, onResume leaves the
     * top panel alone because responseHandler schedules the first slide-out itself.
     */
    private boolean firstLoad;
    private boolean isMyProfile;
    private int memNo;
    private int lastMsgKind;
    private int bookingRoomIdx;
    /**
     * Starts at -1 and keeps that value when the intent has no newCount extra, because it is also
     * the default passed to getIntExtra.
     */
    private int newCount = -1;
    private int msgType;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Set by responseHandler when a reply holds 30 or more items; onPageRequested only schedules a
     * next-page load while it is true.
     */
    private boolean hasMorePages = false;
    /**
     * When true, the next reply with items replaces the adapter contents instead of appending to
     * them; set by each fresh load and cleared once applied.
     */
    private boolean needsRefresh = false;
    /**
     * Incremented by each fresh load (pageIndex null); loads and delayed page requests capture it
     * and drop their result if it has moved on.
     */
    private int requestGeneration = 0;
    private boolean userMyView;

    private static PresentLogListActivity instance;
    public static PresentLogListActivity getInstance() { return instance; }

    /**
     * Backing list handed to the adapter; items are changed here only through adapter calls.
     */
    private ArrayList<PresentLogData> presentLogs = new ArrayList<>();
    String fromMethod = null;

    // gender opposite to the viewed member's
    private String oppositeGender = null;
    private boolean unusedFlag;
    private int zeroCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrActivity.add(this);
        instance = this;
        firstLoad = true;
        setContentView(R.layout.activity_present_log_list);

        Intent intent = getIntent();
        if (intent.hasExtra("from_method")) {
            fromMethod = intent.getExtras().getString("from_method");
        }

        if (intent.hasExtra("is_my_profile")) {
            isMyProfile = intent.getExtras().getBoolean("is_my_profile");
        }
        if (intent.hasExtra("user_my_view")) {
            userMyView = intent.getExtras().getBoolean("user_my_view");
        }
        // The "user" extra must be present: member is dereferenced below for its nickname, gender
        // and photo flag, so a missing extra ends in a NullPointerException.
        member = (MemberBasic) intent.getExtras().get("user");
        memberInstance = (MemberInstance) intent.getExtras().get("user_data");
        // Falls back to -1 when there is no mem_no extra.
        memNo = intent.getIntExtra("mem_no", -1);
        // If reading msg_type throws, msgType falls back to 1; when the extra is simply absent it
        // keeps the field default 0.
        try {
            if (intent.hasExtra("msg_type")) {
                msgType = intent.getExtras().getInt("msg_type");
            }
        } catch (Throwable e) {
            msgType = 1;
            e.printStackTrace();
        }
        if (intent.hasExtra("isChatNeedFam")) {
            chatNeedFam = intent.getExtras().getString("isChatNeedFam");
        }
        if (intent.hasExtra("greeting1")) {
            firstGreeting = intent.getExtras().getString("greeting1");
        }
        if (intent.hasExtra("greeting2")) {
            secondGreeting = intent.getExtras().getString("greeting2");
        }
        // bookingRoomIdx and lastMsgKind both fall back to -1 when their extra is absent.
        if (intent.hasExtra("booking_room_idx")) {
            bookingRoomIdx = intent.getIntExtra("booking_room_idx", -1);
        } else {
            bookingRoomIdx = -1;
        }

        if (intent.hasExtra("last_msg_kind")) {
            lastMsgKind = intent.getIntExtra("last_msg_kind", -1);
        } else {
            lastMsgKind = -1;
        }

        if (intent.hasExtra("is_my_profile")) {
            isMyProfile = intent.getExtras().getBoolean("is_my_profile");
        }

        memNick = intent.getStringExtra("mem_nick");

        newCount = intent.getIntExtra("newCount", newCount);

        member = (MemberBasic) intent.getExtras().get("user");
        // memNick takes the member's own nickname, replacing the value from the mem_nick extra;
        // this is what the titles and the gift dialog below show.
        memNick = member.getMem_nick();
        noUserLayout = (LinearLayout) findViewById(R.id.noUserLayout);
        sendGiftButton = (Button) findViewById(R.id.btnsendGift);
        noDataText = (TextView) findViewById(R.id.tvNoData);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        topUserLayout = (LinearLayout) findViewById(R.id.LLayoutForTopUser);
        titleText = (TextView) findViewById(R.id.tvMsgTitle);

        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(onRefreshListener);

        topUserBinder = new SlideViewPanel(instance, topUserLayout);

        // Maps "F" to "M" and every other gender value, "M" included, to "F"; the member's gender
        // must be non-null here.
        oppositeGender = member.getMem_gen().equals("F") ? "M" : "F";
        adapter = new PresentLogAdapter(this, presentLogs, R.layout.adapter_gift_user_new, requestManager);
        adapter.setListener(new PresentLogAdapter.PresentLogListener() {
            @Override
            public void onItemSelected(PresentLogData data) {
                // When the signed-in user's gender equals oppositeGender, tapping any item only
                // shows an alert and opens no profile.
                if (user_gen.equals(oppositeGender)) {
                    new CommonAlertDialog(instance, "본인의 프로필은 보실수 없습니다.", false);
                } else if (data.getMem_no() != user_no && !data.getMem_no().equals(user_no)) {
                    Navigator.startTableDetail(PresentLogListActivity.this, data.getMem_nick(), data.getMem_no());
                }
            }

            @Override
            public void onPageRequested(int pageIndex) {
                // Page requests are ignored unless the last reply was a full page. The captured
                // generation turns the 500 ms delayed load into a no-op if a refresh started in
                // the meantime.
                if (hasMorePages) {
                    final int generation = requestGeneration;
                    new Handler().postDelayed(new TimerTask() {
                        @Override
                        public void run() {
                            if (generation == requestGeneration) {
                                loadPresentLogs(pageIndex);
                            }
                        }
                    }, 500);
                }
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        // Both branches set the same toolbar title; only a viewed member's screen also gets the
        // balloon text and the two send-gift listeners.
        if (isMyProfile) {
            final String title = String.format(getString(R.string.title_recv_gift), memNick);
            setToolbarTitle(title);
        } else {
            final String title = String.format(getString(R.string.title_recv_gift), memNick);
            final String finalBalloon = String.format(getString(R.string.profile_special_gift_member), memNick);
            setToolbarTitle(title);
            titleText.setText(finalBalloon);

            sendGiftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs the user_data extra; without it the button does nothing. finish()
                    // closes this log once the booking screen has been started.
                    if (memberInstance != null) {
                        FirebaseMessagingService.isMessagePushed = false;
                        Navigator.startBookingWithPresent(PresentLogListActivity.this, memberInstance, member.getMem_isphoto(), fromMethod, msgType, true);
                        finish();
                    }
                }
            });

            topUserLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog's outcome is read on dismiss: only a confirmed dialog starts
                        // the send-present booking, passing along the dialog's loadUserInfo()
                        // value.
                        final GiftSendDialog giftDialog = new GiftSendDialog(instance, memNick);
                        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (giftDialog.isConfirmed()) {
                                    Navigator.startBookingWithSendPresent(PresentLogListActivity.this, memberInstance, member.getMem_isphoto(), fromMethod, true, true, msgType, giftDialog.loadUserInfo());
                                }
                            }
                        });
                        giftDialog.show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Makes the first reply replace the grid contents rather than append to them.
        needsRefresh = true;
        loadPresentLogs(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The top panel that onPause slid in slides out again once the log has loaded.
        if (!isMyProfile && topUserBinder != null && !firstLoad) {
            topUserBinder.slideOut();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared here so getInstance() returns null from the back press onward.
        instance = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older copy
        // does not wipe a newer one set by a later onCreate.
        if (instance == this) {
            instance = null;
        }
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Empties the grid, marks the next reply as a replacement, stops paging and starts a
            // fresh load that bumps requestGeneration.
            adapter.clearItems();
            needsRefresh = true;
            hasMorePages = false;
            loadPresentLogs(null);

            // The spinner is hidden after a fixed second, whether or not the reply has arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000L);		// 닫기 처리 대기 (SwipeLayout)
        }
    };

    /**
     * Performs the same reset as the swipe refresh but shows no spinner; other code can reach it
     * through getInstance().
     */
    public void reload() {
        adapter.clearItems();
        needsRefresh = true;
        hasMorePages = false;
        loadPresentLogs(null);
    }

    /**
     * Passing null starts a fresh load: it bumps requestGeneration and sends a null page index. A
     * page number keeps the current generation, so its reply is still accepted. For example, after
     * onCreate the generation is 1 and a page-2 request also carries 1; if a swipe refresh then
     * raises it to 2, the page-2 reply is dropped.
     */
    private void loadPresentLogs(Integer pageIndex) {
        if (pageIndex == null) {
            requestGeneration++;
        }
        final int generation = requestGeneration;
        // Wraps responseHandler so that only replies whose generation is still current reach it;
        // errorHandler is passed without this wrapper.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (generation == requestGeneration) {
                    responseHandler.handleMessage(msg);
                }
            }
        };
        if (isMyProfile) {
            // The signed-in user's own log is queried by user_no.
            ServerApi.presentLogList(this, handler, errorHandler, user_no, pageIndex);
        } else {
            // Gifts received by the viewed member
            ServerApi.presentLogList(this, handler, errorHandler, memberInstance.getNo(), pageIndex);
        }
    }




    /**
     * Runs for failed requests without any generation check. It shows the empty state when the
     * grid holds no items, then shows a non-empty errmsg in an alert.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject response = (JSONObject) msg.obj;
            try {
                // Uses the same empty-state rules as responseHandler: on one's own profile the top
                // panel and send button are hidden; for a viewed member both are shown so a gift
                // can still be sent.
                if(adapter.getItemCount() == 0){
                    noUserLayout.setVisibility(View.VISIBLE);
                    sendGiftButton.setVisibility(View.GONE);
                    if(isMyProfile){
                        topUserLayout.setVisibility(View.GONE);
                        noDataText.setText(getString(R.string.no_data_recv_gift_my));
                    }else{
                        noDataText.setText(getString(R.string.no_data_recv_gift_member));
                        sendGiftButton.setVisibility(View.VISIBLE);
                        topUserLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    noUserLayout.setVisibility(View.GONE);
                }

                // The need_fam and need_coin branches do nothing. need_coin is read with
                // optBoolean, so an absent key falls through to the errmsg dialog.
                if ((!response.isNull("need_fam") && response.getBoolean("need_fam"))) {
                    /** 집사가 필요한 상황 **/
                } else if (response.optBoolean("need_coin")) {
                    /** 결재가 필요한 상황 **/
                } else if (!response.isNull("errmsg") && !response.getString("errmsg").equals("")) {
                    final CommonAlertDialog alertDialog = new CommonAlertDialog(PresentLogListActivity.getInstance(), response.getString("errmsg"), false);
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    alertDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * When present_log_list is not null, parses the whole reply with Gson into
     * PresentLogListRespons, then updates items, paging and the empty state.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject response = (JSONObject) msg.obj;
            try {
                if (!response.isNull("present_log_list")) {
                    PresentLogListRespons logList = new Gson().fromJson(response.toString(), PresentLogListRespons.class);
                    if (logList != null && logList.getPresent_log_list() != null && logList.getPresent_log_list().size() > 0) {
                        // A refresh replaces everything with the reply's list.
                        if (needsRefresh) {
                            adapter.clearItems();
                            adapter.setItems(logList.getPresent_log_list());
                            needsRefresh = false;
                        } else if (adapter.getItemCount() > 0) {
                            final int startCount = adapter.getItemCount();
                            for (int i = startCount; i < logList.getPresent_log_list().size() + startCount; i++) {
                                adapter.insertItem(logList.getPresent_log_list().get(i - startCount), i);
                            }
                        } else {
                            // With an empty adapter and no refresh pending, items are inserted
                            // from position 0.
                            for (int i = 0; i < logList.getPresent_log_list().size(); i++) {
                                adapter.insertItem(logList.getPresent_log_list().get(i), i);
                            }
                        }
                        // A count of 30 or more counts as a full page: a reply of 30 keeps paging
                        // on, and a reply of 12 ends it.
                        if (logList.getPresent_log_list().size() >= 30) {
                            hasMorePages = true;
                        } else {
                            hasMorePages = false;
                        }
                    } else {
                        // An empty list ends paging; when the present_log_list key is null,
                        // hasMorePages keeps its earlier value.
                        hasMorePages = false;
                    }
                }

                if(adapter.getItemCount() == 0){
                    noUserLayout.setVisibility(View.VISIBLE);
                    sendGiftButton.setVisibility(View.GONE);
                    if(isMyProfile){
                        topUserLayout.setVisibility(View.GONE);
                        noDataText.setText(getString(R.string.no_data_recv_gift_my));
                    }else{
                        noDataText.setText(getString(R.string.no_data_recv_gift_member));
                        sendGiftButton.setVisibility(View.VISIBLE);
                        topUserLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    noUserLayout.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
                e.printStackTrace();

                // The empty-state check also runs after a parse or view failure, so an empty grid
                // still shows its message.
                if(adapter.getItemCount() == 0){
                    noUserLayout.setVisibility(View.VISIBLE);
                    sendGiftButton.setVisibility(View.GONE);
                    if(isMyProfile){
                        topUserLayout.setVisibility(View.GONE);
                        noDataText.setText(getString(R.string.no_data_recv_gift_my));
                    }else{
                        noDataText.setText(getString(R.string.no_data_recv_gift_member));
                        sendGiftButton.setVisibility(View.VISIBLE);
                        topUserLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    noUserLayout.setVisibility(View.GONE);
                }
            }

            // Only the first reply for a viewed member schedules the panel slide-out, one second
            // later; clearing firstLoad hands later slide-outs to onResume.
            if (!isMyProfile && firstLoad) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topUserBinder.slideOut();
                    }
                }, 1000);

                firstLoad = false;
            }

            // After every reply that gets past the generation check, an open MyProfileActivity is
            // asked to reload its profile.
            if (MyProfileActivity.getActiveInstance() != null) {
                MyProfileActivity.getActiveInstance().reloadProfile();
            }

        }

    };



    @Override
    protected void onPause(){
        super.onPause();
        // For a viewed member the top panel slides in while the screen is paused, and onResume
        // slides it out again.
        if(!isMyProfile && topUserBinder != null){
            topUserBinder.slideIn();
        }
    }

}
