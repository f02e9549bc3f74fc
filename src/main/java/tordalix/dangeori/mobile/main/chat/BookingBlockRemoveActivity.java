/*
 * Shows the user's blocked booking entries in a paged, swipe-to-refresh list and lets each one be
 * unblocked. loadPage requests pageSize rows through ServerApi.bookingListUnflagged, and the reply
 * arrives in listHandler, which fills the adapter, sets hasMore and switches between the list and
 * the empty-state layout. The adapter's onLoadMore callback asks for the next page half a second
 * later while hasMore holds. onDeleteClick stores the row in selectedIndex and calls
 * bookingBlockUpdate with "N". blockHandler then hands that row to ChatListFragment, removes it
 * here and closes the screen once no rows remain.
 */
package tordalix.dangeori.mobile.main.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.SimpleChatListAdapter;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.ChatListData;
import tordalix.dangeori.mobile.data.ChatListRespons;
import tordalix.dangeori.mobile.main.ChatListFragment;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingBlockRemoveActivity extends UserSessionActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
     * getInstance() returns the latest live screen or null.
     */
    private static BookingBlockRemoveActivity instance;
    private View titleLayout;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private ArrayList<ChatListData> chatList = new ArrayList<>();
    private SimpleChatListAdapter adapter;
    private LinearLayout adLayout, noDataLayout;
    private boolean initialLoad = true;
    /**
     * Rows requested per page; a reply with at least this many rows sets hasMore, so a page of 10
     * allows another request and a page of 7 ends paging.
     */
    private int pageSize = 10;
    private boolean hasMore;
    /**
     * While true, the next non-empty list reply replaces the adapter contents instead of being
     * appended, and the flag is then cleared.
     */
    private boolean refreshing = false;

    public static BookingBlockRemoveActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrActivity.add(this);
        setContentView(R.layout.activity_booking_list);
        swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swypeLayoutTotal);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerViewTotal);
        adLayout = (LinearLayout) findViewById(R.id.LLayoutForAd);
        noDataLayout = (LinearLayout) findViewById(R.id.LLayoutForNoData);
        titleLayout = findViewById(R.id.LLayoutForTitle);


        instance = this;
        setToolbarTitle("\ucc28\ub2e8\ubaa9\ub85d");

        swipeLayout.setColorSchemeResources(R.color.label_red1, R.color.label_red2, R.color.label_red3, R.color.label_red4);
        swipeLayout.setOnRefreshListener(refreshListener);
        adapter = new SimpleChatListAdapter(instance, chatList, R.layout.adapter_booking_list_new, requestManager);
        adapter.setListener(new SimpleChatListAdapter.SimpleChatListListener() {
            @Override
            public void onLoadMore(int page) {
                // The next page is posted 500 ms later on a Handler created on the calling thread,
                // and only while the last reply held a full page.
                if ( hasMore ) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            loadPage(page);
                        }
                    };
                    Handler handler = new Handler();
                    handler.postDelayed(runnable, 500L);
                }
            }

            @Override
            public void onDeleteClick(ChatListData chatList, ChatListRespons response, int position) {
                // Only one pending position is kept, so a second tap before the server answers
                // overwrites it and blockHandler acts on the later row.
                selectedIndex = position;
                ServerApi.bookingBlockUpdate(BookingBlockRemoveActivity.this, blockHandler, null, user_no, chatList.getIdx(), "N");
            }
        });
        LinearLayoutManager lm = new LinearLayoutManager(instance);
        // Makes the first reply take the replace branch in listHandler, which clears and sets
        // items instead of inserting them.
        refreshing = true;
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        loadPage(1);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(){
            // Clears the rows and restarts at page 1; the spinner is hidden after a fixed second
            // whether or not the reply has arrived.
            adapter.clear();
            adapter.setPage(1);
            loadPage(1);
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        ViewUtil.releaseViews(getWindow().getDecorView());
        if ( instance == this ) {
            instance = null;
        }
        // Requests a garbage collection after the views are released; the VM is free to ignore it.
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply without a "list" array makes getJSONArray throw, and the catch shows the
            // empty layout and stops paging.
            JSONObject object = (JSONObject)msg.obj;
            try {
                JSONArray array = object.getJSONArray("list");
                if ( array != null && array.length() > 0 ) {
                    Gson gson = new Gson();
                    String jsonStr = object.toString();
                    ChatListRespons response = gson.fromJson(jsonStr, ChatListRespons.class);
                    adapter.setResponse(response);
                    if ( response != null && response.getList() != null && response.getList().size() > 0 ) {
                        if ( refreshing ) {
                            adapter.clear();
                            adapter.setItems(response.getList());
                            swipeLayout.setRefreshing(false);
                            refreshing = false;
                        }
                        else {
                            if ( adapter.getItemCount() > 0 ) {
                                int lastIdx = adapter.getItemCount();
                                // Appends after the current rows: with 10 rows shown and 10 new
                                // ones, i runs from 10 to 19 and item i-lastIdx goes to slot i.
                                for (int i = lastIdx; i < response.getList().size() + lastIdx; i++){
                                    adapter.insertItem(response.getList().get(i-lastIdx), i);
                                }
                            }
                            else {
                                for (int i = 0; i < response.getList().size(); i++){
                                    adapter.insertItem(response.getList().get(i), i);
                                }
                            }
                        }
                        if ( response.getList().size() >= pageSize ) {
                            hasMore = true;
                        }
                        else {
                            hasMore = false;
                        }
                    }
                    else {
                        hasMore = false;
                    }

                    if ( adapter.getItemCount() == 0 ) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        swipeLayout.setVisibility(View.GONE);
                    }
                    else {
                        noDataLayout.setVisibility(View.GONE);
                        swipeLayout.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.GONE);
                    hasMore = false;
                }
            }
            catch (Exception e) {
                noDataLayout.setVisibility(View.VISIBLE);
                swipeLayout.setVisibility(View.GONE);
                hasMore = false;
                e.printStackTrace();
            }

            // This check also runs after the catch, so any path that leaves the adapter empty
            // shows the empty layout and clears hasMore.
            if ( adapter.getItemCount() == 0 ) {
                noDataLayout.setVisibility(View.VISIBLE);
                swipeLayout.setVisibility(View.GONE);
                hasMore = false;
            }
        }
    };

    private int selectedIndex = -1;

    Handler blockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Before the row is removed, its fields go to the ChatListFragment from
            // onMoreRequested() via updateBookingEntry, and also via updateNewEntry when the row
            // is flagged new.
            if ( ChatListFragment.onMoreRequested() != null && selectedIndex != -1 ) {
                ChatListData chatList = adapter.getItem(selectedIndex);
                ChatListFragment.onMoreRequested().updateBookingEntry(chatList.getIdx(), chatList.getMem_no(), chatList.getMem_mphoto(), chatList.getMem_nick(),
                        chatList.getMem_age(), chatList.getDst_addr(), chatList.isNew(), chatList.getClub_name(), chatList.getLast_date(), chatList.getLast_msg(), chatList.getType());
                if ( chatList.isNew() ) {
                    ChatListFragment.onMoreRequested().updateNewEntry(chatList.getIdx(), chatList.getMem_no(), chatList.getMem_mphoto(), chatList.getMem_nick(),
                            chatList.getMem_age(), chatList.getDst_addr(), chatList.isNew(), chatList.getClub_name(), chatList.getLast_date(), chatList.getLast_msg(), chatList.getType());
                }
            }
            // The row is removed only after its data was read above; in the reverse order,
            // adapter.getItem would return the row that moved into this slot.
            adapter.removeItemAt(selectedIndex);

            if ( ChatListFragment.onMoreRequested() != null ) {
                // Reloads ChatListFragment from page 1 whenever one is available, even if no row
                // data was handed over.
                ChatListFragment.onMoreRequested().loadTotalPage(1);
            }
            adapter.notifyDataSetChanged();

            // The screen closes once the last blocked entry is removed, so it never stays open on
            // an empty list.
            if ( adapter.getItemCount() == 0 ) {
                finish();
            }
        }
    };

    /**
     * Records the page on the adapter before requesting it, always with pageSize rows and the "Y"
     * flag; replies go to listHandler and no error handler is given.
     */
    private void loadPage(int page) {
        adapter.setPage(page);
        ServerApi.bookingListUnflagged(this, listHandler, null, user_no, page, pageSize, "Y", null);
    }
}
