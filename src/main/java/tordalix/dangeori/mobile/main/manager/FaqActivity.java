/*
 * Shows a paged FAQ list from the server in a pull-to-refresh RecyclerView. onCreate and the swipe
 * listener request page 1 with refreshing set, and the adapter's page-load callback asks for later
 * pages. Every request goes through loadPage, and every reply comes back to responseHandler. The
 * handler parses the JSON into FaqRespons and inserts the items at the top on a refresh or after
 * the current rows otherwise. It turns the adapter's load-more footer on only when a full page of
 * pageSize items came back.
 */
package tordalix.dangeori.mobile.main.manager;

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
import tordalix.dangeori.mobile.adapter.FaqAdapter;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.FaqData;
import tordalix.dangeori.mobile.data.FaqRespons;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class FaqActivity extends UserSessionActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null once this screen is
	 * gone.
	 */
	private static FaqActivity instance;
	public static FaqActivity getInstance() {
		return instance;
	}

	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeLayout;
	private FaqAdapter adapter;
	private LinearLayout noUserLayout;
	/**
	 * Items requested per page; a reply with at least this many items is taken to mean another
	 * page may exist.
	 */
	private int pageSize = 20;
	/**
	 * True while a page-1 load from onCreate or a pull-to-refresh is pending; responseHandler
	 * reads it to choose where new items go and then clears it.
	 */
	private boolean refreshing;
	private ArrayList<FaqData> faqList = new ArrayList<FaqData>();

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the views directly.
	 */
	Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jobj = (JSONObject)msg.obj;
			try{
				FaqRespons res = new Gson().fromJson(msg.obj.toString(), FaqRespons.class);
				// An empty or absent list ends both the refresh and the load-more footer; the
				// empty view appears only if the adapter has nothing to show.
				if(res.getList() == null || res.getList().size() <= 0){
					refreshing = false;
					swipeLayout.setRefreshing(false);
					adapter.setLoadingMore(false);
					if(adapter.getItemCount() == 0){
						noUserLayout.setVisibility(View.VISIBLE);
					}
				}else{
					if(refreshing){
						refreshing = false;
						swipeLayout.setRefreshing(false);
						// Refresh replies go to positions 0..n-1, so they land at the top in
						// server order.
						for(int i = 0; i < res.getList().size(); i++){
							adapter.insertItem(res.getList().get(i), i);
						}
					}else{
						if(adapter.getItemCount() > 0){

							// Next pages are appended after the current count: with 20 rows shown
							// and 20 received, they go to positions 20 through 39.
							int start = adapter.getItemCount();
							int end = start + res.getList().size();
							for(int i = start; i < end; i++){
								adapter.insertItem(res.getList().get(i - start), i);
							}
						}else{
							for(int i = 0; i < res.getList().size(); i++){
								adapter.insertItem(res.getList().get(i), i);
							}
						}
					}

					noUserLayout.setVisibility(View.GONE);
					// With pageSize 20, a reply of 20 keeps the footer on; 19 or fewer marks the
					// last page.
					if(res.getList().size() >= pageSize){
						adapter.setLoadingMore(true);
					}else{
						adapter.setLoadingMore(false);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		arrActivity.add(this);
		setContentView(R.layout.activity_faq);

		noUserLayout = (LinearLayout)findViewById(R.id.noUserLayout);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		setToolbarTitle(getResources().getString(R.string.title_faq));
		// 새로고침 색변경하기
		swipeLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimary,R.color.colorPrimary,R.color.colorPrimary);
		// 새로고침 리스너 (아래로 드레그해서 새로고침 했을 때 동작)
		swipeLayout.setOnRefreshListener(onRefreshListener);

		adapter = new FaqAdapter(instance, faqList, requestManager);
		adapter.setListener(new FaqAdapter.FaqLoadListener() {
			@Override
			public void onPageLoad(final Integer page) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						loadPage(page);
					}
				};
				new Handler().postDelayed(task, 500);
			}
		});

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Set before the first load so the reply takes the refresh path and stops the spinner.
		refreshing = true;
		loadPage(1);
	}

	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// The list is emptied first so the refresh reply rebuilds it from position 0.
			adapter.clearItems();
			refreshing = true;
			loadPage(1);
			// Hides the spinner after one second even if no reply has arrived yet; the handler
			// also hides it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
				}
			}, 1000);
		}
	};

	private void loadPage(int page) {
		adapter.setPage(page);
		ServerApi.getFaq(this, responseHandler, null, null, page, pageSize);
	}

	@Override
	protected void onDestroy() {
		instance = null;
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}
}
