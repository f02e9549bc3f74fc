/*
 * Lists the user's item-use history page by page in a RecyclerView with pull-to-refresh. loadPage
 * records the page number on the adapter and asks ServerApi.itemUseList for pageSize rows, and
 * responseHandler parses the JSON reply with Gson and inserts the rows. The refreshing flag is
 * shared by onCreate, the refresh listener and responseHandler, and decides whether rows go in
 * from position 0 or after the rows already shown. The adapter asks for more pages through its
 * listener. An empty first result shows the empty layout and a dialog that closes the screen.
 */
package tordalix.dangeori.mobile.main.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.UseListAdapter;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.UseListData;
import tordalix.dangeori.mobile.data.UseListRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class UseListActivity extends UserSessionActivity {
    /**
     * Set in onCreate before the adapter is built, because it is passed as the context to both
     * UseListAdapter and ServerApi.
     */
    private static UseListActivity instance;
    // 결제관련 4가지 타이틀
    private TextView title1, title2, title3, title4;
    private SwipeRefreshLayout swipeLayout;
    /**
     * True while the next reply belongs to a fresh first page, which is written from position 0
     * instead of appended.
     */
    private boolean refreshing;
    private RecyclerView recyclerView;
    private UseListAdapter adapter;
    /**
     * Rows requested per page; a reply with at least this many rows marks the list as having more
     * pages.
     */
    private int pageSize = 10;
    private ArrayList<UseListData> useList = new ArrayList<>();
    private LinearLayout noUserLayout;

    public static UseListActivity getInstance() {
        return instance;
    }

    /**
     * Empties the adapter before it reloads page 1 so the reply fills from position 0. It also
     * turns the spinner off after one second, even if no reply has arrived by then.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            adapter.clear();
            refreshing = true;
            loadPage(1);
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000L);
        }
    };

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        arrActivity.add(this);
        setContentView(R.layout.activity_payment_list);

        instance = this;

        noUserLayout = (LinearLayout) findViewById(R.id.noUserLayout);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        title4 = findViewById(R.id.coinListTitleTxt4);
        title3 = findViewById(R.id.coinListTitleTxt3);
        title2 = findViewById(R.id.coinListTitleTxt2);
        title1 = findViewById(R.id.coinListTitleTxt1);

        setToolbarTitle(getResources().getString(R.string.title_item_use_histroy));

        swipeLayout.setColorSchemeResources(
                R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary, R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(refreshListener);

        // The adapter calls onPageRequested when it needs another page; that load is posted 500 ms
        // later through a new Handler.
        adapter = new UseListAdapter(instance, useList, requestManager);
        adapter.setListener(new UseListAdapter.UseListener() {
            @Override
            public void onPageRequested(final Integer page) {
                Runnable runnable;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        loadPage(page);
                    }
                };
                new Handler().postDelayed(runnable, 500L);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The first load goes through the refresh path, so its rows are inserted from position 0.
        refreshing = true;
        loadPage(1);
    }

    // 아이템사용이력
    private void loadPage(int pageNumber) {
        // The page number is stored on the adapter before the request goes out; the reply arrives
        // on responseHandler.
        adapter.setPageNumber(pageNumber);
        ServerApi.itemUseList(instance, responseHandler, null, user_no, pageNumber, pageSize);
    }

    /**
     * Handles the itemUseList reply; any parse or view failure inside it is printed and swallowed.
     */
    Handler responseHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            JSONObject responseJson = (JSONObject)msg.obj;
            try{

                Gson gson = new Gson();
                UseListRespons uplResponse = gson.fromJson(msg.obj.toString(), UseListRespons.class);

                if(uplResponse.getList() != null && uplResponse.getList().size() > 0){
                    // A refresh reply is inserted at positions 0 to n-1 of the adapter that
                    // onRefresh has just cleared.
                    if(refreshing) {
                        refreshing = false;
                        swipeLayout.setRefreshing(false);
                        for (int i = 0; i < uplResponse.getList().size(); i++) {
                            adapter.insertItem(uplResponse.getList().get(i), i);
                        }
                    }else{
                        // Otherwise rows are appended after the current count. With 10 rows shown
                        // and 10 returned, they go to positions 10 to 19, and each is read from
                        // reply index i minus itemCount.
                        if(adapter.getItemCount() > 0){
                            int itemCount = adapter.getItemCount();
                            for (int i = itemCount; i < (uplResponse.getList().size()+itemCount) ; i++) {
                                adapter.insertItem(uplResponse.getList().get(i - itemCount), i);
                            }
                        }else{
                            for (int i = 0; i < uplResponse.getList().size() ; i++) {
                                adapter.insertItem(uplResponse.getList().get(i), i);
                            }
                        }
                    }
                    noUserLayout.setVisibility(View.GONE);
                    // A full page means more may exist: 10 rows with pageSize 10 sets hasMore,
                    // while 7 rows clears it.
                    if(uplResponse.getList().size() >= pageSize){
                        adapter.setHasMore(true);
                    }else{
                        adapter.setHasMore(false);
                    }

                } else {
                    // An empty or missing list ends loading. If rows are already shown, this only
                    // stops paging; otherwise the empty layout appears along with a dialog whose
                    // dismissal finishes the screen.
                    refreshing = false;
                    swipeLayout.setRefreshing(false);
                    adapter.setHasMore(false);
                    if(adapter.getItemCount() > 0){
                        return;
                    }
                    noUserLayout.setVisibility(View.VISIBLE);
                    CommonAlertDialog cad = new CommonAlertDialog(
                            UseListActivity.this,
                            getResources().getString(R.string.common_no_msg_04),
                            false);
                    cad.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    cad.show();
                }
            }catch(Throwable t){
                t.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {

        // Releases the view tree through ViewUtil and asks for a garbage collection before the
        // base class tears down.
        ViewUtil.releaseViews(this.getWindow().getDecorView());
        System.gc();

        super.onDestroy();
    }
}
