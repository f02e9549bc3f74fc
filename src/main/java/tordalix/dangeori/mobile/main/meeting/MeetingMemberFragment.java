/*
 * Lists members who can be sent a meeting request, loaded 30 rows at a time through
 * ServerApi.meetingList into a MeetingMemberAdapter, with pull-to-refresh and load-more paging
 * driven by hasMore. Tapping a member stores it in selectedMember and selectedPosition and sends
 * ServerApi.meetingReq. lifeMemberHandler and requestHandler read that reply, and only
 * lifeMemberHandler goes on to complete the request. Completion removes the row and shows a dialog
 * that switches MainTabFragment to tab 2 when it closes. Error replies store need_fam in
 * preferences and, when it is true, open the life-member dialog instead of the error text.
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
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.MeetingMemberAdapter;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.data.MeetingMemberData;
import tordalix.dangeori.mobile.data.MeetingMemberRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.main.MainTabFragment;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;

import org.json.JSONObject;

public class MeetingMemberFragment extends BaseFragment {

    /**
     * Inflated once; later onCreateView calls reuse it together with the adapter and listeners.
     */
    private View rootView;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MeetingMemberAdapter adapter;
    private ArrayList<MeetingMemberData> memberList = new ArrayList<>();
    /**
     * The member and row of the last tap, read back by lifeMemberHandler when the reply arrives,
     * so a second tap before that reply replaces them.
     */
    private MeetingMemberData selectedMember;
    private int selectedPosition;
    /**
     * Set on first inflation and on each pull-to-refresh; the next non-empty list reply then
     * replaces the rows and clears it.
     */
    private boolean isRefreshing = false;
    /**
     * Set only when a page returns at least 30 rows, the page size loadPage asks for.
     */
    private boolean hasMore = false;
    private boolean needFam = false;

    private TextView topMentText2;
    private TextView topMentText1;

    public MeetingMemberFragment() {
    }

    /**
     * Set to the latest instance on every onCreateView and cleared when that instance is
     * destroyed. It stays null until the first view is created.
     */
    private static MeetingMemberFragment instance;

    public static MeetingMemberFragment onMoreRequested() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        instance = this;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_meeting_list1, container, false);

            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

            topMentText2 = (TextView) rootView.findViewById(R.id.tvTopMent2);
            topMentText1 = (TextView) rootView.findViewById(R.id.tvTopMent1);

            refreshLayout.setColorSchemeResources(R.color.label_red1, R.color.label_red2, R.color.label_red3, R.color.label_red4);
            refreshLayout.setOnRefreshListener(refreshListener);

            adapter = new MeetingMemberAdapter(getActivity(), memberList, R.layout.adapter_meeting_list_1, requestManager);

            adapter.setItemListener(new MeetingMemberAdapter.MemberActionListener() {
                @Override
                public void onLoadMore(final int page) {
                    // Load-more is ignored after a short or empty page. When it is allowed, the
                    // page is fetched 500 ms later through a Handler on the calling thread.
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
                public void onItemClick(MeetingMemberData item, MeetingMemberRespons respons, int position) {
                    selectedMember = item;
                    selectedPosition = position;
                    // lifeMemberHandler goes in the first handler slot and requestHandler in the
                    // second; only the first one removes the row when the reply has no errmsg.
                    ServerApi.meetingReq(getActivity(), lifeMemberHandler, requestHandler, memNo, item.getMem_no());
                }

            });
            adapter.setPage(1);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            isRefreshing = true;
        }

        // Runs on every view creation, not only the first.
        topMentText1.setTypeface(null);
        // If clearing leaves no rows, page 1 is requested; otherwise the remaining rows are only
        // redrawn.
        adapter.clear();
        if (adapter.getItemCount() == 0) {
            loadPage(1);
        } else {
            adapter.notifyDataSetChanged();
        }

        return rootView;
    }

    /**
     * Removes the row at position before the dialog opens, so the list already reflects the sent
     * request. The message is the member's nickname followed by the dialog_msg_complet_meeting_req
     * string.
     */
    private void showRequestCompleteDialog(MeetingMemberData data, Integer position) {
        selectedPosition = position;
        adapter.removeItemAt(selectedPosition);

        String contentMent = getResources().getString(R.string.dialog_msg_complet_meeting_req);
        CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), data.getMem_nick() + contentMent, false);
        // Dismiss and cancel both move the main tabs to tab 2. This is skipped when
        // MainTabFragment has no live instance.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(MainTabFragment.onMoreRequested() != null){
                    MainTabFragment.onMoreRequested().selectTab(2);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(MainTabFragment.onMoreRequested() != null){
                    MainTabFragment.onMoreRequested().selectTab(2);
                }
            }
        });
        dialog.show();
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
     * Passes listHandler in both handler slots of meetingList, so every reply is handled in one
     * place.
     */
    private void loadPage(int page) {
        adapter.setPage(page);
        ServerApi.meetingList(getActivity(), listHandler, listHandler, memNo, page, 30);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {

            // Unlike the first load, refresh marks isRefreshing and stops paging until the page 1
            // reply arrives. The spinner is stopped after 1000 ms regardless.
            isRefreshing = true;
            hasMore = false;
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
     * Handles the meetingReq reply. A non-empty errmsg takes the error path. An absent or empty
     * errmsg finishes with showRequestCompleteDialog for the stored member and row.
     */
    private Handler lifeMemberHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = (JSONObject) msg.obj;

                if(!json.isNull("errmsg") && !json.getString("errmsg").equals("")){

                    boolean needItem = false;
                    // need_fam defaults to false when absent and is saved under is_life_member
                    // either way, overwriting any earlier value.
                    if(!json.isNull("need_fam")) {
                        needItem = json.getBoolean("need_fam");
                    }

                    PrefHelper.saveBoolean(getActivity(), "is_life_member", needItem);

                    // With need_fam true, the life-member dialog replaces the error text;
                    // otherwise the server's errmsg is shown as it is.
                    if(needItem) {
                        String contentMent = getResources().getString(R.string.dialog_msg_regualar);
                        Navigator.startLifeMemberDialog(getActivity());
                    }else{
                        String contentMent = json.getString("errmsg");
                        CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), contentMent, false);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        dialog.show();
                    }


                }else{
                    showRequestCompleteDialog(selectedMember, selectedPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same error handling as lifeMemberHandler, but a reply without errmsg does nothing here.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = (JSONObject) msg.obj;

                if(!json.isNull("errmsg") && !json.getString("errmsg").equals("")){

                    boolean needItem = false;
                    if(!json.isNull("need_fam")) {
                        needItem = json.getBoolean("need_fam");
                    }

                    PrefHelper.saveBoolean(getActivity(), "is_life_member", needItem);

                    if(needItem) {
                        String contentMent = getResources().getString(R.string.dialog_msg_regualar);
                        Navigator.startLifeMemberDialog(getActivity());
                    }else{
                        String contentMent = json.getString("errmsg");
                        CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), contentMent, false);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        dialog.show();
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles meetingList replies; exceptions such as a missing result key are printed and the
     * reply is dropped.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = (JSONObject) msg.obj;
                if (json.getBoolean("result")) {
                    Gson gson = new Gson();
                    MeetingMemberRespons res = gson.fromJson(json.toString(), MeetingMemberRespons.class);
                    adapter.setRespons(res);

                    // mem_type 1 turns the ad banner on; failures reaching MainActivity are caught
                    // so the list update continues.
                    if(!json.isNull("mem_type") && json.getInt("mem_type") == 1) {
                        try {
                            MainActivity.getInstance().toggleAdBanner(true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    if (res != null && res.getList().size() > 0) {
                        needFam = res.isNeed_fam();

                        // A refresh replaces the rows with this page and stops the spinner;
                        // otherwise rows are appended.
                        if (isRefreshing) {
                            adapter.clear();
                            adapter.setItems(res.getList());
                            refreshLayout.setRefreshing(false);
                            isRefreshing = false;

                        } else {
                            // Appended rows continue after the current ones. With 30 rows shown, a
                            // 25-row page lands at positions 30 to 54, and hasMore becomes false
                            // because 25 is below 30.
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
                        // An empty page reads need_fam from the JSON and ends paging.
                        needFam = json.getBoolean("need_fam");
                        hasMore = false;
                    }

                } else {
                    // A failed reply stops paging and shows errmsg when it is non-empty.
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
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
