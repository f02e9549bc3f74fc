package tordalix.dangeori.mobile.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 이곳은 전체소스에 대한 각종 key들을 모아두면 된다.
 * 각 기능별로 나누지 않음.
 */
public class AppKeys {

    /**
     * 프로필 구분 - 자신
     */
    public static final String MY_PROFILE = "my_profile";

    /**
     * 프로필 구분 - 회원
     */
    public static final String MEMBER_PROFILE ="member_profile";

    /**
     * Keys match by string value, so changing a value makes data written under the old string
     * unreadable under the new one.
     */
    public static final String RUN_PAGE = "run_page";

    /**
     * DST를 위한 member 값 저장
     */
    public static final String DST_DATA_MEMBER = "dst_data_member";

    /**
     * DST를 위한 photo 값 저장
     */
    public static final String DST_DATA_PHOTO = "dst_data_photo";

    /**
     * Each TYPE_n constant equals its suffix, from TYPE_0 = 0 through TYPE_5 = 5.
     */
    public static final int TYPE_0 = 0;


    public static final int TYPE_1 = 1;


    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    public static final int TYPE_4 = 4;

    public static final int TYPE_5 = 5;

    public static final String GROUP_MEET = "group_meet";

    public static final String FIND_ID_PW = "find_id_pw";

    /**
     * The value is spelled join_satus, unlike the constant name; use the constant rather than
     * retyping the string.
     */
    public static final String JOIN_STATUS = "join_satus";

    public static final String START_URL = "start_url";

    public static final String RUN_PAGE_MESSAGE_VIEW = "run_page_message_view";

    public static final String IS_LIFE_MEMBER = "is_life_member";

    public static final String REALTIME_MEETING_ALARM = "realtime_meeting_alarm";



    /** 약관 정보 타입 **/
    public static final String INTENT_TYPE_TERMS_INFO = "TYPE_INTENT_TERMS_INFO_TYPE";
    public static final String TERM_CLAUSE = "term_clause";                     // 이용약관
    public static final String TERM_PERSONAL = "term_personal";                 // 개인정보 취급방침
    public static final String TERM_SMS = "term_sms";                           // SMS약관
    /**
     * Includes the trailing slashes, so prepend it to a bare host, not to a string that already
     * has a scheme.
     */
    public static final String HTTP_PREFIX = "http://";

    /**
     * INACTIVE 휴면회원
     */
    public static final String INACTIVE = "inactive";

    /**
     * TYPE_INTENT_FIND_ID_PW
     */
    public static final String INTENT_TYPE_FIND_ID_PW = "TYPE_INTENT_FIND_ID_PW";

    /**
     * AUTH_DEVICE 디바이스 등록 인증
     */
    public static final String AUTH_DEVICE = "auth_device";

    public static final String KEY_PRESSED_ACTION = "KEY_PRESSED_ACTION";

    /**
     * Result codes are strings, not ints, so compare them with equals against the response text.
     */
    public static final String RESULT_CODE_45006 = "45006";

    public static final String RESULT_CODE_45008 = "45008";

    public static final String RESULT_CODE_45005 = "45005";

    /**
     * CODE_ constants are ints whose values match their names.
     */
    public static final int CODE_10000 = 10000;

    public static final String WHO_RUN_DONT_LIKE = "who_run_dont_like";

    public static final String WHO_RUN_LIKE = "who_run_like";

    public static final int CODE_2001 = 2001;

    public static final int CODE_2000 = 2000;

    public static final int CODE_1001 = 1001;

    public static final int CODE_1000 = 1000;

    public static final int CODE_100 = 100;

    public static final int CODE_1500 = 1500;


    /**
     * Holds only constants: members of an annotation type are implicitly public static final, and
     * RUNTIME retention does not change their values.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PushKeys {
        String PUSH_NOTIFICATION_TYPE = "push_notification_type";

        String PUSH_TYPE_ACTION = "push_type_action";

        String PUSH_TYPE_REQUEST_CODE = "push_type_request_code";
    }

    /**
     * 관리자 문의 유형 - 신고
     */
    public static final String REPORT = "report";

    /**
     * 관리자 문의 유형 - 문의
     */
    public static final String INQUIRE = "inquire";

    /**
     * 관리자 문의 유형 - 탈퇴
     */
    public static final String LEAVE = "leave";

    /**
     * 관리자 문의 유형 - super
     */
    public static final String SUPER = "super";

    /**
     * 주소 검색
     */
    public static final String ADDR_SEARCH = "addr_search";

    /**
     * 클럽 리스트 정보 받기위한 키 값
     */
    public static final String INTENT_CLUB_LIST_INFO = "intent_club_list_info";

    /**
     *   DST_DATA_PHOTO 에서 MMPhoto 객체를 전달 받을 때 쓰임
     */
    public static final String INTENT_TYPE_DST_DATA_PHOTO_MMPHOTO = "intent_type_dst_data_photo_mmphoto";

    /**
     * DST_DATA_PHOTO 에서 IsPhoto 객체를 전달 받을 때 쓰임
     */
    public static final String INTENT_TYPE_DST_DATA_PHOTO_MEM_ISPHOTO = "intent_type_dst_data_photo_mem_isphoto";

    /**
     * 포지션 param
     */
    public static final String DST_DATA_PHOTO_POSITION = "dst_data_photo_position";


    /**
     * 성별 코드
     */
    public interface GenderCodes {
        /**
         * 남성 성별 코드 (M)
         */
        String MALE_CODE = "M";

        /**
         * 여성 성별 코드 (F)
         */
        String FEMALE_CODE = "F";
    }
}
