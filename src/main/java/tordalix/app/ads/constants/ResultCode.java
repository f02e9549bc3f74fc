/*
 * Integer constants shared across the ad code: network identifiers, a load timeout, ad-type flags,
 * sizes, error and state codes, and negative failure codes. AdLog switches on the network
 * identifiers to choose a log prefix.
 */
package tordalix.app.ads.constants;

public class ResultCode {
    /**
     * Network identifiers must stay distinct because AdLog uses them as switch case labels.
     */
    public static final int cauly = 1;
    public static final int mezzomedia = 3;
    public static final int shallwead = 5;
    public static final int admob = 8;
    public static final int adfit = 10009;
    public static final int adpie = 10014;
    public static final int mobon = 10018;
    public static final int ownNetwork = 9999;
    public static final int house = 10000;
    // timeout 설정시간
    public static final int timeoutMillis = 5 * 1000; // 5초
    // 광고 타입
    public static final int flagBanner = 1;
    /**
     * Together with flagBanner, the type flags are distinct powers of two (1, 2, 4, 8, 16), one
     * bit each.
     */
    public static final int flagInterstitial = 2;
    public static final int flagVideo = 4;
    public static final int flagNative = 8;
    public static final int flagPopup = 16;

    public static final int sizeSmall = 1;
    public static final int sizeMedium = 2;
    public static final int sizeLarge = 4;

    public static final int errorLoad = 3;
    public static final int errorTimeout = 5;

    public static final int stateClosed = 2;
    public static final int stateFailed = 4;

    public static final int invalid = -1;
    public static final int networkError = -2;
    public static final int unknownError = -99;

}
