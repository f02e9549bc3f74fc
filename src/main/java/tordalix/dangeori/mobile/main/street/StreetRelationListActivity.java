/*
 * Shows the street-love matches for user_no as a three-column grid loaded page by page from the
 * server, and turns a tap on a match into a chat. loadList passes each response to the adapter. It
 * either appends after the current items or, after a swipe refresh, fills from position zero. The
 * adapter calls back with a page number when its last item is reached. A tap stores the item's idx
 * and member in selectedIdx and selectedMember, which requestChatEntry, requestChatRoomCreate,
 * requestChatRoomLeave and openChatRoom all read, so a click must come before any of them. Each
 * server status leads to a dialog or opens the chat screen, and opening the chat finishes this
 * activity.
 */
package tordalix.dangeori.mobile.main.street;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.StreetLoveAdapter;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.MemberBasic;
import tordalix.dangeori.mobile.data.StreetLove;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.util2.ViewUtil;
import tordalix.dangeori.mobile.main.ClubListFragment;
import tordalix.dangeori.mobile.response.BeforeLoveListResponse;
import tordalix.dangeori.mobile.response.StatusResponse;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;

/**
 * 인연찾기 리스트를 처리한다.
 */
public class StreetRelationListActivity extends UserSessionActivity {
    /**
     * 리스트 아이템 선택한 인덱스.
     *
     */
    private int selectedIdx;
    /**
     * 리스트 아이템 선택한 회원.
     *
     */
    private MemberBasic selectedMember;
    /**
     * 메인 리스트(가변배열)
     *
     */
    private ArrayList<StreetLove> loveList;
    /**
     * 빈 리스트 메시지1.
     *
     */
    private TextView messageView1;
    /**
     * 빈 리스트 메시지2.
     *
     */
    private TextView messageView2;
    /**
     * 빈 리스트 레이아웃.
     *
     */
    private LinearLayout emptyLayout;
    /**
     * 리스트 새로고침.
     *
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * 리스트.
     *
     */
    private RecyclerView recyclerView;
    /**
     * 리스트 데이타 어댑터.
     *
     */
    private StreetLoveAdapter adapter;
    /**
     * 글라이드 매니져.
     *
     */
    private RequestManager glideManager;
    private View placeholderView;
    /**
     * 페이지당 데이타 크기.
     *
     */
    private int pageSize = 30;
    /**
     * 새로고침 유무.
     *
     */
    private boolean refreshing;

    /**
     * 인스턴스.
     *
     */
    private static StreetRelationListActivity instance;

