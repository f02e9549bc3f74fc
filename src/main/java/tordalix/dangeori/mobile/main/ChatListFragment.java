/*
 * Shows the member's chat rooms (memNo) in two tabs, a new-messages list and an all-messages list,
 * and keeps the tab counters, the empty-state panel and the list edit mode in step with server
 * replies. Each tab is a RecyclerView inside a SwipeRefreshLayout. The visible tab is stored on
 * MainActivity as the pending URL "_newChat" or "_totalChat", and most methods branch on that
 * value. Requests go through ServerApi with one Handler per kind of reply: list handlers replace
 * or append a page of 30 rows and set a has-more flag that the load-more callbacks read. The view
 * tree is built once and reused when the view is recreated, and onMoreRequested returns a static
 * reference to the last created instance.
 */
package tordalix.dangeori.mobile.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.app.ads.AdManager;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.ChatListAdapter;
import tordalix.dangeori.mobile.adapter.ChatListAdapter2;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.data.ChatListData;
import tordalix.dangeori.mobile.data.ChatListRespons;
import tordalix.dangeori.mobile.dialog.VideoChatBuyDialog;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.MoreMenuDialog;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewHelper;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 채팅 목록을 보여주는 Fragment
 */
public class ChatListFragment extends BaseFragment implements ChatListAdapter.ChatListListener, ChatListAdapter2.ChatActionListener {

    /**
     * Values for the list edit mode. showOptionDialog cycles mode among these three and passes the
     * current one to MoreMenuDialog. They are public static but not final, so any assignment to
     * them changes every comparison in this class.
     */
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;
    public static int MODE_DEFAULT = 0; // 디폴트 모드

    /**
     * Built anew on every showOptionDialog call. The option button toggles it, and
     * dismissOptionDialog cancels it when it is showing.
     */
    private MoreMenuDialog optionDialog; // 옵션 메뉴 다이얼로그

    /**
     * Set to this on every onCreateView and never cleared, so it holds the last fragment whose
     * view was created. onMoreRequested returns it.
     */
    private static ChatListFragment instance; // 현재 인스턴스
    private ImageButton optionButton;
    private RelativeLayout titleBar;
    private TextView titleText; // 액션바 타이틀 텍스트

    private TextView newTitleText; // 새로운 채팅 타이틀 텍스트
    private TextView totalTitleText; // 전체 채팅 타이틀 텍스트

    private TextView newCountText; // 새로운 채팅 개수
    private TextView totalCountText; // 전체 채팅 개수

    private RecyclerView newRecyclerView;
    private RecyclerView totalRecyclerView;

    /**
     * Backing lists handed to the adapters at construction. newList goes to bookingAdapter, which
     * feeds the total RecyclerView, and totalList goes to bookingTotalAdapter, which feeds the new
     * RecyclerView.
     */
    private ArrayList<ChatListData> newList = new ArrayList<>();
    private ArrayList<ChatListData> totalList = new ArrayList<>();

    /**
     * bookingAdapter is attached to totalRecyclerView and serves the total tab.
     * bookingTotalAdapter is attached to newRecyclerView and serves the new tab. Every tab branch
     * below follows this pairing.
     */
    private ChatListAdapter bookingAdapter;
    private ChatListAdapter2 bookingTotalAdapter;
    /**
     * Filled from new_cnt and all_cnt in each list or count reply. decreaseCount lowers newCount
     * locally, and room clicks pass newCount to the chat screen.
     */
    private int newCount = 0; // 새로운 메시지 개수
    private int totalCount = 0; // 전체 메시지 개수

    /**
     * Starts at 0, which is MODE_DEFAULT. Three of the four delete and block reply handlers reset
     * it to that value.
     */
    private int mode; // 목록 편집 모드

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Set to true only when the last page reply for that list held 30 or more rows. onLoadMore
     * reads hasMoreBooking and loadNextPage reads hasMoreTotal before asking for the next page.
     */
    private boolean hasMoreBooking = false;
    private boolean hasMoreTotal = false;
    private boolean needFam; // 서버 응답 need_fam 의 반대 값
    private boolean needVip; // 서버 응답 need_vip 의 반대 값
    private View rootView;
    private int pageUnused = 0; // 사용하지 않는 페이지
    /**
     * Read by newListHandler and cleared only when a non-empty reply arrives, so an empty reply
     * leaves it set for the next one.
     */
    private boolean needRefreshTotal; // 새로운 채팅 목록 응답 시 목록을 교체할지 여부
    /**
     * Starts false, but onCreateView sets it to true when it first builds the view.
     * totalListHandler reads it and clears it in the same way for bookingAdapter.
     */
    private boolean needRefreshNew = false; // 전체 채팅 목록 응답 시 목록을 교체할지 여부

    private ImageView newIcon, totalIcon; // New, total 탭 아이콘
    private ImageView meetingIcon; // 모임 광고 배너
    private SwipeRefreshLayout newRefreshLayout;
    private SwipeRefreshLayout totalRefreshLayout;
    private LinearLayout noDataLayout; // 채팅 데이터 없을 시
    private RelativeLayout meetingButton; // 화상 채팅 버튼
    private LinearLayout btnNewMsgLayout, btnTotalMsgLayout; // 새로운 채팅과 , 전체 채팅에 대한 버튼 => 선택 시 배경 바뀜
    private TextView noDataText;
    private RelativeLayout listLayout;
    private LinearLayout adLayout;

    /**
     * Can return a fragment whose view has since been destroyed. The delete and block handlers
     * null-check the result before asking for counts.
     */
    public static ChatListFragment onMoreRequested() {

        return instance;
    }

    /**
     * Saved by onEditDelete and onDeleteClick and read by their reply handlers. A second request
     * sent before the first reply arrives overwrites it.
     */
    private int newPosition; // 새롭게 Click 한 Position
    /**
     * Saved by onEditBlock and onBlockClick for their reply handlers, with the same overwrite rule
     * as newPosition.
     */
    private int totalPosition; // total 이 Click 한 Position

    AdManager ad; // 광고 관리

