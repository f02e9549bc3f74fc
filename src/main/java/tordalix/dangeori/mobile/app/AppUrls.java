/*
 * Groups string constants into nested types: URL scheme prefixes, gender codes, a push-type value,
 * a long set of screen and action event names, service identifiers and a second set of action
 * names. Nothing here runs code, and every member is a compile-time constant. Callers get the
 * value inlined, so changing a value needs those callers recompiled. Most event values are the
 * constant name in lower case. Many appear again under ActionNames with identical text, so
 * changing a value in one nested type does not carry over to the other.
 */
package tordalix.dangeori.mobile.app;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every member is a nested type or a static field, so no instance is ever needed. The two prefixes
 * are its only direct fields.
 */
public class AppUrls {

    /**
     * Each prefix already ends with "://", so appending a host gives a complete scheme-and-host
     * string with no extra separator.
     */
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";

    // Gender
    public interface Gender {
        /**
         * Single upper-case letters. String.equals is case-sensitive, so "m" or "f" would match
         * neither constant.
         */
        public static final String GENDER_MALE = "M";
        public static final String GENDER_FEMALE = "F";
    }

    /**
     * SOURCE retention drops the annotation from the class file, so uses of it leave nothing for
     * reflection to find. The constant inside is still an ordinary public static final field,
     * reachable as AppUrls.PushType.PUSH.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PushType {
        /**
         * The only member of PushType. Its value is lower case, so equals-based comparisons must
         * use exactly "push".
         */
        public static final String PUSH = "push";
    }

    // Tracking event names
    public interface TrackingEvents {
        /**
         * Fields in an interface are implicitly public static final, so the explicit modifiers add
         * nothing. Most entries come in pairs: a try_ value logged on the attempt and a _complet
         * value on success, as with TRY_DIAPAUSE_CANCEL and DIAPAUSE_CANCEL_VIEW_CANCEL_COMPLET
         * just below.
         */
        public static final String TRY_DIAPAUSE_CANCEL = "try_diapause_cancel"; // 휴면 해제 버튼을 눌렀을 경우
        public static final String DIAPAUSE_CANCEL_VIEW_CANCEL_COMPLET
                = "diapause_cancel_view_cancel_complet"; // 휴면 해제 성공 시,
        /**
         * The value keeps a capital A in "lookAtup", so it is not simply the constant name in
         * lower case. Any code or report matching events by exact text has to use this spelling,
         * and TRY_LEAVE_LOOKATUP has the same form.
         */
        public static final String TRY_DIAPAUSE_LOOKATUP = "try_diapause_lookAtup"; // 재가입을 원할 경우
        /**
         * The leave-cancel group mirrors the diapause-cancel group above. Its page-view entry sits
         * here, while the diapause one, DIAPAUSE_CANCEL_VIEW, is at the end of the interface.
         */
        public static final String TRY_LEAVE_CANCEL = "try_leave_cancel"; // 탈퇴 해제 버튼을 눌렀을 경우
        public static final String LEAVE_CANCEL_COMPLET = "leave_cancel_complet"; // 탈퇴 해제 성공 시,
        public static final String LEAVE_CANCEL_VIEW = "leave_cancel_view"; // 탈퇴 해제 페이지가 나오는 경우,
        public static final String TRY_LEAVE_LOOKATUP = "try_leave_lookAtup"; // 재가입을 원할 경우
        /**
         * The main_menu_ values that follow each record one choice made from this screen. The
         * main_go_push_ values after them record arrival at a destination through a push
         * notification, one value per destination.
         */
        public static final String MAIN_VIEW = "main_view"; // * 탭
        public static final String MAIN_MENU_TABLE_LIST = "main_menu_table_list"; // * 존별 선택 : 테이블
        public static final String MAIN_MENU_REAL_CHAT = "main_menu_real_chat"; // * 존별 선택 : 리얼채팅
        public static final String MAIN_MENU_MEETING = "main_menu_meeting"; // * 존별 선택 : 그룹미팅
        public static final String MAIN_MENU_CHAT_LIST = "main_menu_chat_list"; // * 존별 선택 : 채팅
        public static final String MAIN_MENU_STREET = "main_menu_street"; // * 존별 선택 : 스트리트
        /**
         * These push destinations use different strings from the broadcast actions in
         * ReceiverActions even where the topic matches, for example "main_go_push_street_love"
         * against "somefind.receive.street_love". One cannot stand in for the other.
         */
        public static final String MAIN_GO_PUSH_CHAT_VIEW = "main_go_push_chat_view"; // * 푸시이동 : 채팅
        public static final String MAIN_GO_PUSH_MY_PROFILE = "main_go_push_my_profile"; // * 푸시이동 : 내프로필
        public static final String MAIN_GO_PUSH_SHOW_MEETING = "main_go_push_show_meeting"; // * 푸시이동 :
        // 모임공개?(준비중
        public static final String MAIN_GO_PUSH_WHO_LIST = "main_go_push_who_list"; // * 푸시이동 : 누가본나
        public static final String MAIN_GO_PUSH_REAL_MEETING = "main_go_push_real_meeting"; // * 푸시이동 :
        // 실시간미팅
        public static final String MAIN_GO_PUSH_MEMBER_PROFILE = "main_go_push_member_profile"; // * 푸시이동 :
        // 푸시클릭(회원/프로필이동)
        public static final String MAIN_GO_PUSH_STREET_LOVE = "main_go_push_street_love"; // * 푸시이동 :
        // 스트리트알림
        public static final String MAIN_GO_PUSH_BEFORE_STREET_LOVE =
                "main_go_push_before_street_love"; // * 푸시이동 : 스트리트노출 30분전 알림
        /**
         * This and MAIN_GO_PUSH_WHO_LIST are separate strings, so the two push routes into the who
         * list stay separate events.
         */
        public static final String MAIN_GO_PUSH_LIKE_WHO_LIST = "main_go_push_like_who_list"; // * 푸시이동 :
        // 좋아요
        public static final String MAIN_GO_PUSH_RECV_INQUIRE = "main_go_push_recv_inquire"; // * 푸시이동 :
        // 수신쪽지
        public static final String CONNACT_ALARM_GREETING_COMPLET = "connact_alarm_greeting_complet"; // *
        // 커넥트알람: 응답완료
        public static final String CONNACT_ALARM_GREETING_SHOW = "connact_alarm_greeting_show"; // *
        // 커넥트알람: 알림보여줌
        public static final String GROUP_MEETING_SEND_OK_COMPLET = "group_meeting_send_ok_complet"; // *
        // 그룹미팅: 발송완료
        public static final String TRY_START = "try_start"; // * 앱 : 중복접속 OK 선택시
        /**
         * The booking-block removal group is a try/complet pair here plus a _view entry further
         * down. None of the three has a counterpart in ActionNames.
         */
        public static final String TRY_BOOKING_BLOCK_REMOVE = "try_booking_block_remove";
        public static final String BOOKING_BLOCK_REMOVE_COMPLET = "booking_block_remove_complet";
        public static final String BOOKING_VIEW = "booking_view"; // * 스톰 프로필
        /**
         * From here the booking screen's actions come as try/complet pairs: greeting, report, gift
         * and message. Each complet value drops the try_ prefix and adds _complet, e.g.
         * "try_report" becomes "report_complet".
         */
        public static final String TRY_GREETING = "try_greeting"; // * 스톰 : 미팅요청 보냄
        public static final String GREETING_COMPLET = "greeting_complet"; // * 스톰 : 미팅요청 발송완료
        public static final String TRY_REPORT = "try_report"; // * 스톰 : 신고하기
        public static final String REPORT_COMPLET = "report_complet"; // * 스톰 : 신고발송완료
        public static final String TRY_GIFT_SEND = "try_gift_send"; // * 스톰 : 선물보냄
        public static final String GIFT_SEND_COMPLET = "gift_send_complet"; // * 스톰 : 선물보냄발송완료
        public static final String TRY_MSG_SEND = "try_msg_send"; // * 스톰 : 쪽지보냄
        public static final String MSG_SEND_COMPLET = "msg_send_complet"; // * 스톰 : 쪽지보냄발송완료
        /**
         * Follows the same rule: "try_booking_view_move_channel" becomes
         * "booking_view_move_channel_complet".
         */
        public static final String TRY_BOOKING_VIEW_MOVE_CHANNEL = "try_booking_view_move_channel";
        // * 스톰
        // : 회원프로필->채널이동
        public static final String BOOKING_VIEW_MOVE_CHANNEL_COMPLET = "booking_view_move_channel_complet";
        // * 스톰 : 회원프로필->채널이동 완료
        public static final String BOOKING_VIEW_GO_CLUB_MOVE_ITEM = "booking_view_go_club_move_item";
        // * 스톰 : 클럽이동권 선택
        public static final String BOOKING_VIEW_GO_CHAT_USE_ITEM = "booking_view_go_chat_use_item";
        // * 스톰 : 채팅이용권 선택
        public static final String BOOKING_VIEW_GO_REGULAR = "booking_view_go_regular"; // * 스톰 : 정기권
        // 선택
        public static final String INQUIRE_VIEW = "inquire_view"; // * 스톰 : 쪽지리스트
        /**
         * The write screen's attempt and completion are TRY_INQUIRE_WRITE and
         * INQUIRE_WRITE_COMPLET just below.
         */
        public static final String INQUIRE_WRITE_VIEW = "inquire_write_view"; // * 스톰 : 쪽지보내기 화면
        /**
         * INQUIRE_VIEW and this constant carry different strings, "inquire_view" and
         * "inquire_list_view", though their notes read the same. Events sent under one do not
         * group with the other.
         */
        public static final String INQUIRE_LIST_VIEW = "inquire_list_view"; // * 스톰 : 쪽지리스트
        public static final String TRY_INQUIRE_WRITE = "try_inquire_write"; // * 스톰 : 쪽지보내기 시도
        public static final String INQUIRE_WRITE_COMPLET = "inquire_write_complet"; // * 스톰 : 쪽지보내기
        // 발송완료
        public static final String CLUB_STORE_VIEW = "club_store_view"; // * 스톰: 스토어 입장
        public static final String CLUB_STORE_GO_COIN_ITEM = "club_store_go_coin_item"; // * 스톰: 코인충전
        public static final String CLUB_STORE_GO_BUY_CLUB_ITEM = "club_store_go_buy_club_item"; // * 스톰:
        // 클럽이동권구매(진행)
        public static final String CLUB_STORE_GO_BUY_PHONE_ITEM = "club_store_go_buy_phone_item"; // * 스톰:
        // 받은번호열람구매(진행)
        public static final String CLUB_STORE_GO_BUY_ITS_YOU_ITEM = "club_store_go_buy_its_you_item"; // * 스톰:
        // 내이상형열람구매(진행)
        public static final String GROUP_MEETING_POPUP_SHOW = "group_meeting_popup_show"; // * 스톰:
        // 그룹미팅소개 팝업 보여짐
        public static final String SPECIAL_EVENT_SEND_POPUP_SHOW = "special_event_send_popup_show"; // * 스톰:
        // 그룹미팅 특별이벤트) 홍보 팝업 보여짐
        public static final String SPECIAL_EVENT_SEND_COMPLET = "special_event_send_complet"; // * 스톰: 그룹미팅
        // 특별이벤트) 발송중
        public static final String TODAY_HOTPLACE_SHOW = "today_hotplace_show"; // * 스톰: 핫플레이스 노출
        public static final String TODAY_HOTPLACE_MOVE_CHANNEL = "today_hotplace_move_channel"; // * 스톰:
        // 핫플레이스 클릭시 자동 입장
        public static final String PHOTO_ADD_COMPLET = "photo_add_complet"; // * 스톰 : 프로필 사진추가 완료
        /**
         * In the setting_menu_ group, go_ values name a menu entry being opened and toggle_ values
         * name a switch being flipped. SETTING_MENU_GO_VIDEOCHATHISTORY keeps mixed case
         * ("videoChatHistory"), so it is not the lower-cased name.
         */
        public static final String SETTING_MENU_GO_NEW_CHAT = "setting_menu_go_new_chat"; // * 스톰: 새채팅
        // 가이드 선택
        public static final String SETTING_MENU_GO_HUNTING = "setting_menu_go_hunting"; // * 스톰: 참가자
        // 선택
        public static final String SETTING_MENU_GO_CLUBSTORE = "setting_menu_go_clubstore"; // * 스톰: 스토어
        // 선택
        public static final String SETTING_MENU_GO_CREATE_ID_PWD = "setting_menu_go_create_id_pwd"; // * 스톰:
        // 아이디/비밀번호
        // 생성
        public static final String SETTING_MENU_GO_VIDEOCHATHISTORY = "setting_menu_go_videoChatHistory"; // *
        // 스톰:
        // 영상채팅보기 선택
        public static final String SETTING_MENU_TOGGLE_VIDEO_CHAT_BLIND = "setting_menu_toggle_video_chat_blind";
        // 버그서버
        // : 영상채팅
        // 캠가리기
        // on/off
        // 설정
        public static final String SETTING_MENU_GO_MYPROFILE = "setting_menu_go_myprofile"; // 버그서버 : 내프로필
        // 선택
        public static final String SETTING_MENU_GO_BEFORE_STREET_LIST = "setting_menu_go_before_street_list";
        // 버그서버 : S트리란에 참여중인 스트리 중 현재 활성화가 안된 스트리리스트
        public static final String SETTING_MENU_GO_WHOW_LIST = "setting_menu_go_whow_list"; // 버그서버 : 누가본나
        public static final String SETTING_MENU_GO_BLOCK_LIST = "setting_menu_go_block_list"; // 버그서버 : 차단목록
        public static final String SETTING_MENU_GO_MYITEM = "setting_menu_go_myitem"; // 버그서버 : 클럽스토어
        public static final String SETTING_MENU_GO_COINLIST = "setting_menu_go_coinlist"; // 버그서버 : 코인결제내역
        public static final String SETTING_MENU_GO_GROUP_MEET_LIST = "setting_menu_go_group_meet_list";
        // 버그서버 : 참여한 프리미엄모임
        public static final String SETTING_MENU_GO_HELP = "setting_menu_go_help"; // 버그서버 : 도움말
        /**
         * No toggle_ value carries an on or off state in its string, so the direction of the
         * switch is not part of the event name.
         */
        public static final String SETTING_MENU_TOGGLE_AUTO_CREATEROOM = "setting_menu_toggle_auto_createroom";
        // 버그서버
        // : 자동 방개설
        // on/off
        // 설정
        public static final String SETTING_MENU_TOGGLE_AUTO_REAL_MEET_JOIN =
                "setting_menu_toggle_auto_real_meet_join"; // 버그서버 : S트리 미팅 자동참여 on/off 설정
        public static final String SETTING_MENU_TOGGLE_PUSH = "setting_menu_toggle_push"; // 버그서버 : 푸쉬
        public static final String SETTING_MENU_TOGGLE_SCREEN_OFF = "setting_menu_toggle_screen_off";
        // 버그서버 : 스크린 오프 설정
        public static final String SETTING_MENU_GO_SERVICE_CENTER = "setting_menu_go_service_center";
        // 버그서버 : 고객센터
        public static final String BOOKING_BLOCK_REMOVE_VIEW = "booking_block_remove_view";
        /**
         * Same string as ActionNames.AUTO_LOGIN_COMPLET. The failure case is AUTO_LOGIN_FAIL
         * below, and the attempt value, TRY_AUTO_LOGIN, exists only in ActionNames.
         */
        public static final String AUTO_LOGIN_COMPLET = "auto_login_complet";
        public static final String MY_PROFILE_GO_ITS_YOU_ITEM_BUY = "my_profile_go_its_you_item_buy";
        public static final String MY_PROFILE_GO_WHO_LIST = "my_profile_go_who_list";
        /**
         * The address change is a try/complet pair, "my_profile_try_addr_modify" then
         * "my_profile_addr_modify_complet". Here try_ comes after the screen prefix rather than at
         * the front, so a search for values starting with "try_" misses it.
         */
        public static final String MY_PROFILE_TRY_ADDR_MODIFY = "my_profile_try_addr_modify";
        public static final String MY_PROFILE_ADDR_MODIFY_COMPLET = "my_profile_addr_modify_complet";
        public static final String NOTICE_VIEW = "notice_view";
        public static final String SERVICE_CENTER_VIEW = "service_center_view";
        public static final String SERVICE_CENTER_GO_LEAVE = "service_center_go_leave";
        public static final String SERVICE_CENTER_GO_INQUIRE = "service_center_go_inquire";
        public static final String SERVICE_CENTER_GO_FAQ = "service_center_go_faq";
        public static final String SERVICE_CENTER_GO_NOTICE = "service_center_go_notice";
        public static final String TERMS_INFOMAION_VIEW = "terms_infomaion_view";
        public static final String ITEM_USE_LIST_VIEW = "item_use_list_view";
        public static final String VIDEO_CHAT_HISTORY_LIST_VIEW = "video_chat_history_list_view";
        public static final String VIDEO_CHAT_HISTORY_LIST_GO_MEMBERPROFILE =
                "video_chat_history_list_go_memberprofile";
        public static final String WHO_LIST_VIEW = "who_list_view";
        public static final String WHO_LIST_GO_REGULAR = "who_list_go_regular";
        public static final String WHO_LIST_TRY_WHOAU_ITEM_BUY = "who_list_try_whoau_item_buy";
        public static final String WHO_LIST_GO_ITS_YOU_ITEM_BUY = "who_list_go_its_you_item_buy";
        public static final String WHO_LIST_GO_MEMBERPROFILE = "who_list_go_memberprofile";
        public static final String MEMBER_LEAVE_VIEW = "member_leave_view";
        /**
         * TRY_LEAVE and LEAVE_COMPLET hold the same strings as their ActionNames counterparts, so
         * either constant compares equal to the other.
         */
        public static final String TRY_LEAVE = "try_leave";
        public static final String LEAVE_COMPLET = "leave_complet";
        /**
         * MEETING_LIST_01_VIEW to MEETING_LIST_04_VIEW are four numbered screens. The request and
         * the OK and pass choices below each come as try/complet pairs:
         * TRY_MEETING_REQ/MEETING_REQ_COMPLET, TRY_MEETING_OK/MEETING_OK_COMPLET and
         * TRY_MEETING_PASS/MEETING_PASS_COMPLET.
         */
        public static final String MEETING_LIST_01_VIEW = "meeting_list_01_view";
        public static final String TRY_MEETING_REQ = "try_meeting_req";
        public static final String MEETING_REQ_COMPLET = "meeting_req_complet";
        public static final String MEETING_LIST_01_GO_REGULAR_BUY = "meeting_list_01_go_regular_buy";
        public static final String CLUB_STORE_GO_BUY_CHAT_USE_ITEM =
                "club_store_go_buy_chat_use_item";
        public static final String CLUB_STORE_GO_BUY_VIDEO_CHAT_ITEM =
                "club_store_go_buy_video_chat_item";
        public static final String COIN_LIST_VIEW = "coin_list_view";
        public static final String FAQ_VIEW = "faq_view";
        public static final String GROUP_MEETING_CURRENT_STAGE_VIEW =
                "group_meeting_current_stage_view";
        public static final String TRY_GROUP_MEETING = "try_group_meeting";
        public static final String GROUP_MEETING_COMPLET = "group_meeting_complet";
        public static final String HELP_VIEW = "help_view";
        public static final String ITEM_LIST_VIEW = "item_list_view";
        public static final String ITEM_LIST_GO_ITEM_USE_LIST = "item_list_go_item_use_list";
        public static final String ITEM_LIST_GO_BUY_CLUB_ITEM = "item_list_go_buy_club_item";
        public static final String ITEM_LIST_GO_BUY_PHONE_ITEM = "item_list_go_buy_phone_item";
        public static final String ITEM_LIST_GO_BUY_ITS_YOU_ITEM = "item_list_go_buy_its_you_item";
        public static final String ITEM_LIST_GO_BUY_CHAT_USE_ITEM =
                "item_list_go_buy_chat_use_item";
        public static final String ITEM_LIST_GO_BUY_VIDEO_CHAT_ITEM =
                "item_list_go_buy_video_chat_item";
        public static final String MY_PROFILE_VIEW = "my_profile_view";
        public static final String MY_PROFILE_GO_PRESSENT_LOG_LIST =
                "my_profile_go_pressent_log_list";
        public static final String MY_PROFILE_GO_DETAIL_PROFILE = "my_profile_go_detail_profile";
        public static final String MY_PROFILE_GO_PROFILE_COMMENT_LIST =
                "my_profile_go_profile_comment_list";
        /**
         * MPHOTO and PHOTO are separate events at each step, so an add of one kind never counts
         * toward the other. Only PHOTO has delete values (try and complet).
         */
        public static final String MY_PROFILE_TRY_ADD_MPHOTO = "my_profile_try_add_mphoto";
        public static final String MY_PROFILE_TRY_ADD_PHOTO = "my_profile_try_add_photo";
        public static final String MY_PROFILE_ADD_MPHOTO_COMPLET = "my_profile_add_mphoto_complet";
        public static final String MY_PROFILE_ADD_PHOTO_COMPLET = "my_profile_add_photo_complet";
        public static final String MY_PROFILE_DELET_PHOTO_COMPLET = "my_profile_delet_photo_complet";
        public static final String MY_PROFILE_TRY_DELET_PHOTO = "my_profile_try_delet_photo";
        public static final String MY_PROFILE_TRY_WHOAU_ITEM_BUY = "my_profile_try_whoau_item_buy";
        /**
         * One of three _fail values in this interface, with VIDEO_CHAT_CONNECT_FAIL and JOIN_FAIL.
         * The other flows log only an attempt and a success.
         */
        public static final String AUTO_LOGIN_FAIL = "auto_login_fail";
        /**
         * Pairs with REALMEETING_TRY_RTM_JOIN further down, where try_ follows the realmeeting_
         * prefix instead of leading.
         */
        public static final String REALMEETING_RTM_JOIN_COMPLET = "realmeeting_rtm_join_complet";
        /**
         * The result, game_end and choice groups each have the same set: a try/complet pair for
         * sending a heart message, then go_chat, go_regular and go_buy_coin. In the result group
         * the completion is "realmeeting_send_heart_msg_complet", without "result", whereas the
         * other two completions keep their group word.
         */
        public static final String TRY_REALMEETING_RESULT_SEND_HEART_MSG =
                "try_realmeeting_result_send_heart_msg";
        public static final String REALMEETING_SEND_HEART_MSG_COMPLET =
                "realmeeting_send_heart_msg_complet";
        public static final String REALMEETING_RESULT_GO_CHAT = "realmeeting_result_go_chat";
        public static final String REALMEETING_RESULT_GO_REGULAR = "realmeeting_result_go_regular";
        public static final String REALMEETING_RESULT_GO_BUY_COIN = "realmeeting_result_go_buy_coin";
        public static final String TRY_REALMEETING_GAME_END_SEND_HEART_MSG =
                "try_realmeeting_game_end_send_heart_msg";
        public static final String REALMEETING_GAME_END_SEND_HEART_MSG_COMPLET =
                "realmeeting_game_end_send_heart_msg_complet";
        public static final String REALMEETING_GAME_END_GO_CHAT = "realmeeting_game_end_go_chat";
        public static final String REALMEETING_GAME_END_GO_REGULAR =
                "realmeeting_game_end_go_regular";
        public static final String REALMEETING_GAME_END_GO_BUY_COIN =
                "realmeeting_game_end_go_buy_coin";
        public static final String TRY_REALMEETING_CHOICE_SELECT_USER =
                "try_realmeeting_choice_select_user";
        /**
         * The coin10 attempt is a separate string from TRY_REALMEETING_CHOICE_SELECT_USER, but
         * both share the one completion, REALMEETING_CHOICE_SELECT_USER_COMPLET. The completion
         * alone therefore does not tell which attempt preceded it. The same coin10 split appears
         * in the street_relation_ chat-create entries.
         */
        public static final String TRY_REALMEETING_CHOICE_SELECT_USER_COIN10 =
                "try_realmeeting_choice_select_user_coin10";
        public static final String REALMEETING_CHOICE_SELECT_USER_COMPLET =
                "realmeeting_choice_select_user_complet";
        public static final String TRY_REALMEETING_CHOICE_SEND_HEART_MSG =
                "try_realmeeting_choice_send_heart_msg";
        public static final String REALMEETING_CHOICE_SEND_HEART_MSG_COMPLET =
                "realmeeting_choice_send_heart_msg_complet";
        public static final String REALMEETING_CHOICE_GO_CHAT = "realmeeting_choice_go_chat";
        public static final String REALMEETING_CHOICE_GO_REGULAR = "realmeeting_choice_go_regular";
        public static final String REALMEETING_CHOICE_GO_BUY_COIN =
                "realmeeting_choice_go_buy_coin";
        public static final String TRY_REALMEETING_OPEN_PHOTO = "try_realmeeting_open_photo";
        public static final String REALMEETING_OPEN_PHOTO_COMPLET = "realmeeting_open_photo_complet";
        /**
         * The action values write "list4", "list3" (and further down "list2", "list1") with no
         * underscore and no leading zero. The view values use forms like
         * "realmeeting_list_03_view", so matching by text has to handle both forms.
         */
        public static final String REALMEETING_LIST4_GO_BUY_COIN = "realmeeting_list4_go_buy_coin";
        public static final String REALMEETING_LIST4_GO_MEMBERPROFILE =
                "realmeeting_list4_go_memberprofile";
        public static final String REALMEETING_LIST3_GO_BUY_COIN = "realmeeting_list3_go_buy_coin";
        public static final String REALMEETING_LIST3_GO_CHAT = "realmeeting_list3_go_chat";
        public static final String REALMEETING_LIST3_GO_MEMBERPROFILE =
                "realmeeting_list3_go_memberprofile";
        public static final String MEETING_LIST_02_VIEW = "meeting_list_02_view";
        public static final String TRY_MEETING_OK = "try_meeting_ok";
        public static final String TRY_MEETING_PASS = "try_meeting_pass";
        public static final String MEETING_LIST_02_GO_REGULAR_BUY =
                "meeting_list_02_go_regular_buy";
        public static final String MEETING_OK_COMPLET = "meeting_ok_complet";
        public static final String MEETING_PASS_COMPLET = "meeting_pass_complet";
        public static final String MEETING_LIST_03_VIEW = "meeting_list_03_view";
        public static final String MEETING_LIST_04_VIEW = "meeting_list_04_view";
        public static final String TRY_MEETING_PHONE_NUMBER_REQ = "try_meeting_phone_number_req";
        public static final String MEETING_PHONE_NUMBER_OPEN_COMPLET =
                "meeting_phone_number_open_complet";
        public static final String MEETING_LIST_04_GO_BUY_PHONE_NUMBER_OPEN_ITEM =
                "meeting_list_04_go_buy_phone_number_open_item";
        /**
         * Each view value names one screen, with list screens numbered 01 to 04. The
         * REALMEETING_GO_ values just below record moves into choice, game_end_result, wait,
         * photo_add and regular.
         */
        public static final String REALMEETING_VIEW = "realmeeting_view";
        public static final String REALMEETING_LIST_01_VIEW = "realmeeting_list_01_view";
        public static final String REALMEETING_LIST_02_VIEW = "realmeeting_list_02_view";
        public static final String REALMEETING_LIST_03_VIEW = "realmeeting_list_03_view";
        public static final String REALMEETING_LIST_04_VIEW = "realmeeting_list_04_view";
        public static final String REALMEETING_WAIT_VIEW = "realmeeting_wait_view";
        public static final String REALMEETING_CHOICE_VIEW = "realmeeting_choice_view";
        public static final String REALMEETING_GAME_END_RESULT_VIEW =
                "realmeeting_game_end_result_view";
        public static final String REALMEETING_RESULT_VIEW = "realmeeting_result_view";
        public static final String REALMEETING_GO_CHOICE = "realmeeting_go_choice";
        public static final String REALMEETING_GO_GAME_END_RESULT = "realmeeting_go_game_end_result";
        public static final String REALMEETING_GO_WAIT = "realmeeting_go_wait";
        public static final String REALMEETING_GO_PHOTO_ADD = "realmeeting_go_photo_add";
        public static final String REALMEETING_GO_REGULAR = "realmeeting_go_regular";
        public static final String REALMEETING_TRY_RTM_JOIN = "realmeeting_try_rtm_join";
        /**
         * The select_gen_ group has one start value and two go_ values, one to join and one to
         * login.
         */
        public static final String SELECT_GEN_START = "select_gen_start";
        public static final String SELECT_GEN_GO_JOIN = "select_gen_go_join";
        public static final String SELECT_GEN_GO_LOGIN = "select_gen_go_login";
        /**
         * The street-relation vote pairs mirror the member-profile vote pairs further down. Good
         * and nogood each have a try_ value and a _complet value, and all four strings are
         * distinct.
         */
        public static final String TRY_STREET_RELATION_SELECT_NOGOOD =
                "try_street_relation_select_nogood";
        public static final String STREET_RELATION_SELECT_NOGOOD_COMPLET =
                "street_relation_select_nogood_complet";
        public static final String TRY_STREET_RELATION_SELECT_GOOD =
                "try_street_relation_select_good";
        public static final String STREET_RELATION_SELECT_GOOD_COMPLET =
                "street_relation_select_good_complet";
        public static final String MEMBER_DETAIL_PHOTO_VIEW = "member_detail_photo_view";
        public static final String MY_DETAIL_PROFILE_VIEW = "my_detail_profile_view";
        public static final String MY_DETAIL_PROFILE_GO_PRESENT_LOG_LIST =
                "my_detail_profile_go_present_log_list";
        public static final String MY_DETAIL_PROFILE_GO_DETAIL_PHOTO =
                "my_detail_profile_go_detail_photo";
        public static final String PRESENT_LOG_LIST_VIEW = "present_log_list_view";
        public static final String PRESENT_LOG_LIST_GO_MEMBERPROFILE =
                "present_log_list_go_memberprofile";
        public static final String PRESENT_LOG_LIST_GO_CHAT = "present_log_list_go_chat";
        public static final String PRESENT_LOG_LIST_GO_CHAT_GIFT = "present_log_list_go_chat_gift";
        public static final String MEMBER_PROFILE_VIEW = "member_profile_view";
        public static final String MEMBER_PROFILE_GO_PRESENT_LOG_LIST =
                "member_profile_go_present_log_list";
        public static final String MEMBER_PROFILE_GO_PHOTO_ADD = "member_profile_go_photo_add";
        public static final String TRY_MEMBER_PROFILE_VOTE_GOOD = "try_member_profile_vote_good";
        public static final String TRY_MEMBER_PROFILE_VOTE_NOGOOD = "try_member_profile_vote_nogood";
        public static final String MEMBER_PROFILE_VOTE_GOOD_COMPLET =
                "member_profile_vote_good_complet";
        public static final String MEMBER_PROFILE_VOTE_NOGOOD_COMPLET =
                "member_profile_vote_nogood_complet";
        public static final String MEMBER_PROFILE_GO_REGULAR = "member_profile_go_regular";
        public static final String MEMBER_PROFILE_GO_CHAT = "member_profile_go_chat";
        public static final String MEMBER_PROFILE_GO_DETAIL_PHOTO =
                "member_profile_go_detail_photo";
        public static final String TRY_BUY_CHAT_USE_ITEM = "try_buy_chat_use_item";
        public static final String GO_CHAT_USE_ITEM_BUY = "go_chat_use_item_buy";
        public static final String TABLE_LIST_SEARCH_VIEW = "table_list_search_view";
        public static final String TABLE_LIST_SEARCH_GO_REALMEETING =
                "table_list_search_go_realmeeting";
        /**
         * The list3 reply-confirm and remove actions are try/complet pairs, while list2 and list1
         * have only single go_ entries.
         */
        public static final String TRY_REALMEETING_LIST3_REPLY_CONFIRM =
                "try_realmeeting_list3_reply_confirm";
        public static final String REALMEETING_LIST3_REPLY_CONFIRM_COMPLET =
                "realmeeting_list3_reply_confirm_complet";
        public static final String TRY_REALMEETING_LIST3_REMOVE = "try_realmeeting_list3_remove";
        public static final String REALMEETING_LIST3_REMOVE_COMPLET =
                "realmeeting_list3_remove_complet";
        public static final String REALMEETING_LIST2_GO_CHAT = "realmeeting_list2_go_chat";
        public static final String REALMEETING_LIST1_GO_RESULT = "realmeeting_list1_go_result";
        public static final String STREET_RELATION_LIST_VIEW = "street_relation_list_view";
        /**
         * The street_relation_list_go_ and street_relation_select_go_ groups carry the same five
         * chat variants under different prefixes: chat_free_gift, chat_exist, free_chat,
         * chat_create_coin10 and plain chat. The source screen is part of each value.
         */
        public static final String STREET_RELATION_LIST_GO_CHAT_FREE_GIFT = "street_relation_list_go_chat_free_gift";
        public static final String STREET_RELATION_LIST_GO_CHAT_EXIST = "street_relation_list_go_chat_exist";
        public static final String STREET_RELATION_LIST_GO_FREE_CHAT = "street_relation_list_go_free_chat";
        public static final String STREET_RELATION_LIST_GO_CHAT_CREATE_COIN10 = "street_relation_list_go_chat_create_coin10";
        public static final String STREET_RELATION_LIST_GO_CHAT = "street_relation_list_go_chat";
        public static final String STREET_RELATION_LIST_GO_COIN = "street_relation_list_go_coin";
        public static final String STREET_RELATION_SELECT_VIEW = "street_relation_select_view";
        public static final String STREET_RELATION_GO_STREET_RELATION_LIST =
                "street_relation_go_street_relation_list";
        public static final String STREET_RELATION_GO_REGULAR = "street_relation_go_regular";
        /**
         * The man and woman attempts are separate, but they share one completion,
         * STREET_RELATION_SELECT_MORE_LIST_LOAD_COMPLET, so the completion alone does not say
         * which list loaded.
         */
        public static final String TRY_STREET_RELATION_SELECT_MORE_LIST_MAN =
                "try_street_relation_select_more_list_man";
        public static final String TRY_STREET_RELATION_SELECT_MORE_LIST_WOMAN =
                "try_street_relation_select_more_list_woman";
        public static final String STREET_RELATION_SELECT_MORE_LIST_LOAD_COMPLET =
                "street_relation_select_more_list_load_complet";
        public static final String STREET_RELATION_SELECT_GO_COIN = "street_relation_select_go_coin";
        public static final String STREET_RELATION_SELECT_GO_MYPROFILE =
                "street_relation_select_go_myprofile";
        public static final String STREET_RELATION_SELECT_GO_CHAT_FREE_GIFT = "street_relation_select_go_chat_free_gift";
        public static final String STREET_RELATION_SELECT_GO_CHAT_EXIST = "street_relation_select_go_chat_exist";
        public static final String STREET_RELATION_SELECT_GO_FREE_CHAT = "street_relation_select_go_free_chat";
        public static final String STREET_RELATION_SELECT_GO_CHAT_CREATE_COIN10 = "street_relation_select_go_chat_create_coin10";
        public static final String STREET_RELATION_SELECT_GO_CHAT = "street_relation_select_go_chat";
        public static final String REAL_CHAT_LIST_GO_MEMBERPROFILE =
                "real_chat_list_go_memberprofile";
        public static final String REAL_CHAT_LIST_GO_CHAT = "real_chat_list_go_chat";
        /**
         * TABLE_LIST_ and TABLE_LIST_SEARCH_ share most go_ targets, each under its own prefix:
         * video_chat, video_chat_buy_special_item, who_list, street_relation_list, memberprofile
         * and realmeeting. Only the plain table list adds move_channel.
         */
        public static final String TABLE_LIST_VIEW = "table_list_view";
        /**
         * This "table_list_search_complet" and TABLE_LIST_SEARCH_SERARCH_COMPLET
         * ("table_list_search_serarch_complet") are different strings, so they count as two
         * events.
         */
        public static final String TABLE_LIST_SEARCH_COMPLET = "table_list_search_complet";
        public static final String TABLE_LIST_GO_VIDEO_CHAT = "table_list_go_video_chat";
        public static final String TABLE_LIST_GO_VIDEO_CHAT_BUY_SPECIAL_ITEM =
                "table_list_go_video_chat_buy_special_item";
        public static final String TABLE_LIST_GO_REALMEETING = "table_list_go_realmeeting";
        public static final String TABLE_LIST_GO_WHO_LIST = "table_list_go_who_list";
        public static final String TABLE_LIST_GO_STREET_RELATION_LIST =
                "table_list_go_street_relation_list";
        public static final String TABLE_LIST_GO_MEMBERPROFILE = "table_list_go_memberprofile";
        public static final String TABLE_LIST_MOVE_CHANNEL = "table_list_move_channel";
        /**
         * Each item payment screen has a _view, a _go_coin and a _go_regular value. The phone one
         * is PAYMENT_PHONE_GO_REGULAR, without "item", so a name built from the others' pattern
         * ("payment_phone_item_go_regular") would not match it.
         */
        public static final String PAYMENT_CHAT_USE_ITEM_VIEW = "payment_chat_use_item_view";
        public static final String PAYMENT_CHAT_USE_ITEM_GO_COIN = "payment_chat_use_item_go_coin";
        public static final String PAYMENT_CHAT_USE_ITEM_GO_REGULAR =
                "payment_chat_use_item_go_regular";
        public static final String PAYMENT_CLUB_ITEM_VIEW = "payment_club_item_view";
        public static final String PAYMENT_CLUB_ITEM_GO_COIN = "payment_club_item_go_coin";
        public static final String PAYMENT_CLUB_ITEM_GO_REGULAR = "payment_club_item_go_regular";
        public static final String PAYMENT_ITS_YOU_VIEW = "payment_its_you_view";
        public static final String PAYMENT_ITS_YOU_GO_COIN = "payment_its_you_go_coin";
        public static final String PAYMENT_ITS_YOU_GO_REGULAR = "payment_its_you_go_regular";
        public static final String PAYMENT_PHONE_ITEM_VIEW = "payment_phone_item_view";
        public static final String PAYMENT_PHONE_ITEM_GO_COIN = "payment_phone_item_go_coin";
        public static final String PAYMENT_PHONE_GO_REGULAR = "payment_phone_go_regular";
        /**
         * The coin purchase completion here is "payment_coin_item_buy_complet", while
         * ActionNames.BUY_COIN_ITEM_COMPLET is "buy_coin_item_complet". The two never compare
         * equal.
         */
        public static final String PAYMENT_COIN_ITEM_VIEW = "payment_coin_item_view";
        public static final String TRY_PAYMENT_COIN_ITEM_BUY = "try_payment_coin_item_buy";
        public static final String PAYMENT_COIN_ITEM_BUY_COMPLET = "payment_coin_item_buy_complet";
        public static final String TABLE_LIST_SEARCH_GO_VIDEO_CHAT =
                "table_list_search_go_video_chat";
        public static final String TABLE_LIST_SEARCH_GO_VIDEO_CHAT_BUY_SPECIAL_ITEM =
                "table_list_search_go_video_chat_buy_special_item";
        public static final String TABLE_LIST_SEARCH_GO_WHO_LIST = "table_list_search_go_who_list";
        public static final String TABLE_LIST_SEARCH_GO_STREET_RELATION_LIST =
                "table_list_search_go_street_relation_list";
        public static final String TABLE_LIST_SEARCH_GO_MEMBERPROFILE =
                "table_list_search_go_memberprofile";
        public static final String TABLE_LIST_SEARCH_SERARCH_COMPLET =
                "table_list_search_serarch_complet";
        /**
         * CHAT_LIST_ has three try/complet pairs: all delete, select delete and select block, each
         * listed with complet first. The order of constants has no effect on their values.
         */
        public static final String CHAT_LIST_VIEW = "chat_list_view";
        public static final String CHAT_LIST_ALL_DELETE_COMPLET = "chat_list_all_delete_complet";
        public static final String TRY_CHAT_LIST_ALL_DELETE = "try_chat_list_all_delete";
        public static final String CHAT_LIST_SELECT_DELETE_COMPLET =
                "chat_list_select_delete_complet";
        public static final String TRY_CHAT_LIST_SELECT_DELETE = "try_chat_list_select_delete";
        public static final String CHAT_LIST_SELECT_BLOCK_COMPLET =
                "chat_list_select_block_complet";
        public static final String TRY_CHAT_LIST_SELECT_BLOCK = "try_chat_list_select_block";
        public static final String CHAT_LIST_SELECT_GO_MEMBERPROFILE =
                "chat_list_select_go_memberprofile";
        public static final String CHAT_LIST_SELECT_GO_CHAT = "chat_list_select_go_chat";
        public static final String CHAT_LIST_SELECT_GO_VIDEO_CHAT =
                "chat_list_select_go_video_chat";
        public static final String MEETING_LIST_VIEW = "meeting_list_view";
        /**
         * REAL_CHAT_LIST_ repeats the table list's go_ targets under its own prefix, plus a
         * create-room try/complet pair and its own search completion.
         */
        public static final String REAL_CHAT_LIST_VIEW = "real_chat_list_view";
        public static final String TRY_REAL_CHAT_LIST_CREATE_ROOM =
                "try_real_chat_list_create_room";
        public static final String REAL_CHAT_LIST_CREATE_ROOM_COMPLET =
                "real_chat_list_create_room_complet";
        public static final String REAL_CHAT_LIST_SEARCH_COMPLET =
                "real_chat_list_search_complet";
        public static final String REAL_CHAT_LIST_GO_VIDEO_CHAT =
                "real_chat_list_go_video_chat";
        public static final String REAL_CHAT_LIST_GO_VIDEO_CHAT_BUY_SPECIAL_ITEM =
                "real_chat_list_go_video_chat_buy_special_item";
        public static final String REAL_CHAT_LIST_GO_REALMEETING = "real_chat_list_go_realmeeting";
        public static final String REAL_CHAT_LIST_GO_WHO_LIST = "real_chat_list_go_who_list";
        public static final String REAL_CHAT_LIST_GO_STREET_RELATION_LIST =
                "real_chat_list_go_street_relation_list";
        /**
         * The tutorial values run view, try go_success, success view, then go_chat. The three view
         * strings are also held with identical text by same-named ActionNames constants.
         */
        public static final String TUTORIAL_SEARCH_MEMBER_SUCCESS_VIEW =
                "tutorial_search_member_success_view";
        public static final String TUTORIAL_SEARCH_MEMBER_SUCCESS_GO_CHAT =
                "tutorial_search_member_success_go_chat";
        /**
         * These two are views only. Neither has _go_coin or _go_regular entries, unlike the item
         * payment screens above.
         */
        public static final String PAYMENT_REGULAR_VIEW = "payment_regular_view";
        public static final String PAYMENT_VIDEO_CHAT_UNLIMITED_VIEW = "payment_video_chat_unlimited_view";
        /**
         * BUY_REGULAR_COMPLET through BUY_VIDEO_CHAT_COIN_ITEM_COMPLET hold exactly the strings of
         * the same-named ActionNames constants, so a value logged through either interface
         * compares equal.
         */
        public static final String BUY_REGULAR_COMPLET = "buy_regular_complet";
        public static final String BUY_CHATUSE_ITEM_COMPLET = "buy_chatuse_item_complet";
        public static final String BUY_CLUB_ITEM_COMPLET = "buy_club_item_complet";
        public static final String BUY_PHONE_ITEM_COMPLET = "buy_phone_item_complet";
        public static final String BUY_ITS_YOU_ITEM_COMPLET = "buy_its_you_item_complet";
        public static final String BUY_VIDEO_CHAT_SPECIAL_ITEM_COMPLET = "buy_video_chat_special_item_complet";
        public static final String BUY_VIDEO_CHAT_COIN_ITEM_COMPLET = "buy_video_chat_coin_item_complet";
        /**
         * The connection outcomes are complete, fail, and two close events split by which side
         * closed.
         */
        public static final String VIDEO_VIEW = "video_view";
        public static final String VIDEO_CHAT_CONNECT_COMPLET = "video_chat_connect_complet";
        public static final String VIDEO_CHAT_CONNECT_FAIL = "video_chat_connect_fail";
        public static final String VIDEO_CHAT_CONNECT_ME_CLOSE = "video_chat_connect_me_close";
        public static final String VIDEO_CHAT_CONNECT_OPP_CLOSE = "video_chat_connect_opp_close";
        public static final String VIDEO_FRAGMENT_VIEW = "video_fragment_view";
        public static final String TRY_VIDEO_FRAGMENT_CHAT_USER_REPORT = "try_video_fragment_chat_user_report";
        public static final String VIDEO_FRAGMENT_CHAT_USER_REPORT_COMPLET = "video_fragment_chat_user_report_complet";
        /**
         * The matching values put "try" and "pass" at the end rather than using a try_ prefix, so
         * a prefix search for "try_" misses them.
         */
        public static final String VIDEO_FRAGMENT_CHAT_MATCHING_TRY = "video_fragment_chat_matching_try";
        public static final String VIDEO_FRAGMENT_CHAT_MATCHING_PASS = "video_fragment_chat_matching_pass";
        public static final String VIDEO_FRAGMENT_CHAT_GO_CHAT = "video_fragment_chat_go_chat";
        public static final String VIDEO_FRAGMENT_CHAT_GO_REGULAR = "video_fragment_chat_go_regular";
        public static final String VIDEO_FRAGMENT_CHAT_GO_VIDEO_UNLIMIT_USE_ITEM = "video_fragment_chat_go_video_unlimit_use_item";
        public static final String INTEREST_USER_SEARCH_VIEW = "interest_user_search_view";
        public static final String INTEREST_USER_SEARCH_GO_MEMBERPROFILE = "interest_user_search_go_memberprofile";
        public static final String TUTORIAL_SEARCH_MEMBER_VIEW = "tutorial_search_member_view";
        public static final String TRY_TUTORIAL_SEARCH_MEMBER_GO_SUCCESS = "try_tutorial_search_member_go_success";
        /**
         * Join completion is split by gender into JOIN_COMPLET_MAN and JOIN_COMPLET_WOMAN. Neither
         * equals ActionNames.JOIN_COMPLET ("join_complet").
         */
        public static final String JOIN_PHONE_AUTH_VIEW = "join_phone_auth_view";
        public static final String JOIN_PHONE_AUTH_VIEW_AUTH_COMPLET = "join_phone_auth_view_auth_complet";
        public static final String JOIN_VIEW = "join_view";
        public static final String JOIN_COMPLET_MAN = "join_complet_man";
        public static final String JOIN_COMPLET_WOMAN = "join_complet_woman";
        public static final String JOIN_FAIL = "join_fail";
        /**
         * TRY_LOGIN and LOGIN_COMPLET equal their ActionNames counterparts, while LOGIN_VIEW and
         * the find-id values have no counterpart there.
         */
        public static final String TRY_LOGIN = "try_login";
        public static final String LOGIN_COMPLET = "login_complet";
        public static final String LOGIN_VIEW = "login_view";
        public static final String LOGIN_VIEW_GO_FIND_IDPWD = "login_view_go_find_idpwd";
        public static final String FIND_ID_PWD_VIEW = "find_id_pwd_view";
        public static final String FIND_ID_PWD_VIEW_GO_SERVICECENTER = "find_id_pwd_view_go_servicecenter";
        /**
         * This value is "find_id_pwd_view_find_complet", while
         * ActionNames.FIND_ID_PWD_FIND_COMPLET is "find_id_pwd_find_complet", so they are
         * different events.
         */
        public static final String FIND_ID_PWD_VIEW_FIND_COMPLET = "find_id_pwd_view_find_complet";
        /**
         * The diapause attempt and completion values, with and without d_auth, are identical to
         * the same-named ActionNames constants.
         */
        public static final String TRY_DIAPAUSE_D_AUTH = "try_diapause_d_auth";
        public static final String DIAPAUSE_D_AUTH_COMPLET = "diapause_d_auth_complet";
        public static final String TRY_DIAPAUSE = "try_diapause";
        public static final String DIAPAUSE_COMPLET = "diapause_complet";
        public static final String DIAPAUSE_VIEW = "diapause_view";
        public static final String DIAPAUSE_GO_LEAVE = "diapause_go_leave";
        /**
         * The cancel-complete value in this interface is DIAPAUSE_CANCEL_VIEW_CANCEL_COMPLET near
         * the top. It differs from ActionNames.DIAPAUSE_CANCEL_COMPLET
         * ("diapause_cancel_complet").
         */
        public static final String DIAPAUSE_CANCEL_VIEW = "diapause_cancel_view";
     }

    /**
     * The static modifier is implicit on a member interface. Every value here is a single
     * lower-case word with no underscore, unlike the event values.
     */
    public static interface ServiceNames {
        public static final String NEARLOVE = "nearlove"; //즉석채팅
        public static final String SOGETINGSTORY = "sogetingstory"; // 구해줘모임
        public static final String PITPATMEETING = "pitpatmeeting"; // 우연한모임
        public static final String MYVILLAGE = "myvillage"; // 마이빌리지
        public static final String SOMEFIND = "somefind"; // 썸원
        public static final String TOGETHERTALK = "togethertalk"; // 여럿이함께
        public static final String WATCHTALK = "watchtalk"; // 시간밖채팅
        public static final String SIGNALTALK = "signaltalk"; // 내이상형
        public static final String AFTERBLINDDATE = "afterblinddate"; // 애프터
        public static final String FRIENDSWITHBENEFIT = "friendswithbenefit"; // 친구반사랑반
    }

    /**
     * Of its 33 values, 26 are identical to the TrackingEvents values of the same name, so the two
     * interfaces can be mixed for those. The other seven (try_join, join_complet, try_auto_login,
     * try_find_id_pwd, find_id_pwd_find_complet, diapause_cancel_complet, buy_coin_item_complet)
     * have no equal string in TrackingEvents.
     */
    public static interface ActionNames {
        public static final String BUY_CHATUSE_ITEM_COMPLET = "buy_chatuse_item_complet";
        public static final String BUY_CLUB_ITEM_COMPLET = "buy_club_item_complet";
        public static final String BUY_PHONE_ITEM_COMPLET = "buy_phone_item_complet";
        public static final String BUY_ITS_YOU_ITEM_COMPLET = "buy_its_you_item_complet";
        public static final String BUY_VIDEO_CHAT_SPECIAL_ITEM_COMPLET = "buy_video_chat_special_item_complet";
        public static final String BUY_VIDEO_CHAT_COIN_ITEM_COMPLET = "buy_video_chat_coin_item_complet";
        public static final String INTEREST_USER_SEARCH_VIEW = "interest_user_search_view";
        public static final String TUTORIAL_SEARCH_MEMBER_VIEW = "tutorial_search_member_view";
        public static final String TUTORIAL_SEARCH_MEMBER_SUCCESS_VIEW = "tutorial_search_member_success_view";
        public static final String TRY_JOIN = "try_join";
        public static final String JOIN_COMPLET = "join_complet";
        public static final String TRY_LOGIN = "try_login";
        public static final String TRY_AUTO_LOGIN = "try_auto_login";
        public static final String LOGIN_COMPLET = "login_complet";
        public static final String AUTO_LOGIN_COMPLET = "auto_login_complet";
        public static final String TRY_FIND_ID_PWD = "try_find_id_pwd";
        public static final String FIND_ID_PWD_FIND_COMPLET = "find_id_pwd_find_complet";
        public static final String TRY_DIAPAUSE_D_AUTH = "try_diapause_d_auth";
        public static final String DIAPAUSE_D_AUTH_COMPLET = "diapause_d_auth_complet";
        public static final String TRY_DIAPAUSE = "try_diapause";
        public static final String DIAPAUSE_COMPLET = "diapause_complet";
        public static final String TRY_DIAPAUSE_CANCEL = "try_diapause_cancel";
        public static final String DIAPAUSE_CANCEL_COMPLET = "diapause_cancel_complet";
        public static final String TRY_LEAVE = "try_leave";
        public static final String LEAVE_COMPLET = "leave_complet";
        public static final String TRY_LEAVE_CANCEL = "try_leave_cancel";
        public static final String LEAVE_CANCEL_COMPLET = "leave_cancel_complet";
        public static final String PHOTO_ADD_COMPLET = "photo_add_complet";
        public static final String GROUP_MEETING_SEND_OK_COMPLET = "group_meeting_send_ok_complet";
        public static final String SPECIAL_EVENT_SEND_COMPLET = "special_event_send_complet";
        public static final String CONNACT_ALARM_GREETING_COMPLET = "connact_alarm_greeting_complet";
        public static final String BUY_REGULAR_COMPLET = "buy_regular_complet";
        public static final String BUY_COIN_ITEM_COMPLET = "buy_coin_item_complet";
    }

}
