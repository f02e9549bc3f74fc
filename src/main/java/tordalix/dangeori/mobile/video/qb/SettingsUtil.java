/*
 * Reads the answer-timeout and disconnect-time call settings from the given preferences, using
 * keys and defaults taken from string resources, and writes them into the static QBRTCConfig.
 */
package tordalix.dangeori.mobile.video.qb;

import android.content.Context;
import android.content.SharedPreferences;

import com.quickblox.videochat.webrtc.QBRTCConfig;

import tordalix.dangeori.mobile.R;

/**
 * Applies the call settings of R.xml.preferences (stored in the default shared preferences) to the
 * call client's config.
 */
public class SettingsUtil {

    public static void setSettingsStrategy(SharedPreferences sharedPref, Context context) {
        String answerTime = sharedPref.getString(context.getString(R.string.pref_answer_time_interval_key),
                context.getString(R.string.pref_answer_time_interval_default));
        // Both values are stored as strings; if one is not a number, the parse throws
        // NumberFormatException and the settings after it are not applied.
        QBRTCConfig.setAnswerTimeInterval(Long.parseLong(answerTime));

        String disconnectTime = sharedPref.getString(context.getString(R.string.pref_disconnect_time_interval_key),
                context.getString(R.string.pref_disconnect_time_interval_default));
        QBRTCConfig.setDisconnectTime(Integer.parseInt(disconnectTime));
    }
}
