/*
 * Stand-in for the Mezzo/MAPPS ad SDK's logger (com.mz.common.MzLog), which no registry serves:
 * network and data log lines go to logcat.
 */
package com.mz.common;

import android.util.Log;

public class MzLog {
    private static final String TAG = "MzLog";

    public static void ntlog(String message) {
        Log.d(TAG, "[NT] " + message);
    }

    public static void datalog(String message) {
        Log.d(TAG, "[DATA] " + message);
    }
}
