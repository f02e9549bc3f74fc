/*
 * Defines the two-character type codes of the master socket protocol. MasterSocket stamps them on
 * outgoing requests, and MasterSessionHandler reads the first two bytes of each incoming frame and
 * compares them with these strings to choose the response class. Any code longer or shorter than
 * two characters could therefore never match an incoming frame. Requests and their answers use
 * paired, usually consecutive codes, such as 41 with 42.
 */
package tordalix.dangeori.mobile.video.server;

public class MasterServerMsgType {
    public static final String CONNECT = "00";
    public static final String DISCONNECT = "01";
    public static final String DUPLICATE_CONNECT = "02";
    public static final String HEART_BEAT = "03";
    public static final String UPDATE_QKEY = "06";
    /**
     * Codes 31 to 36 and 47 cover random matching. The handler parses 31, 33 and 35 as plain
     * responses and 32, 34, 36 and 47 as richer types.
     */
    public static final String RANDOM_MATCHING_START = "31";
    public static final String RANDOM_MATCHING_SUCCESS = "32";
    public static final String RANDOM_MATCHING_CANCEL = "33";
    public static final String RANDOM_MATCHING_REQUEST_C = "34";
    public static final String RANDOM_MATCHING_CONFIRM = "35";
    public static final String RANDOM_MATCHING_CONFIRM_REECIVE = "36";
    public static final String RANDOM_MATCHING_REQUEST_C_VIDEO = "47";

    /**
     * Volume, screen and video permission codes come in request/response pairs. The video request
     * and response use 39 and 40.
     */
    public static final String VOLUME_CONTAROL_REQUEST = "41";
    public static final String VOLUME_CONTROL_RESPONSE = "42";
    public static final String SCREEN_CONTROL_REQUEST = "43";
    public static final String SCREEN_CONTROL_RESPONSE = "44";
    public static final String TARGET_VIDEO_PERMISSION_REQUEST = "45";
    public static final String TARGET_VIDEO_PERMISSION_RESPONSE = "46";
    public static final String TARGET_VIDEO_RESQUEST = "39";
    public static final String TARGET_VIDEO_RESPONSE = "40";

    public static final String MESSAGE_ROOM_ACCESS = "62";//입장
    public static final String MESSAGE_ROOM_EXIT = "63";//퇴장
    public static final String MESSAGE_SEND_REQUEST = "64";//메시지 전송(요청)
    public static final String MESSAGE_RESPONSE = "65";//메시지 전송(응답)


    public static final String USER_BLOCK = "91";

}
