/*
 * Integer request codes used to tell results apart, plus a nested set of notification payload key
 * strings.
 */
package tordalix.dangeori.mobile.app;

public class RequestCodes {
	/**
	 * The non-zero codes are all distinct, spread over 7789–7795, 7800–7801, 8000–8005 and 8100,
	 * so a result handler can branch on each one.
	 */
	public static final int REQUEST_7800 = 7800;
	
	public static final int REQUEST_8100 = 8100;
	
	public static final int REQUEST_8000 = 8000;
	public static final int REQUEST_7801 = 7801;
	public static final int REQUEST_8001 = 8001;
	public static final int REQUEST_8002 = 8002;
	public static final int REQUEST_8003 = 8003;

	public static final int REQUEST_7790 = 7790;
	public static final int REQUEST_7791 = 7791;
	public static final int REQUEST_7792 = 7792;
	public static final int REQUEST_7793 = 7793;
	public static final int REQUEST_7794 = 7794;
	public static final int REQUEST_7795 = 7795;
	public static final int REQUEST_7789 = 7789;

	/**
	 * All three equal 0, so a result handler cannot tell them apart by value. A switch listing two
	 * of them would not compile, because the case labels would be duplicates.
	 */
	public static final int CODE_ZERO_O = 0;
	public static final int CODE_ZERO_P = 0;
	public static final int CODE_ZERO_Q = 0;
	
	public static final int REQUEST_8004 = 8004;
	public static final int REQUEST_8005 = 8005;
	/**
	 * Interface fields are implicitly public static final. Several keys share a topic with
	 * ReceiverActions but not its string: STREET_LOVE here is "street_love", while the broadcast
	 * action is "somefind.receive.street_love".
	 */
	public static interface NotificationKeys {
		public static final String PROFILE_COMMENT = "profile_comment";
		public static final String USER_LOGOUT = "user_logout";
		public static final String MPHOTO_AUTH = "mphoto_auth";
		public static final String MEETING_RECV = "meeting_recv";
		public static final String VOTE_GOOD = "vote_good";
		public static final String YN_CHOICE_TIME = "yn_choice_time";
		public static final String YN_RESULT_TIME = "yn_result_time";
		public static final String YN_REALTIME_TIMEOVER = "yn_realtime_timeover";
		public static final String YN_REALTIME_MEET_REPLY = "yn_realtime_meet_reply";
		public static final String YN_AUTO_JOIN = "yn_auto_join";
		public static final String INQUIRY_REPLY = "inquiry_reply";
		public static final String MY_PROFILE = "my_profile";
		public static final String BEFORE_STREET_LOVE = "before_street_love";
		public static final String STREET_LOVE = "street_love";
		public static final String LIKE = "like";
		public static final String BOOKING_VIEW = "booking_view";
		public static final String MSG_RECV = "msg_recv";
		public static final String TYPE = "type";
		public static final String LOCATION = "location";
		public static final String WHOAU = "whoau";
		public static final String LIKE_RESET = "like_reset";
		public static final String REALMEET_JOIN = "realmeet_join";
	}
}
