/*
 * Holds fixed values for the app: package name, build type, app id, debug flag, version code and
 * name, scheme string, font file names, a feature flag and two market codes. As static final
 * primitives and strings, they are inlined into each caller at compile time.
 */
package tordalix.dangeori.mobile;

public final class AppConstants {

    public static final String PACKAGE_NAME = "com.example.mobile.somefind";
    public static final String BUILD_TYPE = "release";

    public static final String GOOGLE_APP_ID = "somefindgoogle";

    public static final boolean DEBUG_MODE = false;

    public static final int VERSION_CODE = 13;
    public static final String VERSION_NAME = "1.0.9";

    public static final String APP_SCHEME = "somefind";

    public static final String FONT_FILE_NAME = "TmonMonsori.ttf";
    public static final String FONT_FILE_NAME_ALT = "TmonMonsori.ttf";

    public static final boolean FLAG_ENABLED = true;

    public static final String MARKET_ANDROID7 = "mobile_android7";
    public static final String STORE_TSTORE_CODE = "mobile_tstore";
}
