/*
 * Static helpers for device identity, text formatting and input handling. The three identity
 * getters read a value from the default SharedPreferences and, when it is absent, compute it from
 * the device and store it with commit, so later calls return the stored value. getOsVersion also
 * replaces a stored value that no longer matches the running release. The rest are stateless:
 * phone-number cleanup, mm:ss duration formatting, a character filter for EditText and
 * percent-escaping of selected characters.
 */
package tordalix.app.libs.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceInfo {

    public static String getDeviceUuid(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Once stored, this value is returned on every later call, so the identifier stays the
        // same even if the device or Android IDs change.
        final String id = prefs.getString("device_uuid", null);
        UUID uuid = null;

        if (id != null) {
            // Use the ids previously computed and stored in the prefs file
            uuid = UUID.fromString(id);

        } else {

            final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            final String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

            // Use the device ID if available, else the Android ID unless it's broken,
            // else a random number which we store to a prefs file
            try {
                if (deviceId != null)
                {
                    // nameUUIDFromBytes gives a name-based UUID, so the same ID string always maps
                    // to the same UUID.
                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                } else
                {
                    if(androidId != null && !"9774d56d682e549c".equals(androidId)) {
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        // This is the only branch that is not reproducible, and storing it below
                        // is what keeps it stable.
                        uuid = UUID.randomUUID();
                    }
                }
            } catch (UnsupportedEncodingException e)
            {
                throw new RuntimeException(e);
            }

            // Write the value out to the prefs file
            SharedPreferences.Editor e = prefs.edit();
            e.putString("device_uuid", uuid.toString());
            // commit writes synchronously, so the value is saved before the method returns.
            e.commit();

        }

        return uuid.toString();
    }

    public static String getDeviceName(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String name = prefs.getString("device_name", null);

        // A stored literal "null" is treated as missing and recomputed. Build.MODEL + "" turns a
        // null model into that same string.
        if (name == null || name.equals("null")) {
            name = android.os.Build.MODEL + "";

            SharedPreferences.Editor e = prefs.edit();
            e.putString("device_name", name);
            e.commit();
        }

        return name;
    }

    public static String getOsVersion(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String version = prefs.getString("device_os_version", null);
        // Rewrites the stored value whenever it differs from the running release, so the result is
        // always the current Build.VERSION.RELEASE.
        if (version == null || !version.equals(android.os.Build.VERSION.RELEASE + "")) {

            version = android.os.Build.VERSION.RELEASE + "";

            SharedPreferences.Editor e = prefs.edit();
            e.putString("device_os_version", version);
            e.commit();
        }

        return version;
    }
    public static String getPhoneNumber(Context context){
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        String phone = telManager.getLine1Number();
        if (phone != null) {
            // Replaces every "+82" occurrence, e.g. "+821012345678" becomes "01012345678". A null
            // number is returned as is.
            phone = phone.replace("+82", "0");
        }
        return phone;
    }


    /**
     * Pads only values up to nine, e.g. 7 gives "07" and 12 gives "12".
     */
    public static String twoDigits(int n)
    {
        return (n<=9) ? ("0"+n) : (n+"");
    }

    public static String formatDuration(int duration)
    {
        // duration is in seconds: 125 gives 2 minutes and 5 seconds, so the result is "02:05".
        // Minutes are not capped at 59, so 3700 gives "61:40".
        int minutes = duration / 60;
        int seconds = duration - minutes * 60;

        String strDuration = twoDigits(minutes) + ":";

        // A negative duration leaves seconds negative, because integer division rounds toward zero
        // (-30 gives 0 minutes and -30 seconds), and that case prints "00".
        if(seconds >= 0)
            strDuration += twoDigits(seconds);
        else
            strDuration += twoDigits(0);

        return strDuration;
    }

    public static void applyInputFilter(EditText editText, boolean eng, boolean ko, boolean num){
        String allowChar = "";

        if(eng)
            allowChar += "a-zA-Z";
        if(num)
            allowChar += "0-9";
        if(ko)
            allowChar += "\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55";

        final String finalAllowChar = allowChar;

        InputFilter[] filters = { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {

                // The pattern is rebuilt on every edit. The inserted text must consist entirely of
                // allowed characters: otherwise "" discards all of it, while null keeps it
                // unchanged. Pasting "ab1" with only eng set is rejected as a whole. An empty
                // source, as on deletion, returns "", which leaves the deletion as it was.
                final String patternStr = "^[" + finalAllowChar + "]+$";
                if (!Pattern.compile(patternStr).matcher(source).matches()) {
                    return "";
                }
                return null;
            }
        } };
        editText.setFilters(filters);
    }

    public static String urlEncode(String str){
        // replaceAll takes regex patterns, hence the escaped characters, while replace takes
        // literal text. Example: "a+b=c" becomes "a%2Bb%3Dc".
        str = str.replaceAll("\\+", "%2B");
        str = str.replaceAll("\\!", "%21");
        str = str.replaceAll("\\/;", "%2F");
        str = str.replace("*", "%2A");
        str = str.replace("-", "%2D");
        str = str.replace("=", "%3D");
        str = str.replace("&", "%26");
        str = str.replace("#", "%23");
        return str;
    }
}
