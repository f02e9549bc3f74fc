/*
 * Static helpers that each take an Activity, and four of them also a boolean flag; every method
 * body is empty, so calling one changes nothing.
 */
package tordalix.dangeori.mobile.helper;

import android.app.Activity;

public class ActivityUtils {

	public static void setupWindow(Activity activity) {
	}

	public static void setFullScreen(Activity activity, boolean isFullScreen) {
	}
	
	public static void setKeepScreenOn(Activity activity, boolean enabled) {
	}

	public static void setTranslucent(Activity activity, boolean enabled) {
	}
	
	public static void setShowTitle(Activity activity, boolean isTitle) {
	}
}
