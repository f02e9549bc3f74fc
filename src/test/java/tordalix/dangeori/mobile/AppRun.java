package tordalix.dangeori.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part for tests and the start runner: the server stand-in on the port the app's
 * settings name, the permissions a user grants, and a main looper that runs while the app's
 * requests come back.
 */
public final class AppRun {
    private static StubServer server;

    private AppRun() {
    }

    /** The server stand-in, started once per JVM on the port the Application's settings name. */
    public static synchronized StubServer server() throws Exception {
        if (Boolean.getBoolean("app.log")) ShadowLog.stream = System.out;
        if (server == null) {
            // the address the app's host name resolves to in this JVM (see -Djdk.net.hosts.file)
            System.setProperty("stubserver.address", InetAddress.getByName("dev.somefind.test").getHostAddress());
            server = StubServer.start(StubServer.DEFAULT_HTTP_PORT);
            StubServer.trustForClients();
        }
        return server;
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    /** Stores an account as a past login leaves it, so that the start screen logs in with it. */
    public static void storeAccount(String id, String password) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MEM_ID", id).putString("MEM_PWD", password).commit();
    }

    /** Runs the main looper until the condition holds or the time is up; true if it held. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Opens the activity an intent names, as Android would, and runs it to the resumed state. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }
}
