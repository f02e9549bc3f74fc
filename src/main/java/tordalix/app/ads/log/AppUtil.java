/*
 * Static helpers for the ad code: density conversion, an input filter, local timestamps and date
 * comparison, installed-package and foreground checks, and small number parsing. Each method works
 * from the given Context or the current clock and keeps no state between calls.
 */
package tordalix.app.ads.log;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class AppUtil {

    /**
     * Scales by display density and truncates toward zero; e.g. 40dp on a 2.0-density screen gives
     * 80 pixels.
     */
    public static int dpToPx(Context context, int i) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) i, context.getResources().getDisplayMetrics());
    }

    public static InputFilter alphanumericFilter = new InputFilter() {

        // Accepts an inserted chunk only if every character is an ASCII letter, digit, dot, Hangul
        // jamo or Hangul syllable. Returning "" drops the whole chunk, while null keeps it
        // unchanged.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Pattern ps = Pattern.compile("^[a-zA-Z0-9ㄱ-ㅣ가-힣.]*$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    public static String currentTimestamp() {
        // Formats local time as 12 digits, year through minute, which isDateTodayOrLater slices at
        // fixed offsets.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmm");
        return sdfNow.format(new Date(System.currentTimeMillis()));
    }

    public static boolean containsInstalledApp(Context context, String item) {
        List<ApplicationInfo> packages;
        PackageManager pm;

        pm = context.getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo packageInfo = packages.get(i);
            // Substring match, so an item such as "foo" also matches "com.foo.bar"; the first hit
            // returns true.
            if (packageInfo.packageName.indexOf(item) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Month is 1-based here and shifted to Calendar's 0-based month below; returns true when the
     * given date is today or later.
     */
    public static boolean isDateTodayOrLater(int iYear, int iMonth, int iDay){
        String strNow = currentTimestamp();
        String strYear = strNow.substring(0,4);
        String strMonth = strNow.substring(4,6);
        String strDay = strNow.substring(6,8);
        String strHour = strNow.substring(8,10);
        String strMin = strNow.substring(10,12);

        int iYearToday = Integer.valueOf(strYear).intValue();
        int iMonthToday = Integer.valueOf(strMonth).intValue();
        int iDayToday = Integer.valueOf(strDay).intValue();

        //오늘 날짜를 구합니다.
        Calendar calToday = Calendar.getInstance();
        // Both calendars keep the current time of day from getInstance, and calInProgress is taken
        // no earlier. So passing today's date gives millis at least as large and returns true,
        // while yesterday returns false.
        calToday.set(iYearToday, iMonthToday - 1, iDayToday);

        //진행중이여야 할 날짜
        Calendar calInProgress = Calendar.getInstance();
        calInProgress.set(iYear,	iMonth - 1, iDay);

        if(calToday.getTimeInMillis() <= calInProgress.getTimeInMillis()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the lookup succeeds matters; the info is discarded, and a missing
            // package yields false.
            PackageInfo info = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 애플리케이션패키지명 얻기
     */
    public static String getAppPackageName(Context ctx) {
        String result = "";
        PackageManager packageManager = ctx.getPackageManager();

        result = ctx.getPackageName();

        return result;
    }

    /**
     * Returns true only when a running process named exactly packageName has foreground
     * importance.
     */
    public static boolean isProcessForeground(Context ctx, String packageName){

        ActivityManager activityManager =
                (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();

        boolean isForground = false;

        for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {
            if(appProcess.processName.equals(packageName) && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                isForground=true;
                break;
            }
        }

        return isForground;
    }

    public static boolean isTopActivity(Context ctx, Class<?> className) {
        if( className == null ) return false;

        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks only the top activity of the most recent task, comparing its class name with the
        // fully qualified name of className.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
        if (runningTaskInfoList == null || runningTaskInfoList.isEmpty()) return false;
        ComponentName componentName = runningTaskInfoList.get(0).topActivity;
        if (className.getName().equals(componentName.getClassName())) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * If the first character is "0", only the second character is parsed, e.g. "07" gives 7.
     * Otherwise the whole string is parsed, e.g. "12" gives 12. An empty string throws from
     * substring.
     */
    public static int parseNumber(String num) {
        if(num.substring(0,1).equals("0")) {
            return Integer.valueOf(num.substring(1,2));
        }

        return Integer.valueOf(num);
    }
}
