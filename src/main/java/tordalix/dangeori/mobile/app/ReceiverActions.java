/*
 * Broadcast intent action strings, one per push or receiver category. Most start with
 * "somefind.receive.", while the alarm actions use "somefind.receiver.".
 */
package tordalix.dangeori.mobile.app;

public class ReceiverActions {

    public static final String MESSAGE_CHECK_READ_ACTION = "somefind.receive.message_check_read"; //메세지수신확인
    public static final String PROFILE_COMMENT_ACTION = "somefind.receive.profile_comment"; //프로필코멘트
    public static final String INQUIRE_ACTION = "somefind.receive.inquire"; // 쪽지
    public static final String MY_PROFILE_ACTION = "somefind.receive.myprofile"; // 내프로필
    public static final String STREET_LOVE_ACTION = "somefind.receive.street_love"; // 모임정보 push : 스트리 알림
    public static final String BEFORE_STREET_LOVE_ACTION = "somefind.receive.before_street_love"; // 모임정보 push : 스트리 알림전 스트리 시작이 몇 분 남았다고 알림
    public static final String LIKE_ACTION = "somefind.receive.like"; // 좋아요
    public static final String MEETING_ACTION = "somefind.receive.meeting"; // 미팅
    public static final String WHOIS_ACTION = "somefind.receive.whois"; // 마이룸
    public static final String REALTIME_MEETING_ACTION = "somefind.receive.realtime_meeting"; // 실시간미팅
    public static final String REALTIME_MEETING_RECV_ACTION = "somefind.receive.realtime_meeting_recv"; // 실시간미팅 회원 등록시 
    public static final String MESSAGE_ACTION = "somefind.receive.message"; // 메신저
    public static final String PHOTO_AUTH_ACTION = "somefind.receive.photoauth"; // 증명사진 인증 결과
    public static final String WHOAU_ACTION = "somefind.receive.whoau"; // 누가 인증
    public static final String LIKE_RESET_ACTION = "somefind.receive.likereset"; // 좋아요 초기화

    /**
     * Differs from AppConstants.ALARM_RECEIVER_ACTION, which uses the app package prefix. A
     * receiver registered for one does not get intents sent with the other.
     */
    public static final String ALARM_RECEIVER_ACTION = "somefind.receiver.ALARM_RECEIVER";

    /**
     * These three repeat exactly the values of ALARM_RECEIVER_ACTION, REALTIME_MEETING_ACTION and
     * MESSAGE_ACTION. An IntentFilter or equals check cannot tell an alias from its original.
     */
    public static final String ALARM_RECEIVER_SECONDARY_ACTION = "somefind.receiver.ALARM_RECEIVER";
    public static final String REALTIME_MEETING_ALT_ACTION = "somefind.receive.realtime_meeting";
    public static final String MESSAGE_ALT_ACTION = "somefind.receive.message";
}
