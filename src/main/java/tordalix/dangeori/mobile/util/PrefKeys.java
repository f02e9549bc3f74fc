/*
 * String constants that name SharedPreferences entries. DEBUG_MODE is written by PrefHelper, and
 * the others are key names with no logic. Each constant's value is the key stored on the device.
 * Renaming a constant is harmless, but changing its string leaves earlier saved data under the old
 * key, where nothing reads it. Values mix upper-case, lower-case and camel-case spellings, and
 * some end in a question mark. Lookups match the exact text, not the constant name.
 */
package tordalix.dangeori.mobile.util;

public class PrefKeys
{
	/**
	 * These values are upper-case and equal the constant names.
	 */
	public static final String MESSAGE_PUSH_TIME = "MESSAGE_PUSH_TIME";
	public static final String PUSH_RECV_DATE = "PUSH_RECV_DATE";
	public static final String PUSH_MEETING_RECV = "PUSH_MEETING_RECV";
	
	/**
	 * MEM_EMAIL stands out among the upper-case values here: it stores the lower-case "mem_email".
	 */
	public static final String MEM_START_URL = "MEM_START_URL";
	public static final String MEM_NO = "MEM_NO";
	public static final String MEM_ID = "MEM_ID";
	public static final String MEM_GEN = "MEM_GEN";
	public static final String MEM_BIRTH = "MEM_BIRTH";
	public static final String MEM_EMAIL = "mem_email";
	public static final String MEM_PWD = "MEM_PWD";
	
	public static final String MEM_TYPE = "MEM_TYPE";
	
	public static final String MEM_QKEY = "MEM_QKEY";
	public static final String MEM_SAVE_PHONE_NUM = "MEM_SAVE_PHONE_NUM";
	
	/**
	 * From here on most values are lower-case, so they differ from the constant names.
	 */
	public static final String GROUP_MEETING_TIME = "group_meeting_time";
	public static final String GROUP_MEETING_LOGIN = "group_meeting_login";
	public static final String GROUP_MEETING_TIME_EVENT = "group_meeting_time_event";
	public static final String GROUP_MEETING_TIME_EVENT_STATUS = "group_meeting_time_event_status";
	public static final String GROUP_MEETING_TIME2 = "group_meeting_time2";
	public static final String GROUP_MEETING_TIME_EVENT_FLAG_OPEN = "group_meeting_time_event_flag_open";
	public static final String MEETING_POPUP_CLICK_CNT = "meeting_popup_click_cnt";
	
	public static final String CONTACT_NOTI_CLICK_CNT = "contact_noti_click_cnt";
	public static final String CONTACT_NOTI_LOGIN = "contact_noti_login";
	
	public static final String AUTO_SAVE_ACCOUNT = "auto_save_account";
	public static final String AUTO_CREATE_ROOM = "auto_create_room";
	public static final String IS_LIFE_MEMBER = "is_life_member";
	public static final String IS_CHAT_NEED_FAM = "is_chat_need_fam";
	
	public static final String SET_REAL_AUTO_JOIN = "set_real_auto_join";
	public static final String PUSH_ALARM = "push_alarm";
	public static final String SCREEN_PUSH_ALARM = "screen_push_alarm";
	public static final String REAL_MEETING_EVENT_JOIN = "real_meeting_event_join";
	public static final String CHAT_NEED_FAM = "chat_need_fam";
	/**
	 * This value is camel-case, "createRealChatRoomTime", not the underscore style of its
	 * neighbours.
	 */
	public static final String CREATE_REAL_CHAT_ROOM_TIME = "createRealChatRoomTime";
	public static final String MESSAGE_ALARM_IDX = "message_alarm_idx";
	public static final String CONTACT_NOTI_TIME = "contact_noti_time";
	public static final String SEND_HEART = "send_heart";
	
	public static final String CHOICE_IDX = "choice_idx";
	/**
	 * Stored as "loginPwd", a separate entry from MEM_PWD.
	 */
	public static final String LOGIN_PWD = "loginPwd";
	
	public static final String ALERT_REVIEW = "alert_review";
	public static final String ALERT_MEETING = "alert_meeting";
	
	public static final String GCM_MSG = "gcm_msg";
	
	public static final String INSTALL_BY_COM = "install_by_com";
	
	/**
	 * Written by PrefHelper.saveDebugMode as a boolean.
	 */
	public static final String DEBUG_MODE = "debug_mode";
	
	public static final String JOIN_DATE = "join_date";            //가입일자
	public static final String MMARKET_FULL_BANNER_DATE = "mmarket_full_banner_date";
	
	/**
	 * The trailing question mark is part of the stored key, here and in the next two keys.
	 */
	public static final String CLEAR_WHAT_ABOUT_ME = "clear_what_about_me?";
	public static final String LAST_WHAT_ABOUT_ME_RUN = "last_what_about_me_run?";
	
	public static final String REALTIME_ALARM_SET = "realtime_alarm_set?";
	
	public static final String EVENT_PRESENT= "event_present";
	
	public static final String TODAY_HOT_PLACE = "today_hot_place";
	
	public static final String VIDEO_CHAT_BLIND_TOGGLE = "video_chat_blind_toggle";
	
	public static final String VIDEO_CHAT_OPEN_TODAY = "video_chat_open_today";
	
	public static final String YN_CHOICE_TIME = "yn_choice_time";
	
	public static final String YN_RESULT_TIME = "yn_result_time";
	
	public static final String GIFT_RECV_EVENT = "gift_recv_event";
	public static final String GIFT_RECOMMEND_IDX = "gift_recommend_idx";
		
	public static final String PERMISSION_CHECK_SHOW_POPUP = "permission_check_show_popup";
	public static final String PERMISSION_CHECK_COMPLET = "permission_check_complet";	
	
	// 휴면계정 관련
	public static final String DIAPAUSE_AUTH_OK = "diapause_auth_ok";
	public static final String DIAPAUSE_NEW_MEMBER_CNT = "diapause_new_member_cnt";
	public static final String DIAPAUSE_REAL_JOIN_MEMBER_CNT = "diapause_real_join_member_cnt";
	/**
	 * Upper-case value like the other MEM_ keys, though it sits among lower-case keys.
	 */
	public static final String MEM_INACTIVE_TYPE = "MEM_INACTIVE_TYPE";
	public static final String TYPE_INTRODUCE_SHOW = "type_introduce_show";
	/**
	 * The value has a capital I, "check_Introduce_show". Keys are case-sensitive, so
	 * "check_introduce_show" would be a different entry.
	 */
	public static final String CHECK_INTRODUCE_SHOW = "check_Introduce_show";
	public static final String DIAPAUSE_OK = "diapause_ok";
	public static final String LEAVE_OK = "leave_ok";
	public static final String JOIN_MAN_STATUS = "join_man_status";
	public static final String IS_JOIN_STATUS = "is_join_status";
	public static final String IS_TUTORIAL_STATUS = "is_tutorial_status";

	public static final String MY_STYLE_CNT = "my_style_cnt";
	public static final String MY_STYLE_MAX_CNT = "my_style_max_cnt";
	public static final String MY_STYLE_LIST1 = "my_style_list1";
	public static final String MY_STYLE_LIST2 = "my_style_list2";
	
	public static final String YN_BEFORE_JOIN = "yn_before_join";
	
	
}
