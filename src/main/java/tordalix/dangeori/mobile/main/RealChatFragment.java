/*
 * Shows a three-column grid of open chat rooms, with search filters, a once-a-day room creation
 * prompt and a video chat entry button. Loading is a two-step chain: loadRoomList asks
 * ServerApi.getRoomInfo for account flags and room info, infoHandler stores them and calls
 * loadPage, and listHandler fills the RealChatAdapter from the paged result of 30 rooms. The
 * adapter calls back through onPageRequested for further pages and through onItemSelected and
 * onChatRequested for taps, which check the flags stored by infoHandler before navigating. memNo,
 * memGen and requestManager are not declared here, so they are inherited from BaseFragment.
 */
package tordalix.dangeori.mobile.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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

import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.RealChatAdapter;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.data.RealChatData;
import tordalix.dangeori.mobile.data.RealChatListRespons;
import tordalix.dangeori.mobile.dialog.ChatUseDialog;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.CreateRoomDialog;
import tordalix.dangeori.mobile.dialog.SelectItemDialog;
import tordalix.dangeori.mobile.dialog.VideoChatBuyDialog;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewHelper;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps its inflated view across view destruction and exposes the most recently created instance
 * through getInstance, which returns null until onCreateView has run.
 */
public class  RealChatFragment extends BaseFragment implements RealChatAdapter.RealChatListener {
    /**
     * Set in onCreateView and cleared in onDestroy only when it still points at this fragment.
     */
    private static RealChatFragment instance = null;
    private View rootView;

    public static RealChatFragment getInstance() {
        return instance;
    }

    private String memberPhoto,lastTime,chatCount,selectTime ,title,subject;
    /**
     * Holds "Y" or "N" as derived by infoHandler from chat_need_fam, and is null until the first
     * info reply arrives; listHandler writes it to preferences and navigation calls pass it on.
     */
    private String chatNeedFam;
    private String searchSubjectText = "";
    private boolean lifeMember;
    private boolean needItem;
    private String searchSubjectKey;
    private String searchAddr1Key = "";
    private String searchAddr2Key = "";
    private int memberLevel = 0;
    /**
     * True only after the first inflation; the next list response then replaces the adapter's
     * items wholesale and clears the flag, and later responses are inserted instead.
     */
    private boolean refreshing = false;
    /**
     * Set by listHandler when the last page came back full, with 30 or more rooms; onPageRequested
     * ignores requests while it is false.
     */
    private boolean hasMorePages = false;
    private RealChatAdapter adapter;
    /**
     * Filled by videoChatHandler as the negation of the server's need_fam and need_vip values, and
     * read only by that handler's dialog condition.
     */
    private boolean needFam;
    private boolean needVip;

    private ArrayList<RealChatData> roomList = new ArrayList<>();
    private RelativeLayout bottomBar,meetingButton;
    private LinearLayout searchArea,adLayout,noUserLayout,createRoomButton;
    private ImageButton clearButton;

    private TextView addr1Text, addr2Text, subjectText, totalRoomText,titleText;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private CreateRoomDialog createRoomDialog;
    private ImageView meetingImage;
    private ImageView bannerImage;

    public boolean isLifeMember() {
        return lifeMember;
    }

    public void setLifeMember(boolean value) {
        lifeMember = value;
    }

    public boolean isNeedItem() {
        return needItem;
    }

    public void setNeedItem(boolean value) {
        needItem = value;
    }

