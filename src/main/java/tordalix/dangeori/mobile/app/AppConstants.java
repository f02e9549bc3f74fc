/*
 * Holds app-wide constants: broadcast action strings, alpha levels between 0 and 1, paging sizes
 * and one mutable static int.
 */
package tordalix.dangeori.mobile.app;

public class AppConstants {
	public static final String MOBILE_ANDROID7 = "mobile_android7";
	public static final String MOBILE_TSTORE = "mobile_tstore";

    public static final String ALARM_RECEIVER_ACTION = "tordalix.dangeori.mobile.receiver.ALARM_RECEIVER";


    /**
     * These two equal ReceiverActions.REALTIME_MEETING_ACTION and MESSAGE_ACTION.
     * ALARM_RECEIVER_ACTION above differs from the ReceiverActions alarm action.
     */
    public static final String REALTIME_MEETING_ACTION = "somefind.receive.realtime_meeting";
    public static final String MESSAGE_ACTION = "somefind.receive.message";

    /**
     * Mutable and shared across the whole process. Nothing here assigns it, so it reads 0 until
     * some caller sets it.
     */
    public static int lastState;
    public static final int DEFAULT_PAGE_SIZE = 1000;
	public static final float OPAQUE_ALPHA = 1f;
	public static final float DIM_ALPHA = 0.7f;
	public static final float FAINT_ALPHA = 0.3f;
		public static final Integer DEFAULT_LIMIT = 6;
	

}
