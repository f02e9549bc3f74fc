/*
 * Displays the notice list in a RecyclerView with pull-to-refresh and page-by-page loading.
 * loadPage records the page on NoticeAdapter and asks ServerApi.noticeList for pageSize items; the
 * reply lands in responseHandler, which parses it with Gson into NoticeRespons and inserts the
 * items into the adapter. The loading flag, set before any first-page request, tells the handler
 * to insert from index 0 instead of appending. The adapter asks for later pages through its
 * PageListener, steered by setHasMore.
 */
package tordalix.dangeori.mobile.main.manager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.NoticeAdapter;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.NoticeData;
import tordalix.dangeori.mobile.data.NoticeRespons;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoticeActivity extends UserSessionActivity {
    private static NoticeActivity instance;
    private RecyclerView noticeList;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout noUserLayout;

    private NoticeAdapter adapter;
    private int pageSize = 20;
    /**
     * True while a first-page load, initial or refresh, is pending; responseHandler clears it on
     * an empty or failed reply and on a first non-empty one.
     */
    private boolean loading;

    private ArrayList<NoticeData> notices = new ArrayList<>();
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Empties the adapter before requesting page 1, so the reply refills an empty list.
            adapter.clearNotices();
            loading = true;
            loadPage(1);

            //리스트 새로 고림 표시를 1초간 보여줬다가 다시 없애야된다
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    public static NoticeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        ViewUtil.releaseViews(getWindow().getDecorView());
        if (instance == this) {
            instance = null;
        }
        System.gc();
        super.onDestroy();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrActivity.add(this);

        setContentView(R.layout.activity_notice);
        // instance is set before the adapter is built because the adapter is handed instance
        // rather than this.
        instance = this;

        noUserLayout = (LinearLayout) findViewById(R.id.noUserLayout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        noticeList = (RecyclerView) findViewById(R.id.recycler_view);

        setToolbarTitle(getResources().getString(R.string.title_notice));

        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(refreshListener);

        adapter = new NoticeAdapter(instance, notices, requestManager);
        adapter.setPageListener(new NoticeAdapter.PageListener() {
            @Override
            public void onPageNeeded(final Integer page) {
                Runnable loadRunnable = new Runnable() {
                    public void run() {
                        loadPage(page);
                    }
                };

                Handler h = new Handler();
                // Delays each page request by 500 ms; page is final so the runnable can read it.
                h.postDelayed(loadRunnable, 500);
            }
        });
        noticeList.setAdapter(adapter);
        noticeList.setLayoutManager(new LinearLayoutManager(this));
        noticeList.setItemAnimator(new DefaultItemAnimator());
        loading = true;
        loadPage(1);
    }

    private void loadPage(int page) {
        adapter.setPage(page);
        ServerApi.noticeList(NoticeActivity.this, responseHandler, null, user_no, page, pageSize);
    }

    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject response = ((JSONObject) msg.obj);
            try {
                NoticeRespons items = new Gson().fromJson(msg.obj.toString(), NoticeRespons.class);
                if (items.getList() != null && items.getList().size() > 0) {
                    // A first-page reply fills positions 0 to n-1 of the just-emptied list.
                    if (loading) {
                        loading = false;
                        refreshLayout.setRefreshing(false);

                        for (int i = 0; i < items.getList().size(); i++) {
                            adapter.insertNotice(items.getList().get(i), i);
                        }
                    } else if (adapter.getItemCount() > 0) {
                        int startIndex = adapter.getItemCount();
                        for (int i = startIndex; i < startIndex + items.getList().size(); i++) {
                            adapter.insertNotice(items.getList().get(i - startIndex), i);
                        }
                    } else {
                        for (int i = 0; i < items.getList().size(); i++) {
                            adapter.insertNotice(items.getList().get(i), i);
                        }
                    }

                    noUserLayout.setVisibility(View.GONE);

                    // A full page of pageSize (20) or more means more may follow; a shorter page
                    // ends paging.
                    if (items.getList().size() >= pageSize) {
                        adapter.setHasMore(true);
                    } else {
                        adapter.setHasMore(false);
                    }
                } else {
                    // An empty or missing list ends paging and shows the empty layout only when
                    // nothing is listed yet, so an empty later page keeps the earlier notices on
                    // screen.
                    loading = false;
                    refreshLayout.setRefreshing(false);

                    adapter.setHasMore(false);

                    if (adapter.getItemCount() == 0) {
                        noUserLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // A parse failure is handled like an empty reply, except that hasMore keeps its
                // previous value.
                e.printStackTrace();
                loading = false;
                refreshLayout.setRefreshing(false);
                if (adapter.getItemCount() == 0) {
                    noUserLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
