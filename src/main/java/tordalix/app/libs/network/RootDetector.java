/*
 * Reports whether the device appears rooted by trying to start an su process. Two private helpers
 * build candidate paths under the external storage directory for su binaries, the SuperUser APK
 * and the superuser package. They then test whether any candidate is an existing regular file. The
 * external storage path is read once, when the class loads.
 */
package tordalix.app.libs.network;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class RootDetector {
    public static final String SU_BIN_PATH="/system/bin/su";
    public static final String SU_XBIN_PATH="/system/xbin/su";
    public static final String SUPERUSER_APK_PATH="/system/app/SuperUser.apk";
    // file list for get root access
    public static final String SUPERUSER_PACKAGE="com.noshufou.android.su";
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory()+"";
    static String rootPath;
    static boolean rootFlag;
    /**
     * Checks whether the su command can be executed.
     */
    public static boolean isRooted(Context ctx){
        boolean isRootingFlag = false;
        Process process = null;

        try{
            // exec throws IOException when su cannot be started, so only a successful start sets
            // the flag; the exit status is never checked.
            process = Runtime.getRuntime().exec("su");
            isRootingFlag = true;
        }catch(Exception e){
            isRootingFlag=false;
        }finally{
            if (process != null) {
                // The started process is destroyed right away so the su shell does not linger.
                process.destroy();
            }
        }

        Log.d("test","isRootingFlag = " + isRootingFlag);
        return isRootingFlag;

    }

    /**
     * @param context ctx
     * @return file array of SU file
     */
    private static File[] getRootCandidates(Context context) {
        String filesPath = context.getFilesDir().getPath();
        String externalStoragePath = null;

        String packageName = context.getPackageName();
        // Takes the part of the files path before the package name. With files dir
        // "/data/data/com.x/files" and package "com.x", the prefix is "/data/data/". If the
        // package name is absent, the whole files path is used.
        int packageNameIndex = filesPath.indexOf(packageName);

        if (packageNameIndex != -1) {
            externalStoragePath = filesPath.substring(0, packageNameIndex);
        } else {
            externalStoragePath = filesPath;
        }


        // Every candidate starts with the external storage path; with "/sdcard" the first is
        // "/sdcard/system/bin/su".
        String[] paths = new String[] {
                EXTERNAL_STORAGE_PATH+SU_BIN_PATH,
                EXTERNAL_STORAGE_PATH+SU_XBIN_PATH,
                EXTERNAL_STORAGE_PATH+SUPERUSER_APK_PATH,
                EXTERNAL_STORAGE_PATH+externalStoragePath+SUPERUSER_PACKAGE

        };

        File [] result = new File[paths.length];

        for(int i = 0 ; i < paths.length ; i++){
            result[i] = new File(paths[i]);
        }
        return result;
    }

    /**
     * @param files file array to find SU binary
     * @return when SU binary finded, true
     */
    private static boolean anyExists(File... files) {
        for (File file : files) {
            // Null entries and directories are skipped. The method returns true on the first match
            // and false for an empty array.
            if (file != null && file.exists() && file.isFile()) {
                return true;
            }
        }
        return false;
    }
}
