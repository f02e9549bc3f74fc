/*
 * Shows the user's past meeting history as a pull-to-refresh list and opens a result screen when
 * an entry is tapped. onCreateView builds the RecyclerView and adapter and sends the first
 * request, and swipe refresh and reloadList send the same request. requestList clears the adapter,
 * counts one pending request and calls ServerApi with listHandler and errorHandler for the reply.
 * listHandler decodes the JSON with Gson, fills or replaces the adapter contents, turns load-more
 * on or off by page size, and switches between the list and the empty-state layout.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.RtmHistoryAdapter;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.data.RtmHistory;
import tordalix.dangeori.mobile.data.RtmHistoryList;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.ServerApi;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

public class RealMeetingListFragment extends BaseFragment {
    /**
     * Set in each onCreateView and cleared in onDestroyView, so getInstance returns null while
     * this fragment has no view.
     */
    private static RealMeetingListFragment instance = null;

    public static RealMeetingListFragment getInstance() {
        return instance;
    }

    private View rootView;
    private RecyclerView recyclerView;
    private RtmHistoryAdapter adapter;
    /**
     * A reply with at least this many entries (30) enables load-more; a shorter reply disables it.
     */
    private int pageSize = 30;
    private LinearLayout noUserLayout, adLayout;
    private TextView messageView;
    /**
     * refreshing tells listHandler to replace the list rather than append to it.
     */
    private boolean refreshing = false;
    /**
     * Counts requests sent but not yet handled by listHandler; errorHandler does not change it.
     */
    private int pendingRequests = 0;

    private SwipeRefreshLayout swipeLayout;
    private ArrayList<RtmHistory> historyItems = new ArrayList<>();

    /**
     * Orders history entries by comparing their date strings with the default locale's Collator,
     * so the order is text order of those strings.
     */
    private static final Comparator<RtmHistory> HISTORY_DATE_COMPARATOR = new Comparator<RtmHistory>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(RtmHistory o1, RtmHistory o2) {
            return compareByDate(o1, o2);
        }

        public int compareByDate(RtmHistory g1, RtmHistory g2) {
            return collator.compare(g1.getStr_date(), g2.getStr_date());
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        instance = this;

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_realmeeting_result_list_v2, container, false);
        messageView = (TextView) view.findViewById(R.id.tvMsg01);
        rootView = view;
        noUserLayout = (LinearLayout) rootView.findViewById(R.id.noUserLayout);
        adLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForAD);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        swipeLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary);

        // Passing null resets the message view to the default typeface.
        messageView.setTypeface(null);

        swipeLayout.setOnRefreshListener(refreshListener);

        recyclerView.setHasFixedSize(true);
        // The adapter is built over historyItems and the image loader; all inserts and clears
        // below go through the adapter.
        adapter = new RtmHistoryAdapter(getActivity(), historyItems, requestManager);
        adapter.setListener(new RtmHistoryAdapter.RtmHistoryListener() {
            // onLoadMore has an empty body, so enabling load-more starts no further request from
            // this fragment.
            @Override
            public void onLoadMore(Integer page) {

            }

            @Override
            public void onItemClick(RtmHistory item, Integer pos) {
                // Opens the result screen with the tapped position, the entry's date string and
                // its count.
                Navigator.startRealMeetingResult(getActivity(), pos, item.getStr_date(), item.getCnt());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // With refreshing set, the list handler inserts results from index 0 and then clears the
        // flag once no other request is pending.
        refreshing = true;
        adapter.clearItems();
        refreshing = true;
        requestList();

        return view;
    }

    /**
     * Clears the list, disables load-more and requests again. The spinner is hidden after one
     * second even if no reply has arrived, and listHandler also hides it when a reply comes.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            adapter.clearItems();
            refreshing = true;
            adapter.setLoadMoreEnabled(false);
            requestList();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * Refetches with the same steps as pull-to-refresh but leaves load-more and the spinner alone.
     */
    public void reloadList() {
        adapter.clearItems();
        refreshing = true;
        requestList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Built without a Looper argument, so it handles messages on the thread that constructs the
     * fragment, and it touches views directly.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each reply settles one request, and the guard keeps the count from going below zero.
            if (pendingRequests > 0) pendingRequests--;
            JSONObject jsonObj = (JSONObject) msg.obj;

            try {
                if (jsonObj.getBoolean("result")) {
                    // The whole reply is mapped onto RtmHistoryList, and only its list is read.
                    RtmHistoryList rtmHistoryList = new Gson().fromJson(jsonObj.toString(), RtmHistoryList.class);

                    if (rtmHistoryList.getList() != null && rtmHistoryList.getList().size() > 0) {
                        if (refreshing) {
                            // refreshing stays true only while another request is outstanding, so
                            // that request's reply also replaces the list. Example: with two
                            // refreshes in flight, the first reply leaves the count at 1 and
                            // refreshing true; the second leaves 0 and false.
                            refreshing = pendingRequests > 0;
                            swipeLayout.setRefreshing(false);
                            adapter.clearItems();

                            for (int i = 0; i < rtmHistoryList.getList().size(); i++) {
                                adapter.insertItem(rtmHistoryList.getList().get(i), i);
                            }
                        } else {
                            // Appending puts new entries after the current ones; with 30 shown and
                            // 30 received, inserts go to positions 30 through 59.
                            if (adapter.getItemCount() > 0) {
                                int count = adapter.getItemCount();
                                for (int i = count; i < rtmHistoryList.getList().size() + count; i++) {
                                    adapter.insertItem(rtmHistoryList.getList().get(i - count), i);
                                }
                            } else {
                                for (int i = 0; i < rtmHistoryList.getList().size(); i++) {
                                    adapter.insertItem(rtmHistoryList.getList().get(i), i);
                                }
                            }
                        }

                        //최대로드하는 페이지의 수와 가져온 페이지의 수가 같은 경우 계속해서 로드하기/아닌 경우 멈춤
                        if (rtmHistoryList.getList().size() >= pageSize) {
                            adapter.setLoadMoreEnabled(true);
                        } else {
                            adapter.setLoadMoreEnabled(false);
                        }
                    } else {
                        refreshing = false;
                        swipeLayout.setRefreshing(false);
                        adapter.setLoadMoreEnabled(false);
                        adapter.getItemCount();
                    }
                } else {
                    // On a false result flag load-more is turned off. A non-empty errmsg is shown
                    // in a dialog and the method returns before the empty-state check, leaving the
                    // visibility of both layouts as it was.
                    adapter.setLoadMoreEnabled(false);

                    if (!jsonObj.isNull("errmsg") && !jsonObj.getString("errmsg").equals("")) {
                        CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), jsonObj.getString("errmsg"), false);

                        if (alertDialog.isShowing()) {
                            alertDialog.cancel();
                        }

                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });

                        alertDialog.show();
                        return;
                    }
                }

                // An empty adapter shows noUserLayout in place of the swipe list; otherwise the
                // list is shown.
                if (adapter.getItemCount() == 0) {
                    noUserLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.GONE);
                } else {
                    noUserLayout.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any exception, such as a missing result key or a null reply, still updates the
                // empty-state layout and stops load-more.
                if (adapter.getItemCount() == 0) {
                    noUserLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.GONE);
                } else {
                    noUserLayout.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.VISIBLE);
                }

                adapter.setLoadMoreEnabled(false);
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows a non-empty errmsg from the reply in a dialog. An absent or empty message is ignored.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObj = (JSONObject) msg.obj;

            try {
                if (!jsonObj.isNull("errmsg") && !jsonObj.getString("errmsg").equals("")) {
                    CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), jsonObj.getString("errmsg"), false);

                    if (alertDialog.isShowing()) {
                        alertDialog.cancel();
                    }

                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });

                    alertDialog.show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 과거 이력 정보 요청
     */
    private void requestList() {
        // Every request starts from an empty list, whichever caller sent it.
        adapter.clearItems();
        // Counted before the call so listHandler can tell whether more replies are still coming.
        pendingRequests++;

        ServerApi.newRtmHistoryList(getActivity(), listHandler, errorHandler, memNo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing instance keeps getInstance from handing out a fragment whose view is gone.
        instance = null;
        if (rootView != null) {
            Log.e("TAG", "onDestroyView_realmeetingList1:" + rootView + " destory is Ok");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
    }
}
