package tordalix.dangeori.mobile.permission.check;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Runtime permissions of the start: finds the ones not granted yet, asks for them, and sends
 * message 0 to the handler once the user has answered (at once when nothing has to be asked).
 */
public class PermissionChecker {

    private static final String FRAGMENT_TAG = "permission_checker";
    private static final int REQUEST_CODE = 7000;

    private Activity activity;
    private Handler handler;
    private String[] deniedPermissions = new String[0];

    public PermissionChecker(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * True when at least one of the permissions still has to be asked for.
     */
    public boolean checkPermissions(String[] permissions) {
        ArrayList<String> denied = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        deniedPermissions = denied.toArray(new String[denied.size()]);
        return deniedPermissions.length > 0;
    }

    /**
     * Called when the explanation dialog is closed with OK: asks for the permissions that
     * checkPermissions found missing.
     */
    public void handleDismiss(String message) {
        requestPermissions(message, deniedPermissions);
    }

    public void requestPermissions(String message, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions.length == 0) {
            handler.sendEmptyMessage(0);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.handler = handler;
        fragment.permissions = permissions;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Headless fragment that receives the answer to the permission request.
     */
    public static class RequestFragment extends Fragment {
        Handler handler;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without its request: nothing left to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
