/*
 * Hosts the app's main screen: a bottom bar of five tab buttons, a left drawer of settings and
 * counters, and the start-up routing that picks the first screen. Four tabs swap a cached fragment
 * into one shared container, while the third opens StreetRelationSelectActivity instead. onCreate
 * binds the views, wires the listeners and registers the push token, then either shows the
 * join-alert dialog or calls routeStartScreen. That method gives push flags in
 * FirebaseMessagingService first say, then join or find-ID state, then a start URL from the intent
 * or the server. Server replies arrive as JSONObject messages on Handler fields, which update
 * views and per-user preferences; daily popups are gated by comma-separated timestamps kept in
 * preferences.
 */
package tordalix.dangeori.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.iid.FirebaseInstanceId;

import tordalix.app.ads.AdManager;
import tordalix.app.ads.AdManager2;
import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.ClubListData;
import tordalix.dangeori.mobile.dialog.ColoredAlertDialog;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.HotPlaceDialog;
import tordalix.dangeori.mobile.dialog.JoinAlarmDialog;
import tordalix.dangeori.mobile.dialog.MeetingApplyDialog;
import tordalix.dangeori.mobile.dialog.MeetingEventDialog;
import tordalix.dangeori.mobile.dialog.PhotoAddActivity;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.main.ChatListFragment;
import tordalix.dangeori.mobile.main.ClubListFragment;
import tordalix.dangeori.mobile.main.MainTabFragment;
import tordalix.dangeori.mobile.main.RealChatFragment;
import tordalix.dangeori.mobile.main.chat.BookingBlockRemoveActivity;
import tordalix.dangeori.mobile.main.manager.ClubStoreActivity;
import tordalix.dangeori.mobile.main.manager.CoinListActivity;
import tordalix.dangeori.mobile.main.manager.HelpActivity;
import tordalix.dangeori.mobile.main.manager.ItemListActivity;
import tordalix.dangeori.mobile.main.manager.MyProfileActivity;
import tordalix.dangeori.mobile.main.manager.ServiceCenterActivity;
import tordalix.dangeori.mobile.main.manager.WhoListActivity;
import tordalix.dangeori.mobile.main.street.StreetRelationListActivity;
import tordalix.dangeori.mobile.main.street.StreetRelationSelectActivity;
import tordalix.dangeori.mobile.payment.PaymentLifeMemberDialog;
import tordalix.dangeori.mobile.app.NotificationConfigLoader;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.AlarmScheduler;
import tordalix.dangeori.mobile.util2.CommonUtil;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.video.data.AppData;
import tordalix.dangeori.mobile.video.server.MasterServer;
import tordalix.dangeori.mobile.video.service.CallService;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/* DrawerLayout: 게시판에서 왼쪽 메뉴를 구현할때 아주 유용하게 사용하는 레이아웃
* DrawerListener: 좌측 네비게이션 드로어 Open/Close 상태를 확인할 수 있습니다.
* */
public class MainActivity extends UserSessionActivity
{
	/**
	 * Index of the tab whose fragment was last switched in. Only switchFragment assigns it, so it
	 * holds 0, 1, 3 or 4 and never 2. Being static, it keeps its value across activity instances.
	 */
	private static int currentTab;
	/**
	 * Set true whenever the drawer is opened from the settings button or by a logged-in user's
	 * drawer-open callback.
	 */
	public static boolean drawerOpened;
	/**
	 * Read from the "find_id_pw" intent extra. While it is true, routeStartScreen opens the drawer
	 * and the next onResume launches the ID/password screen, then clears it.
	 */
	public static boolean findIdPw;
	/**
	 * Latched true in onCreate whenever findIdPw starts true, and never cleared in this class. It
	 * keeps onActivityResult off the street-relation shortcut even after onResume has reset
	 * findIdPw.
	 */
	public static boolean findIdPwPending;
	/**
	 * Stays -1 until the first tab change. The tab handlers and switchFragment update it, and
	 * selectTab(2) reads lastTab == 0 to keep the first tab's marker lit while the separate street
	 * screen opens.
	 */
	public static int lastTab = -1;
	/**
	 * True only after onCreate has taken the join-alert path. While it is set,
	 * loadSecuritySettings forces its request flag to false.
	 */
	public static boolean contactLoginFlag;
	/**
	 * Set by the drawer's new-chat row just before it switches to the chat tab.
	 */
	public static boolean newChatFlag;

	/**
	 * The live activity. It is assigned at the very start of onCreate and nulled in onDestroy, and
	 * the handlers and dialogs below use it as their Context.
	 */
	private static MainActivity instance;		// class instance

	/**
	 * Only created when toggleAdBanner(true) passes its platform check. onPause and onResume
	 * forward to it only when it is non-null.
	 */
	private AdManager adBanner;
	/**
	 * The four tab fragments are created once in onCreate and reused. switchFragment either puts
	 * one into the shared container or, if it is already added, calls its onResume to refresh it.
	 */
	private ClubListFragment clubFragment;
	private RealChatFragment storyFragment;
	private ChatListFragment chatFragment;
	private MainTabFragment meetingFragment;

	// DrawerLayout관련
	private DrawerLayout drawerLayout;
	/**
	 * menuLayout holds the bottom tab bar and titleLayout the top bar. Tab and title views are
	 * looked up inside these containers, not across the whole window.
	 */
	private View menuLayout,titleLayout;
	/**
	 * Each tabIcon marks one tab as selected: selectTab hides all five and shows the one for the
	 * chosen index. setTabBadge also drives tabIcon03, and setSearchVisibility drives searchIcon.
	 */
	private ImageView tabIcon01,tabIcon02,tabIcon03,tabIcon04,tabIcon05,searchIcon;
	/**
	 * The paired Off/On buttons are two views for one setting. Every update first hides both and
	 * then shows exactly one, chosen from the stored preference.
	 */
	private RelativeLayout tabButton01,tabButton02,
			tabButton03,tabButton04,tabButton05,settingMenuButton,topMenuButton,
			newChatButton,pastRelationButton,whoMemberButton,userInfoButton,
			autoCreateOffButton,autoCreateOnButton,autoRealJoinOffButton,autoRealJoinOnButton,
			pushOffButton,pushOnButton,screenOffAlarmOffButton,screenOffAlarmOnButton,
		videoChatAlarmOffButton,videoChatAlarmOnButton;
	/**
	 * Drawer rows bound in bindSettingViews. myItemStatusLayout and holdCoinStatusLayout are shown
	 * or hidden from the life-member flag in each unread-count reply.
	 */
	private LinearLayout newHuntingLayout,blockMemberLayout,myItemLayout,holdCoinLayout,
			groupMeetEventLayout,helpLayout,passwordChangeLayout,autoCreateRoomLayout,
			autoRealMeetJoinLayout,pushLayout,screenOffAlarmLayout,serviceCenterLayout,
			myItemStatusLayout,holdCoinStatusLayout,realMeetAutoJoinStatusLayout,videoChatLayout,
			goMarketLayout,groupEventStatusLayout,videoChatBlindLayout;
	/**
	 * pwdIdChangeText switches between two labels, depending on whether the server reports that an
	 * ID and password still need to be created.
	 */
	private TextView tabLabel01,tabLabel02,tabLabel03,tabLabel04,tabLabel05,
			titleText,versionText,pwdIdChangeText;
	private ImageView settingIcon,profileImage;
	private RelativeLayout statusMemBg;
	/**
	 * Counter labels filled by unreadHandler. Counts of zero or less display as "0", except
	 * holdCoinCount, which is hidden instead.
	 */
	private TextView nickText,infoText,ageText,newChatCount,pastRelationCount,whoCount,huntingCount,holdCoinCount;

	/**
	 * Set when navigateToUrl opens the street tab, and cleared when the third tab button is
	 * tapped.
	 */
	public boolean bypassFlag;
	/**
	 * When true, the next switchFragment(0) detaches and reattaches clubFragment to force a
	 * rebuild, then resets this flag.
	 */
	public boolean handledFlag = false;
	/**
	 * True only after the first tab button is used. The second and fifth buttons and the third
	 * button's handler clear it.
	 */
	public boolean fromChatFlag = false;
	/**
	 * Set when the start URL leads to the meeting tab, or when the street screen is opened while
	 * tab 0 is current. onCreate resets it.
	 */
	public boolean meetingRedirectFlag = false;
	// 푸시로 화면이 전환된 경우
	public boolean redirectFlag = false;

	/**
	 * A null value means no URL has been chosen yet, so routeDefaultScreen asks the server for
	 * one. An empty string or the literal "null" means the saved start screens should be rotated
	 * instead.
	 */
	private String startUrl;
	/**
	 * checkContactNoti reads this when an old alert stamp expires, storing a click count of 0 if
	 * it is true and 1 if it is false, and then resets it to false.
	 */
	private boolean contactNotiFlag;
	/**
	 * Set while showEventDialogIfNeeded dismisses an already open event dialog, so that dialog's
	 * cancel listener skips saving status. It is cleared 500 ms after a cancel.
	 */
	private boolean closeGuardFlag = false;
	private String pendingUrl = "";
	private boolean groupMeetingOn = false;
	private boolean noticeShown = false;
	private boolean alarmPending = false;

	// 그룹미팅 정보
	private boolean joinStatus = false;
	/**
	 * Read from the "group_meet" extra. When true, the female-member path skips the group meeting
	 * popup and goes straight to the event popup check.
	 */
	private boolean groupMeet = false;
	/**
	 * Counts tab taps this session. It is stored per user under contact_noti_click_cnt_ only while
	 * that user's contact_noti_login_ flag is true.
	 */
	private int contactNotiClicks = 0;
	/**
	 * Armed by the first back press and cleared 2000 ms later by backHandler. A second press while
	 * it is armed finishes the activity.
	 */
	private boolean backPressedFlag = false;
	/**
	 * Starts true. Each unread-count reply overwrites it from need_fam, treating a missing key as
	 * false. It picks the market row's target and hides the item and coin status rows.
	 */
	private boolean lifeMemberFlag = true;
	/**
	 * Copied from the server's need_idpw value and passed on to the ID/password creation screen.
	 */
	private boolean needIdPw;
	/**
	 * The "Y" or "N" value last sent to the server. autoJoinHandler stores it only after the
	 * server confirms, so the preference changes only on success.
	 */
	private String pendingAutoJoinValue;
	/**
	 * "A" shows the original photo, "W" a blurred thumbnail with the status overlay, and any other
	 * value the default cover image.
	 */
	private String profileAlbumMode = "A";
	/**
	 * showHotPlaceDialog only shows this dialog and never builds it, so prepareHotPlaceDialog must
	 * have run first. Otherwise the exception thrown in showHotPlaceDialog is caught and logged.
	 */
	private HotPlaceDialog hotPlaceDialog;
	/**
	 * Set by the meeting dialog's cancel listener. Because a cancel also fires the dismiss
	 * listener, the flag makes that dismiss reset itself instead of running the event check a
	 * second time.
	 */
	private boolean cancelledFlag;

	private MeetingApplyDialog groupMeetingDialog;
	private MeetingEventDialog meetingEventDialog;
	// 여성 가입 이벤트, 접속 사실 알림 처리
	private JoinAlarmDialog joinDialog;