    /**
     * Returns the most recently created instance, or null once it has been destroyed; onCreate
     * sets it and onDestroy clears it only if it still points at the activity being destroyed.
     */
    public static StreetRelationListActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binds the views, wires the refresh and paging callbacks to the adapter, then starts the
        // first load.
        super.onCreate(savedInstanceState);
        // Published before any view is bound, so a getInstance caller reached during the rest of
        // onCreate can see fields that are still null.
        instance = this;
        // Adds this activity to the inherited arrActivity collection.
        arrActivity.add(this);
        setContentView(R.layout.activity_street_relation_list);
        messageView2 = (TextView) findViewById(R.id.tvRelationMsg2);
        messageView1 = (TextView) findViewById(R.id.tvRelationMsg1);
        emptyLayout = (LinearLayout) findViewById(R.id.noUserLayout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setToolbarTitle(getResources().getString(R.string.title_before_relationship));
        // A null typeface makes both empty-list messages use the default font.
        messageView1.setTypeface(null);
        messageView2.setTypeface(null);
        instance = this;
        glideManager = Glide.with(this);
        loveList = new ArrayList<>();
        // 새로고침
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before clearing and loading so the success handler takes the refresh branch.
                // A response or an error resets it and stops the spinner.
                refreshing = true;
                // Clearing first leaves the adapter empty, so the refresh branch of loadList
                // inserts the new first page at positions 0 onward.
                adapter.clearItems();
                // Every first-page load here (create, refresh, reloadList) passes null; only
                // onLastItemReached passes a page number.
                loadList(null);
            }
        });
        // Tells RecyclerView that adapter changes do not alter its own size, so inserts need no
        // full relayout of the parent.
        recyclerView.setHasFixedSize(true);
        // 리스트
        adapter = new StreetLoveAdapter(this, loveList);
        // Item taps start the chat flow; reaching the last item requests the page number the
        // adapter supplies.
        adapter.setListener(new StreetLoveAdapter.OnStreetLoveListener() {
            // 유저 선택(채팅하기 이동)
            @Override
            public void onItemClick(StreetLove love) {
                // Both fields must be set before requestChatEntry, which sends selectedIdx to the
                // server, and before openChatRoom, which reads selectedMember; a later tap
                // overwrites them even while an earlier request is still pending.
                selectedIdx = love.getIdx();
                selectedMember = love.getMember_basic();
                // 채팅가능한지 요청
                requestChatEntry();
            }
            // 다음리스트 호출
            @Override
            public void onLastItemReached(Integer page) {
                loadList(page);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under this id, if one is showing, each time this screen
        // is created.
        manager.cancel(8002);
        // Initial first-page load; the grid stays empty until the success handler runs.
        loadList(null);
        // The club list fragment's tables are refreshed only when that fragment currently has a
        // live instance.
        if (ClubListFragment.getInstance() != null) {
            ClubListFragment.getInstance().refreshTables();
        }
    }

    /**
     * Lets other screens start the list over by emptying the adapter and fetching the first page.
     * refreshing stays false, so the result takes the non-refresh path, which with zero items also
     * inserts from position 0.
     */
    public void reloadList() {
        adapter.clearItems();
        loadList(null);
    }

    /**
     * 리스트 로드.
     *
     * @param page 페이지
     */
    private void loadList(Integer page) {
        // Both handlers use the no-argument Handler constructor, so they bind to the calling
        // thread's looper and, when called from the UI thread, can touch views in handleMessage.
        // The request carries user_no and page.
        ServerApi.streetBeforeLoveList(StreetRelationListActivity.this,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // msg.obj is read as JSON text and parsed into a BeforeLoveListResponse.
                        final BeforeLoveListResponse response = new Gson().fromJson(msg.obj.toString(), BeforeLoveListResponse.class);
                        // A null or empty list ends any refresh and turns selection mode off. The
                        // empty-state layout appears only when the adapter holds nothing, so an
                        // empty later page leaves the loaded items visible.
                        if (response.getList() == null || response.getList().size() <= 0) {
                            refreshing = false;
                            refreshLayout.setRefreshing(false);
                            adapter.setSelectionMode(false);
                            if (adapter.getItemCount() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // After a swipe refresh the adapter was just cleared, so items go in
                            // at 0 to n-1 and the flag and spinner are reset.
                            if (refreshing) {
                                refreshing = false;
                                refreshLayout.setRefreshing(false);
                                for (int i = 0; i < response.getList().size(); i++) {
                                    adapter.insertItem(response.getList().get(i), i);
                                }
                            } else {
                                // Appends after existing items. With count 30 and a page of 30,
                                // positions 30 through 59 receive response items 0 through 29,
                                // read as index i - count.
                                if (adapter.getItemCount() > 0) {
                                    int count = adapter.getItemCount();
                                    for (int i = count; i < (response.getList().size() + count); i++) {
                                        adapter.insertItem(response.getList().get(i - count), i);
                                    }
                                } else {
                                    // First load into an empty adapter, as from onCreate or
                                    // reloadList.
                                    for (int i = 0; i < response.getList().size(); i++) {
                                        adapter.insertItem(response.getList().get(i), i);
                                    }
                                }
                            }
                            emptyLayout.setVisibility(View.GONE);
                            // A full page turns selection mode on and a short one turns it off: 30
                            // or more items sets true, 29 or fewer sets false.
                            if (response.getList().size() >= pageSize) {
                                adapter.setSelectionMode(true);
                            } else {
                                adapter.setSelectionMode(false);
                            }
                        }
                    }
                },
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // On failure, stops the spinner and clears the flag so the next success is
                        // not treated as a refresh, then shows the shared error dialog.
                        refreshing = false;
                        refreshLayout.setRefreshing(false);
                        errorDialog(msg);
                    }
                },
                user_no,
                page
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Glide loads resume while the screen is in front.
        glideManager.resumeRequests();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Image requests pause while the screen is not in front, matching the resume in onResume.
        glideManager.pauseRequests();
    }

    /**
     * 채팅 요청.
     *
     */
    private void requestChatEntry() {
        // Asks the server whether the user may chat with the item at selectedIdx and routes on the
        // returned status. Both handlers map the same seven statuses. The success handler does
        // nothing for any other value, while the failure handler returns after each match and
        // sends anything else to errorDialog.
        ServerApi.streetLoveChatConfirm(StreetRelationListActivity.this,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
                        // 1: 사용중인 회원이 아닙니다.
                        if(response.getStatus() == 1) {
                            new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.dialog_msg_not_use),false).show();
                        }
                        // 2: 값이 올바르지 않습니다.
                        if(response.getStatus() == 2) {
                            new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.dialog_msg_valid_value),false).show();
                        }
                        // 3: 채팅방 생성 불가 안내
                        if(response.getStatus() == 3) {
                            // Any dismissal of this notice opens the chat with isFree false.
                            final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.common_dialog_not_create_chatroom),false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // 채팅부분 오픈
                                    openChatRoom(false);
                                }
                            });
                            dialog.show();
                        }
                        // 4: 인연 회원 채팅 안내
                        if(response.getStatus() == 4) {
                            final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.common_dialog_you_relation_member_chat),false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // The free start request follows only when the dialog reports
                                    // isLoaded on dismissal; otherwise dismissing does nothing
                                    // more.
                                    if(dialog.isLoaded()) {
                                        requestChatRoomLeave();
                                    }
                                }
                            });
                            dialog.show();
                        }
                        // 5: 채팅방 생성 MSG
                        if(response.getStatus() == 5) {
                            final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.gift_chat_room_create_msg),false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Same isLoaded gate, but it leads to requestChatRoomCreate,
                                    // the request whose status 4 reports too few coins.
                                    if(dialog.isLoaded()) {
                                        requestChatRoomCreate();
                                    }
                                }
                            });
                            dialog.show();
                        }
                        // 6: 채팅방 오픈
                        if(response.getStatus() == 6) {
                            // 채팅부분 오픈
                            openChatRoom(false);
                        }
                        // 7: 채팅 오픈 안내
                        if(response.getStatus() == 7) {
                            // Status 7 is the only case in this table that opens the chat with
                            // isFree true.
                            final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.gift_chat_open_msg),false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    openChatRoom(true);
                                }
                            });
                            dialog.show();
                        }
                    }
                },
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Each matched status returns, so errorDialog at the end runs only for
                        // statuses outside 1 to 7.
                        StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
                        // 1: 사용중인 회원이 아닙니다.
                        if(response.getStatus() == 1) {
                            new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.dialog_msg_not_use),false).show();
                            return;
                        }
                        // 2: 값이 올바르지 않습니다.
                        if(response.getStatus() == 2) {
                            new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.dialog_msg_valid_value),false).show();
                            return;
                        }
                        // 3: 채팅방 생성 불가 안내
                        if(response.getStatus() == 3) {
                            final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.common_dialog_not_create_chatroom),false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // 채팅부분 오픈
                                    openChatRoom(false);
                                }
                            });
                            dialog.show();
                            return;
                        }
                        // 4: 인연 회원 채팅 안내
                        if(response.getStatus() == 4) {
                            final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.common_dialog_you_relation_member_chat),false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if(dialog.isLoaded()) {
                                        requestChatRoomLeave();
                                    }
                                }
                            });
                            dialog.show();
                            return;
                        }
                        // 5: 채팅방 생성 MSG
                        if(response.getStatus() == 5) {
                            final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.gift_chat_room_create_msg),false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if(dialog.isLoaded()) {
                                        requestChatRoomCreate();
                                    }
                                }
                            });
                            dialog.show();
                            return;
                        }
                        // 6: 채팅방 오픈
                        if(response.getStatus() == 6) {
                            // 채팅부분 오픈
                            openChatRoom(false);
                            return;
                        }
                        // 7: 채팅 오픈 안내
                        if(response.getStatus() == 7) {
                            final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.gift_chat_open_msg),false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    openChatRoom(true);
                                }
                            });
                            dialog.show();
                            return;
                        }
                        errorDialog(msg);
                    }
                },
                user_no,
                selectedIdx
        );
    }

    /**
     * 채팅방 인연찾기 시작 요청.
     *
     */
    private void requestChatRoomCreate() {
        // Starts the chat for selectedIdx through streetLoveChatStart. Status 1 opens the chat, 2
        // and 3 show messages, and 4 offers the heart payment screen; on success any other status
        // does nothing.
        ServerApi.streetLoveChatStart(StreetRelationListActivity.this,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
                        // 1: 성공
                        if(response.getStatus() == 1) {
                            // 채팅부분 오픈
                            openChatRoom(false);
                        }
                        // 2: 사용중인 회원이 아닙니다.
                        if(response.getStatus() == 2) {
                            new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.dialog_msg_not_use),false).show();
                        }
                        // 3: 값이 올바르지 않습니다.
                        if(response.getStatus() == 3) {
                            new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.dialog_msg_valid_value),false).show();
                        }
                        // 4: 코인 부족
                        if(response.getStatus() == 4) {
                            // This is the only dialog here built with true as its last argument;
                            // dismissal opens Navigator.startPaymentHeart only when isLoaded is
                            // true.
                            final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.common_dialog_coin_not_coin_buy),true);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if(dialog.isLoaded()) {
                                        Navigator.startPaymentHeart(StreetRelationListActivity.this);
                                    }
                                }
                            });
                            dialog.show();
                        }
                    }
                },
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The failure body is parsed the same way and goes through the same status
                        // table as the success handler.
                        StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
                        // 1: 성공
                        if(response.getStatus() == 1) {
                            // 채팅부분 오픈
                            openChatRoom(false);
                        }
                        // 2: 사용중인 회원이 아닙니다.
                        if(response.getStatus() == 2) {
                            new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.dialog_msg_not_use),false).show();
                        }
                        // 3: 값이 올바르지 않습니다.
                        if(response.getStatus() == 3) {
                            new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.dialog_msg_valid_value),false).show();
                        }
                        // 4: 코인 부족
                        if(response.getStatus() == 4) {
                            final CommonAlertDialog dialog = new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.common_dialog_coin_not_coin_buy),true);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if(dialog.isLoaded()) {
                                        Navigator.startPaymentHeart(StreetRelationListActivity.this);
                                    }
                                }
                            });
                            dialog.show();
                        }
                        // Only a status outside the branches above reaches errorDialog.
                        if (response.getStatus() < 1 || response.getStatus() > 4) {
                            errorDialog(msg);
                        }
                    }
                },
                user_no,
                selectedIdx
        );
    }

    /**
     * 채팅방 인연찾기 무료 시작 요청.
     *
     */
    private void requestChatRoomLeave() {
        // Calls streetLoveChatStartFree for selectedIdx. Status 1 opens the chat with isFree
        // false, and 2 and 3 show messages. Any failure goes straight to errorDialog without
        // reading the status.
        ServerApi.streetLoveChatStartFree(StreetRelationListActivity.this,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        StatusResponse response = new Gson().fromJson(msg.obj.toString(), StatusResponse.class);
                        // 1: 성공
                        if(response.getStatus() == 1) {
                            // 채팅부분 오픈
                            openChatRoom(false);
                        }
                        // 2: 사용중인 회원이 아닙니다.
                        if(response.getStatus() == 2) {
                            new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.dialog_msg_not_use),false).show();
                        }
                        // 3: 값이 올바르지 않습니다.
                        if(response.getStatus() == 3) {
                            new CommonAlertDialog(StreetRelationListActivity.this,getResources().getString(R.string.dialog_msg_valid_value),false).show();
                        }
                    }
                },
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        errorDialog(msg);
                    }
                },
                user_no,
                selectedIdx
        );
    }

    /**
     * 채팅방 열기 처리.
     * @param isFree     무료 채팅 처리 유무
     */
    private void openChatRoom(boolean isFree) {
        //region 1: 채팅방 메시지 알림 처리
        FirebaseMessagingService.isMessagePushed = false;
        //endregion
        //region 2: 채팅창 이동
        Navigator.startBookingWithMsgType(StreetRelationListActivity.this,
                selectedMember.getMem_no(),
                selectedMember.getMem_nick(),
                selectedMember.getMem_mphoto(),
                Integer.valueOf(selectedMember.getMem_age()),
                selectedMember.getMem_addr(),
                "street_love",
                3,
                1,
                selectedMember.getMem_isphoto(),
                isFree
        );
        // Before this point, isMessagePushed is cleared and the chat screen is started. That
        // needs selectedMember set by an item click and mem_age holding a decimal integer string,
        // since Integer.valueOf throws otherwise. MainActivity.getInstance() must be non-null
        // here.
        MainActivity.getInstance().switchFragment(4);
        //endregion
        //region 3: 이전 window 화면 이동
        if(StreetRelationSelectActivity.getInstance() != null) {
            // Runs only while the selection screen is still alive: it resets MainActivity's
            // fromChatFlag, sets the badge on tab 1, and finishes that screen.
            MainActivity.getInstance().fromChatFlag = false;
            MainActivity.getInstance().setTabBadge(1);
            // This list screen finishes right after, whether or not the selection screen existed.
            StreetRelationSelectActivity.getInstance().finish();
        }
        //endregion

        finish();
    }

    @Override
    protected void onDestroy() {
        // Tears down Glide's request manager for this activity before the views are released.
        glideManager.onDestroy();
        // The check keeps a newer instance, created before this one is destroyed, from being
        // cleared.
        if (instance == this) {
            instance = null;
        }
        StreetRelationListActivity act = this;
        // Releases the view tree through ViewUtil, then requests a garbage collection before the
        // framework teardown in super.onDestroy.
        ViewUtil.releaseViews(act.getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }
}