    /*
        전체 목록 당겨서 새로고침
     */
    private SwipeRefreshLayout.OnRefreshListener totalRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clears the total list and rewinds it to page 1 before the request, so
            // totalListHandler fills an empty adapter. The spinner is stopped after a fixed second
            // whether or not the reply has arrived; a reply that replaces the list also stops it.
            bookingAdapter.clear();
            bookingAdapter.setPage(1);
            loadTotalNextPage(1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    totalRefreshLayout.setRefreshing(false);
                }
            }, 1000L);
        }
    };

    /*
        새로운 채팅 목록 당겨서 새로고침
     */
    private SwipeRefreshLayout.OnRefreshListener newRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Same steps for the new tab. needRefreshTotal is left as it is, so the reply goes
            // through newListHandler's append path into the cleared adapter unless the flag is
            // already set.
            bookingTotalAdapter.clearItems();
            bookingTotalAdapter.setPage(1);
            loadNewPage(1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    newRefreshLayout.setRefreshing(false);
                }
            }, 1000L);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 재사용하는 rootView 를 이전 부모에서 떼어낸다.
        if (rootView != null) {
            Log.e("TAG", "onDestroyView:" + rootView + " destory is Ok");
            // A View can have only one parent. Without this removal, returning the same view from
            // the next onCreateView would fail when the container adds it.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set on every call, including calls that reuse the cached view.
        instance = this; // 설정

        // The view tree, both adapters and the refresh listeners are built only on the first call.
        // Later calls reuse rootView and only rebind the title bar and click listeners below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chatlist_v2, container, false);
            meetingButton = (RelativeLayout) rootView.findViewById(R.id.btnMeetingVideoChat);
            meetingIcon = (ImageView) rootView.findViewById(R.id.ivMeetingVideoChat); // 모임하는 Image

            newIcon = (ImageView) rootView.findViewById(R.id.ivNewMsgIcon); // 새로운 채팅에 대한 Icon
            totalIcon = (ImageView) rootView.findViewById(R.id.ivTotalMsgIcon); // 전체 메시지 이와 같음

            optionButton = (ImageButton) rootView.findViewById(R.id.btnChatOption); // 액션바 버튼

            newTitleText = (TextView) rootView.findViewById(R.id.tvNewMsgTitle); // New 메시지 Title
            totalTitleText = (TextView) rootView.findViewById(R.id.tvTotalMsgTitle); // Total 메시지 Title

            adLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForAD); // 광고 LinearLayout

            noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForNoData); // 데이터 없을 시 안내 알림 레이아웃
            noDataText = (TextView) rootView.findViewById(R.id.tvNoData); // no Data 텍스트 표시
            newRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swypeLayoutNew); // New 리스트 SwipeRefreshLayout
            newRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewNew); // New 리스트
            totalRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swypeLayoutTotal);
            totalRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewTotal);

            btnNewMsgLayout = (LinearLayout) rootView.findViewById(R.id.btnNewMsg); // 새로운 메시지 버튼
            newCountText = (TextView) rootView.findViewById(R.id.tvNewMsgCnt); // 새로운 메시지 개수 보기

            btnTotalMsgLayout = (LinearLayout) rootView.findViewById(R.id.btnTotalMsg); // 전체 메시지 버튼
            totalCountText = (TextView) rootView.findViewById(R.id.tvTotalMsgCnt); // 전체 메시지 개수 보기
            listLayout = (RelativeLayout) rootView.findViewById(R.id.RLayoutForList); // 목록 Layout

            //새로고침 컬러 설정

            newRefreshLayout.setColorSchemeResources(R.color.label_red1, R.color.label_red2, R.color.label_red3, R.color.label_red4);
            totalRefreshLayout.setColorSchemeResources(R.color.label_red1, R.color.label_red2, R.color.label_red3, R.color.label_red4);
            /*
                pull to refresh
             */
            newRefreshLayout.setOnRefreshListener(newRefreshListener);
            totalRefreshLayout.setOnRefreshListener(totalRefreshListener);

            // Both adapters share the row layout and requestManager. Each one calls back into this
            // fragment through its own listener interface.
            bookingAdapter = new ChatListAdapter(getActivity(), newList, R.layout.adapter_booking_list_new, requestManager);
            bookingAdapter.setListener(this);

            bookingTotalAdapter = new ChatListAdapter2(getActivity(), totalList, R.layout.adapter_booking_list_new, requestManager);
            bookingTotalAdapter.setListener(this);

            LinearLayoutManager totalLayoutManager = new LinearLayoutManager(getActivity());
            LinearLayoutManager newLayoutManager = new LinearLayoutManager(getActivity());
            totalRecyclerView.setLayoutManager(totalLayoutManager);
            newRecyclerView.setLayoutManager(newLayoutManager);

            newRecyclerView.setAdapter(bookingTotalAdapter);
            totalRecyclerView.setAdapter(bookingAdapter);


            // Makes the first totalListHandler reply replace bookingAdapter's items instead of
            // appending to them.
            needRefreshNew = true;

        }

        /*
            액션바 타이틀 및 버튼 설정
         */

        titleBar = MainActivity.getInstance().getTopMenuButton();
        // Runs each time the view is attached: the activity's top menu button is hidden and this
        // fragment's option button is shown.
        titleBar.setVisibility(View.GONE);
        optionButton.setVisibility(View.VISIBLE);

        titleText = MainActivity.getInstance().getTitleView();
        titleText.setText(getResources().getString(R.string.app_name));

        // A tap while the dialog is showing closes it; otherwise a new dialog opens.
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionDialog != null && optionDialog.isShowing()) {
                    optionDialog.dismiss();
                } else {
                    showOptionDialog();
                }
            }
        });

        btnNewMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the new tab highlights it and stores "_newChat" on MainActivity, so
                // later branches route to bookingTotalAdapter. It also swaps the visible refresh
                // layout and sets the empty-state text for this tab.
                MainActivity.getInstance().setGroupMeetingOn(true);
                setTabSelected(1);

                noDataLayout.setVisibility(View.INVISIBLE);
                MainActivity.getInstance().setPendingUrl("_newChat");
                totalRefreshLayout.setVisibility(View.GONE);
                newRefreshLayout.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.common_no_msg_05));
                // The list is loaded only when the adapter is empty; otherwise the cached items
                // are redrawn. needRefreshTotal is the flag newListHandler reads.
                if (bookingTotalAdapter.getItemCount() == 0) {
                    needRefreshTotal = true;
                    loadNewPage(1);
                } else {
                    bookingTotalAdapter.notifyDataSetChanged();
                }
            }
        });
        btnTotalMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the new-tab click: the total tab is highlighted, "_totalChat" is
                // stored, and totalRefreshLayout takes the screen.
                MainActivity.getInstance().setGroupMeetingOn(true);
                setTabSelected(0);

                // 전체 메시지
                noDataText.setText(getString(R.string.common_no_msg_01));
                noDataLayout.setVisibility(View.INVISIBLE);
                MainActivity.getInstance().setPendingUrl("_totalChat");
                newRefreshLayout.setVisibility(View.GONE);
                totalRefreshLayout.setVisibility(View.VISIBLE);
                // The total tab reloads only when bookingAdapter is empty, and needRefreshNew is
                // the flag totalListHandler reads.
                if (bookingAdapter.getItemCount() == 0) {
                    needRefreshNew = true;
                    loadTotalNextPage(1);
                } else {
                    bookingAdapter.notifyDataSetChanged();
                }
            }
        });

        /*
            모임 사진을 로드한다.
         */
        try {
            // Any failure while loading the banner is caught and printed, so the rest of the setup
            // still runs.
            ViewHelper.setImageResourceScaled(getActivity(), R.drawable.banner_02, meetingIcon);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        meetingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMeeting(); // 단체 미팅을 요청한다.
            }
        });

        // 어디서바로 왔는지 액티비티에서 가져온뒤 처리
        if (MainActivity.getInstance() != null) {
            // Normalises the stored tab. "_newChat" is kept and any other value, including an
            // empty one, becomes "_totalChat", so onResume sees one of the two.
            if (MainActivity.getInstance().getPendingUrl().length() > 0 && MainActivity.getInstance().getPendingUrl().equals("_newChat"))
                MainActivity.getInstance().setPendingUrl("_newChat");
            else MainActivity.getInstance().setPendingUrl("_totalChat");
        }
        return rootView;
    }

    /*
      단체 미팅 진입 전 하트 정보를 요청한다.
     */
    private void requestMeeting() {
        // Asks for the heart count. The reply goes to meetingHandler, and no error handler is
        // passed.
        ServerApi.myHeartCount(getActivity(), meetingHandler, null, memNo, false);
    }

    /*
      meetingHandler service 요청에 대한 응답 처리
     */
    private Handler meetingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply without an object is ignored.
            if (msg.obj != null) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    // When result is false, a non-empty errmsg is shown in an alert. Missing keys
                    // make the JSON getters throw, and the catch prints the error.
                    if (json.getBoolean("result")) {
                        int heartCount = json.getInt("heart_cnt");
                        if (json.getBoolean("need_fam"))
                            needFam = false;
                        else
                            needFam = true;

                        if (json.getBoolean("need_vip"))
                            needVip = false;
                        else
                            needVip = true;

                        /*
                            하트가 있고 오늘 열지 않은 남성 회원이면 구매 다이얼로그를 띄우고, 아니면 바로 화상 채팅으로 이동한다.
                         */
                        if (heartCount > 0 && needFam && !hasVideoChatToday() && !needVip && ChatListFragment.this.memGen.equals("M")) {
                            // Reached only when heart_cnt is above zero, need_fam is false,
                            // need_vip is true, no video chat was opened within the saved day and
                            // memGen is "M". If need_fam is true, for example, the else branch
                            // opens the video screen directly.
                            final VideoChatBuyDialog buyDialog = new VideoChatBuyDialog(getActivity());
                            buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface arg0) {
                                    // Only a confirmed dismiss acts. Choice 1 records today's date
                                    // under a per-member key and opens the video screen. Choice 2
                                    // opens a payment screen through Navigator with 2002, a code
                                    // that onActivityResult here does not act on. Any other choice
                                    // does nothing.
                                    if (buyDialog.isConfirmed()) {
                                        if (buyDialog.loadUserInfo() == 1) {
                                            Calendar cal = Calendar.getInstance();
                                            int year = cal.get(Calendar.YEAR);
                                            int month = cal.get(Calendar.MONTH);
                                            int date = cal.get(Calendar.DATE);
                                            // Stored as the year, the zero-based Calendar month
                                            // and the day, followed by three zeros.
                                            // hasVideoChatToday splits this on commas and reads
                                            // the first three parts.
                                            PrefHelper.saveString(getActivity(), "video_chat_open_today_" + memNo, "" + year + "," + month + "," + date + "," + "0,0,0");
                                            Navigator.startVideo(getActivity());
                                        } else if (buyDialog.loadUserInfo() == 2) {
                                            Navigator.startPaymentVideoChatUnlimitedWithCoin(getActivity(), false, 2002);
                                        }
                                    }
                                }
                            });
                            buyDialog.show();
                        } else {
                            Navigator.startVideo(getActivity());
                        }
                    } else if (!json.isNull("errmsg") && (!json.isNull("errmsg") && json.getString("errmsg").length() > 0))
                        new CommonAlertDialog(getActivity(), json.getString("errmsg"), false).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /*
        오늘 화상 채팅을 이미 열었는지(저장된 날짜로부터 하루가 지나지 않았는지) 확인한다.
     */
    public boolean hasVideoChatToday() {
        Log.d("Meeting", "단체 미팅 호출");
        Calendar cal = Calendar.getInstance();
        boolean hasChatToday = false;
        // With no saved value the result is false. Otherwise the saved date is set to 00:00:00,
        // with milliseconds left at the current value, and moved one day forward. The result stays
        // true until now passes that point, so a value saved at any time on one day turns false
        // just after the next midnight.
        String str = PrefHelper.getString(getActivity(), "video_chat_open_today_" + memNo);
        if (str != null) {
            // A value with fewer than three parts or with a non-numeric part throws here;
            // meetingHandler catches it.
            String[] dateNumbers = str.split(",");
            Calendar calDateNumber = Calendar.getInstance();
            calDateNumber.set(Integer.parseInt(dateNumbers[0]), Integer.parseInt(dateNumbers[1]),
                    Integer.parseInt(dateNumbers[2]), 0, 0, 0);
            calDateNumber.add(Calendar.DAY_OF_MONTH, 1);
            if (cal.after(calDateNumber)) { // 기간
                // 지남
                Log.d("Meeting", "오늘의 핫플레이스 1일 지남");
            } else {
                hasChatToday = true;
            }
        }
        return hasChatToday;
    }

    /*
		옵션 다이얼로그 보여주는 함수
	 */
    private void showOptionDialog() {

        // The option button is hidden while the dialog is up and restored by both the dismiss and
        // the cancel listener.
        optionButton.setVisibility(View.GONE);
        // The dialog receives the current mode and a height that
        // CommonUtils.computeRemainingHeight derives from listLayout and adLayout.
        int bannerHeight = CommonUtils.computeRemainingHeight(getActivity(), listLayout, adLayout);
        optionDialog = new MoreMenuDialog(getActivity(), mode, bannerHeight);
        optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                optionButton.setVisibility(View.VISIBLE);
                // Nothing changes unless the dialog reports confirmation. Its two results are
                // checked one after the other, not as alternatives, so both can change mode in one
                // dismiss.
                if (optionDialog.isConfirmed()) {
                    if (optionDialog.loadUserInfo() == 0) { // 모드 켜기/끄기
                        // 모드 설정을 변화시킨다.
                        if (mode == ChatListFragment.MODE_DEFAULT) {
                            mode = ChatListFragment.MODE_FIRST;
                        } else if (mode == ChatListFragment.MODE_FIRST) {
                            mode = ChatListFragment.MODE_DEFAULT;
                        } else {
                            mode = ChatListFragment.MODE_FIRST;
                        }
                        // Only the adapter of the visible tab is told to redraw.
                        if (MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
                            bookingTotalAdapter.notifyDataSetChanged();
                        } else {
                            bookingAdapter.notifyDataSetChanged();
                        }
                    } else if (optionDialog.loadUserInfo() == 1) {

                        // Choice 1 asks for confirmation first. requestPay runs only if the alert
                        // reports isLoaded after it closes.
                        final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.common_msg_09), true);
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                if (alertDialog.isLoaded())
                                    requestPay();
                            }
                        });
                        alertDialog.show();
                    }

                    // Block choice 0 moves DEFAULT and FIRST to SECOND and moves SECOND back to
                    // DEFAULT; choice 1 forces DEFAULT. Traced case: mode DEFAULT with user choice
                    // 0 and block choice 0 becomes FIRST in the step above, then SECOND here.
                    if (optionDialog.getBlockChoice() == 0) {
                        if (mode == ChatListFragment.MODE_DEFAULT) {
                            mode = ChatListFragment.MODE_SECOND;
                        } else if (mode == ChatListFragment.MODE_FIRST) {
                            mode = ChatListFragment.MODE_SECOND;
                        } else {
                            // 다시 디폴트 상태로 놓는다.
                            mode = ChatListFragment.MODE_DEFAULT;
                        }

                        if (MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
                            bookingTotalAdapter.notifyDataSetChanged();
                        } else {
                            bookingAdapter.notifyDataSetChanged();
                        }
                    } else if (optionDialog.getBlockChoice() == 1) {
                        mode = ChatListFragment.MODE_DEFAULT;
                        if (MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
                            bookingTotalAdapter.notifyDataSetChanged();
                        } else {
                            bookingAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        });
        optionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                optionButton.setVisibility(View.VISIBLE);
            }
        });
        optionDialog.show();
    }

    /*
        서버에 요청한 뒤 payHandler 로 결과를 받는다.
     */
    private void requestPay() {
        // payHandler is passed as both the success and the error handler, so it receives either
        // kind of reply. A reply without result throws inside it and is printed.
        ServerApi.bookingDeleteAll(getActivity(), payHandler, payHandler, memNo, true);
    }

    /*
        requestPay 응답 처리 핸들러
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msgBuy) {
            JSONObject json = (JSONObject) msgBuy.obj;
            try {
                if (json.getBoolean("result")) {
                    // reloadBoth clears both adapters and rewinds their pages without requesting
                    // data. The empty-state checks that follow read the item counts after that
                    // clearing.
                    reloadBoth();
                    if (MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
                        if (bookingTotalAdapter.getItemCount() == 0) {
                            newRefreshLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText(getString(R.string.common_no_msg_05));
                        } else {
                            newRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (bookingAdapter.getItemCount() == 0) {
                            totalRefreshLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText(getString(R.string.common_no_msg_01));
                        } else {
                            totalRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public boolean dismissOptionDialog() {
        // Returns true only when a dialog was showing and has now been cancelled. The cancel runs
        // the cancel listener and then the dismiss listener, which acts only on a confirmed
        // dialog.
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.cancel();
            return true;
        }
        return false;
    }

    public void dismissDialogs() {
        if (dismissOptionDialog()) {
            optionDialog.cancel();
        }
    }

    /*
        New, Total 채팅에 대한 화면 보여줄 Tab 설정
     */
    public void setTabSelected(int position) {
        // 배경색 초기화
        btnTotalMsgLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        btnNewMsgLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));

        newTitleText.setTextColor(getResources().getColor(R.color.color_c9c9c9));
        totalTitleText.setTextColor(getResources().getColor(R.color.color_c9c9c9));

        totalIcon.setBackgroundResource(R.drawable.icon_msg01_selector);
        newIcon.setBackgroundResource(R.drawable.icon_msg02_selector);

        totalCountText.setTextColor(getResources().getColor(R.color.color_f6e1c9));
        newCountText.setTextColor(getResources().getColor(R.color.color_f6e1c9));


        // Position 0 highlights the total tab and 1 highlights the new tab. Any other value leaves
        // both tabs in the unselected look set above.
        switch (position) {
            case 0:
                btnTotalMsgLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                totalTitleText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                totalIcon.setBackgroundResource(R.drawable.icon_msg01_on);
                totalCountText.setTextColor(getResources().getColor(R.color.color_ffbc00));
                break;
            case 1:
                btnNewMsgLayout.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                newTitleText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                newIcon.setBackgroundResource(R.drawable.icon_msg02_on);
                newCountText.setTextColor(getResources().getColor(R.color.color_ffbc00));
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty-state panel is hidden first and shown again below only if the chosen tab's
        // adapter is still empty.
        noDataLayout.setVisibility(View.INVISIBLE);

        // A pending newChatFlag forces the new tab once and is cleared after use. Unlike the tab
        // click, this branch does not set needRefreshTotal, so an empty adapter is filled through
        // newListHandler's append path unless the flag is already set.
        if (MainActivity.newChatFlag) {
            MainActivity.getInstance().setGroupMeetingOn(true);
            setTabSelected(1);
            noDataText.setText(getString(R.string.common_no_msg_05));
            noDataLayout.setVisibility(View.INVISIBLE);
            MainActivity.getInstance().setPendingUrl("_newChat");
            totalRefreshLayout.setVisibility(View.GONE);
            newRefreshLayout.setVisibility(View.VISIBLE);


            if (bookingTotalAdapter.getItemCount() == 0) {
                loadNewPage(1);
            } else {
                bookingTotalAdapter.notifyDataSetChanged();
            }
            MainActivity.newChatFlag = false;
        } else if (MainActivity.getInstance().getPendingUrl().equals("_newChat"))        // newChat
        {
            // Stored tab is new: page 1 loads if the adapter is empty. If MainActivity reports a
            // notice shown, both lists are cleared and the new list reloads. This branch leaves
            // noticeShown as it is; the count and list handlers clear it only when an alarm is
            // pending.
            setTabSelected(1);
            if (bookingTotalAdapter.getItemCount() == 0) {
                loadNewPage(1);
            } else if (MainActivity.getInstance().isNoticeShown()) {
                resetLists();
                loadNewPage(1);
            }
            bookingTotalAdapter.notifyDataSetChanged();
            totalRefreshLayout.setVisibility(View.GONE);

            // This empty check runs right after the load call. newListHandler repeats the check
            // when the reply arrives.
            if (bookingTotalAdapter.getItemCount() == 0) {
                newRefreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.common_no_msg_05));
            } else {
                newRefreshLayout.setVisibility(View.VISIBLE);
            }

        } else // totalChat
        {
            // Any other stored tab shows the total list, with the same load-or-reload rules. In
            // this branch noticeShown is cleared after the reload.
            setTabSelected(0);
            if (bookingAdapter.getItemCount() == 0) {
                loadTotalNextPage(1);
            } else if (MainActivity.getInstance().isNoticeShown()) {
                resetLists();
                loadTotalNextPage(1);
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().setNoticeShown(false);
                }
            }

            bookingAdapter.notifyDataSetChanged();
            newRefreshLayout.setVisibility(View.GONE);
            if (bookingAdapter.getItemCount() == 0) {
                totalRefreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.common_no_msg_01));
            } else {
                totalRefreshLayout.setVisibility(View.VISIBLE);
            }
        }

	}

    /**
     * booking 번호가 같은 항목을 읽음 처리한다.
     *
     * @param pos - booking 번호
     */
    public void markNewAsRead(int pos) {
        // Looks in the visible tab's adapter for the first item whose index equals pos, marks it
        // read with "N" and redraws. With no match the list is only redrawn.
        if (MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
            for (int i = 0; i < bookingTotalAdapter.getItemCount(); i++) {
                if (bookingTotalAdapter.getItem(i).getIdx() == pos) {
                    bookingTotalAdapter.getItem(i).setYn_new("N");
                    break;
                }
            }
            bookingTotalAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < bookingAdapter.getItemCount(); i++) {
                if (bookingAdapter.getItem(i).getIdx() == pos) {
                    bookingAdapter.getItem(i).setYn_new("N");
                    break;
                }
            }
            bookingAdapter.notifyDataSetChanged();
        }
    }

    public void reloadChatList() {
        // Both lists are cleared, then only the visible tab reloads from page 1. The other tab
        // stays empty until it is opened, and opening it reloads because its adapter is empty.
        resetLists();
        if (!MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
            setTabSelected(0);
            loadTotalNextPage(1);
        } else {
            setTabSelected(1);
            loadNewPage(1);
        }
    }

    public void updateBookingEntry(int booking_no, int mem_no, String mem_pic, String mem_nick, int mem_age, String dst_addr, boolean yn_new, String club_name, String last_date, String content, String type) {
        // Always updates bookingAdapter, the total-tab list, whichever tab is showing. A matching
        // index is updated in place and moved to position 0; its member number, nickname, photo,
        // age and area are kept from the existing item.
        boolean found = false;
        ChatListData tempItem = null;
        for (ChatListData item : bookingAdapter.getItems()) {
            if (item.getIdx() == booking_no) {
                tempItem = item;
                tempItem.setNew(yn_new);
                tempItem.setClub_name(club_name);
                tempItem.setLast_date(last_date);
                tempItem.setLast_msg(content);
                tempItem.setType(type);

                // 기존 항목을 맨 위로 옮긴다.
                bookingAdapter.removeItem(item);
                bookingAdapter.insertItem(tempItem, 0);
                found = true;
                break;
            }
        }
        if (!found) {
            // 새로만들기
            ChatListData newEntry = new ChatListData();
            newEntry.setIdx(booking_no);
            newEntry.setMem_no(mem_no);
            newEntry.setMem_nick(mem_nick);
            newEntry.setMem_mphoto(mem_pic);
            newEntry.setMem_age(mem_age);
            newEntry.setDst_addr(dst_addr);
            newEntry.setNew(yn_new);

            newEntry.setClub_name(club_name);
            newEntry.setLast_date(last_date);
            newEntry.setLast_msg(content);
            newEntry.setType(type);
            // A null type gives -1. Otherwise type must be a decimal number, for example "3" gives
            // 3; any other text makes Integer.valueOf throw before the entry is inserted.
            newEntry.setMsg_kind(type == null ? -1 : Integer.valueOf(type));

            bookingAdapter.insertItem(newEntry, 0);

        }
        // Sets the visible tab's page to 1 and asks for fresh counts. The reply goes to
        // newCountHandler, so the list items are not replaced.
        loadTotalPage(1);

        // Redoes the empty-state check for whichever tab is showing, after the change above.
        if (!MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
            if (bookingAdapter.getItemCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                totalRefreshLayout.setVisibility(View.GONE);
                noDataText.setText(getString(R.string.common_no_msg_01));
            } else {
                noDataLayout.setVisibility(View.INVISIBLE);
                totalRefreshLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (bookingTotalAdapter.getItemCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.common_no_msg_05));
                newRefreshLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.INVISIBLE);
                newRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void reloadBoth() {
        // Clears both adapters and rewinds both to page 1 without sending any request.
        bookingAdapter.clear();
        bookingTotalAdapter.clearItems();
        bookingAdapter.setPage(1);
        bookingTotalAdapter.setPage(1);
    }

    /*
      New에 해당하는 아이템을 올바르게 표시한다.
     */

    public void updateNewEntry(int booking_no, int mem_no, String mem_pic, String mem_nick, int mem_age, String dst_addr, boolean yn_new, String club_name, String last_date, String content, String type) {
        // Mirror of updateBookingEntry applied to bookingTotalAdapter's chat list, which the new
        // tab shows.
        boolean found = false;
        ChatListData tempItem = null;
        for (ChatListData item : bookingTotalAdapter.getChatList()) {
            if (item.getIdx() == booking_no) {
                tempItem = item;
                tempItem.setNew(yn_new);
                tempItem.setClub_name(club_name);
                tempItem.setLast_date(last_date);
                tempItem.setLast_msg(content);
                tempItem.setType(type);

                // 기존 항목을 맨 위로 옮긴다.
                bookingTotalAdapter.removeItem(item);
                bookingTotalAdapter.insertItem(tempItem, 0);
                found = true;
                break;
            }
        }
        if (!found) {
            // 새로만들기
            ChatListData newEntry = new ChatListData();
            newEntry.setIdx(booking_no);
            newEntry.setMem_no(mem_no);
            newEntry.setMem_nick(mem_nick);
            newEntry.setMem_mphoto(mem_pic);
            newEntry.setMem_age(mem_age);
            newEntry.setDst_addr(dst_addr);
            newEntry.setNew(yn_new);

            newEntry.setClub_name(club_name);
            newEntry.setLast_date(last_date);
            newEntry.setLast_msg(content);
            newEntry.setType(type);
            newEntry.setMsg_kind(type == null ? -1 : Integer.valueOf(type));

            bookingTotalAdapter.insertItem(newEntry, 0);
        }
        loadTotalPage(1);

        if (!MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
            if (bookingAdapter.getItemCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.common_no_msg_01));
                totalRefreshLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.INVISIBLE);
                totalRefreshLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (bookingTotalAdapter.getItemCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.common_no_msg_05));
                newRefreshLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.INVISIBLE);
                newRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
       최신 정보를 가져온다.
     */
    public void handleNewEvent(int booking_no, int mem_no, String mem_pic, String mem_nick, int mem_age, String dst_addr, boolean yn_new, String club_name) {
        // Only booking_no is used; requestNewInfo fetches the room's other fields from the server
        // again. The reply goes to newInfoHandler and failures go to errorHandler.
        requestNewInfo(booking_no);
    }

    public void handleTotalEvent(int booking_no, int mem_no, String mem_pic, String mem_nick, int mem_age, String dst_addr, boolean yn_new, String club_name) {
        // Same as handleNewEvent, except that the reply goes to totalInfoHandler.
        requestTotalInfo(booking_no);
    }

    /*
       New 상대방의 최신 정보를 가져온다. => 이름, 지역, 닉네임, 내용
    */
    private void requestNewInfo(int booking_no) {
        try {
            // Anything thrown while sending the request is printed and swallowed, so the event is
            // dropped.
            ServerApi.syncGetRoomList(getActivity(), newInfoHandler, errorHandler, memNo, booking_no);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /*
       Total 상대방의 최신 정보를 가져온다.
    */
    private void requestTotalInfo(int booking_no) {
        try {
            ServerApi.syncGetRoomList(getActivity(), totalInfoHandler, errorHandler, memNo, booking_no);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }



    /*
        채팅방 정보 응답으로 전체 목록을 갱신한다.
    */
    Handler newInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            try {
                if (json.getBoolean("result")) {
                    int booking_no;

                    JSONObject info = json.getJSONObject("info");

                    // Missing fields fall back to -1 for numbers and type, and null for other
                    // strings. A missing booking_no therefore matches only an item whose index is
                    // -1, and otherwise adds a new entry.
                    booking_no = !info.isNull("booking_no") ? info.getInt("booking_no") : -1;
                    String mem_nick = !info.isNull("dst_nick") ? info.getString("dst_nick") : null;
                    int mem_no = !info.isNull("dst_no") ? info.getInt("dst_no") : -1;

                    int mem_age = !info.isNull("dst_age") ? info.getInt("dst_age") : -1;
                    String dst_addr = !info.isNull("dst_area") ? info.getString("dst_area") : null;

                    String mem_mphoto = !info.isNull("mem_mphoto") ? info.getString("mem_mphoto") : null;

                    String club_name = !info.isNull("club_name") ? info.getString("club_name") : null;
                    String regdate = !info.isNull("reg_date") ? info.getString("reg_date") : null;
                    String content = !info.isNull("content") ? info.getString("content") : null;

                    String type = "-1";

                    Integer msg_kind = -1;

                    // type is read twice from the same key, once as text and once as a number. A
                    // non-numeric value makes getInt throw, and the catch then skips the whole
                    // update.
                    if (!info.isNull("type")) {
                        type = info.getString("type");
                        msg_kind = info.getInt("type");
                    }
                    String mem_isphoto = !info.isNull("mem_isphoto") ? info.getString("mem_isphoto") : null;

                    boolean found = false;
                    ChatListData tempItem = null;
                    // Updates bookingAdapter, the total-tab list. The room is marked new with both
                    // setNew(true) and yn_new "Y", and is moved or inserted at position 0.
                    for (ChatListData item : bookingAdapter.getItems()) {
                        if (item.getIdx() == booking_no) {
                            tempItem = item;
                            tempItem.setNew(true);
                            tempItem.setClub_name(club_name);
                            tempItem.setLast_date(regdate);
                            tempItem.setLast_msg(content);
                            tempItem.setType(type);
                            tempItem.setYn_new("Y");
                            tempItem.setMsg_kind(msg_kind);
                            tempItem.setMem_isphoto(mem_isphoto);
                            // 기존 항목을 맨 위로 옮긴다.
                            bookingAdapter.removeItem(item);
                            bookingAdapter.insertItem(tempItem, 0);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // 새로만들기
                        ChatListData newEntry = new ChatListData();

                        newEntry.setIdx(booking_no);
                        newEntry.setMem_no(mem_no);
                        newEntry.setMem_nick(mem_nick);
                        newEntry.setMem_mphoto(mem_mphoto);
                        newEntry.setMem_age(mem_age);
                        newEntry.setDst_addr(dst_addr);
                        newEntry.setNew(true);
                        newEntry.setYn_new("Y");
                        newEntry.setClub_name(club_name);
                        newEntry.setLast_date(regdate);
                        newEntry.setLast_msg(content);
                        newEntry.setType(type);
                        newEntry.setMsg_kind(msg_kind);
                        newEntry.setMem_isphoto(mem_isphoto);
                        bookingAdapter.insertItem(newEntry, 0);

                    }

                    // Refreshes the counts for the visible tab, as updateBookingEntry does.
                    loadTotalPage(1);
                    if (!MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
                        if (bookingAdapter.getItemCount() == 0) {
                            noDataText.setText(getString(R.string.common_no_msg_01));
                            noDataLayout.setVisibility(View.VISIBLE);
                            totalRefreshLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.INVISIBLE);
                            totalRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (bookingTotalAdapter.getItemCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText(getString(R.string.common_no_msg_05));
                            newRefreshLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.INVISIBLE);
                            newRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Handler totalInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            try {
                if (json.getBoolean("result")) {
                    int booking_no;

                    JSONObject info = json.getJSONObject("info");

                    // Reads the same fields with the same fallbacks as newInfoHandler, but updates
                    // bookingTotalAdapter, the new-tab list.
                    booking_no = !info.isNull("booking_no") ? info.getInt("booking_no") : -1;
                    String mem_nick = !info.isNull("dst_nick") ? info.getString("dst_nick") : null;
                    int mem_no = !info.isNull("dst_no") ? info.getInt("dst_no") : -1;

                    int mem_age = !info.isNull("dst_age") ? info.getInt("dst_age") : -1;
                    String dst_addr = !info.isNull("dst_area") ? info.getString("dst_area") : null;

                    String mem_mphoto = !info.isNull("mem_mphoto") ? info.getString("mem_mphoto") : null;

                    String club_name = !info.isNull("club_name") ? info.getString("club_name") : null;
                    String regdate = !info.isNull("reg_date") ? info.getString("reg_date") : null;
                    String content = !info.isNull("content") ? info.getString("content") : null;
                    String mem_isphoto = !info.isNull("mem_isphoto") ? info.getString("mem_isphoto") : null;
                    String type = "-1";

                    Integer msg_kind = -1;

                    if (!info.isNull("type")) {
                        type = info.getString("type");
                        msg_kind = info.getInt("type");
                    }

                    boolean found = false;
                    ChatListData tempItem = null;
                    for (ChatListData item : bookingTotalAdapter.getChatList()) {
                        if (item.getIdx() == booking_no) {
                            tempItem = item;
                            tempItem.setNew(true);
                            tempItem.setClub_name(club_name);
                            tempItem.setLast_date(regdate);
                            tempItem.setLast_msg(content);
                            tempItem.setType(type);
                            tempItem.setYn_new("Y");
                            tempItem.setMsg_kind(msg_kind);
                            tempItem.setMem_isphoto(mem_isphoto);

                            // 기존 항목을 맨 위로 옮긴다.
                            bookingTotalAdapter.removeItem(item);
                            bookingTotalAdapter.insertItem(tempItem, 0);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // 새로만들기
                        ChatListData newEntry = new ChatListData();
                        newEntry.setIdx(booking_no);
                        newEntry.setMem_no(mem_no);
                        newEntry.setMem_nick(mem_nick);
                        newEntry.setMem_mphoto(mem_mphoto);
                        newEntry.setMem_age(mem_age);
                        newEntry.setDst_addr(dst_addr);
                        newEntry.setNew(true);

                        newEntry.setClub_name(club_name);
                        newEntry.setLast_date(regdate);
                        newEntry.setLast_msg(content);
                        newEntry.setYn_new("Y");
                        newEntry.setType(type);
                        newEntry.setMsg_kind(msg_kind);
                        newEntry.setMem_isphoto(mem_isphoto);

                        bookingTotalAdapter.insertItem(newEntry, 0);
                    }

                    loadTotalPage(1);

                    if (!MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
                        if (bookingAdapter.getItemCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText(getString(R.string.common_no_msg_01));
                            totalRefreshLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.INVISIBLE);
                            totalRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (bookingTotalAdapter.getItemCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataText.setText(getString(R.string.common_no_msg_05));
                            newRefreshLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.INVISIBLE);
                            newRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Runs whether result is true or false, so a successful reply sends two count
                // requests in a row.
                loadTotalPage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            try {
                // Only a non-empty errmsg shows an alert. Any exception, including one from a
                // missing object, is ignored without logging.
                if (!json.isNull("errmsg") && !json.getString("errmsg").equals("")) {
                    CommonAlertDialog errDialog = new CommonAlertDialog(getActivity(), json.getString("errmsg"), false);
                    errDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                        }
                    });
                    errDialog.show();
                }
            } catch (Exception e) {

            }
        }
    };

    /*
       New 위치 삭제 응답 처리 핸들러
    */
    Handler newTopHandler = new Handler() {
        @Override
        public void handleMessage(Message msgDelete) {
            // No field of the reply is read, so any reply resets the mode to default and removes
            // the saved row. refreshTotalAt clears bookingTotalAdapter entirely and removes
            // newPosition from bookingAdapter.
            mode = ChatListFragment.MODE_DEFAULT;

            refreshTotalAt(newPosition);
            // Goes through the static instance, which can be a different fragment than this one.
            // The call only asks for counts.
            if (onMoreRequested() != null) {
                onMoreRequested().loadTotalPage(1);
            }
            if (MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
                if (bookingTotalAdapter.getItemCount() == 0) {
                    newRefreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.common_no_msg_05));
                } else
                    newRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                if (bookingAdapter.getItemCount() == 0) {
                    totalRefreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.common_no_msg_01));
                } else {
                    // Hidden with GONE here, where the tab clicks use INVISIBLE; both hide the
                    // panel.
                    noDataLayout.setVisibility(View.GONE);
                    totalRefreshLayout.setVisibility(View.VISIBLE);

                }
            }
        }
    };

    /*
       New 위치 항목 삭제 응답 처리 핸들러
    */
    Handler newDeleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Reply from onEditDelete. It clears bookingAdapter and removes newPosition from
            // bookingTotalAdapter, the opposite pairing to newTopHandler.
            mode = ChatListFragment.MODE_DEFAULT;

            refreshNewAt(newPosition);
            if (onMoreRequested() != null) {
                onMoreRequested().loadTotalPage(1);
            }

            if (MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
                if (bookingTotalAdapter.getItemCount() == 0) {
                    newRefreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.common_no_msg_05));
                } else newRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                if (bookingAdapter.getItemCount() == 0) {
                    totalRefreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.common_no_msg_01));
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    totalRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /*
        Total 위치 차단 응답 처리 핸들러
     */
    Handler totalTopHandler = new Handler() {
        @Override
        public void handleMessage(Message msgDelete) {


            // Reply from onBlockClick. It takes the same steps as newTopHandler but removes
            // totalPosition from bookingAdapter.
            mode = ChatListFragment.MODE_DEFAULT;

            refreshTotalAt(totalPosition);
            if (onMoreRequested() != null) {
                onMoreRequested().loadTotalPage(1);
            }

            if (MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
                if (bookingTotalAdapter.getItemCount() == 0) {
                    newRefreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.common_no_msg_05));
                } else newRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                if (bookingAdapter.getItemCount() == 0) {
                    totalRefreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.common_no_msg_01));
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    totalRefreshLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    /*
        Total 위치 항목 차단 응답 처리 핸들러
     */

    Handler totalDeleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reply from onEditBlock. It clears bookingAdapter and removes totalPosition from
            // bookingTotalAdapter; unlike the other three handlers, it leaves mode unchanged.
            refreshNewAt(totalPosition);
            if (onMoreRequested() != null) {
                onMoreRequested().loadTotalPage(1);
            }

            if (MainActivity.getInstance().getPendingUrl().equals("_newChat")) {
                if (bookingTotalAdapter.getItemCount() == 0) {
                    newRefreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.common_no_msg_05));
                } else newRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                if (bookingAdapter.getItemCount() == 0) {
                    totalRefreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.common_no_msg_01));
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    totalRefreshLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    public void resetBoth() {
        // Same end state as reloadBoth and resetLists, with the calls in a different order.
        bookingAdapter.clear();
        bookingAdapter.setPage(1);
        bookingTotalAdapter.clearItems();
        bookingTotalAdapter.setPage(1);

    }

    /*
        두 목록을 비우고 페이지를 1로 되돌린다.
     */

    public void resetLists() {

        bookingTotalAdapter.clearItems();
        bookingAdapter.clear();
        bookingAdapter.setPage(1);
        bookingTotalAdapter.setPage(1);

    }

    /*
        총 채팅 목록 비우기
     */

    public void resetTotalList() {

        bookingAdapter.clear();
        // The flag makes the next non-empty totalListHandler reply replace the items. Clearing
        // hasMoreBooking stops onLoadMore until a full page arrives.
        needRefreshNew = true;
        hasMoreBooking = false;
        bookingAdapter.setPage(1);

    }

    /*
        새로운 채팅 목록 비우기
     */

    public void resetNewList() {

        bookingTotalAdapter.clearItems();
        // Same for the new list: the next non-empty newListHandler reply replaces the items, and
        // loadNextPage waits for a full page.
        needRefreshTotal = true;
        hasMoreTotal = false;
        bookingTotalAdapter.setPage(1);
    }

    /*
       New 목록을 비우고 Total 목록의 해당 위치를 지운다.
    */

    public void refreshTotalAt(int i) {

        // removeItemAt uses an index captured when the action started, so the list must not have
        // shifted since then.
        bookingTotalAdapter.clearItems();
        bookingAdapter.removeItemAt(i);
    }

    /*
        Total 목록을 비우고 New 목록의 해당 위치를 지운다.
     */

    public void refreshNewAt(int i) {

        bookingAdapter.clear();
        bookingTotalAdapter.removeItemAt(i);

    }

    /*
      메시지 개수 로드한다.
     */
    public void loadCounts(Context context) {
        try {
            // Asks for page 1 of 30 rows. newCountHandler reads only the counts, so the rows in
            // the reply are ignored.
            ServerApi.bookingListUnflagged(context, newCountHandler, null, memNo, 1, 30, "N", null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    Handler newCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;

            try {
                // Counts arrive as strings and are parsed. A missing or non-numeric value throws,
                // and the catch leaves the earlier counts on screen. Each counter is shown in
                // parentheses, so 4 appears as "(4)".
                newCount = Integer.parseInt(json.getString("new_cnt"));
                totalCount = Integer.parseInt(json.getString("all_cnt"));

                newCountText.setText("(" + newCount + ")");
                totalCountText.setText("(" + totalCount + ")");

                // A pending alarm is consumed here, and the notice flag is cleared with it.
                if (MainActivity.getInstance() != null && MainActivity.getInstance().isAlarmPending()) {
                    MainActivity.getInstance().setAlarmPending(false);
                    MainActivity.getInstance().setNoticeShown(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /*
        현재 탭의 페이지를 설정하고 메시지 개수를 다시 요청한다.
     */
    public void loadTotalPage(int page) {
        try {
            // Only counts come back from this call. It sets the page on the visible tab's adapter,
            // then sends a request whose reply goes to newCountHandler. The new tab passes "Y" as
            // the last argument, the same value loadNewPage uses, and the total tab passes null.
            if (MainActivity.getInstance().getPendingUrl().equals("_newChat"))
                bookingTotalAdapter.setPage(page);
            else
                bookingAdapter.setPage(page);

            if (MainActivity.getInstance().getPendingUrl().equals("_newChat"))
                ServerApi.bookingListUnflagged(getActivity(), newCountHandler, null, memNo, page, 30, "N", "Y");
            else ServerApi.bookingListUnflagged(getActivity(), newCountHandler, null, memNo, page, 30, "N", null);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /*
        총 채팅 메시지 페이지 번호 요청
     */
    public void loadTotalNextPage(int page) {
        // The page is stored on bookingAdapter before the request. totalListHandler then replaces
        // or appends, depending on needRefreshNew.
        bookingAdapter.setPage(page);
        ServerApi.bookingListUnflagged(getActivity(), totalListHandler, null, memNo, page, 30, "N", null);
    }

    /*
        Total 목록에서 해당 회원 항목을 읽음 처리한다.
     */

    public void markTotalAsRead(int who) {
        // Matches by member number rather than by room index, so only the first room with that
        // member is marked. The list redraws only when a match is found.
        for (int i = 0; i < bookingAdapter.getItems().size(); i++) {
            ChatListData item = bookingAdapter.getItem(i);
            if (item.getMem_no() == who) {
                item.setNew(false);
                bookingAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /*
         New 목록에서 해당 회원 항목을 읽음 처리한다.
    */
    public void markNewItemAsRead(int who) {
        // Same lookup and marking on bookingTotalAdapter's chat list.
        for (int i = 0; i < bookingTotalAdapter.getChatList().size(); i++) {
            ChatListData item = bookingTotalAdapter.getItem(i);
            if (item.getMem_no() == who) {
                item.setNew(false);
                bookingTotalAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void loadNewPage(int page) {
        // The page is stored only when the new tab is showing, but the request is always sent, and
        // its reply always updates bookingTotalAdapter.
        if (MainActivity.getInstance().getPendingUrl().equals("_newChat"))
            bookingTotalAdapter.setPage(page);

        ServerApi.bookingListUnflagged(getActivity(), newListHandler, null, memNo, page, 30, "N", "Y");
    }

    /*
       새로운 채팅 목록 응답 처리 핸들러
     */
    Handler newListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;

            try {
                // Counts are read first. A reply with bad counts throws before the list is touched
                // and ends in the catch, which shows the empty panel.
                newCount = Integer.parseInt(json.getString("new_cnt"));
                totalCount = Integer.parseInt(json.getString("all_cnt"));

                newCountText.setText("(" + newCount + ")");
                totalCountText.setText("(" + totalCount + ")");


                if (MainActivity.getInstance() != null && MainActivity.getInstance().isAlarmPending()) {
                    MainActivity.getInstance().setAlarmPending(false);
                    MainActivity.getInstance().setNoticeShown(false);
                }
                // A missing list key throws. An empty array leaves the items as they are and marks
                // no more pages.
                JSONArray jsonArr = json.getJSONArray("list");
                if (jsonArr != null && jsonArr.length() > 0) {
                    // The whole reply, not just the array, is mapped into ChatListRespons and
                    // handed to the adapter.
                    ChatListRespons respons = new Gson().fromJson(json.toString(), ChatListRespons.class);
                    bookingTotalAdapter.setChatInfo(respons);
                    if (respons != null && respons.getList() != null && respons.getList().size() > 0) {
                        // needRefreshTotal is set by the new tab and resetNewList. The response
                        // then replaces the list, and the flag is cleared so later pages append.
                        if (needRefreshTotal) {
                            bookingTotalAdapter.clearItems();
                            bookingTotalAdapter.setChatList(respons.getList());
                            newRefreshLayout.setRefreshing(false);
                            needRefreshTotal = false;
                        } else {
                            // Append path: new rows go after the current last index. With 30 items
                            // and a reply of 30, the rows are inserted at 30 to 59. With no items,
                            // the else loop inserts from 0 onward, which gives the same result.
                            if (bookingTotalAdapter.getItemCount() > 0) {
                                int totalsizing = bookingTotalAdapter.getItemCount();
                                int counting = respons.getList().size();
                                for (int i = totalsizing; i < totalsizing + counting; i++) {

                                    bookingTotalAdapter.insertItem(respons.getList().get(i - totalsizing), i);
                                }
                            } else {
                                for (int i = 0; i < respons.getList().size(); i++) {
                                    bookingTotalAdapter.insertItem(respons.getList().get(i), i);
                                }
                            }
                        }

                        // A page of 30 or more keeps paging on, and a reply of 12 ends it. The 30
                        // matches the page size that loadNewPage requests.
                        if (respons.getList().size() >= 30) {
                            hasMoreTotal = true;
                        } else {
                            hasMoreTotal = false;
                        }
                    } else {
                        hasMoreTotal = false;
                    }
                } else {
                    hasMoreTotal = false;
                }
                // The panel and newRefreshLayout are set without checking which tab is stored.
                if (bookingTotalAdapter.getItemCount() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.common_no_msg_05));
                    newRefreshLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    newRefreshLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // On any failure paging stops, and the empty panel is shown with the text it last
                // had.
                hasMoreTotal = false;
                noDataLayout.setVisibility(View.VISIBLE);
                newRefreshLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

    };

    /*
       전체 채팅 목록 응답 처리 핸들러
    */
    Handler totalListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;

            try {
                // Same flow as newListHandler, but for bookingAdapter, hasMoreBooking and
                // needRefreshNew, with the total tab's empty text.
                newCount = Integer.parseInt(json.getString("new_cnt"));
                totalCount = Integer.parseInt(json.getString("all_cnt"));

                newCountText.setText("(" + newCount + ")");
                totalCountText.setText("(" + totalCount + ")");


                if (MainActivity.getInstance() != null && MainActivity.getInstance().isAlarmPending()) {
                    MainActivity.getInstance().setAlarmPending(false);
                    MainActivity.getInstance().setNoticeShown(false);
                }
                JSONArray jsonArr = json.getJSONArray("list");
                if (jsonArr != null && jsonArr.length() > 0) {
                    ChatListRespons respons = new Gson().fromJson(json.toString(), ChatListRespons.class);
                    bookingAdapter.setResponse(respons);
                    if (respons != null && respons.getList() != null && respons.getList().size() > 0) {
                        // needRefreshNew is set at first view creation, by the total tab and by
                        // resetTotalList. Replace happens once, and later pages append.
                        if (needRefreshNew) {
                            bookingAdapter.clear();
                            bookingAdapter.setItems(respons.getList());
                            totalRefreshLayout.setRefreshing(false);

                            needRefreshNew = false;
                        } else {
                            // Appends after the last item, as newListHandler does. For example, 45
                            // items and a reply of 30 fill positions 45 to 74.
                            if (bookingAdapter.getItemCount() > 0) {
                                int totalsizing = bookingAdapter.getItemCount();
                                int counting = respons.getList().size();
                                for (int i = totalsizing; i < totalsizing + counting; i++) {
                                    bookingAdapter.insertItem(respons.getList().get(i - totalsizing), i);
                                }
                            } else {
                                for (int i = 0; i < respons.getList().size(); i++) {
                                    bookingAdapter.insertItem(respons.getList().get(i), i);
                                }
                            }
                        }
                        // A page of 30 keeps onLoadMore active; any shorter page ends it.
                        if (respons.getList().size() >= 30) {
                            hasMoreBooking = true;
                        } else {
                            hasMoreBooking = false;
                        }
                    } else {
                        hasMoreBooking = false;
                    }
                } else {
                    hasMoreBooking = false;
                }
                if (bookingAdapter.getItemCount() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.common_no_msg_01));
                    totalRefreshLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    totalRefreshLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                hasMoreBooking = false;
                noDataLayout.setVisibility(View.VISIBLE);
                totalRefreshLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

    };


    /**
     * 다음 페이지 요청 콜백
     */

    @Override
    public void onLoadMore(final int page) {
        // Runs only while the last total reply was a full page. The request is posted half a
        // second later on a new Handler bound to the calling thread, with the page number the
        // adapter supplied.
        if (hasMoreBooking) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTotalNextPage(page);
                }
            }, 500);
        }
    }

    @Override
    public void loadNextPage(final int page) {
        // Same gate and delay for the new list, using hasMoreTotal.
        if (hasMoreTotal) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNewPage(page);
                }
            }, 500);

        }
    }

    @Override
    public void onEditDelete(ChatListData item, ChatListRespons respons, int pos) {
        // The position is saved before the request so newDeleteHandler can remove the row. The
        // server gets the room's index.
        newPosition = pos;
        ServerApi.bookingDelete(getActivity(), newDeleteHandler, null, memNo, item.getIdx());
    }

    @Override
    public void onEditBlock(ChatListData item, ChatListRespons respons, int pos) {
        // Sends "Y" to block the room; totalDeleteHandler handles the reply.
        totalPosition = pos;
        ServerApi.bookingBlockUpdate(getActivity(), totalDeleteHandler, null, memNo, item.getIdx(), "Y");
    }

    @Override
    public void onItemClick(ChatListData item, ChatListRespons respons, int pos) {

        // Rows with member number -1, the fallback used when dst_no is missing, open nothing.
        // getType must be a decimal string here, since Integer.valueOf throws on null or on other
        // text.
        if (item.getMem_no() != -1) {
            // The push flag is cleared before the chat screen opens.
            FirebaseMessagingService.isMessagePushed = false;
            Navigator.startTableDetailWithBooking(getActivity(), item.getMem_nick(), item.getMem_no(), Integer.valueOf(item.getType()), item.getIdx(), item.getMsg_kind(), false);
        }
    }

    @Override
    public void onRoomClick(ChatListData item, ChatListRespons respons, int pos) {
        if (item.getMem_no() != -1) {
            // Removes a row from bookingTotalAdapter only when the row at the clicked position has
            // the same nickname, so the new-tab list drops the room being opened. Each nickname
            // compared must be non-null, because equals is called on it.
            if (bookingTotalAdapter != null) {
                if (bookingTotalAdapter.getItemCount() > 0) {
                    for (int i = 0; i < bookingTotalAdapter.getItemCount(); i++) {
                        if (bookingTotalAdapter.getItem(i).getMem_nick().equals(item.getMem_nick()) && pos == i) {
                            bookingTotalAdapter.removeItemAt(i);
                            break;
                        }
                    }
                }
            }
            FirebaseMessagingService.isMessagePushed = false;
            // Passes the current newCount and the clicked position to the chat screen.
            Navigator.startBookingForResultFromChat(getActivity(), item, newCount, pos);
        }
    }

    @Override
    public void onDeleteClick(ChatListData datas, ChatListRespons respons, int pos) {
        // Same save-then-request pattern as onEditDelete, but the reply goes to newTopHandler.
        newPosition = pos;
        ServerApi.bookingDelete(getActivity(), newTopHandler, null, memNo, datas.getIdx());
    }

    @Override
    public void onBlockClick(ChatListData datas, ChatListRespons respons, int pos) {
        // Sends "Y" to block the room; totalTopHandler handles the reply.
        totalPosition = pos;
        ServerApi.bookingBlockUpdate(getActivity(), totalTopHandler, null, memNo, datas.getIdx(), "Y");
    }

    @Override
    public void onPhotoClick(ChatListData item, ChatListRespons respons, int pos) {

        // Same checks and destination as onItemClick.
        if (item.getMem_no() != -1) {
            FirebaseMessagingService.isMessagePushed = false;
            Navigator.startTableDetailWithBooking(getActivity(), item.getMem_nick(), item.getMem_no(), Integer.valueOf(item.getType()), item.getIdx(), item.getMsg_kind(), false);
        }
    }

    @Override
    public void onContentClick(ChatListData item, ChatListRespons respons, int pos) {
        if (item.getMem_no() != -1) {
            if (bookingTotalAdapter != null) {
                if (bookingTotalAdapter.getItemCount() > 0) {
                    for (int i = 0; i < bookingTotalAdapter.getItemCount(); i++) {
                        // Unlike onRoomClick, removes the first row with a matching nickname at
                        // any position.
                        if (bookingTotalAdapter.getItem(i).getMem_nick().equals(item.getMem_nick())) {
                            bookingTotalAdapter.removeItemAt(i);
                            break;
                        }
                    }
                }
            }

            FirebaseMessagingService.isMessagePushed = false;
            Navigator.startBookingForResultFromChat(getActivity(), item, newCount, pos);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK lowers the new count. Other codes pass through
        // untouched.
        if (requestCode == 100) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) { // 새 메시지 수 한개 줄이기
                decreaseCount();
            }
        }
    }


    public void decreaseCount() {

        // newCount never goes below zero: 3 becomes 2 and 0 stays 0. totalCount is redrawn
        // unchanged.
        if (newCount > 0) {
            newCount -= 1;

            newCountText.setText("(" + newCount + ")");
        }

        totalCountText.setText("(" + totalCount + ")");


        // Both lists are emptied without a reload. onResume then loads page 1 for the visible tab,
        // because its adapter is empty.
        resetLists();

    }


}
