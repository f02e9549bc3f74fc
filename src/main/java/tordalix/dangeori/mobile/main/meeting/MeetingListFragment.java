/*
 * Shows a paged list of meetings for the member memNo, fetched 30 rows at a time through
 * ServerApi.sendMeeting and drawn by a MeetingAdapter in a RecyclerView inside a
 * SwipeRefreshLayout. Every onCreateView clears the adapter and requests page 1. The adapter's
 * onLoadMore callback asks for later pages only while hasMore is set. All replies arrive in
 * listHandler, which replaces or appends rows, updates hasMore and needFam, and switches between
 * the list and the empty layout. addNewMeeting lets other code put a new meeting at the top
 * without a reload, reaching this fragment through the static instance.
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
import tordalix.dangeori.mobile.adapter.MeetingAdapter;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.data.MeetingData;
import tordalix.dangeori.mobile.data.MeetingListRespons;
import tordalix.dangeori.mobile.data.MeetingMemberData;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class MeetingListFragment extends BaseFragment {

    /**
     * Inflated once and kept across onCreateView calls, so the views, adapter and listeners below
     * are built only the first time.
     */
    private View rootView;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noUserLayout;

    private MeetingAdapter adapter;
    private ArrayList<MeetingData> meetingList = new ArrayList<>();
    /**
     * When true, the next successful non-empty reply replaces the adapter contents instead of
     * appending. It is set on each onCreateView and cleared after that replacement.
     */
    private boolean isRefreshing = false;
    /**
     * True only when the last page came back with at least 30 rows, the page size loadPage asks
     * for; onLoadMore does nothing while it is false.
     */
    private boolean hasMore = false;
    private boolean needFam = false;

    private TextView topMentText1;

    public MeetingListFragment() {
    }

    /**
     * Set to the latest instance on every onCreateView and cleared when that instance is
     * destroyed. It stays null until the first view is created.
     */
    private static MeetingListFragment instance;

    public static MeetingListFragment onMoreRequested() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        instance = this;

        isRefreshing = true;
        hasMore = false;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_meeting_list3_v2, container, false);

            noUserLayout = (LinearLayout) rootView.findViewById(R.id.noUserLayout);

            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

            topMentText1 = (TextView) rootView.findViewById(R.id.tvTopMent1);

            refreshLayout.setColorSchemeResources(R.color.label_red1, R.color.label_red2, R.color.label_red3, R.color.label_red4);
            refreshLayout.setOnRefreshListener(refreshListener);

            adapter = new MeetingAdapter(getActivity(), meetingList, R.layout.adapter_meeting_list_3, requestManager);
            adapter.setPage(1);
            adapter.setItemListener(new MeetingAdapter.MeetingActionListener() {

                @Override
                public void onLoadMore(final int page) {
                    // Without hasMore the call is dropped, so scrolling past a short last page
                    // (for example 12 rows) sends no more requests. The load runs 500 ms later
                    // through a Handler on the calling thread, not inside the adapter callback.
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

            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

        // Each view creation starts over: the list is cleared and page 1 requested, and because
        // isRefreshing is set, that reply replaces any rows present.
        adapter.clear();
        loadPage(1);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Builds a local MeetingData for a new request and inserts it at position 0, so it shows first
     * without waiting for the server. reg_date is today's year, month and day joined by hyphens,
     * and state is W.
     */
    public void addNewMeeting(MeetingMemberData data) {
        MeetingData meetingData = new MeetingData();
        meetingData.setMeetingMemberData(data);
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        // Calendar.MONTH counts from zero, so the value 0 becomes 1 before it goes through
        // padTwoDigits.
        month++;
        int day = today.get(Calendar.DATE);

        String mentBuff = "";
        mentBuff += year;
        mentBuff += "-";
        mentBuff += CommonUtil.padTwoDigits(month);
        mentBuff += "-";
        mentBuff += CommonUtil.padTwoDigits(day);
        meetingData.setReg_date(mentBuff);
        meetingData.setState("W");

        adapter.addItem(meetingData, 0);
    }

    /**
     * Records the page on the adapter, then asks sendMeeting for 30 rows of that page, with null
     * as the second handler.
     */
    private void loadPage(int page) {
        adapter.setPage(page);
        ServerApi.sendMeeting(getActivity(), listHandler, null, memNo, page, 30);
    }

    /**
     * Pull-to-refresh reloads page 1 without setting isRefreshing, so the reply goes through the
     * append path onto the cleared adapter. The spinner is hidden after 1000 ms whatever the reply
     * does.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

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
     * Receives the JSON reply of sendMeeting in msg.obj. Any exception, such as a missing result
     * key, is printed and the message is otherwise ignored.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = (JSONObject) msg.obj;
                if (json.getBoolean("result")) {
                    Gson gson = new Gson();
                    MeetingListRespons res = gson.fromJson(json.toString(), MeetingListRespons.class);
                    adapter.setRespons(res);

                    // mem_type 1 turns the activity's ad banner on. A Throwable from reaching
                    // MainActivity is caught so the list still updates.
                    if(!json.isNull("mem_type") && json.getInt("mem_type") == 1) {
                        try {
                            MainActivity.getInstance().toggleAdBanner(true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    if (res != null && res.getList().size() > 0) {
                        needFam = res.isNeed_fam();

                        if (isRefreshing) {
                            adapter.clear();
                            adapter.setItems(res.getList());
                            refreshLayout.setRefreshing(false);
                            isRefreshing = false;

                        } else {
                            // Appends after the existing rows: with 30 rows shown and 30 received,
                            // i runs from 30 to 59 and item i - 30 goes to position i.
                            if (adapter.getItemCount() > 0) {
                                int index = adapter.getItemCount();
                                for (int i = index; i < (res.getList().size() + index); i++) {
                                    adapter.addItem(res.getList().get(i - index), i);
                                }
                            } else {
                                for (int i = 0; i < res.getList().size(); i++) {
                                    adapter.addItem(res.getList().get(i), i);
                                }
                            }
                        }

                        if (res.getList().size() >= 30) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    } else {
                        // An empty list reads need_fam straight from the JSON and stops paging.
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
                        // Returning here leaves the list and empty-layout visibility as they were.
                        return;
                    }
                }

                // An empty adapter shows noUserLayout and hides the whole refresh layout; any rows
                // reverse that.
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
