/*
 * Shows the group-meeting status screen: counters for meetings and sent coupons, a paged list of
 * meeting records, and a button to request a group meeting. onCreate wires the views, clears the
 * list and fetches the message text a request will carry. onResume loads the first page when the
 * list is empty and picks the button's click action from the stored alert_meeting flag.
 * listHandler parses each list reply, updates the counters, then replaces or appends items and
 * sets hasMore, which onLoadMore checks before paging. A request sent by requestMeeting ends in
 * alertHandler, which stores flags, reloads the list and rewires the button to a notice.
 */
package tordalix.dangeori.mobile.main.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.GroupMeetingAdapter;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.GroupMeetingData;
import tordalix.dangeori.mobile.data.GroupMeetingRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class GroupMeetingActivity extends UserSessionActivity  implements GroupMeetingAdapter.GroupMeetingLoadMoreListener  {
	/**
	 * Set in onCreate and onResume; onDestroy clears it only while it still points at that same
	 * copy.
	 */
	public static GroupMeetingActivity instance;

	private View titleBar; // 타이틀 바
	private LinearLayout noDataLayout;
	private LinearLayout adLayout;
	private SwipeRefreshLayout swipeLayout;
	private RecyclerView recyclerView;
	private TextView couponCountView;
	private TextView meetingCountView;
	private TextView title1;
	private TextView title2;
	private TextView title3;
	private LinearLayout thBgLayout;

	private Button meetingButton;

	private View titleLayout;
	private TextView titleView;
	private ImageView headerImage;
	private RelativeLayout backButton;
	private String meetCount = null;
	private String sendCouponCount = null;

	private GroupMeetingAdapter adapter;
	/**
	 * True when the next list reply should replace the whole list; listHandler clears it after
	 * installing that reply.
	 */
	private boolean refreshing = false;
	/**
	 * Whether the last reply held 30 or more items; onLoadMore requests nothing while it is false.
	 */
	private boolean hasMore = false;
	private boolean pendingLoad;

	/**
	 * Text fetched by messageHandler; requestMeeting sends nothing while it is null or empty.
	 */
	private String meetingMessage;

	private ArrayList<GroupMeetingData> meetingList = new ArrayList<GroupMeetingData>();
	public static GroupMeetingActivity getInstance() {
		return instance;
	}

	/**
	 * Read and reset to false in onResume.
	 */
	public boolean needsRefresh = false; // 리스트의 새로고침이 필요한지 여부
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		arrActivity.add(this);
		setContentView(R.layout.activity_group_meeting_current_status);

		title3 = (TextView)findViewById(R.id.tvTitle03);
		title2 = (TextView)findViewById(R.id.tvTitle02);
		title1 = (TextView)findViewById(R.id.tvTitle01);
		thBgLayout = (LinearLayout) findViewById(R.id.LLayoutForThBg);
		titleBar = (LinearLayout) findViewById(R.id.LLayoutForTitleBar);
		titleLayout = findViewById(R.id.LLayoutForTitle);
		// Read from preferences; onResume compares user_no with -1 and user_gen with "M" to decide
		// whether the meeting button is set up.
		user_gen = PrefHelper.getString(this, "MEM_GEN");
		user_no = PrefHelper.getInt(this, "MEM_NO");
		noDataLayout = (LinearLayout) findViewById(R.id.LLayoutForNoData);
		adLayout = (LinearLayout) findViewById(R.id.LLayoutForAD);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swype_layout);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		couponCountView = (TextView) findViewById(R.id.tvgiftCnt);
		meetingCountView =(TextView) findViewById(R.id.tvSuccessMeetingCnt);
		meetingButton = (Button) findViewById(R.id.btnGroupMeeting);
		titleView = (TextView) titleLayout.findViewById(R.id.tvTitle);
		backButton = (RelativeLayout) titleLayout.findViewById(R.id.btnBack);
		titleView.setText(getResources().getString(R.string.setting_menu_title_09));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		swipeLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimary,R.color.colorPrimary,R.color.colorPrimary);
		swipeLayout.setOnRefreshListener(refreshListener);
		title1.setTypeface(null); // 기본 글꼴로 초기화
		title2.setTypeface(null);
		title3.setTypeface(null);

		adapter = new GroupMeetingAdapter(this, meetingList, R.layout.adapter_group_event_item);
		adapter.setLoadMoreListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);

		// Set so the first list reply, requested from onResume because the list starts empty,
		// takes the replace path and stops the spinner.
		refreshing = true;
		reloadList();

		// Fetches the meeting message alongside the list; until it arrives, requestMeeting shows
		// the prompt dialog instead of sending.
		ServerApi.getGroupMsgExamList(instance, messageHandler, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Taken back here, since a closed copy on top clears it in onDestroy.
		instance = this;
		if (needsRefresh) {
			// 새로고침이 필요할 경우
			reloadList();
			needsRefresh = false;
		}
		// Also runs right after reloadList above, which only empties the adapter, so this is what
		// actually refetches page 0.
		if (adapter.getItemCount() == 0) {
			loadMeetings(0);
		}
		// The button is set up only for a user_no other than -1 whose MEM_GEN is not "M";
		// otherwise it keeps its layout state.
		if (user_no != -1 && !user_gen.equals("M")) {
			meetingButton.setVisibility(View.VISIBLE);
			meetingButton.setEnabled(true);
			meetingButton.setText(getResources().getString(R.string.button_text_14));
			// Once alertHandler has stored alert_meeting as true, clicks show a notice instead of
			// sending another request.
			if(!PrefHelper.getFlag(instance, "alert_meeting")){

				meetingButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestMeeting();
					}
				});
			}else{
				meetingButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonAlertDialog dialog = new CommonAlertDialog(instance, getResources().getString(R.string.dialog_msg_08), false);
						dialog.show();
					}
				});
			}
		}
	}

	private void requestMeeting() {
		// Sends only when the fetched message is non-null and at least one character long;
		// otherwise asks the user to write the meeting content.
		if (meetingMessage != null && (meetingMessage == null || meetingMessage.length() >= 1)) {
			ServerApi.groupMeet(instance, alertHandler, null, user_no, meetingMessage);
		} else {
			CommonAlertDialog dialog = new CommonAlertDialog(instance, "미팅내용을 적어주세요.", false);
			dialog.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps a newer copy's reference intact when an older copy is destroyed later.
		if (instance == this) {
			instance = null;
		}
	}

	private void reloadList() {
		adapter.clearItems();
	}

	private void loadMeetings(int offset) {
		// The offset is stored on the adapter before the request; listHandler is passed for both
		// handler arguments, so every reply is parsed there.
		adapter.setPage(offset);
		ServerApi.groupMeetList(instance, listHandler, listHandler, user_no, offset, true);
	}

	/**
	 * Stores the msg field only when result is true and msg is present; otherwise meetingMessage
	 * keeps its previous value.
	 */
	private Handler messageHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jobj = (JSONObject)msg.obj;
			try{
				if(jobj.getBoolean("result")){
					if(!jobj.isNull("msg")){
						meetingMessage = jobj.getString("msg");
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};

	private Handler alertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stored first, so on later resumes the button opens the notice dialog instead of
			// calling requestMeeting.
			PrefHelper.saveBoolean(instance, "alert_meeting", true);
			CommonAlertDialog dialog = new CommonAlertDialog(instance, instance.getResources().getString(R.string.dialog_msg_01), false);
			// After the confirmation closes, per-user flags are saved, the list is reloaded from
			// offset 0 through the refresh path and the button is rewired to the notice.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					PrefHelper.saveBoolean(instance, "group_meeting_time_event_flag_open_" + String.valueOf(user_no), false);
					PrefHelper.saveBoolean(instance, "alert_meeting_" + String.valueOf(user_no), true);
					adapter.clearItems();
					refreshing = true;
					loadMeetings(0);

					meetingButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommonAlertDialog dialog = new CommonAlertDialog(instance, getResources().getString(R.string.dialog_msg_08), false);
							dialog.show();
						}
					});
				}
			});
			dialog.show();
		}
	};

	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply with no obj is ignored and the views are left as they are.
			if(msg.obj != null) {
				JSONObject jobj = (JSONObject)msg.obj;
				try{
					if(jobj.getBoolean("result")){
						// Each counter changes only when its field is present; a missing field
						// leaves the previous text on screen.
						if(!jobj.isNull("meet_count")){
							meetCount = jobj.getString("meet_count");
							meetingCountView.setText(CommonUtils.padTwoDigits(meetCount));
						}
						if(!jobj.isNull("send_coupon_count")){
							sendCouponCount = jobj.getString("send_coupon_count");
							couponCountView.setText(CommonUtils.padTwoDigits(sendCouponCount));
						}
						if(!jobj.isNull("list")){
							GroupMeetingRespons res = new Gson().fromJson(jobj.toString(), GroupMeetingRespons.class);
							if(res != null){
								if(res.getList() != null && res.getList().size() > 0){
									// A refresh reply replaces the whole list and stops the
									// spinner.
									if(refreshing){
										adapter.clearItems();
										adapter.setItems(res.getList());
										swipeLayout.setRefreshing(false);
										refreshing = false;
									}else{
										if(adapter.getItemCount() > 0){
											// Later pages go after the existing rows: with 30 rows
											// shown and 12 received, the items go to positions 30
											// through 41.
											int itemCount = adapter.getItemCount();
											for (int i = itemCount; i < itemCount + res.getList().size(); i++) {
												adapter.addItem(res.getList().get(i - itemCount), i);
											}
										}else{
											for(int i = 0; i <  res.getList().size(); i++){
												adapter.addItem(res.getList().get(i), i);
											}
										}
									}
									// A reply of 30 or more keeps paging open; 12 items, for
									// example, set hasMore false and onLoadMore stops.
									if(res.getList().size() >= 30){
										hasMore = true;
									}else{
										hasMore = false;
									}
								}else{
									hasMore = false;
								}
							}else{
								hasMore = false;
							}
						}else{
							hasMore = false;
						}
						// Visibility follows the adapter count after the merge, so an empty result
						// shows the no-data layout and hides the list and its header background.
						if(adapter.getItemCount() == 0){
							swipeLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							thBgLayout.setVisibility(View.GONE);
						}else{
							swipeLayout.setVisibility(View.VISIBLE);
							noDataLayout.setVisibility(View.GONE);
							thBgLayout.setVisibility(View.VISIBLE);
						}
					}else{
						// A failed result changes the screen only when errmsg is present; that
						// message is then shown in a dialog.
						if(!jobj.isNull("errmsg")){
							hasMore = false;
							swipeLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							CommonAlertDialog dialog = new CommonAlertDialog(instance, jobj.getString("errmsg"), false);
							dialog.show();
						}
					}
				}catch(Exception e){
					hasMore = false;
					swipeLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
		}
	};

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Clears first so the refreshing reply rebuilds the list; the spinner is forced off
			// after one second whether or not a reply has arrived.
			adapter.clearItems();
			refreshing = true;
			loadMeetings(0);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
				}
			}, 1000);
		}
	};

	// 저장된 단체 미팅 호출 시각에 한 달을 더한 시각이 아직 지나지 않았는지 여부
	private boolean canCallMeeting() {
		String time = PrefHelper.getString(instance, "group_meeting_time_" + user_no);
		boolean result = false;
		if(time == null){
			return false;
		}
		Calendar now = Calendar.getInstance();
		if(time != null){
			String[] arr = time.split(",");
			Calendar setTime = Calendar.getInstance();
			setTime.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]),Integer.parseInt(arr[2]), Integer.parseInt(arr[3]), Integer.parseInt(arr[4]), Integer.parseInt(arr[5]));
			setTime.add(Calendar.MONTH, 1);
			if(now.after(setTime)){
				Log.d("Meeting", "단체 미팅 호출후 1일 지남");
			}else{
				result = true;
			}
		}

		return result;
	}

	@Override
	public void onLoadMore(int page) {
		// Nothing is requested unless the last reply was full; refreshing stays false here, so the
		// reply is appended after the current rows.
		if(hasMore){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadMeetings(page);
				}
			}, 500);
		}
	}
}
