// Stand-in for Firebase Cloud Messaging's receiving service (com.google.firebase.messaging): a plain
// Service; the host (or a test) delivering a push calls onMessageReceived, a new token onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
