/*
 * Checks at construction whether the installed app may run and whether a newer build exists. The
 * constructor reads the installed versionCode, requires READ_PHONE_STATE to be declared in the
 * manifest, rejects rooted devices and shows a development-server notice for debug build types
 * before sending the chk.app.ver request, whose reply reaches the handler. The handler compares
 * the server version with the installed one and either proceeds or shows an update dialog that may
 * open the store. Outcomes reach UpdateCallback, which must be set right after construction; the
 * permission, root and permission-read stops only show a message.
 */
package tordalix.app.libs.auth2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.R;
import tordalix.app.libs.dialog.MessageDialog;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.app.libs.network.HttpRequestSender;
import tordalix.app.libs.network.RootDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <pre>
 * 설명            : App 버전 체크
 * </pre>
 */
public class VersionChecker {

    /**
     * onProceed runs when the installed version is current or a type 1 dialog is dismissed
     * unconfirmed; onCancel runs after a failed version lookup and after every openStore call.
     */
    public interface UpdateCallback {
        void onProceed(); // 권함 or 이미 이버전

        void onCancel(); // 취소 or 강제 호출
    }

    private UpdateCallback callback;

    private Context context;
    private int currentVersion;
    private String packageName;
    /**
     * Values of the server's info.type; with a newer server version, any other type shows nothing
     * and calls no callback.
     */
    private final int typeOptional = 0;
    private final int typeForced = 1;
    /**
     * Set from a non-empty info.app_name2; openStore then uses it in place of the installed
     * package name.
     */
    private String appName;

    /**
     * Expects msg.obj to be the JSON reply holding a boolean result and an info object with ver
     * and type; a false result does nothing, and JSON errors are only printed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            try {
                if (json.getBoolean("result")) {
                    JSONObject info = json.getJSONObject("info");
                    int serverVer = info.getInt("ver");
                    int type = info.getInt("type");

                    if (info.has("app_name2")) {
                        if (info.getString("app_name2") != null && !info.getString("app_name2").equals("")) {
                            appName = info.getString("app_name2");
                        }
                    }

                    // Example: installed versionCode 27 and server ver 28 with type 1, where a
                    // confirmed dialog opens the store and ends in onCancel, while an unconfirmed
                    // one calls onProceed; an equal or older server version goes straight to
                    // onProceed.
                    if (currentVersion < serverVer) {
                        // Type 0 opens the store whenever its dialog is dismissed, so this branch
                        // always ends in onCancel.
                        if (type == typeOptional) {
                            final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.app_ver_3), false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    openStore();
                                }
                            });
                            dialog.show();

                        } else if (type == typeForced) {
                            final MessageDialog dialog = new MessageDialog(context, context.getString(R.string.app_ver_4), true);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (dialog.isConfirmed()) {
                                        openStore();
                                    } else {
                                        notifySuccess();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        notifySuccess(); // Skip
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 최신 업데이트인지 체크
     *
     * @param context  현재 클래스의 context
     */
    public VersionChecker(Context context) {
        this.context = context;

        PackageManager pm = context.getPackageManager();
        packageName = context.getApplicationInfo().packageName;

        String[] permissions = null;

        // Without the installed version nothing can be compared, so the check stops and reports
        // onCancel once the message is dismissed.
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            currentVersion = info.versionCode;
        } catch (NameNotFoundException e) {
            String message = context.getString(R.string.app_ver_1);
            final MessageDialog dialog = new MessageDialog(this.context, message, false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    notifyFailure();
                }
            });
            dialog.show();
            return;
        }

        // A second lookup with GET_PERMISSIONS fetches the requested permissions; if it fails,
        // permissions stays null and the final else branch shows a message.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);

            permissions = packageInfo.requestedPermissions;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        // requestedPermissions lists what the manifest declares, not what the user granted at
        // runtime.
        if (permissions != null) {
            String[] compare = new String[]{
                    Manifest.permission.READ_PHONE_STATE,};

            // Collects each required permission absent from the declared list; with
            // READ_PHONE_STATE missing the message reads need permission :
            // <android.permission.READ_PHONE_STATE>.
            List<String> list = new ArrayList<String>();
            for (String s : compare) {
                boolean isEquals = false;
                for (String p : permissions) {
                    if (s.equals(p)) {
                        isEquals = true;
                        break;
                    }
                }

                if (isEquals == false) {
                    list.add(s);
                }
            }

            // 에러
            if (list.size() > 0) {
                String requests = "";
                for (String s : list) {
                    requests += "<" + s + ">";
                }

                new MessageDialog(context, "need permission : " + requests, false).show();
                return;
            }

            if (RootDetector.isRooted(context)) {
                new MessageDialog(context, context.getString(R.string.app_ver_2), false).show();
                return;
            }

            // A build type containing "debug" shows the development-server notice first and sends
            // the request only after it is dismissed.
            if (((LibsApplication) context.getApplicationContext()).getAppConfig().getBuildType().contains("debug")) {
                final MessageDialog dialog = new MessageDialog(context, "개발서버 입니다.", false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requestVersionCheck();
                    }
                });
                dialog.show();
            } else {
                requestVersionCheck();
            }
        } else {
            new MessageDialog(context, "get permission is fail", false).show();
        }
    }

    /**
     * Sends the version request with the handler registered as its success handler, so the reply
     * is processed on the handler's thread.
     */
    private void requestVersionCheck() {
        HttpRequestSender sender = new HttpRequestSender(context);

        // device is android when the configured store name contains "google", else tstore when it
        // contains "tstore", else the parameter is omitted; google wins if both appear.
        if (((LibsApplication) context.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1) {
            sender.addParam("device", "android");
        } else if (((LibsApplication) context.getApplicationContext()).getAppConfig().getStoreName().indexOf("tstore") != -1) {
            sender.addParam("device", "tstore");
        }
        sender.addParam("app_name", packageName);
        sender.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        sender.addParam("device_name", DeviceInfo.getDeviceName(context));
        sender.addParam("device_os_ver", DeviceInfo.getOsVersion(context));
        sender.setSuccessHandler(handler);
        sender.send("chk.app.ver");
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    private void notifySuccess() {
        callback.onProceed();
    }

    private void notifyFailure() {
        callback.onCancel();
    }

    private void openStore() {

        // The reassignment of packageName persists for this checker.
        if (appName != null)
            packageName = appName;

        if (((LibsApplication) context.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1) {
            Intent goMarket = new Intent(Intent.ACTION_VIEW);
            goMarket.addCategory(Intent.CATEGORY_DEFAULT);
            goMarket.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(goMarket);
        } else if (((LibsApplication) context.getApplicationContext()).getAppConfig().getStoreName().indexOf("tstore") != -1) {
            Intent goOnestore = new Intent();
            goOnestore.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            goOnestore.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
            goOnestore.setAction("COLLAB_ACTION");
            goOnestore.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW" + "/" + packageName + "/0").getBytes());
            goOnestore.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
            context.startActivity(goOnestore);
        }

        notifyFailure();
    }
}
