/*
 * Receives Firebase Cloud Messaging pushes and turns each one into either an in-app refresh of the
 * screen on top or a system notification, and provides the static entry points that notification
 * taps use to open the matching screen. onMessageReceived copies payload fields into static and
 * instance fields, then tests the payload against a fixed sequence of cases, and most cases return
 * once handled. When the matching screen is on top, it posts a numbered code to the handler, which
 * calls that screen's live instance on the handler's thread; otherwise it builds a notification
 * through PushNotifier with a fixed number. The static open* and handle* methods later read the
 * same static fields and set show* flags. They then launch the target activity, call MainActivity,
 * or start StartActivity depending on isAppRunning, and cancel the notification numbers that
 * belong to them. onNewToken sends a refreshed token to the server only after permission setup is
 * marked complete and a member number is stored.
 */
package tordalix.dangeori.mobile.fcm;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import tordalix.dangeori.mobile.IntroGenSelectActivity;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.MessageAlertActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.StartActivity;
import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.data.instance.MemberInstance;
import tordalix.dangeori.mobile.helper.PushNotifier;
import tordalix.dangeori.mobile.join.JoinGuideActivity;
import tordalix.dangeori.mobile.main.ChatListFragment;
import tordalix.dangeori.mobile.main.MainTabFragment;
import tordalix.dangeori.mobile.main.chat.BookingViewActivity;
import tordalix.dangeori.mobile.main.manager.InquireActivity;
import tordalix.dangeori.mobile.main.manager.MyProfileActivity;
import tordalix.dangeori.mobile.main.manager.WhoListActivity;
import tordalix.dangeori.mobile.main.realmeeting.RealMeetingChoiceActivity;
import tordalix.dangeori.mobile.main.realmeeting.RealMeetingResultActivity;
import tordalix.dangeori.mobile.main.realmeeting.RealTimeMeetingActivity;
import tordalix.dangeori.mobile.main.street.StreetRelationListActivity;
import tordalix.dangeori.mobile.main.street.StreetRelationSelectActivity;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.HandaLog;

import java.util.List;

