/*
 * Groups string identifiers for two store names and two distribution app IDs as static constants,
 * with no behavior.
 */
package tordalix.dangeori.mobile.constant;

public class StoreIds {
    /**
     * tstore ID
     */
    public static final String T_STORE = "tstore";
    /**
     * google ID
     */
    public static final String GOOGLE_STORE = "google";
    /**
     * 배포구분 ID
     */
    public static final String STORY_GOOGLE_APP_ID = "sogetingstorygoogle";

    /**
     * 배포구분 ID
     */
    public static final String CHAT_GOOGLE_APP_ID = "realrandchatgoogle";

}
