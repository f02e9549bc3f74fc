/*
 * Reads and writes strings in the app's default SharedPreferences, opened anew on each call.
 */
package tordalix.app.ads.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Strings kept in the default SharedPreferences (the ad config cache).
 */
public class Storage {

    public static String loadString(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when the key was never saved.
        return prefs.getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously on the calling thread, and its success result is dropped.
        prefs.edit().putString(key, value).commit();
    }
}
