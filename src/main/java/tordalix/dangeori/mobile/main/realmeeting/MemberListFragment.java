/*
 * Shows members fetched from the server page by page in a three-column grid, with swipe-to-refresh
 * and incremental loading. Every load goes through loadPage, which records the page on the adapter
 * and sends the request. responseHandler then parses the JSON with Gson and either replaces the
 * adapter's items or appends to them, depending on the refreshing flag. A full page of pageSize
 * items turns load-more on, so the adapter can ask for the next page through onPageRequested,
 * which waits 500 ms before calling loadPage. onResume and the refresh listener both clear the
 * adapter and restart at page 1.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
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
import tordalix.dangeori.mobile.adapter.MeetingMemberAdapter2;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.data.MemberData;
import tordalix.dangeori.mobile.data.MemberRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;

import org.json.JSONObject;

public class MemberListFragment extends BaseFragment
{
    /**
     * Static reference that onMoreRequested returns. It is set on every onCreateView, so it
     * follows whichever instance most recently created its view, and cleared when that instance
     * is destroyed.
     */
    private static MemberListFragment instance;
    /**
     * Kept across onCreateView calls, so the views, the listener and the adapter are built once
     * per instance even when the view is requested again.
     */
    private View rootView;

    // Returns the most recently created instance.
    public static MemberListFragment onMoreRequested()
    {
        return instance;
    }


    private RecyclerView recyclerView;
    private MeetingMemberAdapter2 adapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;

    private CommonAlertDialog loadingDialog;

    /**
     * Handed to the adapter's constructor; the response handler changes the shown items only
     * through adapter methods.
     */
    private ArrayList<MemberData> memberList = new ArrayList<>();
    private TextView messageText;

    /**
     * When true, the next non-empty response replaces the adapter's items instead of appending to
     * them. It is set on first view creation and on swipe refresh, and cleared once a replace
     * happens.
     */
    private boolean refreshing;


    /**
     * Sent to the server as the page size and also used as the load-more threshold: 30 items
     * returned enables the next page, while 29 or fewer turns paging off.
     */
    private int pageSize = 30;


    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        instance = this;

        // The view is inflated once and reused on later calls.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.activity_realmeeting_list2_v2, container, false);

            messageText = (TextView)rootView.findViewById(R.id.tvMsg);
            emptyLayout = (LinearLayout)rootView.findViewById(R.id.LLayoutForNoData);
            refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeLayout);
            refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);

            refreshLayout.setOnRefreshListener(onRefreshListener);

            recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);

            adapter = new MeetingMemberAdapter2(getActivity(), memberList, requestManager);
            adapter.setListener(new MeetingMemberAdapter2.MeetingMemberListener()
            {
                @Override
                public void onPageRequested(final Integer page)
                {
                    Runnable r = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadPage(page);
                        }
                    };
                    // new Handler() binds to the looper of the calling thread, so loadPage runs on
                    // that thread half a second after the adapter asks for the page.
                    new Handler().postDelayed(r, 500);

                }

                @Override
                public void onItemSelected(MemberData member)
                {
                    FirebaseMessagingService.isMessagePushed = false;
                    Navigator.startBookingFromMember(getActivity(), member, member.getMem_isphoto(), "realtime_meet");
                }
            });

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Makes the first response after the view is built replace the adapter's contents.
            refreshing = true;
        }

        messageText.setTypeface(null);

        return rootView;
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, so returning from the booking screen shows a fresh first page.
        // With the adapter empty and refreshing possibly false, the items then arrive through the
        // insert loop starting at index 0.
        adapter.clearItems();
        loadPage(1);
    }

    @Override
    public void onDestroy()
    {
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    private void loadPage(int page)
    {
        // The page is stored on the adapter before the request goes out, so it is already in place
        // when the response is handled.
        adapter.setPage(page);
        ServerApi.rtmSuccess(getActivity(), responseHandler, null, memNo, page, pageSize);
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {

        @Override
        public void onRefresh()
        {
            adapter.clearItems();
            refreshing = true;
            adapter.setLoadingMore(false);
            loadPage(1);
            // The spinner is hidden after one second whether or not the response has arrived;
            // responseHandler also hides it when a non-empty list comes back while refreshing.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    // Fills the list from the server response and toggles the empty view.
    private Handler responseHandler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            JSONObject jsonObject = (JSONObject)msg.obj;

            try
            {
                if (jsonObject.getBoolean("result"))
                {
                    Gson gson = new Gson();
                    MemberRespons memberRespons = gson.fromJson(jsonObject.toString(), MemberRespons.class);
                    // A null or empty list leaves the adapter's items unchanged.
                    if (memberRespons.getList() != null && memberRespons.getList().size() > 0)
                    {
                        if (refreshing)
                        {
                            refreshing = false;
                            refreshLayout.setRefreshing(false);
                            adapter.setItems(memberRespons.getList());
                        }
                        else
                        {
                            if (adapter.getItemCount() > 0)
                            {
                                int innerItemCount = adapter.getItemCount();
                                // Appends after the current items in server order. With 30 items
                                // shown and 30 received, i runs from 30 to 59, and list element i
                                // - 30 goes to position i.
                                for (int i = innerItemCount; i < memberRespons.getList().size() + innerItemCount; i++)
                                {
                                    adapter.insertItem(memberRespons.getList().get(i - innerItemCount), i);
                                }
                            }
                            else
                            {
                                for (int i = 0; i < memberRespons.getList().size(); i++)
                                {
                                    adapter.insertItem(memberRespons.getList().get(i), i);
                                }
                            }
                        }
                    }

                    // A full page means more data may follow, so load-more is enabled; a short
                    // page ends paging.
                    if (memberRespons.getList().size() >= pageSize)
                    {
                        adapter.setLoadingMore(true);
                    }
                    else
                    {
                        adapter.setLoadingMore(false);
                    }
                }
                else
                {
                    adapter.setLoadingMore(false);
                }
                // Runs after both a successful and a failed result, so the empty view follows the
                // adapter's item count either way.
                if (adapter.getItemCount() == 0)
                {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                else
                {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                // Any exception while reading or parsing the response turns load-more off and
                // skips the empty-view toggle.
                adapter.setLoadingMore(false);
                e.printStackTrace();
            }
        }
    };
}
