// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): call settings. The
// answer time (seconds) is how long a call to another end in this process waits for its answer.
package com.quickblox.videochat.webrtc;

public class QBRTCConfig {

    private static int maxOpponentsCount = 10;
    private static boolean debugEnabled;
    private static int disconnectTime = 10;
    private static long answerTimeInterval = 60;
    private static int statsReportInterval;

    public static void setMaxOpponentsCount(int count) {
        maxOpponentsCount = count;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setDisconnectTime(int seconds) {
        disconnectTime = seconds;
    }

    public static void setAnswerTimeInterval(long seconds) {
        answerTimeInterval = seconds;
    }

    public static long getAnswerTimeInterval() {
        return answerTimeInterval;
    }

    public static void setStatsReportInterval(int seconds) {
        statsReportInterval = seconds;
    }
}