	/**
	 * Reply to setGroupMsg, used as both its success and its error handler. On success, closing
	 * the completion dialog shows the first tab and runs start routing. On failure with a
	 * non-empty errmsg, closing the error dialog reopens the meeting or event popup check,
	 * depending on groupMeet.
	 */
	private Handler groupMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = (JSONObject) msg.obj;
				if (json.getBoolean("result")) {
					ColoredAlertDialog completeDialog = new ColoredAlertDialog(instance,
							getString(R.string.dialog_group_meeting_msg_send_complet), false);
					completeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							toggleAdBanner(false);
							selectTab(0);
							switchFragment(0);
							routeStartScreen();
						}
					});
					completeDialog.show();
				} else if (!json.isNull("errmsg") && !json.getString("errmsg").equals("")) {
					CommonAlertDialog errorAlert = new CommonAlertDialog(instance, json.getString("errmsg"), false);
					errorAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (!groupMeet) {
								showMeetingDialogIfNeeded();
							} else {
								showEventDialogIfNeeded();
							}
						}
					});
					errorAlert.show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reply to the video-chat blind update. Only a false result is acted on, by showing the server
	 * error. The click handler has already flipped the preference and buttons before sending.
	 */
	private Handler videoBlindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (!((JSONObject) msg.obj).getBoolean("result")) {
					errorDialog(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shared error path for several requests: it shows the server's errmsg in an alert when that
	 * key is present, and otherwise shows nothing.
	 */
	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				if (!json.isNull("errmsg"))
					new CommonAlertDialog(
							MainActivity.this, json.getString("errmsg"), false)
							.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	// 일정 시간 후 오늘의 핫플레이스 팝업 확인
	private Handler hotPlaceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								showHotPlaceDialog();
							}
						}, 1000L);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reply to myChatCount. Each count arrives as a string and goes through Integer.parseInt, so a
	 * non-numeric value throws; the catch then leaves all later labels unchanged. A missing reply
	 * object is ignored.
	 */
	private Handler unreadHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.obj == null)
				return;
			JSONObject jsonObject = (JSONObject) msg.obj;
			try {
				boolean result = jsonObject.getBoolean("result");
				if (!result) {
					if (!jsonObject.isNull("errmsg"))
						errorDialog(msg);
				} else {
					int newMeet = Integer.parseInt(jsonObject
							.getString("new_meet"));
					int newChat = Integer.parseInt(jsonObject
							.getString("new_chat"));
					int heartCnt = Integer.parseInt(jsonObject
							.getString("heart_cnt"));
					int goodCnt = Integer.parseInt(jsonObject
							.getString("good_cnt"));

					int streetLoveCount = Integer.parseInt(jsonObject
							.getString("street_love_count"));
					// Reset to false first, so a reply without need_fam counts as not a life
					// member. The result is persisted as is_life_member on every reply.
					lifeMemberFlag = false;
					if (!jsonObject.isNull("need_fam")) {
						lifeMemberFlag = jsonObject.getBoolean("need_fam");
					}
					PrefHelper.saveBoolean(MainActivity.getInstance(),"is_life_member", lifeMemberFlag);

					// 읽지 않은 쪽지 표시
					if (newChat > 0) {
						newChatCount.setText(newChat + "");
					} else {
						newChatCount.setText("0");
					}

					// 읽지 않은 아련 알림 표시
					if (streetLoveCount > 0) {
						pastRelationCount.setText(streetLoveCount + "");
					} else {
						pastRelationCount.setText("0");
					}

					if (newMeet > 0) {
						huntingCount.setText(newMeet + "");
					} else {
						huntingCount.setText("0");
					}

					if (goodCnt > 0) {
						whoCount.setText(goodCnt + "");
					} else {
						whoCount.setText("0");
					}

					// Example: a heart_cnt of 1500 is formatted with formatNumber and the resource
					// suffix appended. A count of 0 or less hides the label instead of printing
					// zero.
					if (heartCnt > 0) {
						holdCoinCount.setText(CommonUtil.formatNumber(heartCnt)
								+ getResources().getString(
								R.string.common_add_text_03));
						holdCoinCount.setVisibility(View.VISIBLE);
					} else {
						holdCoinCount.setVisibility(View.INVISIBLE);
					}

					// Life members see neither the item row nor the coin status row. Everyone else
					// gets both made visible on every reply.
					if (lifeMemberFlag) {
						myItemStatusLayout.setVisibility(View.GONE);
						holdCoinStatusLayout.setVisibility(View.GONE);
					}
					else
					{
						myItemStatusLayout.setVisibility(View.VISIBLE);
						holdCoinStatusLayout.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * A message with what 0, posted by armBackPress 2000 ms after the first back press, disarms
	 * the double-press exit.
	 */
	private Handler backHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0)
				backPressedFlag = false;
		}
	};

	/**
	 * Returns null before the first onCreate and after onDestroy, so callers outside the
	 * activity's lifetime must handle null.
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	public String getStartUrl() {
		return startUrl;
	}

	public void setStartUrl(String url) {
		this.startUrl = url;
	}

	public boolean isAlarmPending() {
		return alarmPending;
	}

	public void setAlarmPending(boolean pendingFlag) {
		this.alarmPending = pendingFlag;
	}

	public boolean isNoticeShown() {
		return noticeShown;
	}

	public void setNoticeShown(boolean shownFlag) {
		this.noticeShown = shownFlag;
	}

	public boolean isGroupMeetingOn() {
		return groupMeetingOn;
	}

	public void setGroupMeetingOn(boolean meetingFlag) {
		this.groupMeetingOn = meetingFlag;
	}

	public String getPendingUrl() {
		return pendingUrl;
	}

	public void setPendingUrl(String pendingUrl) {
		this.pendingUrl = pendingUrl;
	}

	// 메인 타이틀
	public TextView getTitleView() {
		return titleText;
	}

	public RelativeLayout getTopMenuButton() {
		return topMenuButton;
	}

	public ImageView getSearchIcon() {
		return searchIcon;
	}

	/**
	 * Runs the start-up sequence: read the intent extras, bind views, create the fragments, wire
	 * the listeners, register the push token, then choose the first screen. Male members always go
	 * straight to routeStartScreen. The join-alert dialog is shown only for "F" members who have
	 * no alert stamp from the last day and whose contact_noti_login_ flag is true (a missing flag
	 * counts as true). Every other case routes normally.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The instance is published first because the preference helpers below are called through
		// getInstance().
		MainActivity.instance = this;

		// Adds this activity to the arrActivity list inherited from UserSessionActivity;
		// finishAllActivities later calls clearAllActivity.
		arrActivity.add(this);

		// These instance flags describe how the current start was reached, so they begin cleared
		// on each create.
		meetingRedirectFlag = false;
		redirectFlag = false;
		contactLoginFlag = false;

		setContentView(R.layout.activity_main_v2);

		Intent i = getIntent();

		// Extras are read inside a try block, so a bad extras bundle only logs. A missing
		// start_url leaves startUrl null, which later makes routeDefaultScreen fetch the URL from
		// the server.
		try {
			if(i.hasExtra("start_url"))
				startUrl = i.getExtras().getString("start_url");
			setStartUrl(startUrl);
			if(i.hasExtra("join_satus"))
				joinStatus = i.getExtras().getBoolean("join_satus");
			if(i.hasExtra("group_meet"))
				groupMeet = i.getExtras().getBoolean("group_meet");
			if(i.hasExtra("find_id_pw"))
				findIdPw = i.getExtras().getBoolean("find_id_pw");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Latch the find-ID request, because onResume clears findIdPw the first time it handles
		// it.
		if(findIdPw) findIdPwPending = true;

		// 탭바 대상 변수 배치
		drawerLayout = (DrawerLayout) findViewById(R.id.dl_activity_main_drawer);
		menuLayout = findViewById(R.id.LLayoutForMainMenu);
		titleLayout = findViewById(R.id.RLayoutForMainTitle);
		// Tab markers, buttons and labels are looked up inside menuLayout, so their ids only need
		// to be unique within the tab bar.
		tabIcon01 = (ImageView) menuLayout
				.findViewById(R.id.btnTabMenu01);
		tabIcon02 = (ImageView) menuLayout
				.findViewById(R.id.btnTabMenu02);
		tabIcon03 = (ImageView) menuLayout
				.findViewById(R.id.btnTabMenu03);
		tabIcon04 = (ImageView) menuLayout
				.findViewById(R.id.btnTabMenu04);
		tabIcon05 = (ImageView) menuLayout
				.findViewById(R.id.btnTabMenu05);

		tabButton01 = (RelativeLayout) menuLayout
				.findViewById(R.id.LLayoutForBtnTabMenu01);
		tabButton02 = (RelativeLayout) menuLayout
				.findViewById(R.id.LLayoutForBtnTabMenu02);
		tabButton03 = (RelativeLayout) menuLayout
				.findViewById(R.id.LLayoutForBtnTabMenu03);
		tabButton04 = (RelativeLayout) menuLayout
				.findViewById(R.id.LLayoutForBtnTabMenu04);
		tabButton05 = (RelativeLayout) menuLayout
				.findViewById(R.id.LLayoutForBtnTabMenu05);

		tabLabel01 = (TextView) menuLayout.findViewById(R.id.tvTabMenu01);
		tabLabel02 = (TextView) menuLayout.findViewById(R.id.tvTabMenu02);
		tabLabel03 = (TextView) menuLayout.findViewById(R.id.tvTabMenu03);
		tabLabel04 = (TextView) menuLayout.findViewById(R.id.tvTabMenu04);
		tabLabel05 = (TextView) menuLayout.findViewById(R.id.tvTabMenu05);

		// Title bar views are looked up inside titleLayout. titleText, topMenuButton and
		// searchIcon are exposed to fragments through the public getters.
		settingMenuButton = (RelativeLayout) titleLayout
				.findViewById(R.id.btnSettingMenu);
		settingIcon = (ImageView) titleLayout
				.findViewById(R.id.ivSettingMenu);
		titleText = (TextView) titleLayout.findViewById(R.id.tvMainTitle);
		topMenuButton = (RelativeLayout) titleLayout
				.findViewById(R.id.btnTopMenu);
		searchIcon = (ImageView) titleLayout.findViewById(R.id.ivSearch);

		// 설정창 대상
		bindSettingViews();

		// 각각의 탭 화면을 위한 실질적 화면 객체
		clubFragment = new ClubListFragment();
		storyFragment = new RealChatFragment();
		chatFragment = new ChatListFragment();
		meetingFragment = new MainTabFragment();

		// Each time the drawer opens, a logged-out user (user_no of 0 or less) is sent to login
		// and the drawer closes again. A logged-in user gets security settings, toggle states and
		// profile refreshed from the server.
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// 드로어 메뉴가 슬라이드 될때 호출되는 콜백 메서드
				Log.e("TAG", "4. onDrawerSlide:");
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// 드로어 메뉴가 열렸을 때 호출되는 콜백 메서드
				if (user_no <= 0) {
					// 접근이 불가능하도록 드로어 메뉴 닫기
					Navigator.startLogin(MainActivity.this);
					drawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					MainActivity.drawerOpened = true;
					loadSecuritySettings(false);
					refreshSettingToggles();
					loadProfileInfo();
					Log.e("TAG", "3. onDrawerOpened:");
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// 드로어 메뉴가 닫혔을 때 호출되는 콜백 메서드
				Log.e("TAG", "2. onDrawerClosed:");
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				// 드로어 메뉴의 열림을 감지하는 상태 값이 변경되었을 때 호출되는 콜백 메서드
				Log.e("TAG", "1. onDrawerStateChanged:" + newState);
			}
		});

		// Marks the app as running for the messaging service and resets this user's stored
		// tab-click count to 0 on every create.
		FirebaseMessagingService.isAppRunning = true;
		PrefHelper.saveInt(MainActivity.getInstance(),"contact_noti_click_cnt_"+user_no, 0);

		// First tab. The switch, the click counting and the home popups run only when another tab
		// was showing, while lastTab is updated on every tap.
		tabButton01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentTab != 0) {
					toggleAdBanner(false);

					fromChatFlag = true;

					selectTab(0);
					switchFragment(0);

					// The in-memory counter starts at 1 and then goes up by one per tab change.
					// Example: three tab changes store 1, 2, then 3.
					if (contactNotiClicks >= 1) {
						contactNotiClicks++;
					} else {
						contactNotiClicks = 1;
					}

					// The count is persisted only while the contact_noti_login_ flag for this user
					// is true, and a missing flag counts as true.
					if (PrefHelper.getFlagDefaultTrue(MainActivity.getInstance(), "contact_noti_login_"+String.valueOf(user_no))) {
						PrefHelper.saveInt(MainActivity.getInstance(), "contact_noti_click_cnt_" + String.valueOf(user_no), contactNotiClicks);
					}


					// proceedToHome triggers the daily popups. It is skipped while the member is
					// still in the join flow.
					if (!joinStatus)
						proceedToHome();
				}
				lastTab = currentTab;
			}
		});

		tabButton02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentTab != 1) {
					toggleAdBanner(false);
					fromChatFlag = false;

					selectTab(1);
					switchFragment(1);

					if (contactNotiClicks >= 1) {
						contactNotiClicks++;
					} else {
						contactNotiClicks = 1;
					}

					if (PrefHelper.getFlagDefaultTrue(MainActivity.getInstance(), "contact_noti_login_"+String.valueOf(user_no))) {
						PrefHelper.saveInt(MainActivity.getInstance(), "contact_noti_click_cnt_" + String.valueOf(user_no), contactNotiClicks);
					}

					if (!joinStatus)
						proceedToHome();
				}
				lastTab = currentTab;
			}
		});

		// Third tab. Unlike the other buttons it never calls switchFragment: selectTab(2) starts
		// StreetRelationSelectActivity, and currentTab keeps its previous value. The home popups
		// run on every tap.
		tabButton03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAdBanner(false);

				if (!joinStatus)
					proceedToHome();
				fromChatFlag = false;
				bypassFlag = false;

				setTabBadge(0);
				// 풍선탭 선택
				selectTab(2);
			}
		});

		tabButton04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the switch to the meeting tab, the fragment's inner tabs are enabled only
				// while joinStatus is true. This is skipped if the fragment has no instance to
				// return.
				if (currentTab != 3) {
					toggleAdBanner(false);
					selectTab(3);
					switchFragment(3);
					if (MainTabFragment.onMoreRequested() != null) {
						MainTabFragment.onMoreRequested().setTabsEnabled(joinStatus);
					}
					if (!joinStatus)
						proceedToHome();

					// 그외의 경우 카운트 확인
					if (contactNotiClicks >= 1) {
						contactNotiClicks++;
					} else {
						contactNotiClicks = 1;
					}

					if (PrefHelper.getFlagDefaultTrue(MainActivity.getInstance(), "contact_noti_login_"+String.valueOf(user_no))) {
						PrefHelper.saveInt(MainActivity.getInstance(), "contact_noti_click_cnt_" + String.valueOf(user_no), contactNotiClicks);
					}
				}
				lastTab = currentTab;
			}
		});

		// The chat tab requires login. A logged-out tap opens the login screen and returns before
		// lastTab is updated.
		tabButton05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getInstance().fromChatFlag = false;
				if (user_no <= 0) {
					Navigator.startLogin(MainActivity.this);
					return;
				} else if (currentTab != 4) {
					toggleAdBanner(false);
					selectTab(4);
					switchFragment(4);

					if (contactNotiClicks >= 1) {
						contactNotiClicks++;
					} else {
						contactNotiClicks = 1;
					}

					if (PrefHelper.getFlagDefaultTrue(MainActivity.getInstance(), "contact_noti_login_"+String.valueOf(user_no))) {
						PrefHelper.saveInt(MainActivity.getInstance(), "contact_noti_click_cnt_" + String.valueOf(user_no), contactNotiClicks);
					}

					if (!joinStatus)
						proceedToHome();
				}
				lastTab = currentTab;
			}
		});

		// Settings button: it requires login, runs the group meeting popup check for non-male
		// members outside group_meet, and then toggles the drawer.
		settingMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user_no <= 0) {
					Navigator.startLogin(MainActivity.this);
					return;
				}

				if (!user_gen.equals("M")) {
					if (!groupMeet)
						showMeetingDialogIfNeeded();
				}

				// 좌측 메뉴 Close
				if (drawerLayout.isDrawerOpen(GravityCompat.START))
					drawerLayout.closeDrawer(Gravity.LEFT);
					// 좌측 메뉴 Show
				else {
					drawerLayout.openDrawer(GravityCompat.START);
					MainActivity.drawerOpened = true;
				}
			}
		});

		// FCM Push 토큰정보 등록
		registerPushToken();

		// The block runs only when realtime_meeting_alarm has been stored as false, since a
		// missing key counts as true. It stores true and schedules an alarm for 12:00 tomorrow.
		// MONTH is zero-based, hence the + 1. On the last day of a month, add(DATE, 1) rolls both
		// the day and the month forward.
		if (!PrefHelper.getFlagDefaultTrue(getInstance(), "realtime_meeting_alarm"))
		{
			PrefHelper.saveBoolean(getInstance(), "realtime_meeting_alarm", true);
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, 1);
			AlarmScheduler.schedule(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DATE), 12, 0);
		}


		// Male members skip the join-alert check entirely and go straight to the first tab and
		// routing.
		if (user_gen.equals("M")) {
			toggleAdBanner(false);
			selectTab(0);
			switchFragment(0);

			routeStartScreen();
		} else {
			// True means the last join alert was shown less than a day ago, so this start skips
			// the dialog and routes normally.
			boolean flag = checkContactNoti();
			if (!flag) {
				flag = PrefHelper.getFlagDefaultTrue(MainActivity.getInstance(), "contact_noti_login_"+String.valueOf(user_no));
				if (!user_gen.equals("F") || !flag) {
					toggleAdBanner(false);
					selectTab(0);
					switchFragment(0);

					routeStartScreen();
				} else {
					// The join-alert path defers routeStartScreen to the dialog's callbacks and
					// makes loadSecuritySettings send false.
					contactLoginFlag = true;
					showJoinDialog();
				}
			} else {
				toggleAdBanner(false);
				selectTab(0);
				switchFragment(0);

				routeStartScreen();
			}
		}

		// Loads notification settings after the first screen has been chosen, whichever path was
		// taken.
		NotificationConfigLoader.loadNotificationConfig(this);
	}

	/**
	 * Chooses the first screen. Push-opened screens come first; then joinStatus sends the member
	 * to photo upload, findIdPw opens the drawer, and otherwise routeDefaultScreen follows the
	 * start URL.
	 */
	private void routeStartScreen() {
		// Push-driven flags are checked in this fixed order; the first flag that is set wins and
		// returns. Only showWhoListVote and showStreetRelationList are cleared here. The normal start routing
		// runs only when none of them is set.
		if(FirebaseMessagingService.openMessageOnStart){
			redirectFlag = true;
			FirebaseMessagingService.openSavedMessage(this);
			return;
		}

		if(FirebaseMessagingService.openMyProfileOnStart){
			redirectFlag = true;
			FirebaseMessagingService.openMyProfile(this);
			return;
		}

		if(FirebaseMessagingService.showMeetingRecv){
			redirectFlag = true;
			FirebaseMessagingService.openMeetingReceived(this);
			return;
		}

		if(FirebaseMessagingService.showWhoListVote){
			redirectFlag = true;
			FirebaseMessagingService.openWhoListVote(this);
			FirebaseMessagingService.showWhoListVote = false;
			return;
		}

		if(FirebaseMessagingService.showRealTimeMeeting){
			redirectFlag = true;
			FirebaseMessagingService.openRealTimeMeeting(this);
			return;
		}
		if(FirebaseMessagingService.showRealTimeMeetingReply){
			redirectFlag = true;
			FirebaseMessagingService.openRealTimeMeetingReply(this);
			return;
		}

		if(FirebaseMessagingService.showTableDetail) {
			FirebaseMessagingService.openTableDetail(this);
			redirectFlag = true;
			return;
		}

		if(FirebaseMessagingService.openMyProfileOnStart) {
			FirebaseMessagingService.openMyProfile(this);
			redirectFlag = true;
			return;
		}

		// This branch opens the street-love screen without setting redirectFlag.
		if(FirebaseMessagingService.showStreetLove) {
			FirebaseMessagingService.openStreetLove(this);
			return;
		}

		if(FirebaseMessagingService.showStreetRelationList) {
			redirectFlag = true;
			FirebaseMessagingService.openStreetRelationList(this);
			FirebaseMessagingService.showStreetRelationList = false;
			return;
		}

		if(FirebaseMessagingService.showWhoListLike){
			redirectFlag = true;
			FirebaseMessagingService.openWhoListLike(this);
			return;
		}

		if(FirebaseMessagingService.showInquire){
			redirectFlag = true;
			FirebaseMessagingService.openInquire(this);
			return;
		}

		// During sign-up the first tab is shown behind the photo-add screen, whose result returns
		// through onActivityResult.
		if(joinStatus) {
			toggleAdBanner(false);

			selectTab(0);
			switchFragment(0);
			Navigator.startPhotoAddForResult(this, joinStatus);
		}
		else if(findIdPw) {
			toggleAdBanner(false);
			selectTab(0);
			switchFragment(0);

			if (drawerLayout.isDrawerOpen(GravityCompat.START))
				drawerLayout.closeDrawer(Gravity.LEFT);
				// 좌측 메뉴 Show
			else {
				findIdPw = true;
				drawerLayout.openDrawer(GravityCompat.START);
			}

			if (!joinStatus)
				proceedToHome();

		}
		else
		{
			routeDefaultScreen();
		}

	}

	/**
	 * Three cases. With startUrl null, the URL is fetched from the server. With a real URL, it is
	 * remembered and opened. With an empty or "null" URL, MEM_START_URL is rotated: club, then
	 * real_chat, then meeting_v2, then street_love_v2, then club again. With nothing saved,
	 * street_love_v2 is shown and club saved. Example: a saved "toapp:club" opens the club tab and
	 * saves "toapp:real_chat" for the next start.
	 */
	private void routeDefaultScreen(){
		if (startUrl == null) {
			loadStartUrl();
		} else {
			// A real URL is stored as MEM_START_URL, so a later empty-URL start rotates onward
			// from it.
			if (startUrl != null && startUrl.length() > 0 && !startUrl.equals("null")) {
				PrefHelper.saveString(getInstance(), "MEM_START_URL", startUrl);
				navigateToUrl(startUrl);
			} else {
				if ((startUrl != null && startUrl.length() == 0) || (startUrl != null && startUrl.equals("null"))) {
					// 저장된 시작 화면을 순서대로 돌려가며 사용
					String url = PrefHelper.getString(getInstance(), "MEM_START_URL");
					if (url == null) {
						url = "toapp:street_love_v2";
						PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:club");
					} else {
						// The match is by substring, so a saved "toapp:club_list" also takes the
						// club branch. A saved value matching no branch is opened as is, and
						// MEM_START_URL is not updated.
						if (url != null && url.indexOf("toapp:club") > -1) {
							url = "toapp:club";
							PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:real_chat");
						} else if (url != null && url.indexOf("toapp:real_chat") > -1) {
							url = "toapp:real_chat";
							PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:meeting_v2");
						} else if (url != null && url.indexOf("toapp:meeting_v2") > -1) {
							url = "toapp:meeting_v2";
							PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:street_love_v2");
						} else if (url != null && url.indexOf("toapp:street_love_v2") > -1) {
							url = "toapp:street_love_v2";
							PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:club");
						}
					}
					startUrl = url;
					navigateToUrl(startUrl);
				} else {
					toggleAdBanner(false);
					selectTab(0);
					switchFragment(0);
					if (!joinStatus)
						proceedToHome();
				}
			}
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Passing false always hides the ad container. Passing true shows it only when AdManager2's
	 * linePlatform is positive, and then builds a new AdManager and attaches a banner each time.
	 */
	public void toggleAdBanner(boolean flag){
		LinearLayout AdLayout = (LinearLayout) findViewById(R.id.LLayoutForMeetingAD);
		if(!flag ||(flag&&AdManager2.getInstance().linePlatform <= 0 )) {
			AdLayout.setVisibility(View.GONE);
			return;
		}
		adBanner = new AdManager(this);
		AdLayout.setVisibility(View.VISIBLE);
		adBanner.attachBanner(MainActivity.getInstance(), AdLayout, "MeetingList1Activity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(null !=adBanner)
			adBanner.pauseBanner();
	}

	/**
	 * Public shortcut used to jump straight to the meeting tab, marker and fragment together.
	 */
	public void selectMeetingTab() {
		selectTab(3);
		switchFragment(3);
	}

	/**
	 * Index 2 and any unknown index are ignored here, so this method never opens the separate
	 * street screen.
	 */
	public void selectTabIndex(int index) {
		switch (index) {
			case 0:
				selectTab(0);
				switchFragment(0);
				break;
			case 1:
				selectTab(1);
				switchFragment(1);
				break;
			case 3:
				selectTab(3);
				switchFragment(3);
				break;
			case 4:
				selectTab(4);
				switchFragment(4);
				break;
			default:
				break;
		}
	}

	/**
	 * Index 0 shows the tabIcon03 badge; every other index leaves it hidden.
	 */
	public void setTabBadge(int idx) {

		tabIcon03.setVisibility(View.INVISIBLE);

		switch (idx) {
			case 0:
				tabIcon03.setVisibility(View.VISIBLE);
				break;

			case 1:
				tabIcon03.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
		}
	}

	/**
	 * Type 0 shows the search icon; any other value hides it. onBackPressed passes 1 on the chat
	 * tab.
	 */
	public void setSearchVisibility(int type){
		searchIcon.setVisibility(View.GONE);
		if(type ==0){
			searchIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reply to setRtmAutoJoinDaily. On success it stores pendingAutoJoinValue == "Y" and shows the
	 * matching button. On failure it only shows the error, so the preference and buttons keep
	 * their old state.
	 */
	private Handler autoJoinHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if(((JSONObject) msg.obj).getBoolean("result")) {
					PrefHelper.saveBoolean(MainActivity.getInstance(), "set_real_auto_join", pendingAutoJoinValue.equals("Y"));
					autoRealJoinOnButton.setVisibility(View.GONE);
					autoRealJoinOffButton.setVisibility(View.GONE);
					if(PrefHelper.getFlagDefaultTrue(MainActivity.getInstance(), "set_real_auto_join"))
						autoRealJoinOnButton.setVisibility(View.VISIBLE);
					else
						autoRealJoinOffButton.setVisibility(View.VISIBLE);
				}
				else
				{
					errorDialog(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The same handler serves success and error replies, and the value is remembered first so the
	 * reply can apply it.
	 */
	private void requestAutoJoin(String value)
	{
		pendingAutoJoinValue = value;
		ServerApi.setRtmAutoJoinDaily(MainActivity.this, autoJoinHandler,autoJoinHandler, user_no, value, true);
	}

	/**
	 * Reply to getRtmAutoJoin. yn_daily is read from the nested "info" object when that object
	 * exists, otherwise from the top level. If the key is absent, the stored preference stays as
	 * it was before the buttons are redrawn.
	 */
	private Handler autoJoinStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject json = (JSONObject) msg.obj;
				if (json.getBoolean("result")) {
					if(!json.isNull("info"))
					{
						JSONObject info = json.getJSONObject("info");
						if(!info.isNull("yn_daily"))
							PrefHelper.saveBoolean(MainActivity.getInstance(), "set_real_auto_join", info.getString("yn_daily").equals("Y"));
					}
					else {
						if (!json.isNull("yn_daily"))
							PrefHelper.saveBoolean(MainActivity.getInstance(), "set_real_auto_join", json.getString("yn_daily").equals("Y"));
					}

					autoRealJoinOnButton.setVisibility(View.GONE);
					autoRealJoinOffButton.setVisibility(View.GONE);
					if(PrefHelper.getFlagDefaultTrue(MainActivity.getInstance(), "set_real_auto_join"))
						autoRealJoinOnButton.setVisibility(View.VISIBLE);
					else
						autoRealJoinOffButton.setVisibility(View.VISIBLE);
				} else {
					errorDialog(msg);
				}
			} catch (Exception e) {
				Log.e("TAG", e.getMessage());
			}
		}
	};

	/**
	 * Sends no error handler, so a failed request gets no response here.
	 */
	private void loadAutoJoinStatus(){
		ServerApi.getRtmAutoJoin(MainActivity.this, autoJoinStatusHandler, null, user_no, false);
	}

	/**
	 * The counts arrive in unreadHandler and fill the drawer's counters.
	 */
	private void loadUnreadCount(){
		ServerApi.myChatCount(MainActivity.this, unreadHandler, null, user_no);
	}

	// 프로파일 수신
	private Handler profileHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				JSONObject info = json.getJSONObject("info");
				statusMemBg.setVisibility(View.GONE);

				if(!info.isNull("mphoto")) {
					if (!info.isNull("mem_isphoto")) {
						profileAlbumMode = info.getString("mem_isphoto");
					}
					if (info.getString("mphoto").toString().length() > 0) {
						if (info.getString("mphoto") != null && info.getString("mphoto").toString().length() > 0) {
							final String orgUrl = ServerApi.buildOrgUrl(getInstance(), info.getString("mphoto"));
							final String thumbUrl = ServerApi.buildUrl(getInstance(), info.getString("mphoto"));

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (profileAlbumMode != null && profileAlbumMode.equals("A")) {
										// In "A" mode the view is filled by a second load of the
										// same original URL, started from the first load's ready
										// callback.
										requestManager.load(orgUrl).asBitmap().into(new SimpleTarget() {
											@Override
											public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
												applyBitmap((Bitmap) resource, glideAnimation);
											}

											public void applyBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
												requestManager.load(orgUrl).into(profileImage);
											}
										});
									} else if (profileAlbumMode != null && profileAlbumMode.equals("W")) {
										statusMemBg.setVisibility(View.VISIBLE);
										// "W" mode blurs the thumbnail URL with radius 30 and
										// shows the status overlay above it.
										requestManager.load(thumbUrl).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getInstance(), 30)).into(profileImage);
									} else if (profileAlbumMode != null && profileAlbumMode.equals("N")) {
										requestManager.load(R.drawable.cover_06).asBitmap().into(new BitmapImageViewTarget(profileImage));
									} else {
										requestManager.load(R.drawable.cover_06).asBitmap().into(new BitmapImageViewTarget(profileImage));
									}
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									requestManager.load(R.drawable.cover_06).asBitmap().into(new BitmapImageViewTarget(profileImage));
								}
							});

						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								requestManager.load(R.drawable.cover_06).asBitmap().into(new BitmapImageViewTarget(profileImage));
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestManager.load(R.drawable.cover_06).asBitmap().into(new BitmapImageViewTarget(profileImage));
						}
					});
				}


				if(!info.isNull("mem_nick")) {
					String nick = info.getString("mem_nick");
					nickText.setText(nick);
				}

				// The address strings are read only when both keys are present. Example: "A" and
				// "B" display as "A B", "A" with an empty second part displays as "A", and an
				// empty first part leaves the label unchanged.
				String addr = "";
				String addr2 = "";
				if(!info.isNull("mem_addr1")&&!info.isNull("mem_addr2")) {
					addr = info.getString("mem_addr1");
					addr2 = info.getString("mem_addr2");
				}

				// The age is wrapped as "(" + age + suffix + ")", with the suffix taken from a
				// string resource.
				if(!info.isNull("mem_age")) {
					String age = info.getString("mem_age");
					ageText.setText("(" + age +getString(R.string.common_add_text_01)+")");
				}
				if (addr.length() > 0 && addr2.length() > 0) {
					addr = addr + " " + addr2;
					infoText.setText(addr);
				} else {
					if (addr.length() > 0 && addr2.length() == 0) {
						infoText.setText(addr);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 보안설정 수신
	private Handler securityHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				if(json.getBoolean("result")) {
					if(!json.isNull("need_idpw")) {
						needIdPw = json.getBoolean("need_idpw");
						if (needIdPw) {
							pwdIdChangeText.setText(getResources().getString(R.string.setting_menu_title_11_1));
							Navigator.startCreateIdPwdForResult(MainActivity.this, false,needIdPw);
						} else {
							pwdIdChangeText.setText(getResources().getString(R.string.setting_menu_title_11));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Forwards the flag to myhomeInfo, but forces it to false while the join-alert start path is
	 * active.
	 */
	private void loadSecuritySettings(boolean flag){
		// flag 좌측 메뉴에서 온 경우 true

		if(contactLoginFlag)
			flag = false;

		ServerApi.myhomeInfo(MainActivity.this, securityHandler, errorHandler, user_no, flag);
	}

	/**
	 * Reply to myhomeInfo from loadMemberType. It saves MEM_TYPE and calls the inherited
	 * loadMemberTypeData. is_life_member becomes false only when mem_type reads as "3"; for
	 * example, a type of 1 stores true.
	 */
	private Handler memberTypeHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				if(json.getBoolean("result")) {
					if(!json.isNull("mem_type")) {
						PrefHelper.saveInt(MainActivity.this, "MEM_TYPE", json.getInt("mem_type"));
						loadMemberTypeData();
						if(!json.getString("mem_type").equals("3"))
							PrefHelper.saveBoolean(MainActivity.this, "is_life_member", true);
						else
							PrefHelper.saveBoolean(MainActivity.this, "is_life_member", false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reply to the startUrl request. A usable start_url is saved and opened; an empty or "null"
	 * one rotates MEM_START_URL exactly as routeDefaultScreen does. If the key is absent, the
	 * current field value is used, which is null when this reply follows routeDefaultScreen, so
	 * rotation applies.
	 */
	private Handler startUrlHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				if(json.getBoolean("result")) {
					if(!json.isNull("start_url")) {
						startUrl = json.getString("start_url");
						if(startUrl!=null&&startUrl.length()>0&&!startUrl.equals("null")) {
							PrefHelper.saveString(getInstance(), "MEM_START_URL", startUrl);
							navigateToUrl(startUrl);
						} else {
							if(startUrl==null||startUrl.length()==0||startUrl.equals("null")) {
								String url = PrefHelper.getString(getInstance(), "MEM_START_URL");
								if(url == null) {
									url = "toapp:street_love_v2";
									PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:club");
								} else {
									if(url != null && url.indexOf("toapp:club") > -1) {
										url = "toapp:club";
										PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:real_chat");
									} else if (url != null && url.indexOf("toapp:real_chat")>-1) {
										url = "toapp:real_chat";
										PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:meeting_v2");
									} else if (url != null && url.indexOf("toapp:meeting_v2")>-1) {
										url = "toapp:meeting_v2";
										PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:street_love_v2");
									} else if (url != null && url.indexOf("toapp:street_love_v2")>-1) {
										url = "toapp:street_love_v2";
										PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:club");
									}
								}
								startUrl = url;
								navigateToUrl(startUrl);
							} else {
								toggleAdBanner(false);
								selectTab(0);
								switchFragment(0);
							}
						}
						setStartUrl(startUrl);
					}
					else {
						// No start_url in the reply: fall back to whatever startUrl already holds
						// before choosing between opening and rotating.
						if(startUrl!=null&&startUrl.length()>0&&!startUrl.equals("null")) {
							PrefHelper.saveString(getInstance(), "MEM_START_URL", startUrl);
							navigateToUrl(startUrl);
						} else {
							if(startUrl==null||startUrl.length()==0||startUrl.equals("null")) {
								String url = PrefHelper.getString(getInstance(), "MEM_START_URL");
								if(url == null) {
									url = "toapp:street_love_v2";
									PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:club");
								} else {
									if(url != null && url.indexOf("toapp:club") > -1) {
										url = "toapp:club";
										PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:real_chat");
									} else if (url != null && url.indexOf("toapp:real_chat")>-1) {
										url = "toapp:real_chat";
										PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:meeting_v2");
									} else if (url != null && url.indexOf("toapp:meeting_v2")>-1) {
										url = "toapp:meeting_v2";
										PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:street_love_v2");
									} else if (url != null && url.indexOf("toapp:street_love_v2")>-1) {
										url = "toapp:street_love_v2";
										PrefHelper.saveString(getInstance(), "MEM_START_URL", "toapp:club");
									}
								}
								startUrl = url;
								navigateToUrl(startUrl);
							} else {
								toggleAdBanner(false);
								selectTab(0);
								switchFragment(0);
							}
						}
					}
					// The chosen URL is stored through the setter, so getStartUrl returns it
					// later, for example in onActivityResult.
					setStartUrl(startUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Binds the drawer's views from the whole window and attaches one listener per row. It must
	 * run before refreshSettingToggles, which it calls at the end to draw the initial toggle
	 * states.
	 */
	private void bindSettingViews() {
		userInfoButton = (RelativeLayout) findViewById(R.id.btnGroupUserInfo);
		profileImage = (ImageView) findViewById(R.id.ivSettingPhoto);
		statusMemBg = (RelativeLayout) findViewById(R.id.RLayoutStatusMemBg);
		infoText = (TextView) findViewById(R.id.tvSettingInfo);
		nickText = (TextView) findViewById(R.id.tvSettingNick);
		ageText = (TextView) findViewById(R.id.tvSettingAge);
		newChatButton = (RelativeLayout) findViewById(R.id.btnSettingNewChat);
		newChatCount = (TextView) findViewById(R.id.tvNewCnt);
		pastRelationButton = (RelativeLayout) findViewById(R.id.btnSettingPastRelationship);
		pastRelationCount = (TextView) findViewById(R.id.tvSettingPastRelationshipCnt);
		whoMemberButton = (RelativeLayout) findViewById(R.id.btnSettingWhoMember);
		whoCount = (TextView) findViewById(R.id.tvSettingWhoCnt);
		newHuntingLayout = (LinearLayout) findViewById(R.id.LLayoutForNewHunting);
		huntingCount = (TextView) findViewById(R.id.tvSettingHuntingCnt);
		blockMemberLayout = (LinearLayout) findViewById(R.id.LLayoutForBlockMember);
		myItemLayout = (LinearLayout) findViewById(R.id.LLayoutForMyItem);
		goMarketLayout = (LinearLayout) findViewById(R.id.LLayoutForGoMarket);
		holdCoinLayout = (LinearLayout) findViewById(R.id.LLayoutForHoldCoin);
		groupEventStatusLayout = (LinearLayout) findViewById(R.id.LLyoutForGroupEventStatus);
		groupMeetEventLayout = (LinearLayout) findViewById(R.id.LLayoutForGroupMeetEvent);
		helpLayout = (LinearLayout) findViewById(R.id.LLayoutForHelp);
		passwordChangeLayout = (LinearLayout) findViewById(R.id.LLayoutForPasswordChange);
		autoCreateRoomLayout = (LinearLayout) findViewById(R.id.LLayoutForAutoCreateRoom);
		realMeetAutoJoinStatusLayout = (LinearLayout) findViewById(R.id.LLayoutForRealMeetAutoJoinStatus);
		autoRealMeetJoinLayout = (LinearLayout) findViewById(R.id.LLayoutForAutoRealMeetJoin);
		pushLayout = (LinearLayout) findViewById(R.id.LLayoutForPush);
		screenOffAlarmLayout = (LinearLayout) findViewById(R.id.LLayoutForScreenOffAlarm);
		serviceCenterLayout = (LinearLayout) findViewById(R.id.LLayoutForSeviceCenter);
		myItemStatusLayout = (LinearLayout) findViewById(R.id.LLayoutForMyItemStatus);
		holdCoinStatusLayout = (LinearLayout) findViewById(R.id.LLayoutForHoldCoinStatus);
		autoCreateOffButton = (RelativeLayout) findViewById(R.id.btnSettongAutoCreateOff);
		autoCreateOnButton = (RelativeLayout) findViewById(R.id.btnSettongAutoCreateOn);
		autoRealJoinOffButton = (RelativeLayout) findViewById(R.id.btnSettongAutoRealMeetJoinOff);
		autoRealJoinOnButton = (RelativeLayout) findViewById(R.id.btnSettongAutoRealMeetJoinOn);
		pushOffButton = (RelativeLayout) findViewById(R.id.btnSettongPushOff);
		pushOnButton = (RelativeLayout) findViewById(R.id.btnSettongPushOn);
		screenOffAlarmOffButton = (RelativeLayout) findViewById(R.id.btnSettongScreenOffAlarmOff);
		screenOffAlarmOnButton = (RelativeLayout) findViewById(R.id.btnSettongScreenOffAlarmOn);
		versionText = (TextView) findViewById(R.id.tvVersionInfo);
		holdCoinCount = (TextView) findViewById(R.id.tvSettingHoldCoinCnt);
		pwdIdChangeText = (TextView) findViewById(R.id.tvPwdAndIdChange);
		videoChatLayout = (LinearLayout) findViewById(R.id.LLayoutForVideoChat);
		videoChatBlindLayout = (LinearLayout) findViewById(R.id.LLayoutForVideoChatBlind);
		videoChatAlarmOffButton = (RelativeLayout) findViewById(R.id.btnSettingVideoChatAlarmOff);
		videoChatAlarmOnButton = (RelativeLayout) findViewById(R.id.btnSettingSVideoChatAlarmOn);

		videoChatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startVideoChat(MainActivity.this);
			}
		});

		// The video blind toggle changes the preference and buttons at once, then tells the server
		// "Y" when turning on and "N" when turning off. Its stored flag defaults to false, unlike
		// the other toggles.
		videoChatBlindLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoChatAlarmOffButton.setVisibility(View.GONE);
				videoChatAlarmOnButton.setVisibility(View.GONE);
				if (!PrefHelper.getBoolean(getInstance(), "video_chat_blind_toggle")) {
					ServerApi.videochatConfigUpdate(getInstance(), videoBlindHandler, errorHandler, user_no, "Y", false);
					PrefHelper.saveBoolean(getInstance(), "video_chat_blind_toggle", true);
					videoChatAlarmOnButton.setVisibility(View.VISIBLE);
				} else {
					ServerApi.videochatConfigUpdate(getInstance(), videoBlindHandler, errorHandler, user_no, "N", false);
					PrefHelper.saveBoolean(getInstance(), "video_chat_blind_toggle", false);
					videoChatAlarmOffButton.setVisibility(View.VISIBLE);
				}
			}
		});

		userInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startMyProfile(MainActivity.this);
			}
		});

		// Closes the drawer, marks newChatFlag, and switches to the chat tab 100 ms later through
		// a new main-thread Handler, so the switch runs after this click handler has returned.
		newChatButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				super.onDelayedClick();
				if (MainActivity.this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
					MainActivity.this.drawerLayout.closeDrawer(Gravity.LEFT);
				}
				MainActivity.newChatFlag = true;
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								MainActivity.this.selectTab(4);
								MainActivity.this.switchFragment(4);
							}
						}, 100L);
					}
				});
			}
		});

		pastRelationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startStreetRelationList(MainActivity.this);
			}
		});

		whoMemberButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startWhoList(MainActivity.this, null);
			}
		});

		// Same delayed pattern as the new-chat row, but it opens the meeting tab.
		newHuntingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
					drawerLayout.closeDrawer(Gravity.LEFT);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								selectTab(3);
								switchFragment(3);
							}
						}, 100L);
					}
				});
			}
		});

		blockMemberLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startBookingBlockRemove(MainActivity.this);
			}
		});

		myItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startItemList(MainActivity.this);
			}
		});

		// Life members are sent to the life-member dialog and everyone else to the club store.
		goMarketLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lifeMemberFlag) {
					Navigator.startLifeMemberDialog(MainActivity.this);
				} else {
					Navigator.startClubStore(MainActivity.this);
				}
			}
		});

		holdCoinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startCoinList(MainActivity.this);
			}
		});

		groupMeetEventLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startGroupMeeting(MainActivity.this);
			}
		});

		helpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startHelp(MainActivity.this);
			}
		});

		// A user_no of -1 goes to login. Otherwise the ID/password screen opens, with its first
		// flag set to the opposite of findIdPw.
		passwordChangeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user_no.intValue() == -1) {
					Navigator.startLogin(MainActivity.this);
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Navigator.startCreateIdPwdForResult(MainActivity.this, !findIdPw, needIdPw);
					}
				});
			}
		});

		// The auto-create-room setting is local only: it flips a preference that defaults to on
		// and swaps the visible button, with no server call.
		autoCreateRoomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoCreateOnButton.setVisibility(View.GONE);
				autoCreateOffButton.setVisibility(View.GONE);
				if (!PrefHelper.getFlagDefaultTrue(getInstance(), "auto_create_room")) {
					PrefHelper.saveBoolean(getInstance(), "auto_create_room", true);
					autoCreateOnButton.setVisibility(View.VISIBLE);
				} else {
					PrefHelper.saveBoolean(getInstance(), "auto_create_room", false);
					autoCreateOffButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// Requests the opposite of the stored auto-join value. The buttons change only when
		// autoJoinHandler gets a successful reply.
		autoRealMeetJoinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!PrefHelper.getFlagDefaultTrue(getInstance(), "set_real_auto_join")) {
					requestAutoJoin("Y");
				} else {
					requestAutoJoin("N");
				}
			}
		});

		// The push and screen-off alarm settings are local flips of preferences that default to
		// on, and the visible button follows the new value.
		pushLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushOffButton.setVisibility(View.GONE);
				pushOnButton.setVisibility(View.GONE);
				if (PrefHelper.getFlagDefaultTrue(getInstance(), "push_alarm")) {
					pushOffButton.setVisibility(View.VISIBLE);
					PrefHelper.saveBoolean(getInstance(), "push_alarm", false);
				} else {
					pushOnButton.setVisibility(View.VISIBLE);
					PrefHelper.saveBoolean(getInstance(), "push_alarm", true);
				}
			}
		});

		screenOffAlarmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screenOffAlarmOffButton.setVisibility(View.GONE);
				screenOffAlarmOnButton.setVisibility(View.GONE);
				if (PrefHelper.getFlagDefaultTrue(getInstance(), "screen_push_alarm")) {
					screenOffAlarmOffButton.setVisibility(View.VISIBLE);
					PrefHelper.saveBoolean(getInstance(), "screen_push_alarm", false);
				} else {
					screenOffAlarmOnButton.setVisibility(View.VISIBLE);
					PrefHelper.saveBoolean(getInstance(), "screen_push_alarm", true);
				}
			}
		});

		serviceCenterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startServiceCenter(MainActivity.this);
			}
		});

		// Shows the app's version name from CommonUtils.
		versionText.setText(CommonUtils.getVersionName(getInstance()));
		refreshSettingToggles();
	}

	// 설정 메뉴의 토글 상태 반영
	private void refreshSettingToggles() {
		// Only "F" members see the auto-join row and group event status, and only for them is the
		// auto-join state fetched again from the server. A null user_gen is treated like any
		// non-"F" member.
		if (user_gen != null && user_gen.equals("F")) {
			autoRealMeetJoinLayout.setVisibility(View.VISIBLE);
			groupEventStatusLayout.setVisibility(View.VISIBLE);
			loadAutoJoinStatus();
		} else {
			autoRealMeetJoinLayout.setVisibility(View.GONE);
			groupEventStatusLayout.setVisibility(View.GONE);
		}

		// The video blind toggle reads with plain getBoolean, so a missing key shows as off.
		videoChatAlarmOffButton.setVisibility(View.GONE);
		videoChatAlarmOnButton.setVisibility(View.GONE);
		if (PrefHelper.getBoolean(getInstance(), "video_chat_blind_toggle")) {
			videoChatAlarmOnButton.setVisibility(View.VISIBLE);
		} else {
			videoChatAlarmOffButton.setVisibility(View.VISIBLE);
		}

		autoCreateOnButton.setVisibility(View.GONE);
		autoCreateOffButton.setVisibility(View.GONE);
		if (PrefHelper.getFlagDefaultTrue(getInstance(), "auto_create_room")) {
			autoCreateOnButton.setVisibility(View.VISIBLE);
		} else {
			autoCreateOffButton.setVisibility(View.VISIBLE);
		}

		autoRealJoinOnButton.setVisibility(View.GONE);
		autoRealJoinOffButton.setVisibility(View.GONE);
		if (PrefHelper.getFlagDefaultTrue(getInstance(), "set_real_auto_join")) {
			autoRealJoinOnButton.setVisibility(View.VISIBLE);
		} else {
			autoRealJoinOffButton.setVisibility(View.VISIBLE);
		}

		// The push and screen-off alarm settings default to on when the key is missing, matching
		// their click handlers.
		boolean pushFlag = PrefHelper.getFlagDefaultTrue(getInstance(), "push_alarm");
		pushOffButton.setVisibility(View.GONE);
		pushOnButton.setVisibility(View.GONE);
		if (pushFlag) {
			pushOnButton.setVisibility(View.VISIBLE);
		} else {
			pushOffButton.setVisibility(View.VISIBLE);
		}

		screenOffAlarmOffButton.setVisibility(View.GONE);
		screenOffAlarmOnButton.setVisibility(View.GONE);
		if (PrefHelper.getFlagDefaultTrue(getInstance(), "screen_push_alarm")) {
			screenOffAlarmOnButton.setVisibility(View.VISIBLE);
		} else {
			screenOffAlarmOffButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from onResume and on each drawer open, so the drawer's profile is refreshed from the
	 * server both times.
	 */
	public void loadProfileInfo() {
		ServerApi.myProfile(getInstance(), profileHandler, null, user_no, false);
	}

	/**
	 * Sends the current FCM token and the app's version code to the server without handlers. Any
	 * Throwable is caught so that start-up continues.
	 */
	private void registerPushToken() {
		try {
			int versionCode = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).versionCode;
			String token = FirebaseInstanceId.getInstance().getToken();
			Log.d("TAG", "push_token2 registered");
			ServerApi.setGcm(getInstance(), null, null, user_no, token, "" + versionCode, false);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each resume resumes the banner and refreshes counts and profile. It then handles a pending
	 * find-ID request once, and sends a user_no of -1 to login and finishes this activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (null != adBanner)
			adBanner.resumeBanner();
		loadUnreadCount();
		loadProfileInfo();
		if (findIdPw) {
			Navigator.startCreateIdPwdForResult(this, true, needIdPw);
			drawerLayout.openDrawer(GravityCompat.START);
			findIdPw = false;
		}
		if (user_no.intValue() == -1) {
			Navigator.startLogin(this);
			finish();
		}
	}

	/**
	 * Fetches member info into memberTypeHandler, which updates MEM_TYPE and the life-member
	 * preference.
	 */
	public void loadMemberType(boolean flag) {
		ServerApi.myhomeInfo(this, memberTypeHandler, errorHandler, user_no, flag);
	}

	/**
	 * The reply arrives in startUrlHandler, which opens or rotates the start screen.
	 */
	private void loadStartUrl() {
		ServerApi.startUrl(this, startUrlHandler, errorHandler, user_no, false);
	}

	/**
	 * Triggers the daily popups outside the join flow. "F" members get the group meeting chain, or
	 * the event check directly when groupMeet is set. Everyone else gets only the hot-place check,
	 * and only on tab 0.
	 */
	private void proceedToHome() {
		if (!joinStatus) {
			PrefHelper.getFlagDefaultTrue(getInstance(), "contact_noti_login_" + user_no);
			if (user_gen.equals("F")) {
				if (!groupMeet) {
					showMeetingDialogIfNeeded();
				} else {
					showEventDialogIfNeeded();
				}
			} else if (currentTab == 0) {
				hotPlaceHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Maps a "toapp:" URL to a tab by substring, tested in a fixed order: street_love_v2 before
	 * club, and meeting_v2 before meeting. A URL that matches nothing changes no tab. Afterwards,
	 * a member in the join flow is sent to the photo-add screen and everyone else gets the home
	 * popups.
	 */
	private void navigateToUrl(String url) {
		redirectFlag = true;
		if (url.indexOf("toapp:street_love_v2") > -1) {
			bypassFlag = true;
			redirectFlag = false;
			selectTab(2);
		} else if (url.indexOf("toapp:club") > -1) {
			toggleAdBanner(false);
			selectTab(0);
			switchFragment(0);
		} else if (url.indexOf("toapp:real_chat") > -1) {
			selectTab(1);
			switchFragment(1);
		} else if (url.indexOf("toapp:meeting_v2") > -1) {
			meetingRedirectFlag = true;
			selectTab(3);
			switchFragment(3);
			if (MainTabFragment.onMoreRequested() != null) {
				MainTabFragment.onMoreRequested().setTabsEnabled(joinStatus);
			}
		} else if (url.indexOf("toapp:club_list") > -1) {
			toggleAdBanner(false);
			selectTab(0);
			switchFragment(0);
		} else if (url.indexOf("toapp:club_member") > -1) {
			toggleAdBanner(false);
			selectTab(0);
			switchFragment(0);
		} else if (url.indexOf("toapp:chatting") > -1) {
			selectTab(4);
			switchFragment(4);
		} else if (url.indexOf("toapp:meeting") > -1) {
			selectTab(3);
			switchFragment(3);
			if (MainTabFragment.onMoreRequested() != null) {
				MainTabFragment.onMoreRequested().setTabsEnabled(joinStatus);
			}
		} else if (url.indexOf("toapp:myhome") > -1) {
			toggleAdBanner(false);
			selectTab(0);
			switchFragment(0);
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				drawerLayout.openDrawer(GravityCompat.START);
			}
		} else if (url.indexOf("toapp:realtime_meet") > -1) {
			toggleAdBanner(false);
			selectTab(0);
			switchFragment(0);
			FirebaseMessagingService.showRealTimeMeeting = false;
			FirebaseMessagingService.isRealtimeMeetReply = false;
			FirebaseMessagingService.showRealTimeMeetingReply = false;
			Navigator.startRealTimeMeetingJoin(this, joinStatus);
		} else {
			url.indexOf("toapp:street_love");
		}
		if (joinStatus) {
			Navigator.startPhotoAddForResult(this, joinStatus);
		} else {
			proceedToHome();
		}
	}

	/**
	 * An empty message shows a local error and sends nothing. Otherwise the reply goes to
	 * groupMessageHandler for both success and failure.
	 */
	private void sendGroupMeetingMessage(String message) {
		if (message.length() == 0) {
			errorDialog(getResources().getString(R.string.dialog_msg_join_ment));
			return;
		}
		ServerApi.setGroupMsg(this, groupMessageHandler, groupMessageHandler, user_no, message, true);
	}

	// 하단 탭 아이콘 선택 표시
	public void selectTab(int idx) {
		// All markers are hidden first, and any tab selection returns the chat list fragment to
		// its default mode. Index 2 starts StreetRelationSelectActivity on every call and marks
		// meetingRedirectFlag when tab 0 is current.
		tabIcon01.setVisibility(View.INVISIBLE);
		tabIcon02.setVisibility(View.INVISIBLE);
		tabIcon03.setVisibility(View.INVISIBLE);
		tabIcon04.setVisibility(View.INVISIBLE);
		tabIcon05.setVisibility(View.INVISIBLE);
		if (ChatListFragment.onMoreRequested() != null
				&& ChatListFragment.onMoreRequested().getMode() != ChatListFragment.MODE_DEFAULT) {
			ChatListFragment.onMoreRequested().setMode(ChatListFragment.MODE_DEFAULT);
		}
		switch (idx) {
			case 0:
				tabIcon01.setVisibility(View.VISIBLE);
				break;
			case 1:
				tabIcon02.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (currentTab == 0) {
					meetingRedirectFlag = true;
				}
				if (lastTab == 0) {
					tabIcon01.setVisibility(View.VISIBLE);
				}
				startActivity(new Intent(this, StreetRelationSelectActivity.class));
				break;
			case 3:
				tabIcon04.setVisibility(View.VISIBLE);
				break;
			case 4:
				tabIcon05.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	public void selectChatTab() {
		selectTab(4);
		switchFragment(4);
	}

	// 탭에 해당하는 프래그먼트로 교체
	public void switchFragment(int idx) {
		// Fragment changes happen in a single transaction. Index 2 and unknown indices leave it
		// uncommitted, so currentTab and lastTab are not touched.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (ChatListFragment.onMoreRequested() != null
				&& ChatListFragment.onMoreRequested().getMode() != ChatListFragment.MODE_DEFAULT) {
			ChatListFragment.onMoreRequested().setMode(ChatListFragment.MODE_DEFAULT);
		}
		switch (idx) {
			case 0:
				// handledFlag forces the club fragment to rebuild through detach and attach, then
				// clears the request.
				if (getInstance().handledFlag) {
					transaction.detach(clubFragment).attach(clubFragment).commit();
					getInstance().handledFlag = false;
					currentTab = 0;
				} else if (!clubFragment.isAdded()) {
					// Adding a fragment for the first time posts selectTab again and, for tabs 0
					// and 1, the ad screen name. commitAllowingStateLoss lets the replace go
					// through even after the activity's state has been saved.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							selectTab(0);
							if (adBanner != null) {
								adBanner.updateScreenName("TableListActivity");
							}
						}
					});
					transaction.replace(R.id.containerForFragment, clubFragment);
					transaction.commitAllowingStateLoss();
					currentTab = 0;
				} else {
					// An already added fragment is not replaced; its onResume is called directly
					// so it refreshes in place.
					clubFragment.onResume();
					currentTab = 0;
				}
				lastTab = 0;
				break;
			case 1:
				if (!storyFragment.isAdded()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (adBanner != null) {
								adBanner.updateScreenName("MStoryActivity");
							}
							selectTab(1);
						}
					});
					transaction.replace(R.id.containerForFragment, storyFragment);
					transaction.commitAllowingStateLoss();
					currentTab = 1;
				} else {
					storyFragment.onResume();
					currentTab = 1;
				}
				lastTab = 1;
				break;
			case 3:
				if (!meetingFragment.isAdded()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							selectTab(3);
						}
					});
					transaction.replace(R.id.containerForFragment, meetingFragment);
					transaction.commitAllowingStateLoss();
					currentTab = 3;
				} else {
					meetingFragment.onResume();
					currentTab = 3;
				}
				lastTab = 3;
				break;
			case 4:
				if (!chatFragment.isAdded()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							selectTab(4);
						}
					});
					transaction.replace(R.id.containerForFragment, chatFragment);
					transaction.commitAllowingStateLoss();
					currentTab = 4;
				} else {
					chatFragment.onResume();
					currentTab = 4;
				}
				lastTab = 4;
				break;
			default:
				break;
		}
	}

	// 오늘의 핫플레이스 팝업 준비
	public void prepareHotPlaceDialog() {
		// Rebuilds the hot-place dialog from ClubListFragment's club list, index and room title,
		// cancelling one that is still showing. Every way of closing it stores today as
		// "year,month,date,11,30,0" with a zero-based month, which isToday reads back to suppress
		// the dialog until 11:30 the next day.
		try {
			if (hotPlaceDialog != null && hotPlaceDialog.isShowing()) {
				hotPlaceDialog.cancel();
			}
			ArrayList<ClubListData> clubList = ClubListFragment.getInstance().getClubList();
			int position = ClubListFragment.getInstance().getCurrentIndex();
			String name = ClubListFragment.getInstance().getRoomTitle();
			hotPlaceDialog = new HotPlaceDialog(instance, clubList, position, name);
			hotPlaceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Confirming marks the today check as pending in ClubListFragment and selects
					// the chosen club there.
					if (hotPlaceDialog.isConfirmed()) {
						ClubListFragment.getInstance().setTodayCheckPending(true);
						ClubListFragment.getInstance().selectClub(hotPlaceDialog.getSelectedValue());
						Calendar calendar = Calendar.getInstance();
						int year = calendar.get(Calendar.YEAR);
						int month = calendar.get(Calendar.MONTH);
						int date = calendar.get(Calendar.DATE);
						calendar.get(Calendar.HOUR_OF_DAY);
						calendar.get(Calendar.MINUTE);
						calendar.get(Calendar.SECOND);
						PrefHelper.saveString(instance, "today_hot_place_" + String.valueOf(user_no),
								year + "," + month + "," + date + ",11,30,0");
					} else {
						Calendar calendar = Calendar.getInstance();
						int year = calendar.get(Calendar.YEAR);
						int month = calendar.get(Calendar.MONTH);
						int date = calendar.get(Calendar.DATE);
						calendar.get(Calendar.HOUR_OF_DAY);
						calendar.get(Calendar.MINUTE);
						calendar.get(Calendar.SECOND);
						PrefHelper.saveString(instance, "today_hot_place_" + String.valueOf(user_no),
								year + "," + month + "," + date + ",11,30,0");
					}
				}
			});
			// A cancel also fires the dismiss listener, which writes the same stamp, so both paths
			// leave identical state.
			hotPlaceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (!hotPlaceDialog.isConfirmed()) {
						Calendar calendar = Calendar.getInstance();
						int year = calendar.get(Calendar.YEAR);
						int month = calendar.get(Calendar.MONTH);
						int date = calendar.get(Calendar.DATE);
						calendar.get(Calendar.HOUR_OF_DAY);
						calendar.get(Calendar.MINUTE);
						calendar.get(Calendar.SECOND);
						PrefHelper.saveString(instance, "today_hot_place_" + String.valueOf(user_no),
								year + "," + month + "," + date + ",11,30,0");
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records how long the event popup stays suppressed. State 2 stores 1 for option 1 (next day)
	 * and 2 for any other option (next month); state 1 stores 0. Any other state leaves the stored
	 * value unchanged.
	 */
	private void saveMeetingEventStatus() {
		if (meetingEventDialog.getState() == 2) {
			if (meetingEventDialog.getEventOption() == 1) {
				PrefHelper.saveInt(instance,
						"group_meeting_time_event_status_" + String.valueOf(user_no), 1);
			} else {
				PrefHelper.saveInt(instance,
						"group_meeting_time_event_status_" + String.valueOf(user_no), 2);
			}
		} else if (meetingEventDialog.getState() == 1) {
			PrefHelper.saveInt(instance,
					"group_meeting_time_event_status_" + String.valueOf(user_no), 0);
		}
	}

	/**
	 * Builds an event dialog with the same listeners that showEventDialogIfNeeded attaches inline.
	 */
	private void initMeetingEventDialog() {
		meetingEventDialog = new MeetingEventDialog(this);
		meetingEventDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (meetingEventDialog.isConfirmed()) {
					if (currentTab == 0) {
						hotPlaceHandler.sendEmptyMessage(0);
					}
					saveMeetingEventStatus();
				}
			}
		});
		meetingEventDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (currentTab == 0) {
					hotPlaceHandler.sendEmptyMessage(0);
				}
				if (!closeGuardFlag && meetingEventDialog.isConfirmed()) {
					saveMeetingEventStatus();
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						closeGuardFlag = false;
					}
				}, 500L);
			}
		});
	}

	/**
	 * Builds a meeting dialog whose listeners lead to the event check in the same way as
	 * showMeetingDialogIfNeeded.
	 */
	private void initGroupMeetingDialog() {
		groupMeetingDialog = new MeetingApplyDialog(this);
		groupMeetingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (groupMeetingDialog.isConfirmed()) {
					showEventDialogIfNeeded();
				} else if (cancelledFlag) {
					cancelledFlag = false;
				} else {
					showEventDialogIfNeeded();
				}
			}
		});
		groupMeetingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelledFlag = true;
				showEventDialogIfNeeded();
			}
		});
	}

	// 단체 미팅 팝업 (하루 한 번)
	public void showMeetingDialogIfNeeded() {
		Log.d("Meeting", "\ub2e8\uccb4 \ubbf8\ud305 \ud638\ucd9c");
		// Cancelling a meeting dialog that is still showing fires its cancel listener, which sets
		// cancelledFlag and runs the event check.
		if (groupMeetingDialog != null && groupMeetingDialog.isShowing()) {
			groupMeetingDialog.cancel();
		}
		Calendar now = Calendar.getInstance();
		// The meeting popup can show only when alert_meeting has been stored as false, because a
		// missing key counts as true.
		boolean alertMeeting = PrefHelper.getFlagDefaultTrue(instance, "alert_meeting");
		int clickAllowed = 1;
		if (!alertMeeting) {
			PrefHelper.saveBoolean(instance, "group_meeting_time_event_flag_open_" + user_no, true);
		}
		PrefHelper.getFlagDefaultTrue(instance, "group_meeting_time_event_flag_open_" + user_no);
		// The stamp is "year,month,date,hour,minute,second" with a zero-based month. The popup
		// stays suppressed until one day after that moment, and with no stamp it is allowed.
		// Example: a stamp at 0:0:0 suppresses it until midnight of the next day.
		String savedTime = PrefHelper.getString(instance, "group_meeting_time_" + user_no);
		int withinDay;
		if (savedTime != null) {
			String[] parts = savedTime.split(",");
			Calendar limit = Calendar.getInstance();
			limit.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
					Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), Integer.parseInt(parts[5]));
			limit.add(Calendar.DATE, 1);
			if (!now.after(limit)) {
				withinDay = 1;
			} else {
				Log.d("Meeting", "\ub2e8\uccb4 \ubbf8\ud305 \ud638\ucd9c\ud6c4 1\uc77c \uc9c0\ub0a8");
				withinDay = 0;
			}
		} else {
			withinDay = 0;
		}
		// More than two counted back-clicks (3 or more) stamp today at 0:0:0, reset the count and
		// block the popup for this call, so it stays away until tomorrow's midnight.
		if (PrefHelper.getIntOr(instance, "meeting_popup_click_cnt_" + user_no, 0) > 2) {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int date = calendar.get(Calendar.DATE);
			calendar.get(Calendar.HOUR_OF_DAY);
			calendar.get(Calendar.MINUTE);
			calendar.get(Calendar.SECOND);
			PrefHelper.saveString(instance, "group_meeting_time_" + user_no, year + "," + month + "," + date + ",0,0,0");
			PrefHelper.saveInt(instance, "meeting_popup_click_cnt_" + user_no, 0);
			PrefHelper.saveBoolean(instance, "group_meeting_time_event_flag_open_" + user_no, true);
			Log.d("Meeting",
					"Preferences.getMeetingPopupBackClickCnt(TabHostActivity.this):"
					+ PrefHelper.getInt(instance, "meeting_popup_click_cnt_" + user_no));
			clickAllowed = 0;
		}
		// The meeting popup needs all four conditions. If any one fails, the flow goes straight to
		// the event popup check.
		if (user_gen.equals("F") && !alertMeeting && withinDay == 0 && clickAllowed != 0) {
			groupMeetingDialog = new MeetingApplyDialog(this);
			groupMeetingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (groupMeetingDialog.isConfirmed()) {
						showEventDialogIfNeeded();
					} else if (cancelledFlag) {
						cancelledFlag = false;
					} else {
						showEventDialogIfNeeded();
					}
				}
			});
			groupMeetingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelledFlag = true;
					showEventDialogIfNeeded();
				}
			});
			Log.d("Meeting", "\ub2e8\uccb4 \ubbf8\ud305 \ud654\uba74\uc5d0 \ub738");
			groupMeetingDialog.show();
		} else {
			showEventDialogIfNeeded();
		}
	}

	// 이벤트 팝업
	public void showEventDialogIfNeeded() {
		Log.d("Meeting", "\ub2e8\uccb4 \ubbf8\ud305 \ud638\ucd9c");
		// A showing event dialog is dismissed first, with closeGuardFlag set so its listener skips
		// the status save, and gift_recv_event re-armed so a new one may show.
		int withinPeriod = 1;
		if (meetingEventDialog != null && meetingEventDialog.isShowing()) {
			closeGuardFlag = true;
			PrefHelper.saveBoolean(this, "gift_recv_event", true);
			meetingEventDialog.dismiss();
		}
		Calendar now = Calendar.getInstance();
		String savedTime = PrefHelper.getString(instance, "group_meeting_time_event_" + user_no);
		// The status chooses the suppression window: 1 means until midnight after the stored date,
		// 2 means until the 1st of the following month, and anything else also means the next
		// midnight. Example: status 2 with stored month index 4 gives 00:00 on the 1st of month
		// index 5.
		int status = PrefHelper.getIntOr(instance, "group_meeting_time_event_status_" + user_no, 0);
		if (savedTime != null) {
			String[] parts = savedTime.split(",");
			Calendar limit = Calendar.getInstance();
			if (status == 1) {
				limit.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), 0, 0, 0);
				limit.add(Calendar.DATE, 1);
			} else if (status == 2) {
				limit.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), 1, 0, 0, 0);
				limit.add(Calendar.MONTH, 1);
			} else {
				limit.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), 0, 0, 0);
				limit.add(Calendar.DATE, 1);
			}
			if (now.after(limit)) {
				Log.d("Meeting", "\ub2e8\uccb4 \ubbf8\ud305 \ud638\ucd9c\ud6c4 1\uc77c \uc9c0\ub0a8");
				withinPeriod = 0;
			}
		} else {
			withinPeriod = 0;
		}
		// gift_recv_event is consumed (stored false) when the dialog shows, so another show needs
		// it re-armed. Both flags count a missing key as true.
		boolean giftRecv = PrefHelper.getFlagDefaultTrue(instance, "gift_recv_event");
		boolean eventPresent = PrefHelper.getFlagDefaultTrue(instance, "event_present");
		if (user_gen.equals("F") && !eventPresent && withinPeriod == 0 && giftRecv) {
			Log.d("Meeting", "\ub2e8\uccb4 \ubbf8\ud305 \ud654\uba74\uc5d0 \ub738");
			PrefHelper.saveBoolean(this, "gift_recv_event", false);
			meetingEventDialog = new MeetingEventDialog(this);
			meetingEventDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (meetingEventDialog.isConfirmed()) {
						if (currentTab == 0) {
							hotPlaceHandler.sendEmptyMessage(0);
						}
						saveMeetingEventStatus();
					}
				}
			});
			meetingEventDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (currentTab == 0) {
						hotPlaceHandler.sendEmptyMessage(0);
					}
					if (!closeGuardFlag && meetingEventDialog.isConfirmed()) {
						saveMeetingEventStatus();
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							closeGuardFlag = false;
						}
					}, 500L);
				}
			});
			meetingEventDialog.show();
		} else if (user_gen.equals("M")) {
			if (currentTab == 0) {
				hotPlaceHandler.sendEmptyMessage(0);
			}
		} else if (currentTab == 0) {
			hotPlaceHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * hotPlaceHandler adds its own 1000 ms, so the dialog appears about 2 seconds after this call.
	 */
	public void postHotPlaceCheck() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hotPlaceHandler.sendEmptyMessage(0);
			}
		}, 1000L);
	}

	/**
	 * Shows only on tab 0 and only when no stamp covers today. It cancels the prepared dialog if
	 * it is showing and then shows the same object again.
	 */
	public void showHotPlaceDialog() {
		try {
			if (!isToday() && currentTab == 0) {
				ClubListFragment.getInstance();
				if (hotPlaceDialog != null && hotPlaceDialog.isShowing()) {
					hotPlaceDialog.cancel();
				}
				hotPlaceDialog.show();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true until 11:30 on the day after the stored hot-place date; the stored hour fields
	 * are ignored. With no stamp it returns false, so the dialog is allowed.
	 */
	@Override
	public boolean isToday() {
		Log.d("Meeting", "\ub2e8\uccb4 \ubbf8\ud305 \ud638\ucd9c");
		Calendar now = Calendar.getInstance();
		String savedTime = PrefHelper.getString(instance, "today_hot_place_" + user_no);
		boolean today = false;
		if (savedTime != null) {
			String[] parts = savedTime.split(",");
			Calendar limit = Calendar.getInstance();
			limit.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), 11, 30, 0);
			limit.add(Calendar.DATE, 1);
			if (now.after(limit)) {
				Log.d("Meeting", "\uc624\ub298\uc758 \ud56b\ud50c\ub808\uc774\uc2a4 1\uc77c \uc9c0\ub0a8");
			} else {
				today = true;
			}
		}
		return today;
	}

	// 접속 알림 팝업 이후 하루가 지나지 않았는지 확인
	private boolean checkContactNoti() {
		// The stamp key uses "-" rather than "_". It returns true while within a day of the stored
		// date's midnight. Once that has passed, the stamp is cleared, the click count set to 0 or
		// 1 from contactNotiFlag, and false returned.
		Calendar now = Calendar.getInstance();
		String userNo = String.valueOf(user_no);
		String savedTime = PrefHelper.getString(instance, "contact_noti_time-" + userNo);
		boolean withinDay = false;
		if (savedTime != null) {
			String[] parts = savedTime.split(",");
			Calendar limit = Calendar.getInstance();
			limit.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), 0, 0, 0);
			limit.add(Calendar.DATE, 1);
			Log.e("CHECK",
					"====================================================\nyear:" + limit.get(Calendar.YEAR) + ", "
					+ now.get(Calendar.YEAR) + "\nmonth:" + limit.get(Calendar.MONTH) + ", " + now.get(Calendar.MONTH) + "\nTime:"
					+ limit.get(Calendar.DATE) + ", " + now.get(Calendar.DATE) + "Hour:" + limit.get(Calendar.HOUR_OF_DAY) + ", " + now.get(Calendar.HOUR_OF_DAY)
					+ "\nmin:" + limit.get(Calendar.MINUTE) + ", " + now.get(Calendar.MINUTE) + "\nsec:" + limit.get(Calendar.SECOND) + ", "
					+ now.get(Calendar.SECOND) + "\n\n===============================================================");
			if (now.after(limit)) {
				Log.d("CHECK", "\uc811\uc18d \ud31d\uc5c5 \ud638\ucd9c\ud6c4 1\uc77c \uc9c0\ub0a8");
				PrefHelper.saveString(instance, "contact_noti_time-" + userNo, null);
				if (contactNotiFlag) {
					PrefHelper.saveInt(instance, "contact_noti_click_cnt_" + user_no, 0);
				} else {
					PrefHelper.saveInt(instance, "contact_noti_click_cnt_" + user_no, 1);
				}
				contactNotiFlag = false;
			} else {
				withinDay = true;
			}
		}
		return withinDay;
	}

	/**
	 * Builds a join-alert dialog with the same listeners that showJoinDialog attaches inline.
	 */
	private void initJoinDialog() {
		joinDialog = new JoinAlarmDialog(this);
		joinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (joinDialog.isConfirmed()) {
					sendGroupMeetingMessage(joinDialog.getMessage());
				}
				PrefHelper.saveInt(instance, "contact_noti_click_cnt_" + String.valueOf(user_no), 0);
			}
		});
		joinDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				PrefHelper.saveInt(instance, "contact_noti_click_cnt_" + String.valueOf(user_no), 0);
				PrefHelper.getFlagDefaultTrue(instance, "group_meeting_login_" + String.valueOf(user_no));
				routeStartScreen();
			}
		});
	}

	/**
	 * Shows the first tab behind the join alert. A confirmed close sends the typed message; a
	 * cancel runs routeStartScreen; any close resets the click count. A dismissal that is neither
	 * confirmed nor cancelled routes nowhere.
	 */
	private void showJoinDialog() {
		toggleAdBanner(false);
		selectTab(0);
		switchFragment(0);
		Log.d("CHECK", "\uc811\uc18d \ud31d\uc5c5 \ud638\ucd9c");
		if (joinDialog != null && joinDialog.isShowing()) {
			joinDialog.cancel();
		}
		Log.d("Meeting", "\uc811\uc18d\uc0ac\uc2e4\uc54c\ub9bc \ud31d\uc5c5");
		joinDialog = new JoinAlarmDialog(this);
		joinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (joinDialog.isConfirmed()) {
					sendGroupMeetingMessage(joinDialog.getMessage());
				}
				PrefHelper.saveInt(instance, "contact_noti_click_cnt_" + String.valueOf(user_no), 0);
			}
		});
		joinDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				PrefHelper.saveInt(instance, "contact_noti_click_cnt_" + String.valueOf(user_no), 0);
				PrefHelper.getFlagDefaultTrue(instance, "group_meeting_login_" + String.valueOf(user_no));
				routeStartScreen();
			}
		});
		joinDialog.show();
	}

	/**
	 * Request 1300 ends sign-up: joinStatus is cleared whatever the result, the popups run, and
	 * then either the street screen opens or routeDefaultScreen runs. Request 1600 returns from
	 * ID/password creation and reopens the drawer.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1300) {
			joinStatus = false;
			if (resultCode == RESULT_OK) {
				try {
					data.getIntExtra("type", -1);
					// The OK branch tests for exactly "F", while the non-OK branch tests for not
					// "M", so a member whose user_gen is neither value is handled differently by
					// the two.
					if (user_gen.equals("F")) {
						if (!groupMeet) {
							showMeetingDialogIfNeeded();
						}
					} else if (currentTab == 0) {
						hotPlaceHandler.sendEmptyMessage(0);
					}
					if (!joinStatus && ClubListFragment.getInstance().openStreetOnReturn && !findIdPwPending) {
						ClubListFragment.getInstance().openStreetOnReturn = false;
						startUrl = getInstance().getStartUrl();
						// && binds tighter than ||, so this is true when startUrl is null or lacks
						// "toapp:street_love". That keeps the street screen from opening twice.
						if (startUrl == null || startUrl != null && startUrl.indexOf("toapp:street_love") < 0) {
							selectTab(2);
						}
					} else {
						routeDefaultScreen();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (!user_gen.equals("M")) {
					if (!groupMeet) {
						showMeetingDialogIfNeeded();
					}
				} else if (currentTab == 0) {
					hotPlaceHandler.sendEmptyMessage(0);
				}
				if (!joinStatus && ClubListFragment.getInstance().openStreetOnReturn && !findIdPwPending) {
					ClubListFragment.getInstance().openStreetOnReturn = false;
					startUrl = getInstance().getStartUrl();
					if (startUrl == null || startUrl != null && startUrl.indexOf("toapp:street_love") < 0) {
						selectTab(2);
					}
				} else {
					routeDefaultScreen();
				}
			}
		} else if (requestCode == 1600 && resultCode == RESULT_OK) {
			// The label and needIdPw change only when the result reports a real type and a
			// completed creation.
			int type = data.getIntExtra("type", -1);
			boolean createComplete = data.getBooleanExtra("isCreateComplet", false);
			drawerLayout.openDrawer(GravityCompat.START);
			if (type != -1 && createComplete) {
				pwdIdChangeText.setText(getString(R.string.setting_menu_title_11));
				needIdPw = false;
			}
		}
	}

	/**
	 * On the chat tab the search icon is hidden and an open option dialog in the chat list is
	 * closed first. Elsewhere, the first press arms the exit and shows a toast, and a second press
	 * within 2000 ms finishes.
	 */
	@Override
	public void onBackPressed() {
		// 2가지 종료 형태 필요
		if(currentTab == 4) {
			getInstance().setSearchVisibility(1);
			if(ChatListFragment.onMoreRequested() != null) {
				if(ChatListFragment.onMoreRequested().dismissOptionDialog())
					ChatListFragment.onMoreRequested().dismissDialogs();
				else {
					if(!backPressedFlag){
						backPressedFlag = true;
						Toast.makeText(MainActivity.this, "'뒤로가기'를 한 번 더 눌러 종료하십시오." , Toast.LENGTH_SHORT).show();
						armBackPress();
					}else
						finish();
				}
			} else {
				if(!backPressedFlag){
					backPressedFlag = true;
					Toast.makeText(MainActivity.this, "'뒤로가기'를 한 번 더 눌러 종료하십시오." , Toast.LENGTH_SHORT).show();
					armBackPress();
				}else
					finish();
			}
		} else {
			if(!backPressedFlag){
				backPressedFlag = true;
				Toast.makeText(MainActivity.this, "'뒤로가기'를 한 번 더 눌러 종료하십시오." , Toast.LENGTH_SHORT).show();
				armBackPress();
			}else
				finish();
		}
	}

	/**
	 * Disarms the exit after 2000 ms by sending what 0 to backHandler.
	 */
	private void armBackPress() {
		backHandler.sendEmptyMessageDelayed(0, 2000);
	}

	/**
	 * Calls clearAllActivity, finishes every listed screen whose static instance is non-null, and
	 * then finishes itself.
	 */
	public void finishAllActivities(){
		clearAllActivity();
		if(PhotoAddActivity.getInstance() != null) {
			PhotoAddActivity.getInstance().finish();
		}

		if(BookingBlockRemoveActivity.getInstance() != null) {
			BookingBlockRemoveActivity.getInstance().finish();
		}

		if(WhoListActivity.getInstance() != null) {
			WhoListActivity.getInstance().finish();
		}

		if(StreetRelationListActivity.getInstance() != null) {
			StreetRelationListActivity.getInstance().finish();
		}

		if(ServiceCenterActivity.getInstance() != null) {
			ServiceCenterActivity.getInstance().finish();
		}

		if(MyProfileActivity.getActiveInstance() != null) {
			MyProfileActivity.getActiveInstance().finish();
		}

		if(ItemListActivity.getInstance() != null) {
			ItemListActivity.getInstance().finish();
		}

		if(HelpActivity.getInstance() != null) {
			HelpActivity.getInstance().finish();
		}

		if(CoinListActivity.getCurrent() != null) {
			CoinListActivity.getCurrent().finish();
		}

		if(ClubStoreActivity.getCurrent() != null) {
			ClubStoreActivity.getCurrent().finish();
		}

		if(PaymentLifeMemberDialog.getInstance() != null) {
			PaymentLifeMemberDialog.getInstance().finish();
		}
		finish();
	}

	/**
	 * Logs out of the call service only when AppData reports access, stops the master server
	 * client, and drops pending heartbeat messages with what 0 before clearing the running flag.
	 */
	@Override
	protected void onDestroy() {
		if(AppData.getInstance().isAccessQB())
			CallService.logout(this);
		MasterServer.getInstance().stopClient();
		DangeoriApplication.heartbeatHandler.removeMessages(0);
		FirebaseMessagingService.isAppRunning = false;
		// After this, getInstance() returns null until the next onCreate, and the messaging
		// service no longer treats the app as in the foreground.
		MainActivity.instance = null;
		super.onDestroy();
	}

	public void clearHook(){

	}
}
