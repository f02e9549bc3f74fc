/*
 * Multidex Application that caches the AppConfig annotation of its concrete runtime class in
 * onCreate and keeps one static state value, -1 until setState changes it.
 */
package tordalix.app.libs;

import android.support.multidex.MultiDexApplication;

import tordalix.app.libs.config.AppConfig;

public class LibsApplication extends MultiDexApplication {

	private AppConfig appConfig;

	private static int state = -1;

	@Override
	public void onCreate() {

		super.onCreate();
		appConfig = this.getClass().getAnnotation(AppConfig.class);
	}

	public AppConfig getAppConfig() {
		return appConfig;
	}

	public static int getState() {
		return state;
	}

	public static void setState(int state) {
		LibsApplication.state = state;
	}
}
