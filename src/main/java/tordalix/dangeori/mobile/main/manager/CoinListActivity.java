/*
 * Lists the user's coin history page by page in a RecyclerView, with one tab for purchases
 * (historyType "A") and one for usage ("U"), and shows the current coin balance. Every page
 * request goes through loadPage, which stamps it with listGeneration. resetList advances that
 * counter on each resume and each tab switch, so replies meant for an earlier list are dropped
 * before dataHandler sees them. dataHandler inserts the entries, updates the balance and decides
 * whether the adapter may ask for more pages through onPageLoad. Swipe-to-refresh clears the list
 * and reloads page 1 with refreshing set.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.CoinListAdapter;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.CoinListData;
import tordalix.dangeori.mobile.data.CoinListRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtil;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class CoinListActivity extends UserSessionActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to this instance.
	 */
	private static CoinListActivity current = null;	
	
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeLayout;
	private LinearLayout noUserLayout;
	
	private LinearLayout useHistoryButton;
	private LinearLayout buyHistoryButton;
	
	private TextView statusTitle04;
	private TextView statusTitle03;
	private TextView statusTitle02;
	private TextView statusTitle01;
	private ImageView useHistoryIcon;
	private TextView useHistoryTitle;
	private ImageView buyHistoryIcon;
	private TextView buyHistoryTitle;
	
	private LinearLayout limeBuyLayout;
	
	private TextView holdCountText;
	
	private CoinListAdapter adapter;
	/**
	 * When true, the next non-empty reply is inserted from position 0 and stops the swipe
	 * indicator. It is set by onCreate and the swipe listener, and cleared by resetList and
	 * dataHandler.
	 */
	private boolean refreshing;
	/**
	 * Taken from mem_type when a successful reply carries that key; otherwise it keeps its
	 * previous value, which starts at 0.
	 */
	private int memberType;
	
	/**
	 * Number of entries requested per page. A reply holding this many entries is taken to mean
	 * another page may exist.
	 */
	private int pageSize = 50;
	/**
	 * Sent with every request: "A" for the purchase tab, "U" for the usage tab.
	 */
	private String historyType = "A";
	
	private ArrayList<CoinListData> coinList = new ArrayList<CoinListData>();
	
	/**
	 * Advanced on every list reset; replies to requests sent before the last reset are ignored.
	 */
	private int listGeneration = 0;
	
	public static CoinListActivity getCurrent(){
		return current;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        arrActivity.add(this);
        setContentView(R.layout.activity_heart_manager_v2);
       
        noUserLayout = (LinearLayout)findViewById(R.id.noUserLayout);
		swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_layout);
		recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        
        statusTitle04 = (TextView) findViewById(R.id.tvStatusTitle04);
        statusTitle03 = (TextView) findViewById(R.id.tvStatusTitle03);
        statusTitle02 = (TextView) findViewById(R.id.tvStatusTitle02);
        statusTitle01 = (TextView) findViewById(R.id.tvStatusTitle01);
        useHistoryButton = (LinearLayout)findViewById(R.id.btnUseHistory);
        useHistoryTitle = (TextView)findViewById(R.id.tvUseHistoryTitle);
        useHistoryIcon = (ImageView)findViewById(R.id.ivUseHistoryIcon);
        buyHistoryButton = (LinearLayout)findViewById(R.id.btnBuyHistory);
        buyHistoryTitle = (TextView)findViewById(R.id.tvBuyHistoryTitle);
        buyHistoryIcon = (ImageView)findViewById(R.id.ivBuyHistoryIcon);
        limeBuyLayout = (LinearLayout)findViewById(R.id.btnLimeBuy);
        holdCountText = (TextView)findViewById(R.id.tvHoldCount);
        
        setToolbarTitle(getString(R.string.title_coin));
        
        statusTitle01.setTypeface(null);
        statusTitle02.setTypeface(null);
        statusTitle03.setTypeface(null);
        statusTitle04.setTypeface(null);
		
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
		swipeLayout.setOnRefreshListener(refreshListener);
		
		adapter = new CoinListAdapter(this, coinList, requestManager);
		adapter.setListener(new CoinListAdapter.CoinLoadListener() {
			@Override
			public void onPageLoad(final Integer page) {
				// The adapter's request for the next page is delayed 500 ms before loadPage runs.
				// The page number is captured through the final parameter.
				Runnable loadRunnable = new Runnable() {
					@Override
					public void run() {
						loadPage(page);
					}
				};

				Handler handler = new Handler();
				handler.postDelayed(loadRunnable, 500);
			}
		});
		
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		refreshing = true;
        
        limeBuyLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				Navigator.startPaymentHeart(CoinListActivity.this);
			}
		});
        
        buyHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// historyType is set before loadPage because loadPage sends the current value.
				// resetList runs first, so replies for the previous tab are discarded.
				historyType = "A";
				updateTabStyle(1);
				resetList();
				loadPage(1);
				updateStatusTitles(historyType);
			}
		});
        
        useHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				historyType = "U";
				updateTabStyle(2);
				resetList();
				loadPage(1);
				updateStatusTitles(historyType);
			}
		});
        
        updateStatusTitles("A");
 	}
	
	/**
	 * Both tabs are first drawn unselected, then tab 1 (purchases) or tab 2 (usage) is
	 * highlighted. Any other value leaves both tabs unselected.
	 */
	private void updateTabStyle(int tab) {
		buyHistoryButton.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
		useHistoryButton.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
		
		buyHistoryIcon.setBackgroundResource(R.drawable.icon_pay01_selector);
		useHistoryIcon.setBackgroundResource(R.drawable.icon_pay02_selector);
		
		buyHistoryTitle.setTextColor(getResources().getColor(R.color.color_c9c9c9));
		useHistoryTitle.setTextColor(getResources().getColor(R.color.color_c9c9c9));
		
		switch(tab) {
			case 1:
				buyHistoryButton.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				buyHistoryTitle.setTextColor(getResources().getColor(R.color.color_3f3f3f));
				buyHistoryIcon.setBackgroundResource(R.drawable.icon_pay01_on);
				break;
				
			case 2:
				useHistoryButton.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				useHistoryTitle.setTextColor(getResources().getColor(R.color.color_3f3f3f));
				useHistoryIcon.setBackgroundResource(R.drawable.icon_pay02_on);
				break;
		}
	}
	
	private void updateStatusTitles(String type) {
		// Only the third header differs: coin_status_title_03 for "A", and coin_status_title_04
		// for any other type.
		if(type.equals("A")) {
			statusTitle01.setText(getString(R.string.coin_status_title_01));
			statusTitle02.setText(getString(R.string.coin_status_title_02));
			statusTitle03.setText(getString(R.string.coin_status_title_03));
			statusTitle04.setText(getString(R.string.coin_status_title_05));
		} else {
			statusTitle01.setText(getString(R.string.coin_status_title_01));
			statusTitle02.setText(getString(R.string.coin_status_title_02));
			statusTitle03.setText(getString(R.string.coin_status_title_04));
			statusTitle04.setText(getString(R.string.coin_status_title_05));
		}
	}

	@Override
	protected void onDestroy() {
		ViewUtil.releaseViews(getWindow().getDecorView());
		if(current == this) {
			current = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Every resume starts over from page 1 of the current tab. It also clears refreshing, so
		// the first page is appended to an empty adapter.
		resetList();
		loadPage(1);
	}
	
	private void resetList() {
		adapter.clearItems();
		// Advancing listGeneration is what invalidates requests still in flight. Clearing
		// refreshing makes the next reply append after the adapter's count, which is 0 right after
		// clearItems.
		listGeneration++;
		refreshing = false;
		adapter.setLoadingMore(false);
	}
	
	private void loadPage(int page) {
		adapter.setPage(page);
		// Captured per request. For example, a page sent while listGeneration is 3 is discarded if
		// a tab switch has raised the counter to 4 before the reply arrives.
		final int requestGeneration = listGeneration;
		Handler replyHandler = new Handler() {
			public void handleMessage(Message msg) {
				if(requestGeneration == listGeneration) {
					dataHandler.handleMessage(msg);
				}
			}
		};
		// errorHandler is passed directly, not wrapped, so error replies are shown even after a
		// reset.
		ServerApi.heartLog(this, replyHandler, errorHandler, user_no, page, pageSize, historyType);
	}
	
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Clears the items without advancing listGeneration, so replies to page requests
			// already in flight are still passed to dataHandler.
			adapter.clearItems();
			refreshing = true;
			loadPage(1);
			
			// The spinner is hidden after 1000 ms whether or not the reply has arrived.
			// dataHandler also hides it when it handles a refreshing reply.
			new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                swipeLayout.setRefreshing(false);
	            }
	        }, 1000);
		}
	};
	
	private Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject)msg.obj;
			
			try {
				// errmsg takes precedence over msg; a reply with neither key shows nothing.
				if(!result.isNull("errmsg")) {
					String message = result.getString("errmsg");
					CommonAlertDialog errorDialog = new CommonAlertDialog(instance, message, false);
					errorDialog.show();
				} else if(!result.isNull("msg")) {
					String message = result.getString("msg");
					CommonAlertDialog errorDialog = new CommonAlertDialog(instance, message, false);
					errorDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A message with a null obj is ignored.
			if(msg.obj != null) {
				JSONObject result = (JSONObject)msg.obj;
				
				try {
					if(result.getBoolean("result")) {
						// mem_coin is formatted by CommonUtil.formatNumber and gets the
						// common_add_text_05 suffix. A missing mem_coin throws before any entry is
						// inserted.
						holdCountText.setText(CommonUtil.formatNumber(result.getInt("mem_coin")) + getString(R.string.common_add_text_05));
						
						if(!result.isNull("mem_type")) {
							memberType = result.getInt("mem_type");
						}
						
						// Gson parses the same JSON text again into CoinListRespons to get the
						// typed entry list.
						CoinListRespons responsData = new Gson().fromJson(msg.obj.toString(), CoinListRespons.class);
						
						if(responsData.getList() != null && responsData.getList().size() > 0) {
							if(refreshing) {
								refreshing = false;
								swipeLayout.setRefreshing(false);
								
								for(int i = 0; i < responsData.getList().size(); i++) {
									// A refreshing reply fills the list from position 0 upward, in
									// reply order.
									adapter.insertItem(responsData.getList().get(i), i);
								}
							} else {
								if(adapter.getItemCount() > 0) {
									// New entries go after the existing items. With 50 items shown
									// and a 50-entry reply, the entries land at positions 50
									// through 99.
									int countNum = adapter.getItemCount();
									
									for(int i = countNum; i < responsData.getList().size() + countNum; i++) {
										adapter.insertItem(responsData.getList().get(i - countNum), i);
									}
								} else {
									for(int i = 0; i < responsData.getList().size(); i++) {
										adapter.insertItem(responsData.getList().get(i), i);
									}
								}
							}
							
							noUserLayout.setVisibility(View.GONE);
							
							// A full page means more entries may follow
							if(responsData.getList().size() >= pageSize) {
								// With pageSize 50, a reply of 50 entries turns loading-more on,
								// and a reply of 37 turns it off.
								adapter.setLoadingMore(true);
							} else {
								adapter.setLoadingMore(false);
							}
						} else {
							refreshing = false;
							swipeLayout.setRefreshing(false);
							adapter.setLoadingMore(false);
							
							// The empty view appears only when nothing at all is listed. An empty
							// later page leaves the earlier entries in view.
							if(adapter.getItemCount() == 0) {
								noUserLayout.setVisibility(View.VISIBLE);
							}
						}
					} else {
						// A failed reply with errmsg shows that message and closes the screen once
						// the dialog is dismissed. A failed reply without errmsg changes nothing.
						if(!result.isNull("errmsg")) {
							CommonAlertDialog dialog = new CommonAlertDialog(instance, result.getString("errmsg"), false);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									finish();
								}
							});
							dialog.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
