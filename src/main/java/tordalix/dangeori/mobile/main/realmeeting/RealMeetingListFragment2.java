/*
 * Shows, in a three-column pull-to-refresh grid, the members returned by ServerApi.rtmChoiceMe for
 * memNo, fetched in pages of 30 through loadPage and handled by responseHandler. onResume and a
 * swipe both clear the adapter and fetch page 1, and the adapter's onLoadMore callback fetches
 * later pages half a second after it fires. responseHandler either replaces the adapter's items
 * (while refreshing is set) or appends them, turns load-more on only when a full page arrives, and
 * shows the no-data layout when the adapter ends up empty. Selecting an item asks for
 * confirmation, then calls ServerApi.rtmPhoto and, on success, marks that item opened in place.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.RealMeetingMeSelectAdapter;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.data.RealMeetingMeSelectData;
import tordalix.dangeori.mobile.data.RealMeetingMeSelectRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;

import org.json.JSONObject;

public class RealMeetingListFragment2 extends BaseFragment {

    /**
     * Set on every onCreateView, so getInstance() is null until the first view is built and
     * afterwards returns the most recent fragment until that fragment is destroyed.
     */
    private static RealMeetingListFragment2 instance = null;

    private View rootView;
    private LinearLayout noDataLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RealMeetingMeSelectAdapter adapter;

    private TextView messageView;

    private CommonAlertDialog loadingDialog;

    /**
     * While true, the next non-empty response replaces the adapter's contents instead of
     * appending. It is set when the view is first built and on each swipe, and cleared only once
     * such a response arrives, so an empty answer leaves it set for the next one.
     */
    private boolean refreshing;

    boolean loading = false;
    boolean noMoreData = false;


    /**
     * Page length sent to the server; a response with at least this many entries switches
     * load-more on.
     */
    private int pageSize = 30;

    /**
     * Backing list passed to the adapter's constructor.
     */
    private ArrayList<RealMeetingMeSelectData> meetings = new ArrayList<>();

    public static RealMeetingListFragment2 getInstance()
    {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        instance = this;

        // The views, adapter and listeners are built once per fragment object; on later calls the
        // cached rootView is returned as is.
        if(rootView == null) {

            rootView = inflater.inflate(R.layout.activity_realmeeting_list4_v2, container, false);

            messageView = (TextView) rootView.findViewById(R.id.tvMsg);

            noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForNoData);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorPrimary,
                    R.color.colorPrimary,
                    R.color.colorPrimary);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);

            // requestManager comes from BaseFragment and is handed to the adapter together with
            // the list.
            adapter = new RealMeetingMeSelectAdapter(getActivity(), meetings, requestManager);
            adapter.setListener(new RealMeetingMeSelectAdapter.RealMeetingMeSelectListener() {
                @Override
                public void onItemSelect(final RealMeetingMeSelectData realMeetingMeSelectData, final int index) {

                    // rtmPhoto is only called when this confirmation dialog is dismissed with
                    // isLoaded() reporting true; any other dismissal does nothing.
                    final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.common_show_5_coin_use_msg), true);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (dialog.isLoaded()) {
                                // Sends memNo and the selected member's number. Both handlers
                                // passed here have the same body, so the answer is handled the
                                // same way whichever one the API posts to.
                                ServerApi.rtmPhoto(getActivity(),
                                        new Handler(Looper.getMainLooper()) {
                                            @Override
                                            public void handleMessage(Message msg) {

                                                // A missing need_coin, result or errmsg key throws
                                                // JSONException, which the empty catch swallows,
                                                // leaving the item unchanged.
                                                JSONObject jsonObject = (JSONObject) msg.obj;

                                                try {

                                                    // need_coin is checked before result: it offers the
                                                    // payment screen when that dialog reports isLoaded()
                                                    // and returns, so the item is not marked.
                                                    if (jsonObject.getBoolean("need_coin")) {

                                                        final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.common_dialog_coin_not_coin_buy), true);
                                                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialogInterface) {
                                                                if (alertDialog.isLoaded()) {
                                                                    Navigator.startPaymentHeart(getActivity());
                                                                }
                                                            }
                                                        });
                                                        alertDialog.show();

                                                        return;
                                                    }

                                                    if (jsonObject.getBoolean("result")) {

                                                        // This is the object the listener received, not a
                                                        // copy, so setting the date changes that item itself
                                                        // before replaceItem redraws position index.
                                                        RealMeetingMeSelectData realMeetingChoicePhotoData = realMeetingMeSelectData;
                                                        realMeetingChoicePhotoData.setPhoto_view_date("opened");

                                                        adapter.replaceItem(realMeetingChoicePhotoData, index);
                                                    } else {
                                                        // On failure the server's errmsg text is shown;
                                                        // dismissing it has no effect.
                                                        final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), jsonObject.getString("errmsg"), false);
                                                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialogInterface) {

                                                            }
                                                        });
                                                        alertDialog.show();
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        , new Handler(Looper.getMainLooper()) {
                                            @Override
                                            public void handleMessage(Message msg) {

                                                JSONObject jsonObject = (JSONObject) msg.obj;

                                                try {

                                                    if (jsonObject.getBoolean("need_coin")) {

                                                        final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.common_dialog_coin_not_coin_buy), true);
                                                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialogInterface) {
                                                                if (alertDialog.isLoaded()) {
                                                                    Navigator.startPaymentHeart(getActivity());
                                                                }
                                                            }
                                                        });
                                                        alertDialog.show();

                                                        return;
                                                    }

                                                    if (jsonObject.getBoolean("result")) {

                                                        RealMeetingMeSelectData realMeetingChoicePhotoData = realMeetingMeSelectData;
                                                        realMeetingChoicePhotoData.setPhoto_view_date("opened");

                                                        adapter.replaceItem(realMeetingChoicePhotoData, index);
                                                    } else {
                                                        final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), jsonObject.getString("errmsg"), false);
                                                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialogInterface) {

                                                            }
                                                        });
                                                        alertDialog.show();
                                                    }
                                                } catch (Exception e) {
                                                }

                                            }
                                        }, memNo, realMeetingMeSelectData.getMem_no());
                            }
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onItemClick(RealMeetingMeSelectData realMeetingMeSelectData) {
                    // Opens the detail screen for the tapped member's nick and number.
                    Navigator.startTableDetailFromMethod(getActivity(), realMeetingMeSelectData.getMem_nick(), realMeetingMeSelectData.getMem_no(), false, "realtime_meet");
                }

                @Override
                public void onLoadMore(final Integer p) {

                    // loadPage runs after 500 ms on the looper of the thread that built this
                    // Handler. The adapter learns the page number only then, through setPage.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            loadPage(p);
                        }
                    };

                    new Handler().postDelayed(runnable, 500);

                }
            });

            // Three columns per row.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Makes the first response after building the view replace the items rather than
            // append them.
            refreshing = true;

        }

        // Resets the message view to the default typeface every time the view is returned.
        messageView.setTypeface(null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume clears the list and reloads page 1. refreshing is not set here, so the
        // answer usually takes the append branch, which on an empty adapter inserts from position
        // 0.
        adapter.clearItems();
        loadPage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void loadPage(final int page) {
        // Records the page on the adapter before the request, then asks for pageSize rows; the
        // answer arrives in responseHandler.
        adapter.setPage(page);
        ServerApi.rtmChoiceMe(getActivity(), responseHandler, null, memNo, page, pageSize);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            adapter.clearItems();
        	refreshing = true;
        	// Load-more stays off until responseHandler sees a full page and enables it again.
        	adapter.setLoadMoreEnabled(false);
            loadPage(1);

            // The spinner is hidden after one second whatever the outcome; a non-empty refresh
            // answer also hides it earlier.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the fragment.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = (JSONObject) msg.obj;

            try {
                if (jsonObject.getBoolean("result")) {

                    // The whole JSON answer is parsed into RealMeetingMeSelectRespons with Gson.
                    RealMeetingMeSelectRespons response = new Gson().fromJson(jsonObject.toString(), RealMeetingMeSelectRespons.class);

                    if (response.getList() != null && response.getList().size() > 0) {

                    	if(refreshing) {
                        	
                        	refreshing = false;
                        	swipeRefreshLayout.setRefreshing(false);
                        	adapter.replaceItems(response.getList());
                        	
                        } else {

                            // Appends after the existing items. With 30 already shown and 30
                            // received, list entries 0 to 29 go to positions 30 to 59.
                            if (adapter.getItemCount() > 0) {

                                int itemCount = adapter.getItemCount();

                                int i = itemCount;
                                while (i < response.getList().size() + itemCount) {
                                    adapter.insertItem(response.getList().get(i - itemCount), i);
                                    i++;
                                }
                            } else {
                                // With an empty adapter, entries are inserted at positions 0
                                // onward.
                                int i = 0;
                                while (i < response.getList().size()) {
                                    adapter.insertItem(response.getList().get(i), i);
                                    i++;
                                }
                            }
                        }
                    }

                    // Exactly 30 entries enables load-more; the next request then returns fewer,
                    // possibly zero, entries and turns it off.
                    if (response.getList().size() >= pageSize) {
                        adapter.setLoadMoreEnabled(true);
                    } else {
                        adapter.setLoadMoreEnabled(false);
                    }

                } else {
                    // A false result stops paging, but the visibility check below still runs.
                    adapter.setLoadMoreEnabled(false);
                }

                // An empty adapter swaps the grid for the no-data layout and closes loadingDialog
                // if it is showing.
                if (adapter.getItemCount() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any exception, including a missing key or a null list reaching the size check,
                // ends up here and stops paging.
                adapter.setLoadMoreEnabled(false);
                e.printStackTrace();
            }
        }
    };


}
