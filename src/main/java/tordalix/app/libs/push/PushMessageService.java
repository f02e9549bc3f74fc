/*
 * Receives GCM push messages and closes the app's activities when the server announces a newer
 * version. onMessage continues only for a RECEIVE intent, while a process named after the package
 * is running, and when the message carries a "kill" extra. It then compares the "ver" extra with
 * the installed versionCode. If the server's version is higher and the package is found among
 * running tasks or processes, it calls BaseActivity.clearAllActivity. Errors, registration and
 * unregistration are ignored.
 */
package tordalix.app.libs.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import tordalix.app.libs.activity.BaseActivity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PushMessageService extends GCMBaseIntentService {


    /**
     * serverURL is passed unchanged to the GCMBaseIntentService constructor.
     */
    public PushMessageService(String serverURL){
        super(serverURL);
    }

    /**
     * Android creates the service through this no-argument constructor.
     */
    public PushMessageService(){
        this("");
    }

    @Override
    protected void onError(Context context, String errorMsg) {
    }

    @Override
    protected void onMessage(Context context, Intent intent) {

        // 서버에서 푸쉬온 정보
        String action = intent.getAction();


        // Messages with any other action are dropped here.
        if(!action.equals("com.google.android.c2dm.intent.RECEIVE")){
            return;
        }

        boolean isAppRun = isAppRunning(context);

        if(!isAppRun){
            return;
        }

        // The value of "kill" is not read; only its presence matters.
        if(intent.getExtras().getString("kill") == null){
            return;
        }

        // Stays empty when "ver" is missing, which makes parseInt below throw and ends the
        // handling in the NumberFormatException catch.
        String serverVer = "";
        if(intent.hasExtra("ver")){
            serverVer = intent.getExtras().getString("ver");
        }

        PackageInfo info;

        try {

            info = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0);

            // Example: ver "12" against versionCode 10 closes the activities, while "10" or lower
            // does nothing.
            int appVer = info.versionCode;

            Log.d("trace", "server version = " + serverVer + "    app version = " + appVer );
            // 버전 비교
            if(Integer.parseInt(serverVer) > appVer){ // 최신 버전 이라면
                // 앱 종료
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH){
                    // Before KITKAT_WATCH, the running task list is scanned by the package of each
                    // task's top activity, with up to 1000 tasks requested.
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List< RunningTaskInfo > taskInfo = am.getRunningTasks(1000); // 최대 1000개
                    for(RunningTaskInfo task : taskInfo){

                        String packageName = task.topActivity.getPackageName().toString();

                        if(packageName.equals(context.getPackageName())){
                            BaseActivity.clearAllActivity();
                            break;
                        }
                    }
                }else{
                    // From KITKAT_WATCH on, running processes are scanned instead, matching any
                    // package listed in a process's pkgList.
                    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                    HashSet<String> activePackages = new HashSet<String>();
                    for (RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                        for (String pkgName : processInfo.pkgList) {
                            String packageName = pkgName.toString();
                            if (packageName.equals(context.getPackageName())) {
                                BaseActivity.clearAllActivity();
                                break;
                            }
                        }
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // 버전 못가지고 옴.

        } catch (NumberFormatException e) {
            // The "ver" extra is missing or not a plain number; nothing is closed.
        }

    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }


    /**
     * Returns true when some running process is named exactly like the application's package,
     * which is the default name of its main process. A process named with a suffix such as
     * ":remote" does not count. Any exception, including one from a null process list, gives
     * false.
     */
    boolean isAppRunning(Context ctx) {
        boolean running = false;
        try {
            ActivityManager am =
                    (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> procList =
                    am.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> it =
                    procList.iterator();
            while (it != null && it.hasNext()) {
                RunningAppProcessInfo procInfo = it.next();
                if (procInfo.processName.equals(ctx.getApplicationInfo().packageName)) {
                    running = true;
                    break;
                }

            }
        } catch (Exception e) {

        }
        return running;
    }

}