    /**
     * Handles the myHeartCount reply started by startVideoChat. On success it either shows
     * VideoChatBuyDialog or opens the video screen at once; on failure it shows the server's
     * errmsg if there is one. Parsing errors are only printed.
     */
    private Handler videoChatHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.obj != null) {
                JSONObject obj = (JSONObject)msg.obj;
                try {
                    boolean result = obj.getBoolean("result");
                    if (result) {
                        int heartCount = obj.getInt("heart_cnt");
                        // needFam and needVip hold the inverse of the server flags: need_fam false
                        // gives needFam true.
                        if(obj.getBoolean("need_fam")){
                            needFam = false;
                        }else {
                            needFam = true;
                        }
                        if(obj.getBoolean("need_vip")){
                            needVip = false;
                        }else {
                            needVip = true;
                        }
                        // The buy dialog appears only when all five hold: at least one heart,
                        // need_fam false, no open record for today, need_vip true and a member
                        // gender of "M". Example: heart_cnt 3, need_fam false, need_vip true,
                        // gender "M" and no record today give the dialog; the same with heart_cnt
                        // 0 goes straight to Navigator.startVideo.
                        if (heartCount > 0 && needFam && !isVideoChatOpenToday() && !needVip && memGen.equals("M")) {
                            final VideoChatBuyDialog buyDialog = new VideoChatBuyDialog(getActivity());
                            buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (buyDialog.isConfirmed()) {
                                        // A return of 1 writes today's date under the member's key
                                        // and opens video, 2 opens the coin payment screen with
                                        // request code 2001, and any other value does nothing.
                                        if (buyDialog.loadUserInfo() == 1) {
                                            Calendar cal = Calendar.getInstance();
                                            int year = cal.get(cal.YEAR);
                                            int month = cal.get(cal.MONTH);
                                            int date = cal.get(cal.DATE);
                                            // Stored as year, zero-based month and day followed by
                                            // three zeros; isVideoChatOpenToday reads back only
                                            // the first three fields.
                                            PrefHelper.saveString(getActivity(), "video_chat_open_today_" + String.valueOf(memNo), year + "," + month + "," + date + "," + 0 + "," + 0 + "," + 0);
                                            Navigator.startVideo(getActivity());
                                        } else if (buyDialog.loadUserInfo() == 2) {
                                            Navigator.startPaymentVideoChatUnlimitedWithCoin(getActivity(), false, 2001);
                                        }
                                    }
                                }
                            });
                            buyDialog.show();
                        } else {
                            Navigator.startVideo(getActivity());
                        }
                    } else {
                        if (!obj.isNull("errmsg") && !obj.isNull("errmsg") && obj.getString("errmsg").length() > 0) {
                            CommonAlertDialog alertDialog_vdchat = new CommonAlertDialog(getActivity(), obj.getString("errmsg"), false);
                            alertDialog_vdchat.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Pull-to-refresh resets the adapter to page 1 and reloads through the info request. The
     * spinner is hidden after one second whatever the response, and listHandler also hides it when
     * refreshing is set.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener= new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            adapter.clearItems();
            adapter.setPage(1);
            loadRoomList();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * Receives both the success and failure replies of loadNoticeCount's request and shows an
     * alert only when result is false and errmsg is present and non-empty; other replies are
     * ignored.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject obj = (JSONObject)msg.obj;
                if (!obj.getBoolean("result") && (!obj.isNull("errmsg") && obj.getString("errmsg").equals("") == false)) {
                    CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), obj.getString("errmsg"), false);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retained rootView is still attached to the old container; detaching it here lets the
        // next onCreateView return the same view, since a View that already has a parent cannot be
        // added to another one.
        if (rootView != null) {
            Log.e("TAG", "onDestroyView:" + rootView + " destory is Ok");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Kept when a tab switch only removes this fragment: MainActivity keeps and reuses it.
        if (instance == this && !isRemoving()) {
            // The identity check stops an older fragment's destruction from clearing the
            // registration of a newer one.
            instance = null;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set on every view creation, including when the cached view is reused.
        instance = this;
        // Views, the adapter and the grid layout are set up only on the first inflation; later
        // calls reuse them and only reattach listeners and reload.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_realchat_v2, container, false);
            noUserLayout = (LinearLayout) rootView.findViewById(R. id.noUserLayout);
            meetingButton = (RelativeLayout) rootView.findViewById(R.id.btnMeetingVideoChat);
            meetingImage = (ImageView) rootView.findViewById(R.id.ivMeetingVideoChat);
            adLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForAD);
            swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swype_layout);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            createRoomButton = (LinearLayout) rootView.findViewById(R.id.btnCreateRoom);
            searchArea = (LinearLayout) rootView.findViewById(R.id.LLayoutForSearchArea);
            clearButton = (ImageButton) rootView.findViewById(R.id.btnClear);
            subjectText = (TextView) rootView.findViewById(R.id.tvSubject);
            addr2Text = (TextView) rootView.findViewById(R.id.tvAddr2);
            addr1Text = (TextView) rootView.findViewById(R.id.tvAddr1);
            totalRoomText = (TextView) rootView.findViewById(R.id.tvTotalRoom);
            swipeLayout.setColorSchemeResources(R.color.label_red1, R.color.label_red2, R.color.label_red3, R.color.label_red4);
            adapter = new RealChatAdapter(getActivity(), roomList, R.layout.adapter_real_chat_new, requestManager);
            adapter.setListener(this);
            // Three rooms per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
            // Marks the coming first list response as a full replacement rather than an append.
            refreshing = true;
            searchArea.setVisibility(View.GONE);
        }

        // A failure to load the banner image is printed and ignored so the rest of the view still
        // gets set up.
        try {
            ViewHelper.setImageResourceScaled(getActivity(), R.drawable.banner_01, meetingImage);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        meetingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoChat();
            }
        });

        // Relies on MainActivity.getInstance() being set. The search button belongs to the
        // activity's top menu, not this layout.
        bottomBar = MainActivity.getInstance().getTopMenuButton();
        // The search button and title belong to MainActivity, so each view creation makes them
        // visible and resets the title to the app name.
        bottomBar.setVisibility(View.VISIBLE);
        MainActivity.getInstance().setSearchVisibility(View.VISIBLE);
        titleText = MainActivity.getInstance().getTitleView();
        titleText.setText(this.getResources().getString(R.string.app_name));
        swipeLayout.setOnRefreshListener(refreshListener);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchArea.setVisibility(View.GONE);

                addr1Text.setVisibility(View.GONE);
                addr2Text.setVisibility(View.GONE);
                subjectText.setVisibility(View.GONE);

                addr1Text.setText("");
                addr2Text.setText("");
                subjectText.setText("");

                // Filters are reset to null rather than to the empty strings the fields start
                // with, and the reload goes through the info request, which can set selectTime
                // again from the server's info.
                searchAddr1Key = null;
                searchAddr2Key = null;
                searchSubjectKey = null;
                searchSubjectText = null;
                selectTime =null;

                loadRoomList();
            }
        });
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button for 500 ms absorbs a quick second tap that would otherwise
                // open a second search dialog.
                bottomBar.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomBar.setEnabled(true);
                    }
                }, 500);
                showSearchDialog();
            }
        });
        createRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is reloaded only when isLoaded is true after dismissal; otherwise the
                // list stays as it is.
                createRoomDialog = new CreateRoomDialog(getActivity(), true,requestManager);
                createRoomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (createRoomDialog.isLoaded()) {
                            loadRoomList();
                        }
                    }
                });
                createRoomDialog.show();
            }
        });

        // Every view creation starts again from page 1 with an emptied adapter, so items from a
        // previous view are not kept.
        adapter.clearItems();
        adapter.setPage(1);
        loadRoomList();
        return rootView;
    }

    /**
     * Asks the server for the member's heart count; the reply goes to videoChatHandler, which
     * decides between the buy dialog and the video screen.
     */
    private void startVideoChat() {
        ServerApi.myHeartCount(getActivity(), videoChatHandler, null, memNo, false);
    }

    /**
     * Returns true only while the current time is before the end of the stored day: the stored
     * year, month and day are set to 00:00:00 and one day is added. A record made at any time on
     * day D counts as open until the midnight that starts D+1, and a missing record returns false.
     */
    public boolean isVideoChatOpenToday() {
        Log.d("Meeting", "단체 미팅 호출");
        Calendar cal = Calendar.getInstance();
        String chattime = null;
        chattime = PrefHelper.getString(getActivity(), "video_chat_open_today_" + memNo);
        if (chattime != null) {
            String[] tmp = chattime.split(",");
            Calendar openTime = Calendar.getInstance();
            openTime.set(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]), Integer.parseInt(tmp[2]), 0, 0, 0);
            openTime.add(Calendar.DATE, 1);
            if (cal.after(openTime)) {
                Log.d("Meeting", "오늘의 핫플레이스 1일 지남");
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the room creation dialog reappears each time the screen comes
        // back while no room creation is recorded in the last 24 hours.
        showCreateRoomDialogIfNeeded();
    }

    public void showCreateRoomDialogIfNeeded() {

        PrefHelper.getString(getActivity(), "MEM_GEN");
        Log.d("Meeting", "단체 미팅 호출");
        // Cancels a dialog that is still showing so that a second creation dialog is not stacked
        // on top of it.
        if (createRoomDialog != null && createRoomDialog.isShowing()) {
            createRoomDialog.cancel();
        }
        Calendar cal = Calendar.getInstance();
        // Uses the member number saved in preferences under MEM_NO, not the inherited memNo, to
        // build the key.
        int memNo = PrefHelper.getInt(getActivity(), "MEM_NO");
        String chattime = PrefHelper.getString(getActivity(), "createRealChatRoomTime-" + memNo);
        boolean isOpen = false;
        if (chattime != null) {
            String[] tmp = chattime.split(",");
            Calendar openTime = Calendar.getInstance();
            // Unlike the video chat record, all six fields are used, so the window is exactly 24
            // hours from the stored moment rather than ending at midnight. Example: a record
            // stored at 18:30 suppresses the dialog until 18:30 the next day.
            openTime.set(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]), Integer.parseInt(tmp[2]), Integer.parseInt(tmp[3]), Integer.parseInt(tmp[4]), Integer.parseInt(tmp[5]));
            openTime.add(Calendar.DATE, 1);
            if (cal.after(openTime)) {
                Log.d("Meeting", "단체 미팅 호출후 1일 지남");
                isOpen = false;
            } else {
                isOpen = true;
            }
        } else {
            isOpen = false;
        }
        if (!isOpen) {
            Log.d("Meeting", "대화방 개설 뜸");
            // 대화방 오픈 하루안에 한번만 생성해야한다.
            createRoomDialog = new CreateRoomDialog(getActivity(), true,requestManager);
            createRoomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (createRoomDialog.isLoaded()) {
                        loadRoomList();
                    }
                }
            });
            createRoomDialog.show();
        }
    }

    /**
     * First step of every reload: fetches the member's room info, and infoHandler then requests
     * page 1 of the room list.
     */
    public void loadRoomList() {
        ServerApi.getRoomInfo(getActivity(), infoHandler, null, memNo);
    }

    /**
     * Handles each page of the room list. It saves chatNeedFam, updates the total room count, then
     * either replaces the adapter items on the first load or inserts the new rooms after those
     * already shown, and finally switches between the grid and the empty layout.
     */
    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject obj = (JSONObject)msg.obj;
            try {
                if (obj.getBoolean("result")) {
                    // infoHandler runs before the first page request, so the saved value matches
                    // the latest info reply.
                    PrefHelper.saveString(getActivity(), "is_chat_need_fam", chatNeedFam);
                    // getJSONArray throws when "list" is missing, which lands in the catch below
                    // and shows the empty layout.
                    JSONArray arr = obj.getJSONArray("list");

                    JSONObject obj2 = obj.getJSONObject("info");
                    if(!obj2.isNull("c_room_cnt"))
                    {
                        String temp = obj2.getString("c_room_cnt");
                        totalRoomText.setText(temp);
                    }else{
                        totalRoomText.setText("0");
                    }

                    if (arr != null && arr.length() > 0) {
                        Gson gson = new Gson();
                        // The whole response, not only the list, is mapped onto
                        // RealChatListRespons and given to the adapter.
                        RealChatListRespons respons = gson.fromJson(obj.toString(), RealChatListRespons.class);
                        adapter.setListResponse(respons);

                        if (respons != null && respons.getList() != null && respons.getList().size() > 0) {
                            if (refreshing) {
                                adapter.clearItems();
                                adapter.setItems(respons.getList());
                                swipeLayout.setRefreshing(false);
                                refreshing = false;
                            } else {
                                // Append path: with 30 rooms shown and 30 new ones, curSize is 30
                                // and the loop inserts new item 0 at position 30 up to item 29 at
                                // position 59.
                                if (adapter.getItemCount() > 0) {
                                    int curSize = adapter.getItemCount();
                                    for (int i = curSize; i < curSize + respons.getList().size(); i++) {
                                        adapter.insertItem(respons.getList().get(i - curSize), i);
                                    }
                                } else {
                                    for (int i = 0; i < respons.getList().size(); i++) {
                                        adapter.insertItem(respons.getList().get(i), i);
                                    }
                                }
                            }
                            // A full page of 30 means more rooms may exist; any shorter page stops
                            // paging until the next reload.
                            if (respons.getList().size() >= 30) {
                                hasMorePages = true;
                            } else {
                                hasMorePages = false;
                            }
                        } else {
                            hasMorePages = false;
                        }
                    } else {
                        hasMorePages = false;
                    }
                    // The empty state depends on what the adapter holds after this response, so an
                    // empty later page keeps the earlier rooms visible.
                    if (adapter.getItemCount() == 0) {
                        swipeLayout.setVisibility(View.GONE);
                        noUserLayout.setVisibility(View.VISIBLE);
                    } else {
                        swipeLayout.setVisibility(View.VISIBLE);
                        noUserLayout.setVisibility(View.GONE);
                    }
                } else {
                    hasMorePages = false;
                    swipeLayout.setVisibility(View.GONE);
                    noUserLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any parsing error is treated like an empty result: paging stops and the empty
                // layout replaces the grid.
                hasMorePages = false;
                swipeLayout.setVisibility(View.GONE);
                noUserLayout.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the getRoomInfo reply. It turns the optional flags need_fam, need_item and
     * chat_need_fam into lifeMember, needItem and chatNeedFam, copies the info fields it finds,
     * then clears the adapter and requests page 1. When result is false nothing changes and no
     * list request follows.
     */
    Handler infoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject obj = (JSONObject)msg.obj;
            try {
                if (obj.getBoolean("result")) {

                    // A missing or false need_fam gives false and only an explicit true gives
                    // true; the same pattern applies to need_item and chat_need_fam below.
                    if(obj.isNull("need_fam")||(!obj.isNull("need_fam")&&!obj.getBoolean("need_fam"))) {
                        lifeMember = false;
                    }else{
                        lifeMember = obj.getBoolean("need_fam");
                    }

                    // Saved to preferences under is_life_member on every successful reply.
                    PrefHelper.saveBoolean(getActivity(),"is_life_member",lifeMember);

                    if(obj.isNull("need_item")||(!obj.isNull("need_item")&&(!obj .getBoolean("need_item")))) {
                        needItem = false;
                    }else{
                        needItem = obj.getBoolean("need_item");
                    }

                    if(obj.isNull("chat_need_fam")||(!obj.isNull("chat_need_fam")&&(!obj .getBoolean("chat_need_fam")))) {
                        chatNeedFam = "N";
                    }else{
                        if (obj.getBoolean("chat_need_fam")) {
                            chatNeedFam = "Y";
                        } else {
                            chatNeedFam = "N";
                        }
                    }

                    JSONObject obj2 = null;
                    if(!obj.isNull("info")) {
                        obj2 = obj.getJSONObject("info");
                    }
                    if(obj2!=null) {
                        if(!obj2.isNull("mem_mphoto")&&obj2.getString("mem_mphoto")!=null && obj2.getString("mem_mphoto").toString().length() > 0){
                            memberPhoto = ServerApi.buildOrgUrl(getActivity(),obj2.getString("mem_mphoto"));
                        }

                        if(!obj2.isNull("last_time")) {
                            lastTime = obj2.getString("last_time");
                        }
                        if(!obj2.isNull("c_chat_cnt")) {
                            chatCount = obj2.getString("c_chat_cnt");
                        }

                        // Overwrites any time filter chosen in the search dialog, and loadPage
                        // sends this value with the list request.
                        if(!obj2.isNull("select_time")) {
                            selectTime =obj2.getString("select_time");
                        }

                        if(!obj2.isNull("subject")) {
                            subject =obj2.getString("subject");
                           }


                        if(!obj2.isNull("title")) {
                            title =obj2.getString("title");
                           }

                        if(!obj2.isNull("c_room_cnt"))
                        {
                            String temp = obj2.getString("c_room_cnt");
                            totalRoomText.setText(temp);
                        }else{
                            totalRoomText.setText("0");
                        }


                    }

                    // Clearing here means every successful info reply restarts the list from page
                    // 1, whether it follows a search, a refresh or a room creation.
                    adapter.clearItems();
                    adapter.setPage(1);
                    loadPage(1, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Records the page in the adapter and asks for 30 rooms filtered by the current address,
     * subject and time keys; the reply goes to listHandler with the append flag passed through.
     */
    private void loadPage(int page, boolean append) {
        adapter.setPage(page);
        ServerApi.getRoomListPaged(getActivity(), listHandler, null, memNo, page, 30, searchAddr1Key, searchAddr2Key, searchSubjectKey, selectTime, append);
	}

    /**
     * Sends setNeedFamChat for this member with errorHandler for both outcomes, so the only
     * visible effect is an alert when the server returns an error message.
     */
    public void loadNoticeCount() {
        ServerApi.setNeedFamChat(getActivity(), errorHandler, errorHandler, memNo);
    }

    /**
     * Opens the subject-and-location picker. On confirm it rebuilds all filter keys and the "#"
     * labels from the selections and reloads; on cancel the filters stay unchanged.
     */
    private void showSearchDialog() {
        final SelectItemDialog dialog = new SelectItemDialog(getActivity(), getResources().getString(R.string.dialog_title_subject_and_loc_search));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.isConfirmed()) {
                    String addr1String = "";
                    String addr2String = "";
                    String subjectTextString = "";

                    addr1Text.setText("");
                    addr2Text.setText("");
                    subjectText.setText("");

                    // Every confirm starts from null keys, so a filter absent from the new
                    // selection does not carry over from the last search.
                    searchAddr1Key = null;
                    searchAddr2Key = null;
                    searchSubjectKey = null;
                    searchSubjectText = null;
                    selectTime = null;
                    // A first index of 0 means no address filter: searchAddr1Key becomes "",
                    // searchAddr2Key stays null and the first choice is shown only as a label.
                    // Example: first index 0 and third index 3 with code "c" give searchAddr1Key
                    // "", searchSubjectKey "c", labels for the first and third choices, and
                    // addr2Text hidden.
                    if(dialog.getSelectedFirstIndex()== 0)
                    {
                        searchAddr1Key= "";
                        if (dialog.getSelectedFirst() != null) {
                            addr1String = dialog.getSelectedFirst();
                        }

                        // Index 0 of the third list still shows its label but leaves the subject
                        // filter text empty.
                        if (dialog.getSelectedThird() != null && dialog.getSelectedThirdIndex() > 0) {
                            searchSubjectText = dialog.getSelectedThird();
                            subjectTextString = dialog.getSelectedThird();
                        } else {
                            if(dialog.getSelectedThirdIndex() == 0)
                            {
                                subjectTextString = dialog.getSelectedThird();
                            }
                            searchSubjectText = "";
                        }

                        // The subject key sent to the server comes from the selected code, not
                        // from the subject text.
                        if (dialog.getSelectedCode() != null && dialog.getSelectedCode().length() > 0) {
                            searchSubjectKey = dialog.getSelectedCode();
                        }
                    }
                    else
                    {
                        // A positive index both filters by that address and labels it; index 0
                        // only labels it and sends "" as the key.
                        if (dialog.getSelectedFirst() != null && dialog.getSelectedFirstIndex()>0) {
                            searchAddr1Key = dialog.getSelectedFirst();
                            addr1String = dialog.getSelectedFirst();
                        } else {
                            if(dialog.getSelectedFirstIndex()== 0)
                            {
                                addr1String = dialog.getSelectedFirst();
                            }
                            searchAddr1Key = "";
                        }

                        if (dialog.getSelectedSecond() != null && dialog.getSelectedSecondIndex() > 0) {
                            searchAddr2Key = dialog.getSelectedSecond();
                            addr2String = dialog.getSelectedSecond();
                        } else {
                            if(dialog.getSelectedSecondIndex() == 0)
                            {
                                addr2String = dialog.getSelectedSecond();
                            }
                            searchAddr2Key = "";
                        }

                        if (dialog.getSelectedThird() != null && dialog.getSelectedThirdIndex() > 0) {
                            searchSubjectText = dialog.getSelectedThird();
                            subjectTextString = dialog.getSelectedThird();
                        } else {
                            if(dialog.getSelectedThirdIndex() == 0)
                            {
                                subjectTextString = dialog.getSelectedThird();
                            }
                            searchSubjectText = "";
                        }

                        if (dialog.getSelectedCode() != null && dialog.getSelectedCode().length() > 0) {
                            searchSubjectKey = dialog.getSelectedCode();
                        }
                    }
                    // The search area shows after any confirm; an empty first label leaves
                    // addr1Text visibility as it was, while empty second and third labels hide
                    // their views.
                    searchArea.setVisibility(View.VISIBLE);
                    if (addr1String != null && addr1String.length() > 0) {
                        addr1Text.setText("#" + addr1String);
                        addr1Text.setVisibility(View.VISIBLE);
                    }
                    if (addr2String != null && addr2String.length() > 0) {
                        addr2Text.setText("#" + addr2String);
                        addr2Text.setVisibility(View.VISIBLE);
                    } else {
                        addr2Text.setVisibility(View.GONE);
                    }
                    if (subjectTextString != null && subjectTextString.length() > 0) {
                        subjectText.setText("#" + subjectTextString);
                        subjectText.setVisibility(View.VISIBLE);
                    } else {
                        subjectText.setVisibility(View.GONE);
                    }

                    // Reloads through the info request, so the new filters apply from page 1.
                    loadRoomList();
                }
            }

        });
        dialog.show();
    }

    @Override
    public void onPageRequested(final int page) {
        // Called by the adapter for the next page; requests are dropped while hasMorePages is
        // false and are otherwise sent 500 ms later with append set.
        if (hasMorePages) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPage(page, true);
                }
            }, 500);
        }
    }

    @Override
    public void onChatRequested(RealChatData data, RealChatListRespons respons) {
        // Opens the room detail with the flags stored by infoHandler, so their values come from
        // the latest info reply.
        Navigator.startTableDetailFull(getActivity(), data.getMem_nick(), data.getDst_no(), true, data.getGreeting1(), data.getGreeting2(), lifeMember, 2, chatNeedFam, true, memberLevel, needItem);
    }
    @Override
    public void onItemSelected(final RealChatData data) {
        // Checks run in order: a life member whose chatNeedFam is not "Y" goes to the upgrade
        // flow, then a member who needs an item gets ChatUseDialog, and only otherwise is the room
        // opened.
        if((chatNeedFam == null || !chatNeedFam.equals("Y")) && lifeMember){
            //영구회원 업그레이드 다이얼로그를 열도록 합니다
            Navigator.startLifeMemberDialog(getActivity());
        }
else
        {

            // The item dialog ends the tap here; confirming it opens the chat-use payment screen,
            // and the room is not opened either way.
            if(needItem)
            {
                final ChatUseDialog chatUseDialog = new ChatUseDialog(getActivity());
                chatUseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (chatUseDialog.isConfirmed()) {
                            Navigator.startPaymentChatUse(getActivity());
                        }
                    }
                });
                chatUseDialog.show();
                return;
            }

        // A dst_no of -1 makes the tap do nothing; otherwise the push flag is reset before the
        // booking screen opens.
        if(data.getDst_no() != -1) {
            FirebaseMessagingService.isMessagePushed = false;
            Navigator.startBookingFromRealChat(getActivity(), data,lifeMember, chatNeedFam);
        }

        }
    }
}
