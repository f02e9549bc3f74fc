/*
 * Shows up to three candidate members of a real-time meeting room, lets the user pick one or send
 * a heart message, and runs the room's countdown until it expires. onCreate reads the intent
 * extras, wires the pager, the three thumbnail slots and the adapter callbacks, then calls
 * loadRtmList, whose reply lands in loadHandler. That handler refreshes the shared meeting fields
 * and the items list, loads slot photos, starts the countdown and, depending on the state, either
 * finishes or attaches the adapter to the pager. A pick goes through a confirm dialog to
 * ServerApi.newRtmChoice and back to choiceHandler; a heart goes through MeetingMessageDialog to
 * sendHeartHandler. When the countdown reaches zero the screen waits two seconds, may open the
 * game-end result screen, and finishes.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.RtmNew;
import tordalix.dangeori.mobile.data.RtmNewChoiceData;
import tordalix.dangeori.mobile.data.RtmNewChoiceListRespons;
import tordalix.dangeori.mobile.data.RtmNewData;
import tordalix.dangeori.mobile.data.RtmNewListRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.MeetingMessageDialog;
import tordalix.dangeori.mobile.dialog.RealtimeAlertDialog;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealMeetingChoiceActivity extends UserSessionActivity {

	public static final int PAGE_COUNT = 3;
	public static final int INITIAL_INDEX = 0;
	public static final int TIMER_PERIOD_MS = 1000; //1초마다

	//variable
	private static RealMeetingChoiceActivity choiceActivity;

	//layout
	private ViewPager pager;
	
	/**
	 * Each of the three slots has two layouts, each with its own photo and cover. The plain layout
	 * is visible while that slot's page is current. The step2 layout, which also has the slot's
	 * Dim image, is visible otherwise. showPage switches between the two.
	 */
	private RelativeLayout slot02Step2Layout;
	private ImageView slot03Photo;
	private ImageView slot03Cover;
	private RelativeLayout slot03Layout;
	private ImageView slot03Step2Photo;
	private ImageView slot03Dim;
	private ImageView slot03Step2Cover;
	private RelativeLayout slot03Step2Layout;
	private ImageView slot02Step2Photo;
	private ImageView slot02Dim;
	private ImageView slot02Step2Cover;
	private RelativeLayout slot02Layout;
	private ImageView slot02Cover;
	private ImageView slot02Photo;
	private RelativeLayout slot01Step2Layout;
	private ImageView slot01Step2Photo;
	private ImageView slot01Dim;
	private ImageView slot01Step2Cover;
	private RelativeLayout slot01Layout;
	private ImageView slot01Photo;
	private ImageView slot01Cover;
	private LinearLayout topGroup01;
	private TextView regDateText;
	private TextView roomInfoText;
	private LinearLayout topGroup02;
	private ImageView timeIcon;
	private TextView topMessageText;
	private TextView topTimeText;

	//data
	private Integer roomIdx = 0;
	/**
	 * Defaults to "1". A successful load that leaves it at "1" closes this screen, so without a
	 * stateIdx extra or a server state the screen ends after loading.
	 */
	private String stateIdx = "1";
	private boolean isAutoJoin = false;
	private boolean isOpen = false;
	private String joinUserCount;
	private String openDate;
	private String resultDate;
	private String expireDate;
	private String waitMin = null;
	private boolean isJoined = false;
	/**
	 * Filled only by loadHandler, which clears and refills it from the reply list. The adapter is
	 * built with this same field, and onPageSelected ignores positions at or beyond its size.
	 */
	private ArrayList<RtmNewData> items = new ArrayList<>();
	private RtmNew currentRtm;
	/**
	 * Seconds left in the countdown. startCountdown sets it, each tick lowers it by one, and
	 * cancelTimers sets it to -1 so the tick check treats the countdown as over.
	 */
	private int remainingSeconds=0;
	private final Handler mainHandler = new Handler();
	private Timer timer=null;
	private TimerTask countdownTask;
	private int choiceCount = 0;
	private boolean needFam = false;
	private ChoicePagerAdapter adapter;
	/**
	 * selectedPosition and selectedMemNo are saved when a pick starts. choiceHandler's dismiss
	 * listener reads them later to record the pick and to return the pager to that page.
	 */
	private int selectedPosition;
	private int selectedMemNo;
	private Integer selectionIndex;
	private boolean isRefreshing;

	/**
	 * Returns the most recently created instance, or null when no instance is alive.
	 */
	public static RealMeetingChoiceActivity getInstance() {
		return choiceActivity;
	}

	/**
	 * Views and extras are read before the adapter is built, because the adapter is given
	 * currentRtm from the current_rtm extra. The list request goes out only after every listener
	 * is in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		arrActivity.add(this);
		// Used as the Context for the dialogs and server calls made from the callbacks below.
		choiceActivity = this;
		setContentView(R.layout.activity_realmeeting_choice_v1);

		// Layout
		pager = (ViewPager) findViewById(R.id.myviewpager);

		slot03Step2Layout = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem03_step2);
		slot03Step2Cover = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover03_step2);
		slot03Dim = (ImageView) findViewById(R.id.ivDimPhoto_3);
		slot03Step2Photo = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto03_step2);
		slot03Layout = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem03);
		slot03Cover = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover03);
		slot03Photo = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto03);

		slot02Step2Layout = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem02_step02);
		slot02Step2Cover = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover02_step02);
		slot02Dim = (ImageView) findViewById(R.id.ivDimPhoto_2);
		slot02Step2Photo = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto02_step02);
		slot02Layout = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem02);
		slot02Cover = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover02);
		slot02Photo = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto02);

		slot01Step2Layout = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem01_step2);
		slot01Step2Cover = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover01_step2);
		slot01Dim = (ImageView) findViewById(R.id.ivDimPhoto);
		slot01Step2Photo = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto01_step2);
		slot01Layout = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem01);
		slot01Cover = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover01);
		slot01Photo = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto01);

		topTimeText = (TextView) findViewById(R.id.tvTopTime);
		topMessageText = (TextView) findViewById(R.id.tvTopMessage);
		timeIcon = (ImageView) findViewById(R.id.ivTimeIcon);
		
		topGroup02 = (LinearLayout) findViewById(R.id.LLayoutForTopGroup02);
		roomInfoText = (TextView) findViewById(R.id.tvCurrentRoomInfo);
		regDateText = (TextView) findViewById(R.id.tvRegdate);
		topGroup01 = (LinearLayout) findViewById(R.id.LLayoutForTopGroup01);
		// startCountdown and cancelTimers both cancel this timer; startCountdown then creates a
		// new one.
		timer = new Timer();

		//get Params
		Intent intent = getIntent();
		// Each extra is optional, and a missing one keeps the field default. loadHandler can later
		// overwrite each of these fields from the server reply.
		if(intent.hasExtra("roomIdx")){
			roomIdx = intent.getExtras().getInt("roomIdx");
		}
		if(intent.hasExtra("stateIdx")){
			stateIdx = intent.getExtras().getString("stateIdx");
		}
		if(intent.hasExtra("open_date")){
			openDate = intent.getExtras().getString("open_date");
		}
		if(intent.hasExtra("result_date")){
			resultDate = intent.getExtras().getString("result_date");
		}
		if(intent.hasExtra("expire_date")){
			expireDate = intent.getExtras().getString("expire_date");
		}
		if(intent.hasExtra("isAutoJoin")){
			isAutoJoin = intent.getExtras().getBoolean("isAutoJoin");
		}
		if(intent.hasExtra("wait_min")){
			waitMin = intent.getExtras().getString("wait_min");
		}
		if(intent.hasExtra("isJoin")){
			isJoined = intent.getExtras().getBoolean("isJoin");
		}
		if(intent.hasExtra("needFam")){
			needFam = intent.getExtras().getBoolean("needFam");
		}
		if(intent.hasExtra("current_rtm")){
			currentRtm = (RtmNew)intent.getExtras().get("current_rtm");
		}

		//set Title
		setToolbarTitle(getString(R.string.common_realmeeting_select_title));

		//main pager
		adapter = new ChoicePagerAdapter(this, getSupportFragmentManager(), items, requestManager, currentRtm);
		// The adapter also acts as the page transformer. The pager gets no adapter here:
		// loadHandler attaches it only in state "2", and choiceHandler attaches it again after a
		// successful pick.
		pager.setPageTransformer(false, adapter);
		pager.setCurrentItem(INITIAL_INDEX);
		// A limit of 2 keeps two pages on each side of the current one alive, so a three-page
		// pager keeps every page when swiping.
		pager.setOffscreenPageLimit(2);
		pager.setPadding(10,0,10, 0);
		// A negative margin of -210 px makes neighbouring pages overlap the current one, so their
		// edges stay visible beside it.
		pager.setPageMargin(-210);
		adapter.setListener(new ChoicePagerAdapter.ChoiceListener() {
			@Override
			public void onSelectDefault(final RtmNewData data, final int position) {
				//코인사용안함
				selectedPosition = position;
				// Saved before the confirm dialog, so that choiceHandler can append this member to
				// the choice list and come back to this page after the server answers.
				selectedMemNo = data.getMem_no();

				final CommonAlertDialog dialog = new CommonAlertDialog(choiceActivity, getString(R.string.real_time_meeting_select_user_msg), true);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						// The pick goes ahead only when isLoaded() is true on dismissal; otherwise
						// nothing is sent.
						if (dialog.isLoaded()) {
							// When needFam is set, the life-member dialog opens instead of the
							// pick request. needFam comes from the extra or from the latest
							// loadHandler reply.
							if(needFam){
								Navigator.startLifeMemberDialogWithRunPage(RealMeetingChoiceActivity.this, "realtime_meet", "realtime_meet");
							}else {
								selectedMemNo = data.getMem_no();
								// The slot number sent is 1-based, so the page at position 0 is
								// sent as 1 and position 2 as 3. choiceHandler is passed as both
								// handler arguments.
								ServerApi.newRtmChoice(choiceActivity, choiceHandler, choiceHandler, user_no, roomIdx, "" + data.getMem_no(), position+1, true);
							}
						}
					}
				});
				dialog.show();
			}

			@Override
			public void onSelectMultiple(final RtmNewData data, final int position) {
				//코인사용
				selectedPosition = position;
				// Follows the same flow as onSelectDefault but shows the coin confirmation
				// message. The request it sends is identical, including the final true argument.
				selectedMemNo = data.getMem_no();

				final CommonAlertDialog dialog = new CommonAlertDialog(choiceActivity, getString(R.string.real_time_meeting_select_user_msg_coin), true);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						if (dialog.isLoaded()) {
							if(needFam){
								Navigator.startLifeMemberDialogWithRunPage(RealMeetingChoiceActivity.this, "realtime_meet", "realtime_meet");
							}else {
								selectedMemNo = data.getMem_no();
								ServerApi.newRtmChoice(choiceActivity, choiceHandler, choiceHandler, user_no, roomIdx, "" + data.getMem_no(), position+1, true);
							}
						}
					}
				});
				dialog.show();
			}
			@Override
			public void onRequestHeart(final RtmNewData data, int position) {
				// The member number is given to the dialog. The typed text is sent only when
				// getConfirmed() is true after dismissal.
				final MeetingMessageDialog dialog = new MeetingMessageDialog(UserSessionActivity.instance, data.getMem_no());
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						if (dialog.getConfirmed()) {
							sendHeart(data.getMem_no(), dialog.inputText);
						}
					}
				});
				dialog.show();
			}

			@Override
			public void onOpenChat(final RtmNewData data, int position) {
				// The flag is cleared before the booking screen opens for this member.
				FirebaseMessagingService.isMessagePushed = false;
				Navigator.startBookingFromRtm(RealMeetingChoiceActivity.this, data);
			}

		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Positions without a loaded item leave the slots as they are.
				if (position >= items.size()) return;
				showPage(position);
			}
		});

		//click event
		slot01Layout.setOnClickListener(new View.OnClickListener() {
			// Tapping either layout of a slot moves the pager to that slot's page. When the page
			// changes, onPageSelected then updates the slot layouts.
			@Override
			public void onClick(View view) {
				pager.setCurrentItem(0);
			}
		});
		slot01Step2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pager.setCurrentItem(0);
			}
		});

		slot02Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pager.setCurrentItem(1);
			}
		});
		slot02Step2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pager.setCurrentItem(1);
			}
		});

		slot03Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pager.setCurrentItem(2);
			}
		});
		slot03Step2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pager.setCurrentItem(2);
			}
		});

		//list
		loadRtmList();

		// The start notice is shown after the list request goes out. Any Throwable from building
		// or showing it is only printed, so onCreate still completes.
		try {
			new RealtimeAlertDialog(choiceActivity, getString(R.string.real_time_meeting_msg_start_01)).show();
		}catch (Throwable ex){
			ex.printStackTrace();
		}
	}

	private void showPage(int position){
		// All slots are first reset to their step2 layouts, so a position outside 0 to 2 leaves
		// every slot in that state. Each case then shows the plain layout of the matching slot.
		// For example, position 1 shows slot02Layout and hides slot02Step2Layout, while slots 1
		// and 3 stay on step2.
		slot01Layout.setVisibility(View.GONE);
		slot01Step2Layout.setVisibility(View.VISIBLE);
		slot02Layout.setVisibility(View.GONE);
		slot02Step2Layout.setVisibility(View.VISIBLE);
		slot03Layout.setVisibility(View.GONE);
		slot03Step2Layout.setVisibility(View.VISIBLE);

		switch (position) {
			case 0: //left
				slot01Layout.setVisibility(View.VISIBLE);
				slot01Step2Layout.setVisibility(View.GONE);
				slot02Step2Layout.setVisibility(View.VISIBLE);
				slot02Layout.setVisibility(View.GONE);
				slot03Layout.setVisibility(View.GONE);
				slot03Step2Layout.setVisibility(View.VISIBLE);
				break;
			case 1: //center
				slot01Layout.setVisibility(View.GONE);
				slot01Step2Layout.setVisibility(View.VISIBLE);
				slot03Layout.setVisibility(View.GONE);
				slot03Step2Layout.setVisibility(View.VISIBLE);
				slot02Layout.setVisibility(View.VISIBLE);
				slot02Step2Layout.setVisibility(View.GONE);
				break;
			case 2: //right
				slot01Layout.setVisibility(View.GONE);
				slot01Step2Layout.setVisibility(View.VISIBLE);
				slot02Layout.setVisibility(View.GONE);
				slot02Step2Layout.setVisibility(View.VISIBLE);
				slot03Layout.setVisibility(View.VISIBLE);
				slot03Step2Layout.setVisibility(View.GONE);
				break;
		}
	}


	/**
	 * Stops the countdown timer and its task and marks the countdown as over. It can be called
	 * more than once, since each part is nulled after it is cancelled.
	 */
	public void cancelTimers(){
		remainingSeconds=-1;
		if(timer!=null) {timer.cancel(); timer=null;}
		if(countdownTask!=null) {countdownTask.cancel(); countdownTask=null;}
	}

	@Override
	protected void onDestroy() {
		cancelTimers();
		// Removes any queued countdown tick and the delayed end runnable from the main handler.
		mainHandler.removeCallbacksAndMessages(null);
		// Clears the static reference only while it still points at this instance, so a newer
		// instance is not lost.
		if (choiceActivity == this) choiceActivity = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// After the normal back handling, the parent meeting screen, if one exists, switches to
		// its first tab, and then the countdown is stopped.
		super.onBackPressed();
		if(RealTimeMeetingActivity.getInstance()!=null) {
			RealTimeMeetingActivity.getInstance().selectTab(0);
		}
		cancelTimers();
	}

	//하트
	private Handler sendHeartHandler = new Handler(){
		// Handles the rtmSendMsg reply. Checks run in the order need_fam, need_coin, then result,
		// and the first that matches returns. For example, need_coin true with an empty errmsg
		// shows nothing and returns. With a non-empty errmsg the message is shown and, if
		// isLoaded() is true on dismissal, the heart payment screen opens.
		public void handleMessage(Message msg){
			try {
				JSONObject obj = (JSONObject)msg.obj;
				if(!obj.isNull("need_fam") && obj.getBoolean("need_fam")){
					final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, getString(R.string.dialog_msg_regualar), true);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if(dialog.isLoaded()){
								Navigator.startLifeMemberDialogWithRunPage(RealMeetingChoiceActivity.this, "realtime_meet", "realtime_meet");
							}
						}
					});
					dialog.show();
					return;
				}
				if(!obj.isNull("need_coin") && obj.getBoolean("need_coin")){
					if(!obj.isNull("errmsg") && obj.getString("errmsg").length() > 0){
						final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, obj.getString("errmsg"), true);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								if(dialog.isLoaded()){
									Navigator.startPaymentHeart(RealMeetingChoiceActivity.this);
								}
							}
						});
						dialog.show();
					}
					return;
				}

				// A true result records send_heart in preferences and shows a plain confirmation,
				// and a false result shows errmsg when present. getBoolean throws when result is
				// missing, and the catch below only logs it.
				if(obj.getBoolean("result")){
					PrefHelper.saveBoolean(UserSessionActivity.instance, "send_heart", true);
					CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, "마음을 전달하였습니다.", false);
					dialog.show();
				}else{
					if(!obj.isNull("need_fam") && obj.getBoolean("need_fam")){
						final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, getString(R.string.dialog_msg_regualar), true);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								if(dialog.isLoaded()){
									Navigator.startLifeMemberDialogWithRunPage(RealMeetingChoiceActivity.this, "realtime_meet", "realtime_meet");
								}
							}
						});
						dialog.show();
						return;
					}
					if(!obj.isNull("need_coin") && obj.getBoolean("need_coin")){
						if(!obj.isNull("errmsg") && obj.getString("errmsg").length() > 0){
							final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, obj.getString("errmsg"), true);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialogInterface) {
									if(dialog.isLoaded()){
										Navigator.startPaymentHeart(RealMeetingChoiceActivity.this);
									}
								}
							});
							dialog.show();
						}
						return;
					}
					if(!obj.isNull("errmsg") && obj.getString("errmsg").length() > 0){
						CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, obj.getString("errmsg"), false);
						dialog.show();
					}
				}
			} catch (Exception e) {
				Log.w("TAG", e.getMessage());
			}
		};
	};

	private void sendHeart(int memNo, String message) {
		// Sends the heart message for memNo with "rt_fail" as the last argument; sendHeartHandler
		// is passed as both handlers.
		ServerApi.rtmSendMsg(choiceActivity, sendHeartHandler, sendHeartHandler, user_no, memNo, message, "rt_fail");
	}

	/**
	 * Handles the newRtm reply. currentRtm and needFam are updated on every reply. The info
	 * fields, items list, slot photos, countdown and state handling run only when result is true.
	 * A JSON error after the first try block stops the rest and is only printed.
	 */
	private Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
					//currentRtm
					try{
				        // The whole reply is mapped onto RtmNew and passed to the adapter and to
				        // ChoiceFragment. Any failure here is caught separately, so the rest of
				        // the reply is still read.
				        currentRtm = new Gson().fromJson(obj.toString(), RtmNew.class);

						//page adapter
						adapter.setMeeting(currentRtm);

						//meeting frame
						ChoiceFragment.getInstance().setMeeting(currentRtm);
					}catch (Throwable ex){
						ex.printStackTrace();
					}

				// needFam is true only when need_fam is present and true; a missing or false value
				// resets it to false. The result is saved as is_life_member.
				if(!obj.isNull("need_fam") && obj.getBoolean("need_fam")){
					needFam = (obj.getBoolean("need_fam"));
				}else{
					needFam = false;
				}

				PrefHelper.saveBoolean(UserSessionActivity.instance, "is_life_member", needFam);

				if(obj.getBoolean("result")){
					JSONObject jsonObjectForInfo = null;
					JSONArray jsonArrayForList = null;
					JSONArray jsonArrayForChoiceList = null;

					if(!obj.isNull("info")) {
						jsonObjectForInfo = obj.getJSONObject("info");
					}
					if(!obj.isNull("list")) {
						jsonArrayForList = obj.getJSONArray("list");
					}
					if(!obj.isNull("choice_list")) {
						jsonArrayForChoiceList = obj.getJSONArray("choice_list");
					}

					RtmNew rn = currentRtm;

					//details
					if(jsonObjectForInfo != null) {
						// room_idx takes priority over sub_idx. If neither is present, roomIdx
						// keeps its earlier value.
						if(!jsonObjectForInfo.isNull("room_idx")) {
							roomIdx = jsonObjectForInfo.getInt("room_idx");
						}else if(!jsonObjectForInfo.isNull("sub_idx")){
							roomIdx = jsonObjectForInfo.getInt("sub_idx");
						}
						if(!jsonObjectForInfo.isNull("open_date")){
							openDate = jsonObjectForInfo.getString("open_date");
						}
						// result_date is read after result_time and overrides it. If result_date
						// is absent, resultDate keeps result_time.
						if(!jsonObjectForInfo.isNull("result_time")) {
							resultDate = jsonObjectForInfo.getString("result_time");
						}else{
							resultDate = null;
						}
						if(!jsonObjectForInfo.isNull("result_date")) {
							resultDate = jsonObjectForInfo.getString("result_date");
						}else if(jsonObjectForInfo.isNull("result_time")) {
							resultDate = null;
						}
						// expire_time is parsed as whole seconds, so "300" starts a 300-second
						// countdown. A value that is not an integer string throws here, and the
						// outer catch skips the rest of the handler.
						if(!jsonObjectForInfo.isNull("expire_time")) {
							expireDate = jsonObjectForInfo.getString("expire_time");
							Log.e("TAG", "expire_time_init:"+expireDate);

							remainingSeconds = Integer.valueOf(expireDate);
							startCountdown(remainingSeconds);
						}else{
							// Without expire_time, remainingSeconds becomes 15*60 = 900 and no new
							// timer starts. A timer that is already running keeps ticking and
							// continues from 900.
							remainingSeconds = 15*60;
							expireDate = null;
						}

						//state
						Log.d("TAG", "mStateIdx1:"+stateIdx);
						// The server state replaces the extra value and decides below whether the
						// screen closes.
						if(!jsonObjectForInfo.isNull("state")){
							stateIdx = jsonObjectForInfo.getString("state");
						}
						Log.d("TAG", "mStateIdx:"+stateIdx);
						// These flags and join_user_cnt change only when their key is present and
						// not null.
						if(!jsonObjectForInfo.isNull("is_open") && jsonObjectForInfo.has("is_open")){
							isOpen = jsonObjectForInfo.getBoolean("is_open");
						}
						if(!jsonObjectForInfo.isNull("is_auto_join") && jsonObjectForInfo.has("is_auto_join")){
							isAutoJoin = jsonObjectForInfo.getBoolean("is_auto_join");
						}
						if(!jsonObjectForInfo.isNull("wait_min") && jsonObjectForInfo.has("wait_min")){
							waitMin = jsonObjectForInfo.getString("wait_min");
						}
						if(!jsonObjectForInfo.isNull("is_join") && jsonObjectForInfo.has("is_join")){
							isJoined = jsonObjectForInfo.getBoolean("is_join");
						}
						if(!jsonObjectForInfo.isNull("join_user_cnt")){
							joinUserCount = jsonObjectForInfo.getString("join_user_cnt");
						}
					}

			        // The same reply is mapped twice with Gson, once for its member list and once
			        // for its choice list.
			        RtmNewListRespons rnmListResponce = new Gson().fromJson(obj.toString(), RtmNewListRespons.class);
			        RtmNewChoiceListRespons rnmChoiceListResponce = new Gson().fromJson(obj.toString(), RtmNewChoiceListRespons.class);

					// items is cleared before refilling, so an empty list in the reply leaves it
					// empty.
					items.clear();
					if (rnmListResponce != null && rnmListResponce.getList().size() > 0) {
						for (int i = 0; i < rnmListResponce.getList().size(); i++) {
							items.add(rnmListResponce.getList().get(i));
						}
						// give every member a random join time
						for (int i = 0; i < items.size(); i++) {
							RtmNewData rn2 = items.get(i);
							// Each item gets a fresh value from CommonUtils.seededRandomInt with
							// arguments 15 and 1. A new Random is used each time, so the values
							// can differ on every reload.
							rn2.setMem_join_meeting_time(CommonUtils.seededRandomInt(new Random(), 15, 1));
							items.set(i, rn2);
							}

						//load image
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								//load image
								String profile01_url = ServerApi.buildOrgUrl(choiceActivity, items.get(0).getMphoto());
								// Only the first three items have slots. A slot past the end of
								// the list gets a null URL.
								String profile02_url = items.size() > 1 ? ServerApi.buildOrgUrl(choiceActivity, items.get(1).getMphoto()) : null;
								String profile03_url = items.size() > 2 ? ServerApi.buildOrgUrl(choiceActivity, items.get(2).getMphoto()) : null;

								// Each URL is loaded into both the plain and the step2 photo of
								// its slot, with no_img shown if the load fails.
								requestManager.load(profile01_url).error(R.drawable.no_img).into(slot01Photo);
								requestManager.load(profile02_url).error(R.drawable.no_img).into(slot02Photo);
								requestManager.load(profile03_url).error(R.drawable.no_img).into(slot03Photo);

								requestManager.load(profile01_url).error(R.drawable.no_img).into(slot01Step2Photo);
								requestManager.load(profile02_url).error(R.drawable.no_img).into(slot02Step2Photo);
								requestManager.load(profile03_url).error(R.drawable.no_img).into(slot03Step2Photo);
							}
						});
					}

					if (rnmChoiceListResponce != null) {
							rnmChoiceListResponce.getChoice_list().size();
					}


					// After the refresh the slot layouts are reset to the state for page 0.
					adapter.notifyDataSetChanged();
					showPage(0);

					// State "1" switches the parent screen to its first tab and closes this one.
					// State "2" attaches the adapter, the only place a load gives the pager its
					// pages. States "3" and "4" do nothing more.
					if(stateIdx.equals("1")){
						if(RealTimeMeetingActivity.getInstance()!=null){
							RealTimeMeetingActivity.getInstance().selectTab(0);
						}
						finish(); //현재페이지 종료
					}else if(stateIdx.equals("2")){
						//pager
						pager.setAdapter(adapter);
					}else if(stateIdx.equals("3")){
					}else if(stateIdx.equals("4")){
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	/**
	 * Handles the newRtmChoice reply. need_fam goes straight to the life-member dialog with no
	 * message. On success the count rises and a fixed message is shown. On failure, need_coin
	 * shows errmsg; otherwise a non-empty errmsg is shown.
	 */
	private Handler choiceHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject obj = (JSONObject) msg.obj;
				if(!obj.isNull("need_fam") && obj.getBoolean("need_fam")){
					Navigator.startLifeMemberDialogWithRunPage(RealMeetingChoiceActivity.this, "realtime_meet", "realtime_meet");
					return;
				}

				if(obj.getBoolean("result")){
					choiceCount = choiceCount + 1;
					CommonAlertDialog resultDialog = new CommonAlertDialog(UserSessionActivity.instance, "선택 완료 연결되시길 기원합니다.", false);
					resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							// On dismissal the picked member is appended to currentRtm's choice
							// list, and the fragment receives the updated meeting. The adapter is
							// then set again so the pages are rebuilt, and setCurrentItem brings
							// the pager back to the picked page.
							List<RtmNewChoiceData> choice_list = currentRtm.getChoice_list();
							RtmNewChoiceData rd = new RtmNewChoiceData();
							rd.setMem_no(selectedMemNo);
							choice_list.add(rd);
							currentRtm.setChoice_list(choice_list);

							ChoiceFragment.getInstance().setMeeting(currentRtm);
							pager.setAdapter(adapter);
							pager.setCurrentItem(selectedPosition);
						}
					});
					resultDialog.show();

					// choice_idx is saved as 1 right after the dialog is shown, not when it is
					// dismissed.
					PrefHelper.saveInt(UserSessionActivity.instance, "choice_idx", 1);
				}else{
					// When coins are short, errmsg is shown, and the heart payment screen opens
					// only if isLoaded() is true on dismissal.
					if(!obj.isNull("need_coin") && obj.getBoolean("need_coin")){
						final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, obj.getString("errmsg"), false);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								if(dialog.isLoaded()){
									Navigator.startPaymentHeart(RealMeetingChoiceActivity.this);
								}
							}
						});
						dialog.show();
						return;
					}
					if(!obj.isNull("errmsg") && obj.getString("errmsg").length() > 0){
						CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, obj.getString("errmsg"), false);
						dialog.show();
					}
				}
			} catch (Exception e) {
				Log.w("TAG", e.getMessage());
			}
		};
	};


	private void loadRtmList(){
		// The reply goes to loadHandler. The second handler argument is null here, unlike in the
		// choice and heart calls.
		ServerApi.newRtm(this, loadHandler, null, user_no, false);
	}


	/**
	 * Restarts the countdown from seconds. Any running timer and task are cancelled first. A value
	 * of zero or less stops there with no timer, so this countdown then never closes the screen.
	 */
	private void startCountdown(final int seconds){
		remainingSeconds = seconds;
		Log.d("TAG", "exprire_time:"+remainingSeconds);

		if(timer!=null) {timer.cancel(); timer=null;}
		if(countdownTask!=null) {countdownTask.cancel(); countdownTask=null;}

		if(remainingSeconds <= 0) return;

		timer = new Timer();
		// The start value is shown at once, before the first tick.
		topTimeText.setText(CommonUtils.formatDuration(remainingSeconds));
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				// Timer runs on its own thread, so each tick posts its work to mainHandler.
				// remainingSeconds and the views are read and changed inside these posted
				// runnables on the main thread.
				mainHandler.post(new Runnable() {
					public void run() {
						// Expiry branch. Starting from 3, ticks fire at about 0, 1, 2 and 3 s. The
						// tick at 3 s finds 0, shows it and stops the timer, and the screen
						// finishes about 2 s later, near 5 s.
						if (remainingSeconds <= 0) {
							remainingSeconds = 0;
							topTimeText.setText(CommonUtils.formatDuration(remainingSeconds));

							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							if (countdownTask != null) {
								countdownTask.cancel();
								countdownTask = null;
							}

							// The flag is raised before the 2-second wait and checked again after
							// it, so clearing it during the wait keeps the result screen from
							// opening here.
							FirebaseMessagingService.pendingFlag = true;

							mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									cancelTimers();
									// The result page opens only if the flag is still set,
									// isResultTime is false and no result activity exists. This
									// screen finishes in every case.
									if (FirebaseMessagingService.pendingFlag && FirebaseMessagingService.isResultTime == false) {
										Log.d("TAG", " FirebaseMessagingService.is_result_time_end :" + FirebaseMessagingService.pendingFlag);
										if (RealMeetingGameEndResultActivity.getInstance() == null) {
											Log.d("TAG", " FirebaseMessagingService.is_result_time_end_result :결과 페이지 없는 상태");
											Navigator.startRealMeetingGameEnd(RealMeetingChoiceActivity.this);
											// The flag is lowered only when this screen opened the
											// result page.
											FirebaseMessagingService.pendingFlag = false;
										}
									}
									finish(); //종료
								}
							}, 2000);
							return;
						}

						// This inner post runs after the decrement below, so it shows the value
						// taken before it. Starting from 3, the ticks show 3, 2 and 1, and the
						// tick after that takes the expiry branch.
						final int shownSeconds = remainingSeconds;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								topTimeText.setText(CommonUtils.formatDuration(shownSeconds));
							}
						});
						remainingSeconds--;
						Log.e("TAG", "do_timer:"+remainingSeconds);
					}
				});
			}
		};
		// A delay of 0 means the first tick runs at once; later ticks follow every
		// TIMER_PERIOD_MS.
		timer.schedule(countdownTask, 0, TIMER_PERIOD_MS);
	}

}