/**
 * Most state is static so that the static open* helpers, the handler and other screens all see
 * what the latest push wrote. A push overwrites a field only when it carries a non-empty value for
 * that key, so values from an earlier push can survive into a later one.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
	private static final String TAG = "FirebaseMsgService";
	/**
	 * Set true by like and vote_good pushes; nothing in this class sets it back to false.
	 */
	public static boolean hasNewLike = false;
	/**
	 * Read by the logout code and by each open* and handle* method to choose between launching the
	 * target screen directly and going through StartActivity. This class only reads it.
	 */
	public static boolean isAppRunning = false;
	/**
	 * openSavedMessage sets this to true when it has to start the app through StartActivity, and
	 * to false when it opens the chat screen directly.
	 */
	public static boolean openMessageOnStart = false;
	/**
	 * openMyProfile sets this the same way: true on the StartActivity path, false on the direct
	 * path.
	 */
	public static boolean openMyProfileOnStart = false;
	/**
	 * Set true by openMeetingReceived and by handler code 11 before the tab switch.
	 */
	public static boolean showMeetingRecv = false;
	public static boolean showWhoListVote = false;
	public static boolean showRealTimeMeeting = false;
	public static boolean showRealTimeMeetingReply = false;
	/**
	 * Set true just before a chat notification is built and again in openSavedMessage; this class
	 * never resets it.
	 */
	public static boolean isMessagePushed = false;
	public static boolean showTableDetail = false;
	public static boolean showStreetLove = false;
	public static boolean showStreetRelationList = false;
	public static boolean showWhoListLike = false;
	/**
	 * isResultTime and isChoiceTime are reset to false for every push that reaches the yn_*
	 * parsing, then set if the matching key is present. Handler codes 13, 14 and 15 read them when
	 * they run, and postMeetingState copies them into code 0.
	 */
	public static boolean isResultTime = false;
	public static boolean isChoiceTime = false;
	/**
	 * Only read in this class; handler code 13 sets it to false together with isChoiceTime.
	 */
	public static boolean isWaitGameStart = false;
	public static boolean pendingFlag = false;
	/**
	 * Set true by openInquire and by handler code 17.
	 */
	public static boolean showInquire = false;
	/**
	 * Set true when a push carries yn_realtime_meet_reply; nothing here resets it.
	 */
	public static boolean isRealtimeMeetReply = false;
	private int count = 0;
	/**
	 * Sender fields from the latest push. They are written only when the key is present and
	 * non-empty, so a push without dst_no keeps the previous sender's number. openTableDetail and
	 * the open-chat match read it.
	 */
	private static int dstNo = 0;
	/**
	 * Unlike the other sender fields, this one is set back to "" when a push has no content.
	 */
	private static String chatContent = "";
	private static String regDate = "";
	/**
	 * Used by handler codes 1 to 3 and by cancelNotification, which reports it to the server.
	 */
	private static int bookingNo = 0;
	/**
	 * Kept as strings and parsed with Integer.valueOf only when a chat is shown. Both handler code
	 * 1 and openSavedMessage replace an empty value with "1" first.
	 */
	private static String msgType = "";
	private static String msgKind = "";
	private String extraText = "";
	private static String dstNick = "";
	private static String dstIsPhoto = "";
	private boolean handled = false;
	private static String dstMphoto = "";
	private static int dstAge = 0;
	private static String dstArea = "";
	private static boolean stateFlag = false;
	private String clubName = "";
	private static Context appContext = null;
	/**
	 * An instance field that is only written when alarm_msg is present or a case fills in a
	 * default. While the same service object lives, a later push without alarm_msg reuses the last
	 * text instead of the case's default.
	 */
	private String alarmMsg = "";
	/**
	 * pageType and msgIdx are reset to "" and -1 at the start of each push. They are copied into
	 * BookingViewActivity, and msgIdx is also passed to saveMessagePushTime.
	 */
	private static String pageType = "";
	private static int msgIdx = 0;
	/**
	 * The payload writes this, but showNotification and showNotificationWithExtras always
	 * overwrite it with CommonUtils.findPushNotificationType before use.
	 */
	private String notificationType;
	/**
	 * Written only when content is present, so a chat push without content falls back to the
	 * previous push's text.
	 */
	private String pushContent;
	/**
	 * Handler created with no Looper argument, so it binds to the Looper of the thread that
	 * constructs the service. FCM calls onMessageReceived off that thread, so every screen update
	 * is posted here as a numbered code instead of being run directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each code calls one screen through its static instance getter and does nothing when
			// that getter returns null. A screen closed between the post and the handling is
			// therefore skipped.
			switch(msg.what) {
			case 0:
				Log.d("TAG", "FirebaseMessagingService.is_wait_game_start1:"
						+ FirebaseMessagingService.isWaitGameStart + ",is_choice_time1:"
						+ FirebaseMessagingService.isChoiceTime);

				// arg1 and arg2 are the choice and result bits captured by postMeetingState when
				// the message was posted. With no game start pending and the choice bit set, the
				// meeting screen re-requests its state.
				if (!FirebaseMessagingService.isWaitGameStart && msg.arg1 == 1) {
					if (RealTimeMeetingActivity.getInstance() != null) {
						RealTimeMeetingActivity.getInstance()
								.requestMeetingState();
					}
					// 매칭을 기다리거나 선택결과를 보는 중이 아니고 실시간 민팅시작/완료가 온 경우
				} else if(msg.arg2 == 1){
					if (RealTimeMeetingActivity.getInstance() != null) {
						RealTimeMeetingActivity.getInstance()
						.requestMeetingState();
				}
					}
				break;
			// Appends the pushed line to the open chat. onMessageReceived posts this only when
			// BookingViewActivity is on top and its member number equals dstNo.
			case 1:
				if (BookingViewActivity.getInstance() != null) {
					// The member is rebuilt from the static sender fields on every message,
					// replacing whatever the chat screen held.
					BookingViewActivity.member = new MemberInstance(
							FirebaseMessagingService.dstNo, FirebaseMessagingService.dstNick,
							FirebaseMessagingService.dstMphoto, FirebaseMessagingService.dstAge,
							FirebaseMessagingService.dstArea);
					BookingViewActivity.member.setMem_is_photo(FirebaseMessagingService.dstIsPhoto);
					BookingViewActivity.gcmMsgIdx = msgIdx;
					BookingViewActivity.gcmPageType = pageType;
					if (FirebaseMessagingService.msgType == null
							|| (FirebaseMessagingService.msgType != null && FirebaseMessagingService.msgType.length() == 0)) {
						FirebaseMessagingService.msgType = "" + 1;
					}
					// After the previous step msgType is never empty, so an empty msgKind becomes
					// "1" here. Example: a payload with msg_type "3" and no msg_kind yields type 3
					// and kind 1.
					if (FirebaseMessagingService.msgKind == null
							|| (FirebaseMessagingService.msgKind != null && FirebaseMessagingService.msgKind
									.length() == 0)) {
						if (FirebaseMessagingService.msgType != null
								&& (FirebaseMessagingService.msgType == null ||
									(FirebaseMessagingService.msgType != null && FirebaseMessagingService.msgType
											.length() != 0))) {
							FirebaseMessagingService.msgKind = "" + 1;
						} else {
							FirebaseMessagingService.msgKind = FirebaseMessagingService.msgType;
						}
					}
					// The parsed values are stored on BookingViewActivity before addMessage, which
					// receives the same two values.
					BookingViewActivity.msgType = Integer.valueOf(FirebaseMessagingService.msgType);
					BookingViewActivity.msgKind = Integer.valueOf(FirebaseMessagingService.msgKind);

					BookingViewActivity.getInstance().addMessage(FirebaseMessagingService.chatContent, FirebaseMessagingService.regDate, 2,
							BookingViewActivity.msgType,
							BookingViewActivity.msgKind, FirebaseMessagingService.dstIsPhoto);
					// The booking number goes over as a string; it comes from booking_no of this
					// or an earlier push.
					BookingViewActivity.getInstance().setBookingNo(
							String.valueOf(FirebaseMessagingService.bookingNo));
				}
				break;
			// Passes the sender to the chat list with false for the flag argument, then reloads
			// the list from page 1. Posted right after code 1 when the chat is already open.
			case 2:
				if (ChatListFragment.onMoreRequested() != null) {
					ChatListFragment.onMoreRequested().handleNewEvent(FirebaseMessagingService.bookingNo,
							FirebaseMessagingService.dstNo, FirebaseMessagingService.dstMphoto,
							FirebaseMessagingService.dstNick, FirebaseMessagingService.dstAge,
							FirebaseMessagingService.dstArea, false, FirebaseMessagingService.this.clubName);
				}

				if (ChatListFragment.onMoreRequested() != null) {
					ChatListFragment.onMoreRequested().loadTotalPage(1);
				}
				break;
			// Same as code 2 but with true for the flag, and it also calls handleTotalEvent.
			// Posted when the push's chat is not the one on screen.
			case 3:
				if (ChatListFragment.onMoreRequested() != null) {
					ChatListFragment.onMoreRequested().handleNewEvent(FirebaseMessagingService.bookingNo,
							FirebaseMessagingService.dstNo, FirebaseMessagingService.dstMphoto,
							FirebaseMessagingService.dstNick, FirebaseMessagingService.dstAge,
							FirebaseMessagingService.dstArea, true, FirebaseMessagingService.this.clubName);
					ChatListFragment.onMoreRequested().handleTotalEvent(FirebaseMessagingService.bookingNo,
							FirebaseMessagingService.dstNo, FirebaseMessagingService.dstMphoto,
							FirebaseMessagingService.dstNick, FirebaseMessagingService.dstAge,
							FirebaseMessagingService.dstArea, true, FirebaseMessagingService.this.clubName);
				}
				if (ChatListFragment.onMoreRequested() != null) {
					ChatListFragment.onMoreRequested().loadTotalPage(1);
				}
				break;
			case 4:
				// MEM_NO is set to -1 (logged out) whether or not the app is running. The redirect happens only
				// when the app is running and MainActivity is alive.
				PrefHelper.saveInt(getApplicationContext(), "MEM_NO", -1);
				if (isAppRunning) {
					if (MainActivity.getInstance() != null) {
						if ("somefind".equals("nearlove")) {
							String before_join = PrefHelper.getString(appContext, "yn_before_join");
							Intent showIntro;
							if (before_join != null && before_join.equals("Y")) {
								showIntro = new Intent(appContext,
										JoinGuideActivity.class);
							} else {
								showIntro = new Intent(
										appContext,
										IntroGenSelectActivity.class);
							}

							PendingIntent p = PendingIntent.getActivity(appContext,
									0, showIntro,
									PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
							try {
								p.send();
							} catch (CanceledException e) {
								e.printStackTrace();
							}
						} else {
							// The intro screen is started through a one-shot, immutable
							// PendingIntent. Then MainActivity.finishAllActivities is called while
							// MainActivity still has an instance.
							Intent showIntro = new Intent(appContext,
									IntroGenSelectActivity.class);
							PendingIntent p = PendingIntent.getActivity(appContext,
									0, showIntro,
									PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
							try {
								p.send();
							} catch (CanceledException e) {
								e.printStackTrace();
							}
						}
						if (MainActivity.getInstance() != null) {
							MainActivity.getInstance().finishAllActivities();
						}
					}
				}
				break;
			// Code 5 comes from profile_comment pushes while the profile detail screen shows the
			// same member number as dstNo.
			case 5:
				if (TableDetailNewActivity2.getInstance() != null) {
					TableDetailNewActivity2.getInstance().showProfileDialog();
				}
				break;
			case 6:
				if (MyProfileActivity.getActiveInstance() != null) {
					MyProfileActivity.getActiveInstance().refreshPhotos();
				}
				break;
			// Code 7 comes from my_profile pushes, sent either as the my_profile key or as
			// location my_profile, while MyProfileActivity is on top.
			case 7:
				if (MyProfileActivity.getActiveInstance() != null) {
					MyProfileActivity.getActiveInstance().reloadProfile();
				}
				break;
			// Codes 8, 9 and 10 refresh the street-relation select screen, the street-relation
			// list and the who-list for street_love, before_street_love and like pushes.
			case 8:
				if (StreetRelationSelectActivity.getInstance() != null) {
					StreetRelationSelectActivity.getInstance().refresh(true);
				}
				break;
			case 9:
				if (StreetRelationListActivity.getInstance() != null) {
					StreetRelationListActivity.getInstance().reloadList();
				}
				break;
			case 10:
				if (WhoListActivity.getInstance() != null) {
					WhoListActivity.getInstance().reload();
				}
				break;
			// Posted for meeting_recv pushes while MainActivity is on tab 3. The flag is set only
			// when the tab fragment exists, before the fragment switches to tab 1.
			case 11:
				if (MainTabFragment.onMoreRequested() != null) {
					FirebaseMessagingService.showMeetingRecv = true;
					MainTabFragment.onMoreRequested().selectTab(1);
				}
				break;
			// Posted only when mphoto_auth is exactly "true"; the notification for that push is
			// shown anyway.
			case 12:
				if (StreetRelationSelectActivity.getInstance() != null) {
					StreetRelationSelectActivity.getInstance().hideNoUser();
				}
				break;
			case 13:
				Log.e("TAG", "FirebaseMessagingService.is_wait_game_start2:"
						+ FirebaseMessagingService.isWaitGameStart + ",is_choice_time2:"
						+ FirebaseMessagingService.isChoiceTime);

				// Runs only while a choice phase is flagged and no game start is awaited. It then
				// clears both flags, so a second code 13 for the same phase does nothing.
				if (!FirebaseMessagingService.isWaitGameStart && FirebaseMessagingService.isChoiceTime) {
					if (RealTimeMeetingActivity.getInstance() != null) {
						RealTimeMeetingActivity.getInstance()
								.requestMeetingState();
					}
					// 매칭을 기다리거나 선택결과를 보는 중이 아니고 실시간 민팅시작/완료가 온 경우
					FirebaseMessagingService.isChoiceTime = false;
					FirebaseMessagingService.isWaitGameStart = false;
				}
				break;
			case 14:
				// Result screen during a result-time push. It reads isResultTime at handling time,
				// which a later push may already have reset to false.
				if(FirebaseMessagingService.isResultTime){
					if (RealTimeMeetingActivity.getInstance() != null) {
						RealTimeMeetingActivity.getInstance()
						.requestMeetingState();
					}
				}else{
					if (RealTimeMeetingActivity.getInstance() != null) {
						RealTimeMeetingActivity.getInstance()
						.requestRefresh();
						RealTimeMeetingActivity.getInstance()
						.showGoState();
					}
				}
				
				break;
			case 15:
				// Choice screen when result time arrives; the same test as code 14, but it
				// switches the screen to its result state instead of its go state.
				if(FirebaseMessagingService.isResultTime){
					if (RealTimeMeetingActivity.getInstance() != null) {
						RealTimeMeetingActivity.getInstance()
						.requestMeetingState();
					}
				}else{
					if (RealTimeMeetingActivity.getInstance() != null) {
						RealTimeMeetingActivity.getInstance()
						.requestRefresh();
						RealTimeMeetingActivity.getInstance()
						.showResultState();
					}
				}
				
				break;
			case 16:
				if (RealTimeMeetingActivity.getInstance() != null) {
					RealTimeMeetingActivity.getInstance()
					.openOngoingTab();
				}
				break;
			// The flag is set even when the inquiry screen is gone, so it is still set the next
			// time that screen checks it.
			case 17:
					FirebaseMessagingService.showInquire = true;
					if (InquireActivity.getInstance() != null) {
						InquireActivity.getInstance().resetTabs();
					}
				break;
			}

		}
	};

	/**
	 * FCM calls this when the registration token changes; the token is forwarded only if
	 * sendTokenToServer's conditions hold at that moment.
	 */
	@Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);

        // 서버에 토큰을 전송해야 합니다.
        sendTokenToServer(refreshedToken);
    }

	private void sendTokenToServer(final String token) {
		// -1 is the value handler code 4 stores on logout, and it blocks the upload below.
		int memNoId = PrefHelper.getInt(getApplicationContext(), "MEM_NO");
		try {
			// Nothing is sent until the permission_check_complet preference is exactly "Y"; null
			// or any other value skips the upload for this token.
			if (PrefHelper.getString(this, "permission_check_complet") != null
					&& PrefHelper.getString(this, "permission_check_complet").equals("Y")) {
				// The installed version code is sent with the token. If the package lookup fails,
				// NameNotFoundException is ignored and nothing is sent.
				int verCode = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).versionCode;

				if(memNoId != -1){
					try {
						// The server call is posted to the main looper, so setGcm always starts on
						// the main thread whatever thread delivered the token.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								ServerApi.setGcm(getApplicationContext(), null, null, memNoId, token, "" + verCode, false);
							}
						});
					}catch (Throwable e){
						try {e.printStackTrace();
						}catch (Throwable e2){
							e2.printStackTrace();
							try {
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									
									@Override
									public void run() {
										ServerApi.setGcm(getApplicationContext(), null, null, memNoId, token, "" + verCode, false);
									}
								});
							}catch (Throwable et){
								et.printStackTrace();
							}
						}
					}
				}
			
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
  /**
   * FCM delivers each data push here. The method fills the shared fields, then tests cases in
   * order: logout, profile comment, my profile, inquiry, whoau, like reset, location cases, photo
   * auth, meeting request, vote, realtime meeting, then chat. A thrown exception anywhere,
   * including a failed number parse, is caught at the end and the rest of the push is dropped.
   */
  @Override
  public void onMessageReceived(RemoteMessage message) {
	  // Stored statically for the handler and the alert helpers. Until a push has
	  // arrived in this process it is null.
	  appContext = getApplicationContext();
      String from = message.getFrom();
      message.getData();
      
      // getRunningTasks(1) only reports this app's own tasks on current Android, so this is the
      // app's top activity, or "" when there is no task; it decides between an in-app
      // refresh and a notification.
      String className = getTopActivityClassName(appContext);
      getTopActivityString(appContext);
      HandaLog.logInfo("from : " + from + "\n data : " + message.getData());
      
      // may be sent as data payload
      
      try {
          // Reset first so that an earlier push's page type and message index never reach this
          // push's notification or chat screen.
          pageType = "";
          msgIdx = -1;
          // A logout push is handled before the member check, so it works even when MEM_NO is
          // already -1. The value must be exactly "true".
          if (message.getData().get("user_logout") != null && message.getData().get("user_logout").toString().length() > 0) {
              String user_logout = message.getData().get("user_logout").toString();
              if (user_logout != null && user_logout.equals("true")) {
                  this.handler.sendEmptyMessage(4);
                  return;
              }
          }
          
          // Apart from logout, pushes are ignored while no member is signed in, so the fields
          // below keep the previous push's values.
          int mem_nnn = PrefHelper.getInt(getApplicationContext(), "MEM_NO");
          if(mem_nnn == -1){
        	  return;}
          
          if (message.getData().get("alarm_msg") != null && message.getData().get("alarm_msg").toString().length() > 0) 
        	  this.alarmMsg = message.getData().get("alarm_msg");
          
          // Integer.parseInt throws NumberFormatException on a non-numeric dst_no. The outer catch
          // takes it and the push is dropped before any case runs.
          if (message.getData().get("dst_no") != null && message.getData().get("dst_no").toString().length() > 0) 
        	  FirebaseMessagingService.dstNo =  Integer.parseInt(message.getData().get("dst_no").toString());
          
          if (message.getData().get("content") != null && message.getData().get("content").toString().length() > 0) 
        	  FirebaseMessagingService.chatContent = message.getData().get("content");
          else 
        	  FirebaseMessagingService.chatContent = "";
          
          if (message.getData().get("notification_type") != null && message.getData().get("notification_type").toString().length() > 0) 
        	  this.notificationType = message.getData().get("notification_type");
          
          
          // msg_idx stays -1 when absent. A non-numeric value aborts the push like dst_no.
          if (message.getData().get("msg_idx") != null && message.getData().get("msg_idx").toString().length() > 0) 
        	  msgIdx = Integer.parseInt(message.getData().get("msg_idx"));

          
          if (message.getData().get("reg_date") != null && message.getData().get("reg_date").toString().length() > 0) 
        	  FirebaseMessagingService.regDate = message.getData().get("reg_date");
          
          // booking_no, dst_age and msg_idx are the parsed numeric keys; each one needs digits or
          // the push is abandoned.
          if (message.getData().get("booking_no") != null && message.getData().get("booking_no").toString().length() > 0) 
        	  FirebaseMessagingService.bookingNo = Integer.parseInt(message.getData().get("booking_no").toString());
          
          
          if (message.getData().get("msg_type") != null && message.getData().get("msg_type").toString().length() > 0) 
        	  FirebaseMessagingService.msgType = message.getData().get("msg_type");

          if (message.getData().get("msg_kind") != null && message.getData().get("msg_kind").toString().length() > 0) 
        	  FirebaseMessagingService.msgKind  = message.getData().get("msg_kind");

          if (message.getData().get("dst_nick") != null && message.getData().get("dst_nick").toString().length() > 0) 
        	  FirebaseMessagingService.dstNick  = message.getData().get("dst_nick");

          if (message.getData().get("dst_isphoto") != null && message.getData().get("dst_isphoto").toString().length() > 0) 
        	  FirebaseMessagingService.dstIsPhoto  = message.getData().get("dst_isphoto");
          
          if (message.getData().get("dst_mphoto") != null && message.getData().get("dst_mphoto").toString().length() > 0) 
        	  FirebaseMessagingService.dstMphoto = message.getData().get("dst_mphoto");
          
          if (message.getData().get("dst_age") != null && message.getData().get("dst_age").toString().length() > 0) 
        	  FirebaseMessagingService.dstAge  = Integer.parseInt(message.getData().get("dst_age"));
          
          if (message.getData().get("dst_area") != null && message.getData().get("dst_area").toString().length() > 0) 
        	  FirebaseMessagingService.dstArea = message.getData().get("dst_area");
          
          if (message.getData().get("club_name") != null && message.getData().get("club_name").toString().length() > 0) 
        	  this.clubName = message.getData().get("club_name");
          
          // The same "type" key is read again below into type_inquire, so pageType and the
          // inquiry, whoau, like_reset and realmeet_join tests share one payload value.
          if (message.getData().get("type") != null && message.getData().get("type").toString().length() > 0) 
        	  FirebaseMessagingService.pageType = message.getData().get("type");
          
          if (message.getData().get("content") != null && message.getData().get("content").toString().length() > 0) 
        	  pushContent = message.getData().get("content");
          
          // Only the exact value "Y" turns this on; any other value, or a missing key, leaves it
          // false.
          boolean profile_comment = false;          
          if (message.getData().get("profile_comment") != null && message.getData().get("profile_comment").toString().length() > 0) 
              profile_comment = message.getData().get("profile_comment").equals("Y");
          
          
          //방명록
          try {
              // Each case below is gated by the push_alarm preference read through
              // getFlagDefaultTrue. With it off, the case is skipped and later cases are tested.
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && profile_comment) {
                  // An in-app refresh happens only when the profile detail screen is on top and
                  // shows the same member as dst_no. Another member's profile gets a notification
                  // instead.
                  if (className.equals(TableDetailNewActivity2.class.getName()) && TableDetailNewActivity2.getInstance() != null && TableDetailNewActivity2.getInstance().getMemberNo() == dstNo) {
                      this.handler.sendEmptyMessage(5);
                      // With the screen off, the in-app refresh alone would go unnoticed, so the
                      // ringer-mode alert is also triggered.
                      if (!isScreenOn(appContext)) {
                          CommonUtils.notifyByRingerMode(appContext);
                      }
                      return;
                  }
            	  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) 
            		  this.alarmMsg = "";
                  // Notification number 7800 is the one openTableDetail cancels when the user
                  // opens it.
                  showNotification(DangeoriApplication.getNotificationController(), "profile_comment", "", "somefind.receive.profile_comment", 7800, getResources().getString(R.string.app_name), alarmMsg);
                  return;
              }
          } catch (Throwable th) {
              th.printStackTrace();
          }
          
          
          // Without a my_profile key this copies profile_comment. So when the first case was
          // skipped because of a thrown exception, a profile comment push can still land here.
          boolean my_profile = false;
          if (message.getData().get("my_profile") != null && message.getData().get("my_profile").toString().length() > 0) 
              my_profile = message.getData().get("my_profile").equals("Y");
              else 
              my_profile = profile_comment;
          
          try {
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && my_profile) {
                  // Code 7 reloads the profile in place; the notification path uses number 8000,
                  // which openMyProfile cancels.
                  if (className.equals(MyProfileActivity.class.getName()) && MyProfileActivity.getActiveInstance() != null) {
                      this.handler.sendEmptyMessage(7);
                      if (!isScreenOn(appContext)) {
                          CommonUtils.notifyByRingerMode(appContext);
                      }
                      return;
                  }
            	  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) 
            		  this.alarmMsg = "";
                  showNotification(DangeoriApplication.getNotificationController(), "location", "my_profile", "somefind.receive.myprofile", 8000, getResources().getString(R.string.app_name), alarmMsg);
                  return;
              }
          } catch (Throwable th) {
              th.printStackTrace();
          }
          

          //문의하기
          String type_inquire = "";
          if (message.getData().get("type") != null && message.getData().get("type").toString().length() > 0) 
        	  type_inquire = message.getData().get("type");
          
          try {
              // "inquiry_reply" goes to the inquiry screen (code 17) or to notification 8100,
              // which openInquire cancels.
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && type_inquire != null && type_inquire.toString().length() > 0 && type_inquire.equals("inquiry_reply")) {
                  if (className.equals(InquireActivity.class.getName()) && InquireActivity.getInstance() != null) {
                      this.handler.sendEmptyMessage(17);
                      if (!isScreenOn(appContext)) {
                          CommonUtils.notifyByRingerMode(appContext);
                      }
                      return;
                  } else {
                	  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) 
                		  this.alarmMsg = "";
                	  showNotification(DangeoriApplication.getNotificationController(), "type", "inquiry_reply", "somefind.receive.inquire", 8100, getResources().getString(R.string.app_name), alarmMsg);
                      return;
                  }
              }
          } catch (Throwable th) {
              th.printStackTrace();
          }
          
          //어유
          try {
              // whoau and like_reset have no in-app path: they always notify, with 8004 and 8005,
              // which handleWhoAu and handleLikeReset cancel.
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && type_inquire != null && type_inquire.toString().length() > 0 && type_inquire.equals("whoau")) {
            	  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) 
            		  this.alarmMsg = "";
                  showNotification(DangeoriApplication.getNotificationController(), "type", "whoau", "somefind.receive.whoau", 8004, getResources().getString(R.string.app_name), alarmMsg);
                  return;
              }
          } catch (Throwable th) {
              th.printStackTrace();
          }

          
          //좋아요 리셋
          try {
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && type_inquire != null && type_inquire.toString().length() > 0 && type_inquire.equals("like_reset")) {
            	  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) 
            		  this.alarmMsg = "";
                  showNotification(DangeoriApplication.getNotificationController(), "type", "like_reset", "somefind.receive.likereset", 8005, getResources().getString(R.string.app_name), alarmMsg);
                  return;
              }
          } catch (Throwable th) {
              th.printStackTrace();
          }
          
          
          String location = "";
          if (message.getData().get("location") != null && message.getData().get("location").toString().length() > 0) 
   		      location = message.getData().get("location");
    	  
          
          //나의 프로필
          try {
              // Same handling as the my_profile key above, selected by location instead; both
              // paths use the same parameters and number 8000.
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && location != null && location.toString().length() > 0 && location.equals("my_profile")) {
                  if (className.equals(MyProfileActivity.class.getName()) && MyProfileActivity.getActiveInstance() != null) {
                      this.handler.sendEmptyMessage(7);
                      if (!isScreenOn(appContext)) {
                          CommonUtils.notifyByRingerMode(appContext);
                      }
                      return;
                  } else {
                	  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) 
                		  this.alarmMsg = "";
                	  showNotification(DangeoriApplication.getNotificationController(), "location", "my_profile", "somefind.receive.myprofile", 8000, getResources().getString(R.string.app_name), alarmMsg);
                	  return;
              }}
          } catch (Throwable th) {
              th.printStackTrace();
            }
          
          try {
              // street_love refreshes the select screen with code 8, otherwise it notifies with
              // 8001, which openStreetLove cancels.
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && location != null && location.toString().length() > 0 && location.equals("street_love")) {
                  if (className.equals(StreetRelationSelectActivity.class.getName()) && StreetRelationSelectActivity.getInstance() != null) {

                      this.handler.sendEmptyMessage(8);
                      if (!isScreenOn(appContext)) {
                          CommonUtils.notifyByRingerMode(appContext);
                      }
                      return;
                  } else {
                	  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) {
                          this.alarmMsg = "";
                      }
                	  showNotification(DangeoriApplication.getNotificationController(), "location", "street_love", "somefind.receive.street_love", 8001, getResources().getString(R.string.app_name), alarmMsg);
                	  return;
              }}
          } catch (Throwable th) {
              th.printStackTrace();
          }
          
          try {
              // before_street_love refreshes the relation list with code 9, otherwise it notifies
              // with 8002, which openStreetRelationList cancels.
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && location != null && location.toString().length() > 0 && location.equals("before_street_love")) {

                  if (className.equals(StreetRelationListActivity.class.getName()) && StreetRelationListActivity.getInstance() != null) {

                      this.handler.sendEmptyMessage(9);
                      if (!isScreenOn(appContext)) {                      
                          CommonUtils.notifyByRingerMode(appContext);
                      }
                      return;
                  } else {
                	  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) {
                          this.alarmMsg = "";
                      }
                	  showNotification(DangeoriApplication.getNotificationController(), "location", "before_street_love", "somefind.receive.before_street_love", 8002, getResources().getString(R.string.app_name), alarmMsg);
                      return;
              }}
          } catch (Throwable th) {
              th.printStackTrace();
          }

          try {
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && location != null && location.toString().length() > 0 && location.equals("like")) {
                  // The new-like flag is set before the branch, so it is set whether the list
                  // refreshes in place or a notification (8003) is shown.
                  hasNewLike = true;
                  if (className.equals(WhoListActivity.class.getName()) && WhoListActivity.getInstance() != null) {
                      this.handler.sendEmptyMessage(10);
                      if (!isScreenOn(appContext)) {
                          CommonUtils.notifyByRingerMode(appContext);
                      }
                      return;
                  } else {
                	  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) {
                          this.alarmMsg = "";
                      }
                	  showNotification(DangeoriApplication.getNotificationController(), "location", "like", "somefind.receive.like", 8003, getResources().getString(R.string.app_name), alarmMsg);
                      return;
              }}
          } catch (Throwable th) {
              th.printStackTrace();
          }
          
          String mphoto_auth = "";
          if (message.getData().get("mphoto_auth") != null && message.getData().get("mphoto_auth").toString().length() > 0) 
        	  mphoto_auth = message.getData().get("mphoto_auth");
          
          try {
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && mphoto_auth != null && mphoto_auth.toString().length() > 0) {
                  // Any non-empty mphoto_auth reaches this case; only "true" also hides the
                  // no-user state through code 12.
                  if (mphoto_auth.equals("true")) {
                      this.handler.sendEmptyMessage(12);
                  }
                  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) 
                    this.alarmMsg = "대표사진 인증이 처리되었습니다.";
                  // Number 7790 is one of the three numbers openMyProfile cancels.
                  showNotification(DangeoriApplication.getNotificationController(), "mphoto_auth", "", "somefind.receive.photoauth", 7790, getResources().getString(R.string.app_name), alarmMsg);
                  return;
              }
          } catch (Throwable th) {
              th.printStackTrace();
          }
          
          String meeting_recv = "";
          if (message.getData().get("meeting_recv") != null && message.getData().get("meeting_recv").toString().length() > 0)   
        	  meeting_recv = message.getData().get("meeting_recv");
          try {
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && meeting_recv != null && meeting_recv.toString().length() > 0) {
                  // The in-app path needs MainActivity on top and its current tab equal to 3; any
                  // other tab gets notification 7791.
                  if (className.equals(MainActivity.class.getName()) && MainActivity.getInstance() != null && MainActivity.getInstance().getCurrentTab() == 3) {
                      this.handler.sendEmptyMessage(11);
                      if (!isScreenOn(appContext)) {
                          CommonUtils.notifyByRingerMode(appContext);
                      }
                  } else {
                	  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) 
                		  this.alarmMsg = "새로운 연락처 묻기가 도착했습니다.";
                	  showNotification(DangeoriApplication.getNotificationController(), "meeting_recv", "", "somefind.receive.meeting", 7791, getResources().getString(R.string.app_name), alarmMsg);
                  }
                  // Returns after either branch, so a meeting request never falls through to the
                  // chat handling.
                  return;
              }
          } catch (Throwable th) {
              th.printStackTrace();
          }
          
          String vote_good = "";
          if (message.getData().get("vote_good") != null && message.getData().get("vote_good").toString().length() > 0) 
        	  vote_good = message.getData().get("vote_good");          
          try {
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && vote_good != null && vote_good.toString().length() > 0) {

                  // A vote counts as a new like too; notification 7792 is the one openWhoListVote
                  // cancels.
                  hasNewLike = true;
                  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0))   this.alarmMsg = "누군가 당신의 프로필을 좋아합니다.";
                  showNotification(DangeoriApplication.getNotificationController(), "vote_good", "", "somefind.receive.whois", 7792, getResources().getString(R.string.app_name), alarmMsg);
                  return;
              }
          } catch (Throwable th) {
              th.printStackTrace();
          }
          // Records that a realmeet_join push arrived while the meeting screen was on top, so the
          // state refresh is posted after the yn_* flags are parsed.
          boolean joinRefresh = false;

          try {
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && type_inquire != null && type_inquire.toString().length() > 0 && type_inquire.equals("realmeet_join")) {

            	  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) {
                      this.alarmMsg = "";
                  }
            	  // Outside the meeting screen this is a notification and return. On it, the state
            	  // refresh is posted once the yn_* time flags below are read, and the method does not
            	  // return, so those flags are still processed for the same push.
            	  if (!className.equals(RealTimeMeetingActivity.class.getName())) {
                      showNotification(DangeoriApplication.getNotificationController(), "type", "realmeet_join", "somefind.receive.realtime_meeting", 7793, getResources().getString(R.string.app_name), alarmMsg);
                      return;
                  }
                  joinRefresh = true;
                  if (!isScreenOn(appContext)) {
                	  CommonUtils.notifyByRingerMode(appContext);
                  }
              }
          } catch (Throwable th) {
              th.printStackTrace();
          }
          // Cleared for every push that gets this far, so a push without yn_choice_time or
          // yn_result_time leaves both phases off.
          isResultTime = false;
          isChoiceTime = false;
          String yn_choice_time = null;
          String yn_result_time = null;
          String yn_realtime_timeover = null;
          String yn_realtime_meet_reply = null;
          if (message.getData().get("yn_choice_time") != null && message.getData().get("yn_choice_time").toString().length() > 0) {
              yn_choice_time = message.getData().get("yn_choice_time");
              // The stored choice preference is only overwritten, never cleared here, while the
              // result preference below is set to null when its key is absent.
              PrefHelper.saveString(getApplicationContext(), "yn_choice_time", yn_choice_time);
        	  isChoiceTime = true;
          }
          if (message.getData().get("yn_result_time") != null && message.getData().get("yn_result_time").toString().length() > 0) {
              yn_result_time = message.getData().get("yn_result_time");
              PrefHelper.saveString(getApplicationContext(), "yn_result_time", yn_result_time);
              isResultTime = true;
          } else {
        	  PrefHelper.saveString(getApplicationContext(), "yn_result_time", null);
          	} 
        	  
          // The timeover flag is only kept locally; it selects the notification parameter below
          // and does not touch any static flag.
          if (message.getData().get("yn_realtime_timeover") != null && message.getData().get("yn_realtime_timeover").toString().length() > 0) 
        	  yn_realtime_timeover = message.getData().get("yn_realtime_timeover");

          if (message.getData().get("yn_realtime_meet_reply") != null && message.getData().get("yn_realtime_meet_reply").toString().length() > 0) {
        	  yn_realtime_meet_reply = message.getData().get("yn_realtime_meet_reply");
              isRealtimeMeetReply = true;
          }
          // Posted after the flags are parsed, so code 0 carries this push's phase bits. When the
          // next case also matches on the meeting screen, code 0 is posted a second time.
          if (joinRefresh) postMeetingState();
          try {
              // Entered when any of the three time keys is present. Example: yn_result_time "Y"
              // while RealMeetingResultActivity is on top posts code 14; on any other screen it
              // shows notification 7793.
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && (yn_choice_time != null || yn_result_time != null || yn_realtime_timeover != null)) {
                  if (className.equals(RealTimeMeetingActivity.class.getName())) {
                	  postMeetingState();
                      if (!isScreenOn(appContext)) {
                        CommonUtils.notifyByRingerMode(appContext);
                      }} 
                  else if (className.equals(RealMeetingChoiceActivity.class.getName())
                          && yn_choice_time != null && yn_choice_time.equals("Y")) {
                    	  // Both the choice and the result screen handle a choice-time "Y" with
                    	  // code 13, which checks and clears the phase flags on the main thread.
                    	  this.handler.sendEmptyMessage(13);
                          if (!isScreenOn(appContext)) {
                              CommonUtils.notifyByRingerMode(appContext);
          }} 
                  else if (className.equals(RealMeetingResultActivity.class
                          .getName()) && yn_choice_time != null
                          && yn_choice_time.equals("Y")) {
                	  	this.handler.sendEmptyMessage(13);
                        if (!isScreenOn(appContext)) {
                            CommonUtils.notifyByRingerMode(appContext);
                  }} 
                  else if (className.equals(RealMeetingChoiceActivity.class
                          .getName()) && yn_result_time != null
                          && yn_result_time.equals("Y")) {
                	  // The choice screen receiving result time posts code 15, which moves it to
                	  // its result state unless isResultTime is set when the code runs.
                	  this.handler.sendEmptyMessage(15);
                	  if (!isScreenOn(appContext)) {
                          CommonUtils.notifyByRingerMode(appContext);
                  }} 
                  
                  else if (className.equals(RealMeetingResultActivity.class
                          .getName()) && yn_result_time != null
                          && yn_result_time.equals("Y")) {
                	  this.handler.sendEmptyMessage(14);
                  if (!isScreenOn(appContext)) {
                      CommonUtils.notifyByRingerMode(appContext);
                  }} 
                  else {
                      
                	  	// Reached for screens other than the meeting ones, and also for a meeting
                	  	// screen whose flag is not "Y". The first present key in the order choice,
                	  	// result, timeover becomes the parameter. Example: result and timeover
                	  	// both present gives "yn_result_time".
                	  	if (yn_choice_time != null) 
                          type_inquire = "yn_choice_time";
                        else if (yn_result_time != null) 
                        type_inquire = "yn_result_time";
                        else if (yn_realtime_timeover != null) 
                        type_inquire = "yn_realtime_timeover";
                        else if (yn_result_time != null) 
                        type_inquire = "yn_result_time";                       
                        else 
                        type_inquire = "";
                    
                	  // The number 7793 is shared with realmeet_join; openRealTimeMeeting cancels
                	  // it.
                	  showNotification(DangeoriApplication.getNotificationController(), type_inquire, "", "somefind.receive.realtime_meeting", 7793, getResources().getString(R.string.app_name), alarmMsg);
                  }
                  return;
              }
              // Checked only when no time key was present. The reply opens the ongoing tab (code
              // 16) or shows notification 7794, which openRealTimeMeetingReply cancels.
              if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm") && yn_realtime_meet_reply != null) {
                  if (className.equals(RealTimeMeetingActivity.class.getName())) {
                	  this.handler.sendEmptyMessage(16);
                      if (!isScreenOn(appContext)) {
                          CommonUtils.notifyByRingerMode(appContext);
                      }
                  } else {
                	  // No default text is filled in for this case, so the notification uses
                	  // whatever alarmMsg currently holds.
                	  showNotification(DangeoriApplication.getNotificationController(), "yn_realtime_meet_reply", "", "somefind.receive.realtime_meeting_recv", 7794, getResources().getString(R.string.app_name), alarmMsg);
                  }
                  return;
              }
        	  String yn_auto_join = "";
    	      
        	  if (message.getData().get("yn_auto_join") != null && message.getData().get("yn_auto_join").toString().length() > 0)  
        		  yn_auto_join= message.getData().get("yn_auto_join");
                       
              try{
            	  // Any non-empty yn_auto_join shows notification 7795 with a default text when
            	  // alarm_msg is empty.
            	  if(yn_auto_join != null && yn_auto_join.toString().length() > 0){
            		  if (this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) 
            			  this.alarmMsg = "실시간 미팅 자동 참여 완료!";
            		  showNotification(DangeoriApplication.getNotificationController(), "yn_auto_join", "", "somefind.receive.realtime_meeting", 7795, getResources().getString(R.string.app_name), alarmMsg);
                      return;
            	  }
            	  
              }catch(Throwable th){
            	  th.printStackTrace();
              }
          } catch (Throwable th) {
              th.printStackTrace();
          }
          
          // Everything below treats the push as a chat message, because no earlier case returned.
          boolean pushAlarm = PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm");
          // The sender is persisted under gcm_msg for openSavedMessage, which splits it on commas
          // and reads number, nick, photo, age and area from indexes 0 to 4. The sixth value, the
          // is-photo flag, is stored only when present.
          if (dstIsPhoto != null && dstIsPhoto.length() > 0) {
              PrefHelper.saveSevenStrings(appContext, "gcm_msg", "" + dstNo, dstNick, dstMphoto, "" + dstAge, dstArea, dstIsPhoto);
        	} else {
              PrefHelper.saveSixStrings(appContext, "gcm_msg", "" + dstNo, dstNick, dstMphoto, "" + dstAge, dstArea);
            }
          // booking_view pushes and plain chat pushes share the open-chat test. They differ in the
          // notification parameters and in whether code 3 depends on the chat list.
          if (pushAlarm && location != null && location.toString().length() > 0 && location.equals("booking_view")) {
            	// The chat counts as open only when BookingViewActivity is on top and its member
            	// number equals dst_no, so a second conversation gets a notification.
            	if(className.equals(BookingViewActivity.class.getName()) && dstNo == BookingViewActivity.member.getNo()){
            		// Codes 1 and 2 are queued in order, so the message is added to the chat
            		// before the list refreshes.
            		this.handler.sendEmptyMessage(1);
    	             this.handler.sendEmptyMessage(2);
	                 if(!isScreenOn(appContext))
	                 	CommonUtils.notifyByRingerMode(appContext);
	             }
	             else{        		 
	            	  // Code 3 is posted without checking the chat list; the handler skips it when
	            	  // the list fragment is absent.
	            	  this.handler.sendEmptyMessage(3);            	  
	                  if(PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm")){
	                	  if(this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) this.alarmMsg = "새로운 채팅이 들어왔습니다.";

	                	  PrefHelper.getString(appContext, "gcm_msg");
	                	  
	                	  FirebaseMessagingService.isMessagePushed = true;
	                	  // Kind "9" shows the alarm text as message content; every other kind
	                	  // shows the push's content field.
	                	  showNotificationWithExtras(DangeoriApplication.getNotificationController(), "location", "booking_view", "somefind.receive.message", 7789, getResources().getString(R.string.app_name), alarmMsg,
	                			  dstNick, dstArea, dstAge, dstMphoto, useAlarmAsContent() ? alarmMsg : pushContent);
	                  }
	                 // Adds the ringer alert and the full-screen alert activity when the screen is
	                 // off.
	                 alertIfScreenOff();
	            }
            }else{
            	  // 메시지 도착
            	  if(PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm")){
            		  
            		  // Plain chat pushes do nothing at all while push_alarm is off, not even the
            		  // chat-list refresh.
            		  if(className.equals(BookingViewActivity.class.getName()) && dstNo == BookingViewActivity.member.getNo()){
		                	this.handler.sendEmptyMessage(1);
		    	             this.handler.sendEmptyMessage(2);
			                 if(!isScreenOn(appContext))
			                 	CommonUtils.notifyByRingerMode(appContext);
        	   	}else{          	  
        	  		  // Unlike the booking_view branch, code 3 is only queued when the chat list
        	  		  // fragment exists.
        	  		  if(ChatListFragment.onMoreRequested() != null)
        				  this.handler.sendEmptyMessage(3);
        	  		  
        	  		  if(PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm")){
		                  // Marks the notice as shown on the main screen before the notification
		                  // is built.
		                  if(MainActivity.getInstance() != null) 
		                	  MainActivity.getInstance().setNoticeShown(true);
		                  			
		                  if(this.alarmMsg == null || (this.alarmMsg != null && this.alarmMsg.length() == 0)) this.alarmMsg = "새로운 채팅이 들어왔습니다.";
		                  
		                  PrefHelper.getString(appContext, "gcm_msg");
                	  
		                  FirebaseMessagingService.isMessagePushed = true;
		                  
		                  // Kinds 4, 5 and 10 pass an empty value to findPushNotificationType, and
		                  // every other kind passes "1", so they can map to a different
		                  // notification type.
		                  showNotificationWithExtras(DangeoriApplication.getNotificationController(), "msg_recv", isSpecialKind() ? "" : "1", "somefind.receive.message", 7789, getResources().getString(R.string.app_name), alarmMsg,
		                		  dstNick, dstArea, dstAge, dstMphoto, useAlarmAsContent() ? alarmMsg : pushContent);
        		  	}
        	  		alertIfScreenOff();
        	  }}
          }
      } catch (Throwable th) {
          th.printStackTrace();
      }
  }
  
  /**
   * Reads the static msgKind, which keeps the previous push's kind when this push had no msg_kind.
   */
  private boolean isSpecialKind() {
      return msgKind != null && (msgKind.equals("4") || msgKind.equals("5") || msgKind.equals("10"));
  }

  /**
   * True only for kind "9"; an absent or empty kind gives false.
   */
  private boolean useAlarmAsContent() {
      return msgKind != null && msgKind.equals("9");
  }

  /**
   * Posts code 0 carrying the current choice and result phase, so the handler does not read
   * flags that a later push may have reset.
   */
  private void postMeetingState() {
      // Example: choice set and result not set posts code 0 with arg1 1 and arg2 0.
      this.handler.sendMessage(this.handler.obtainMessage(0, isChoiceTime ? 1 : 0, isResultTime ? 1 : 0));
  }

  /**
   * Resolves the notification type from the case's parameter pair and records the push time under
   * that parameter and msgIdx (-1 when the push had no msg_idx). Type B gets the variant with
   * actions and no extra alert; other types are shown plainly and followed by the ringer-mode
   * alert.
   */
  private void showNotification(PushNotifier n, String param, String value, String action, int type, String title, String content) {
	  notificationType = CommonUtils.findPushNotificationType(param, value);
	  CommonUtils.saveMessagePushTime(getApplicationContext(), msgIdx, param);
      
	  if(CommonUtils.isTypeB(notificationType)){
		  n.showNotificationWithActions(this, title, content, action, type, notificationType);  
	  }else{
		  n.showNotification(this, title, content, action, type, notificationType);
		  CommonUtils.notifyByRingerMode(appContext);
	  }
  }
  
  /**
   * Chat version of showNotification that also passes nickname, area, age and photo file name. It
   * uses the same type lookup, push-time record and B-or-plain split.
   */
  private void showNotificationWithExtras(PushNotifier n, String param, String value, String action, int type, String title, String content, String nickname, String location, int age, String filename, String msg) {
	  notificationType = CommonUtils.findPushNotificationType(param, value);
	  CommonUtils.saveMessagePushTime(getApplicationContext(), msgIdx, param);
      
	  // When the type is exactly "B", the last argument msg replaces content, so the read-style
	  // notification shows the message text rather than the alarm text.
	  if(notificationType != null && notificationType.equals("B"))
		  content = msg;
	  
	  if(CommonUtils.isTypeB(notificationType)){
		  n.showMessageReadNotification(this, title, content, nickname, location, age, filename, action, type, notificationType);  
	  }else{
		  n.showMessageNotification(this, title, content, nickname, location, age, filename, action, type, notificationType);
		  CommonUtils.notifyByRingerMode(appContext);
	  }
  }
  
  
  /**
   * Acts only when the screen is off and push_alarm is on: it triggers the ringer alert, then
   * opens MessageAlertActivity if screen_push_alarm is also on.
   */
  private void alertIfScreenOff() {
      if (!isScreenOn(appContext) && PrefHelper.getFlagDefaultTrue(getApplicationContext(), "push_alarm")) {
          CommonUtils
                  .notifyByRingerMode(appContext);
          if (PrefHelper.getFlagDefaultTrue(getApplicationContext(), "screen_push_alarm")) {
              try {
                  // The two flags are distinct single bits, so adding them equals OR-ing them.
                  // NEW_TASK is required to start an activity from a non-activity context such as
                  // appContext.
                  Intent alertIntent = new Intent(appContext, MessageAlertActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
                  appContext.startActivity(alertIntent);
              } catch (Exception x) {
                  x.printStackTrace();
              }
          }
      }
  }
  
  /**
   * Opens the chat for the sender saved under gcm_msg. Everything runs inside one try, so a
   * missing preference, a short array or a non-numeric field prints the error and opens nothing.
   */
  public static void openSavedMessage(Context context) {
      try {
          String pushData = PrefHelper.getString(context, "gcm_msg");
          // Example: a stored value with five comma-separated fields fills the member, then
          // reading index 5 throws and the is-photo flag falls back to "A".
          String[] pushDataArr = pushData.split(",");
          BookingViewActivity.member = new MemberInstance(Integer.parseInt(pushDataArr[0]), pushDataArr[1], pushDataArr[2], Integer.parseInt(pushDataArr[3]), pushDataArr[4]);
          try {
              BookingViewActivity.member.setMem_is_photo(pushDataArr[5]);
          } catch (Throwable th) {
              BookingViewActivity.member.setMem_is_photo("A");
              th.printStackTrace();
          }
          // Same defaults as handler code 1, except that kind is set to "1" directly. Both read
          // the static values of the last push.
          if (msgType == null || (msgType != null && msgType.length() == 0)) {
              msgType = "" + 1;
          }
          if (msgKind == null || (msgKind != null && msgKind.length() == 0)) {
              msgKind = "" + 1;
          }
          BookingViewActivity.msgType = Integer.valueOf(msgType);
          BookingViewActivity.msgKind = Integer.valueOf(msgKind);
          BookingViewActivity.gcmPageType = pageType;
          BookingViewActivity.gcmMsgIdx = msgIdx;
          FirebaseMessagingService.isMessagePushed = true;
          // When the app is running, the chat opens directly and the start flag is cleared.
          // Otherwise StartActivity is started with openMessageOnStart set.
          if (isAppRunning) {
          	FirebaseMessagingService.openMessageOnStart = false;
              Intent showChat = new Intent(context, BookingViewActivity.class);
              showChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              // The raw saved string and the parsed type, kind, page type and message index also
              // travel as extras, besides the static copies set on BookingViewActivity above.
              showChat.putExtra("push_data", pushData);
              showChat.putExtra("msg_type", Integer.valueOf(msgType));
              showChat.putExtra("msg_kind", Integer.valueOf(msgKind));
              showChat.putExtra("GCM_PAGE_TYPE", pageType);
              showChat.putExtra("GCM_MSG_IDX", msgIdx);
              PendingIntent p = PendingIntent.getActivity(context, 0, showChat, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
              try {
                  p.send();
              } catch (CanceledException e) {
                  e.printStackTrace();
              }
          } else {
          	FirebaseMessagingService.openMessageOnStart = true;
              Intent showIntro = new Intent(context, StartActivity.class);
              PendingIntent p = PendingIntent.getActivity(context, 0, showIntro, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
              try {
                  p.send();
              } catch (CanceledException e2) {
                  e2.printStackTrace();
              }

          }
      } catch (Throwable th) {
          th.printStackTrace();
      }
  }

  /**
   * Starts the app only when it is not running. Either way it cancels 8005, the number used for
   * like_reset pushes.
   */
  public static void handleLikeReset(Context context) {
      if (!isAppRunning) {
          Intent showIntro = new Intent(context,
                  StartActivity.class);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro,
                  PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
          } catch (CanceledException e) {
              e.printStackTrace();
          }}
  		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8005);
  		
      }

  /**
   * Same pattern for whoau: it starts StartActivity only when the app is not running, then cancels
   * 8004.
   */
  public static void handleWhoAu(Context context) {
      if (!isAppRunning) {
          Intent showIntro = new Intent(context,
                  StartActivity.class);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro,
                  PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
          } catch (CanceledException e) {
              e.printStackTrace();
          }}
      ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8004);
      
      }

  /**
   * Both branches set showTableDetail and put the last push's dstNo in the mem_no extra. The
   * running branch opens the profile detail screen, the other StartActivity, and the method then
   * cancels 7800.
   */
  public static void openTableDetail(Context context) {
  	if(isAppRunning){
  		FirebaseMessagingService.showTableDetail = true;
          Intent showIntent = new Intent(context, TableDetailNewActivity2.class);
          showIntent.putExtra("mem_no", dstNo);
          showIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
          } catch (CanceledException e) {
              e.printStackTrace();
          }

  	}else{

          FirebaseMessagingService.showTableDetail = true;
          Intent showIntent = new Intent(context, StartActivity.class);
          showIntent.putExtra("mem_no", dstNo);
          PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              pendingIntent.send();
            } catch (CanceledException e2) {
              e2.printStackTrace();
            }
         
      }
          ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7800);
      }
  

  /**
   * Direct open clears openMyProfileOnStart, while the StartActivity path sets it. The method then
   * cancels 7790 (photo auth), 7801 and 8000 (my profile).
   */
  public static void openMyProfile(Context context) {
      if (isAppRunning) {
          FirebaseMessagingService.openMyProfileOnStart = false;
          Intent showIntent = new Intent(context, MyProfileActivity.class);
          showIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
            } catch (CanceledException e) {
              e.printStackTrace();
            }
      } else {
          FirebaseMessagingService.openMyProfileOnStart = true;
          Intent showIntro = new Intent(context, StartActivity.class);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
            } catch (CanceledException e2) {
              e2.printStackTrace();
            }
      }
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7790);
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7801);
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8000);
  }

  /**
   * When running, this switches MainActivity to its meeting tab without starting an activity, and
   * does nothing more if MainActivity has no instance; the flag is set on both paths and 7791 is
   * cancelled.
   */
  public static void openMeetingReceived(Context context) {
  	if(isAppRunning){
  		FirebaseMessagingService.showMeetingRecv = true;
      
      	if (MainActivity.getInstance() != null) {
          MainActivity.getInstance().selectMeetingTab();
        }      		
  	}else{

          FirebaseMessagingService.showMeetingRecv = true;
          Intent showIntro = new Intent(context, StartActivity.class);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
          } catch (CanceledException e) {
              e.printStackTrace();
          }
      }
      ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7791);
      
      }

  /**
   * Same as openMeetingReceived but selects MainActivity tab 2 and cancels 8001.
   */
  public static void openStreetLove(Context context) {
  	if(isAppRunning){
  		FirebaseMessagingService.showStreetLove = true;
      	if (MainActivity.getInstance() != null) {                   
          MainActivity.getInstance().selectTab(2);
        }      		
  	}else{
          FirebaseMessagingService.showStreetLove = true;
          Intent showIntro = new Intent(context, StartActivity.class);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
            } catch (CanceledException e) {
              e.printStackTrace();
            }
        }
          ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8001);
        
        }

  /**
   * Sets showInquire on both paths, opens InquireActivity with CLEAR_TOP or StartActivity, then
   * cancels 8100.
   */
  public static void openInquire(Context context) {
      if (isAppRunning) {
      	FirebaseMessagingService.showInquire = true;
          Intent showIntro = new Intent(context, InquireActivity.class);
          showIntro.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
            } catch (CanceledException e) {
              e.printStackTrace();
            }
      } else {
      	FirebaseMessagingService.showInquire = true;
          Intent showIntro = new Intent(context, StartActivity.class);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
            } catch (CanceledException e) {
              e.printStackTrace();
            }
      }
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8100);
  }

  /**
   * Same pattern for the street-relation list, cancelling 8002.
   */
  public static void openStreetRelationList(Context context) {
      if (isAppRunning) {
      	FirebaseMessagingService.showStreetRelationList = true;
          Intent showIntro = new Intent(context, StreetRelationListActivity.class);
          showIntro.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
            } catch (CanceledException e) {
              e.printStackTrace();
            }
      } else {
      	FirebaseMessagingService.showStreetRelationList = true;
          Intent showIntro = new Intent(context, StartActivity.class);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
            } catch (CanceledException e) {
              e.printStackTrace();
            }
      }
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8002);
    }

  /**
   * Opens the who-list for likes, setting showWhoListLike, and cancels 8003.
   */
  public static void openWhoListLike(Context context) {
      if (isAppRunning) {
      	FirebaseMessagingService.showWhoListLike = true;
          Intent showIntro = new Intent(context, WhoListActivity.class);
          showIntro.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
            } catch (CanceledException e) {
              e.printStackTrace();
            }
      } else {
      	FirebaseMessagingService.showWhoListLike = true;
          Intent showIntro = new Intent(context, StartActivity.class);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
            } catch (CanceledException e) {
              e.printStackTrace();
            }
      }
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8003);
    }

  /**
   * Same target as openWhoListLike but sets showWhoListVote and cancels 7792, the vote_good
   * number.
   */
  public static void openWhoListVote(Context context) {
      if (isAppRunning) {
      	FirebaseMessagingService.showWhoListVote = true;
          Intent showIntro = new Intent(context, WhoListActivity.class);
          showIntro.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
            } catch (CanceledException e) {
              e.printStackTrace();
            }
      } else {
      	FirebaseMessagingService.showWhoListVote = true;
          Intent showIntro = new Intent(context, StartActivity.class);
          PendingIntent p = PendingIntent.getActivity(context, 0, showIntro, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              p.send();
            } catch (CanceledException e) {
              e.printStackTrace();
            }
      }
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7792);
    }

  /**
   * Cancels both 7793 (join and time pushes) and 7795 (auto-join) after opening the meeting screen
   * or StartActivity.
   */
  public static void openRealTimeMeeting(Context context) {
      Log.d("trace2", "showRealTimeMeeting");
      if (isAppRunning) {
    	  FirebaseMessagingService.showRealTimeMeeting = true;
          Log.d("trace2", "if");
          Intent showIntent = new Intent(context, RealTimeMeetingActivity.class);
          showIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              pendingIntent.send();
            } catch (CanceledException e) {
              e.printStackTrace();
            }
      } else {
      	FirebaseMessagingService.showRealTimeMeeting = true;
          Log.d("trace2", "else");
          Intent showIntent = new Intent(context, StartActivity.class);
          PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              pendingIntent.send();
            } catch (CanceledException e2) {
              e2.printStackTrace();
            }
      }
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7793);
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7795);
    }

  /**
   * Like openRealTimeMeeting but adds the reply extra set to true on the direct path, and cancels
   * only 7794.
   */
  public static void openRealTimeMeetingReply(Context context) {
      Log.d("trace2", "showRealTimeMeeting2");
      if (isAppRunning) {
    	  FirebaseMessagingService.showRealTimeMeetingReply = true;
          Intent showIntent = new Intent(context, RealTimeMeetingActivity.class);
          showIntent.putExtra("reply", true);
          Log.d("trace2", "if");
          showIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              pendingIntent.send();
            } catch (CanceledException e) {
              e.printStackTrace();
            }
      } else {
      	FirebaseMessagingService.showRealTimeMeetingReply = true;
          Log.d("trace2", "else");
          Intent showIntent = new Intent(context, StartActivity.class);
          PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
          try {
              pendingIntent.send();
            } catch (CanceledException e2) {
              e2.printStackTrace();
            }
      }
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7794);
     
  }
	

  /**
   * Confirms to the server that the message was viewed for the static bookingNo of the last push,
   * then cancels the given number. If the server call throws, the cancel is skipped.
   */
  public static void cancelNotification(Context context, int notification_id) {
      try {
          ServerApi.msgViewConfirm(context, null, null, bookingNo);
          ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notification_id);
      } catch (Throwable th) {
          th.printStackTrace();
      }
  }
  
  /**
   * Reports whether the device is interactive; every "screen off" check in this class decides
   * whether to add the ringer or full-screen alert from this value.
   */
  public static boolean isScreenOn(Context context) {
      return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
  }
  
  public static String getTopActivityString(Context context) {
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      List<RunningTaskInfo> tasks = manager.getRunningTasks(1);
      if (tasks == null || tasks.size() <= 0) {
          return "";
      }
      // Returns the flattened ComponentName text, not the bare class name, so it cannot be
      // compared with Class.getName().
      return tasks.get(0).topActivity.toString();
  }
  
  /**
   * Returns the top activity's fully qualified class name, which is what onMessageReceived
   * compares with each screen's Class.getName(); "" matches no screen and forces notifications.
   */
  private String getTopActivityClassName(Context context) {
      List<RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
      return tasks.size() > 0 ? tasks.get(0).topActivity.getClassName() : "";
  }
}
