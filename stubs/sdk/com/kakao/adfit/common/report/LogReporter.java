/*
 * Stand-in for the Kakao AdFit SDK's remote log reporter (com.kakao.adfit.common.report): the
 * Kakao log server can't be reached here, so reports go to logcat only.
 */
package com.kakao.adfit.common.report;

import android.util.Log;

public class LogReporter {
    private static final LogReporter instance = new LogReporter();

    public static LogReporter getInstance() {
        return instance;
    }

    public void report(String message) {
        Log.d("AdFitReport", String.valueOf(message));
    }

    public void report(Throwable t) {
        Log.d("AdFitReport", String.valueOf(t), t);
    }
}
