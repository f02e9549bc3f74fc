/*
 * Five level methods follow one path. Each checks the debug flag, builds a caller prefix with
 * formatMessage, and writes through the matching android.util.Log level under one shared tag.
 */
package tordalix.dangeori.mobile.util2;

import android.util.Log;

import tordalix.dangeori.mobile.app.DangeoriApplication;

/**
 * Logs under one tag, and only while DangeoriApplication.debugMode is set. Each message is prefixed with
 * the caller's file and method.
 */
public class HandaLog {

    static final String TAG = "handa_Log";

    public static final void logError(String message)
    {
        // The flag is checked before formatting, so the stack walk is skipped entirely when
        // debugging is off.
        if (DangeoriApplication.debugMode)
        {

            String msg = formatMessage(message);

            Log.e(TAG, msg);
        }
    }

    public static final void logWarn(String message)
    {
        if (DangeoriApplication.debugMode)
        {
            String msg = formatMessage(message);

            Log.w(TAG, msg);
        }
    }

    public static final void logInfo(String message)
    {
        if (DangeoriApplication.debugMode)
        {

            String msg = formatMessage(message);

            Log.i(TAG, msg);
        }
    }

    public static final void logDebug(String message)
    {
        if (DangeoriApplication.debugMode)
        {

            String msg = formatMessage(message);

            Log.d(TAG, msg);
        }
    }

    public static final void logVerbose(String message)
    {
        if (DangeoriApplication.debugMode)
        {
            String msg = formatMessage(message);

            Log.v(TAG, msg);
        }
    }

    public static String formatMessage(String message)
    {
        // The fixed index below relies on formatMessage being reached through exactly one log
        // method. Calling it directly would report a frame one level farther out.
        StackTraceElement[] st = Thread.currentThread().getStackTrace();

        // index 4 is the caller of the logging method
        String fileName = st[4].getFileName();
        String methodName = st[4].getMethodName();

        fileName = fileName.replace(".java", "");

        // For a file Main.java, method onCreate and message "done", the result is
        // "[Main::onCreate]done", with no separating space.
        return("[" + fileName + "::" + methodName + "]" + message);


    }

}
