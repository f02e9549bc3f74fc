/*
 * Handles FCM token refreshes by subscribing the device to the "m4u" topic and forwarding the new
 * token to the server. onTokenRefresh fetches the current token and hands it to sendTokenToServer.
 * That method sends only when preferences hold "Y" under "permission_check_complet" and the stored
 * member number is not -1. The server call is posted to the main looper together with the app's
 * version code.
 */
package tordalix.dangeori.mobile.fcm;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";


    @Override
    public void onTokenRefresh() {
        // The subscription is repeated on every refresh, so the device stays on the topic under
        // its new token.
        FirebaseMessaging.getInstance().subscribeToTopic("m4u");

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "onTokenRefresh_Refreshed token: " + refreshedToken);

        sendTokenToServer(refreshedToken);
    }

    /**
     * Sends the token to the server once the permission check has been completed
     * and a member number is stored.
     *
     * @param token The new token.
     */
    private void sendTokenToServer(final String token) {
        // -1 is treated as "no member stored", which skips the upload below.
        final int memberNo = PrefHelper.getInt(getApplicationContext(), "MEM_NO");
        try {
            String isMobileActivationCompleted = null;
            isMobileActivationCompleted = PrefHelper.getString(this, "permission_check_complet");
            if (isMobileActivationCompleted != null && isMobileActivationCompleted.equals("Y")) {
                // Read from the app's own package info; a NameNotFoundException jumps to the catch
                // at the end, so nothing is sent.
                final int versionCode = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).versionCode;


                if (memberNo != -1) {
                    try {
                            // Posting to the main looper makes ServerApi.setGcm run on the main
                            // thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ServerApi.setGcm(FirebaseInstanceIDService.this.getApplicationContext(), null, null, memberNo, token, "" + versionCode, false);
                                }
                            });
                    } catch (Throwable throwable) {
                        try {
                            throwable.printStackTrace();
                        } catch (Throwable throwable2) {
                            throwable2.printStackTrace();

                            try {
                                    // This second post is reached only if printing the first
                                    // throwable's stack trace itself throws.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {

                                            ServerApi.setGcm(FirebaseInstanceIDService.this.getApplicationContext(), null, null, memberNo, token, "" + versionCode, false);

                                        }

                                    });
                            } catch (Throwable throwable3) {
                                throwable3.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // ignored
        }
    }
}
