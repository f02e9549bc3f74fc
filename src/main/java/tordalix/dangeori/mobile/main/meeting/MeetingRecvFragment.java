/*
 * Shows meeting requests received by memNo, loaded 30 rows at a time through ServerApi.recvMeeting
 * into a MeetingRecvAdapter, and lets the user accept or reject each one. Loading starts in
 * onResume rather than onCreateView, so the list is cleared and page 1 fetched on each resume.
 * Accept and reject store the row in selectedPosition and call meetingOk or meetingPass.
 * acceptedHandler hands the accepted item to MeetingListFragment2 and switches to tab 3,
 * rejectedHandler marks the row R, and recvHandler shows any errmsg. needFam, updated by each
 * successful list reply, blocks both actions and opens the life-member dialog instead.
 */
package tordalix.dangeori.mobile.main.meeting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.MeetingRecvAdapter;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.data.MeetingMemberData;
import tordalix.dangeori.mobile.data.MeetingRecvData;
import tordalix.dangeori.mobile.data.MeetingRecvListRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.main.MainTabFragment;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class MeetingRecvFragment extends BaseFragment {

    /**
     * Inflated once and reused, so views, adapter and listeners are set up only on the first
     * onCreateView.
     */
    private View rootView;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noUserLayout;

    private MeetingRecvAdapter adapter;
    private ArrayList<MeetingRecvData> recvList = new ArrayList<>();
    /**
     * Row last tapped for accept or reject. The reply handlers read it back, so it must still
     * point at that row when the reply arrives.
     */
    private int selectedPosition;
    private boolean isRefreshing = false;
    private boolean hasMore = false;
    /**
     * Copied from each successful list reply; while true, accept and reject never reach the
     * server.
     */
    private boolean needFam = false;

    private TextView topMentText2;
    private TextView topMentText1;

    public MeetingRecvFragment() {
    }

    /**
     * Holds the instance from the latest onCreateView; it is null until a view has been created.
     */
    private static MeetingRecvFragment instance;

    public static MeetingRecvFragment onMoreRequested() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        instance = this;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_meeting_list2_v2, container, false);

            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

            topMentText1 = (TextView) rootView.findViewById(R.id.tvTopMent1);
            topMentText2 = (TextView) rootView.findViewById(R.id.tvTopMent2);

            noUserLayout = (LinearLayout) rootView.findViewById(R.id.noUserLayout);

            refreshLayout.setColorSchemeResources(R.color.label_red1, R.color.label_red2, R.color.label_red3, R.color.label_red4);
            refreshLayout.setOnRefreshListener(refreshListener);

            adapter = new MeetingRecvAdapter(getActivity(), recvList, R.layout.adapter_meeting_list_2, requestManager);
            adapter.setPage(1);

            adapter.setItemListener(new MeetingRecvAdapter.RecvActionListener() {

                @Override
                public void onLoadMore(final int page) {
                    // Load-more is ignored once a page returned fewer than 30 rows. Otherwise the
                    // page loads 500 ms later through a Handler on the calling thread.
                    if (hasMore) {
                        Runnable pageRunnable = new Runnable() {
                            @Override
                            public void run() {
                                loadPage(page);
                            }
                        };
                        new Handler().postDelayed(pageRunnable, 500);
                    }
                }

                @Override
                public void onAccept(MeetingRecvData item, MeetingRecvListRespons respons, int position) {

                    // needFam skips the request and opens the life-member dialog instead.
                    if (needFam) {
                        Navigator.startLifeMemberDialog(getActivity());
                    } else {
                        selectedPosition = position;
                        // The row is not changed here; acceptedHandler removes it later, and
                        // recvHandler, in the second slot, shows any errmsg.
                        ServerApi.meetingOk(getActivity(), acceptedHandler, recvHandler, memNo, item.getIdx());
                    }

                }

                @Override
                public void onReject(MeetingRecvData item, MeetingRecvListRespons respons, int position) {

                    if (needFam) {
                        Navigator.startLifeMemberDialog(getActivity());
                    } else {
                        selectedPosition = position;
                        // Rejecting keeps the row: rejectedHandler only changes its state.
                        ServerApi.meetingPass(getActivity(), rejectedHandler, recvHandler, memNo, item.getIdx());
                    }

                }

            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

        // The heading is rebuilt on every onCreateView from two strings, with
        // CommonUtils.boldColorText applying color_909090. setTypeface(null) then resets the
        // typeface.
        String contentMent = getString(R.string.meeting_2st_msg_01);
        String clickMent = getString(R.string.common_add_text_10);
        CommonUtils.boldColorText(topMentText2, contentMent, clickMent, getResources().getColor(R.color.color_909090),false);
        topMentText2.setTypeface(null);

        return rootView;
    }

    /**
     * Runs when meetingOk replies through acceptedHandler. The member data and idx are read before
     * removeItemAt, so they come from the accepted row; the tabs then switch to tab 3.
     */
    private void onMeetingAccepted() {
        // The accepted item is forwarded only when MeetingListFragment2 has a live instance; the
        // row is removed either way.
        if (MeetingListFragment2.getInstance() != null) {
            MeetingMemberData data = adapter.getItem(selectedPosition).getMeetingMemberData();
            MeetingListFragment2.getInstance().addMemberMeeting(data, adapter.getItem(selectedPosition).getIdx());
        }

        adapter.removeItemAt(selectedPosition);

        if (MainTabFragment.onMoreRequested() != null) {
            MainTabFragment.onMoreRequested().selectTab(3);
        }

    }
    /**
     * Called after meetingPass replies: sets state R on the selected item and writes it back at
     * the same position so the adapter can redraw it.
     */
    private void markAsRead() {
        MeetingRecvData data = adapter.getItem(selectedPosition);
        data.setState("R");
        adapter.setItemAt(data, selectedPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.clear();
        if (adapter.getItemCount() == 0) {
            loadPage(1);
        }
    }

    /**
     * Records the page on the adapter and asks recvMeeting for 30 rows, with null as the second
     * handler.
     */
    private void loadPage(int page) {
        adapter.setPage(page);
        ServerApi.recvMeeting(getActivity(), listHandler, null, memNo, page, 30);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        // Refresh does not set isRefreshing, so the page 1 reply goes through the addOrReplaceItem
        // path on the cleared adapter. The spinner is hidden after 1000 ms regardless.
        @Override
        public void onRefresh() {

            adapter.clear();
            adapter.setPage(1);
            loadPage(1);

            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 1000);
        }
    };

    /**
     * Shows a non-empty errmsg from meetingOk or meetingPass. need_item2 defaults to false when
     * absent and is copied into a final local so the dismiss listener can read it; when it is
     * true, closing the dialog opens the phone payment screen. Exceptions are dropped without
     * logging.
     */
    private Handler recvHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = (JSONObject) msg.obj;

                if(!json.isNull("errmsg") && !json.getString("errmsg").equals("")){

                    boolean needItem = false;
                    if(!json.isNull("need_item2")) {
                        needItem = json.getBoolean("need_item2");
                    }

                    String contentMent = json.getString("errmsg");
                    CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), contentMent, false);
                    final boolean needItemFlag = needItem;
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (needItemFlag) {
                                Navigator.startPaymentPhone(getActivity());
                            }

                        }
                    });
                    dialog.show();

                }

            } catch (Exception e) {

            }
        }
    };

    /**
     * Any message counts as acceptance; the reply contents are not inspected.
     */
    private Handler acceptedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onMeetingAccepted();
        }
    };

    /**
     * Likewise, any reply marks the selected row as read.
     */
    private Handler rejectedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            markAsRead();
        }
    };

    /**
     * Handles recvMeeting replies; the ad banner check runs before the body is parsed.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = (JSONObject) msg.obj;
                if (json.getBoolean("result")) {

                    if(!json.isNull("mem_type") && json.getInt("mem_type") == 1) {
                        try {
                            MainActivity.getInstance().toggleAdBanner(true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }


                    Gson gson = new Gson();
                    MeetingRecvListRespons res = gson.fromJson(json.toString(), MeetingRecvListRespons.class);
                    adapter.setRespons(res);

                    if (res != null && res.getList().size() > 0) {
                        needFam = res.isNeed_fam();

                        if (isRefreshing) {
                            adapter.clear();

                            // When isRefreshing is set, the page goes into the cleared adapter
                            // through mergeItems rather than setItems.
                            adapter.mergeItems(res.getList());

                            refreshLayout.setRefreshing(false);
                            isRefreshing = false;

                        } else {
                            // Without a refresh, each row goes through addOrReplaceItem at
                            // positions continuing from the current count: 30 rows shown plus 30
                            // received gives positions 30 to 59.
                            if (adapter.getItemCount() > 0) {
                                int index = adapter.getItemCount();
                                for (int i = index; i < (res.getList().size() + index); i++) {
                                    adapter.addOrReplaceItem(res.getList().get(i - index), i);
                                }
                            } else {
                                for (int i = 0; i < res.getList().size(); i++) {
                                    adapter.addOrReplaceItem(res.getList().get(i), i);
                                }
                            }
                        }

                        // At least 30 rows, the size loadPage requests, allows another load-more.
                        if (res.getList().size() >= 30) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    } else {
                        // An empty page reads need_fam from the JSON and ends paging.
                        needFam = json.getBoolean("need_fam");
                        hasMore = false;
                    }

                } else {
                    hasMore = false;
                    if(!json.isNull("errmsg") && !json.getString("errmsg").equals("")){
                        String contentMent = json.getString("errmsg");
                        CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), contentMent, false);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        dialog.show();
                        // Returning skips the visibility update below.
                        return;
                    }
                }

                // No rows shows noUserLayout and hides the list; any rows show the list.
                if (adapter.getItemCount() == 0) {
                    noUserLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    noUserLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
