package tordalix.dangeori.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part for tests and the start runner: the server stand-in on the port the app's
 * settings name, a Korean phone (SIM country "kr" here, locale ko-rKR in robolectric.properties),
 * the permissions a user grants, and a main looper that runs while the app's requests come back.
 */
public final class AppRun {
    private static StubServer server;

    private AppRun() {
    }

    /** The server stand-in, started once per JVM on the port the Application's settings name. */
    public static synchronized StubServer server() throws Exception {
        if (Boolean.getBoolean("app.log")) ShadowLog.stream = System.out;
        androidRetrofit();
        if (server == null) {
            // the address the app's host name resolves to in this JVM (see -Djdk.net.hosts.file)
            System.setProperty("stubserver.address", InetAddress.getByName("dev.somefind.test").getHostAddress());
            server = StubServer.start(StubServer.DEFAULT_HTTP_PORT);
            StubServer.trustForClients();
        }
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("kr");
        return server;
    }

    /**
     * On the phone Retrofit answers on the main thread: it takes its Android platform when the VM
     * is Dalvik. So the VM reads as Dalvik while this app process first loads Retrofit's platform.
     */
    private static void androidRetrofit() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppRun.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    /**
     * Stores an account as a past login leaves it on the member's own phone (a device id of its
     * own, which the server knows from the last login, and the member number), so that the start
     * screen logs in with it.
     */
    public static void storeAccount(String id, String password) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MEM_ID", id).putString("MEM_PWD", password).putInt("MEM_NO", server().state().memberNo(id)).commit();
        useDevice(java.util.UUID.nameUUIDFromBytes(id.getBytes()).toString());
    }

    /** Logs a member in through the app (see loginToMain); returns the member number. */
    public static int logIn(String id, String password) throws Exception {
        loginToMain(id, password);
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("MEM_NO", -1);
    }

    /**
     * Joins a new member (no photo, no hearts) through the app's own calls: phone code, sign-up,
     * id and password 1234; returns the id.
     */
    public static String newMember(String id) throws Exception {
        useDevice(java.util.UUID.nameUUIDFromBytes(id.getBytes()).toString()); // the phone it will log in from
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        StubServer server = server();
        String mobile = "0109" + (1000000 + new java.util.Random().nextInt(8999999));
        tordalix.dangeori.mobile.util.ServerApi.sendAuthMobile(c, null, null, "sign", mobile, "서울", "1990", false);
        check(runUntil(() -> server.state().authCode(mobile) != null, 5000));
        tordalix.dangeori.mobile.util.ServerApi.simpleSign(c, null, null, "새회원" + mobile.substring(4), "1990", mobile, "서울", "강남구", "M",
                server.state().authCode(mobile), "mobile_android", "");
        check(runUntil(() -> server.state().memberNoByMobile(mobile) != -1, 5000));
        tordalix.dangeori.mobile.util.ServerApi.myhomeSetIdpw(c, null, null, server.state().memberNoByMobile(mobile), id, "1234", "1234");
        check(runUntil(() -> server.state().memberNo(id) != -1, 5000));
        return id;
    }

    /** The sign-up form as the phone screen opens it for a woman once the code sent to her phone is typed. */
    public static tordalix.dangeori.mobile.join.JoinNewActivity womanJoinForm(String phone, String birthYear) throws Exception {
        stubserver.Store.View st = server().state();
        Activity auth = Robolectric.buildActivity(Activity.class).setup().get();
        tordalix.dangeori.mobile.util.ServerApi.sendAuthMobile(auth, null, null, "sign", phone, "서울", birthYear, false);
        check(runUntil(() -> st.authCode(phone) != null, 5000));
        tordalix.dangeori.mobile.helper.Navigator.startJoinNewWithPhone(auth, "F", phone, false, true, st.authCode(phone));
        return open(tordalix.dangeori.mobile.join.JoinNewActivity.class, shadowOf(auth).getNextStartedActivity());
    }

    /** Types the nick, picks birth year and region as offered and joins; returns the intent the form opens next. */
    public static Intent join(tordalix.dangeori.mobile.join.JoinNewActivity form, String nick) throws Exception {
        ((android.widget.EditText) form.findViewById(R.id.edtNick)).setText(nick);
        tap(form.findViewById(R.id.btnSelectBirthLayout));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        tap(form.findViewById(R.id.btnSelectRegionLayout));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        tap(form.findViewById(R.id.btnJoin));
        Intent[] next = new Intent[1];
        check(runUntil(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null, 15000));
        return next[0];
    }

    private static void check(boolean held) {
        if (!held) throw new AssertionError("the new member was not joined");
    }

    /** Sets the id this device reports to the server, as the app stores it on first use. */
    public static void useDevice(String uuid) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("device_uuid", uuid).commit();
    }

    /** True if a shown TextView under the view (e.g. an activity's decor view) contains the text. */
    public static boolean shows(android.view.View view, String text) {
        if (view.getVisibility() != android.view.View.VISIBLE) return false;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The newest dialog still showing the text, or null: a busy dialog shown after it may be the latest. */
    public static android.app.Dialog dialogShowing(String text) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shows(shown.get(i).getWindow().getDecorView(), text)) return shown.get(i);
        }
        return null;
    }

    /** Taps a view and lets the looper's clock pass the app's short click delays (DebouncedClickListener). */
    public static void tap(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /**
     * Logs a member in through the app: the start screen with the stored account, up to the main
     * screen, so that the preferences are as the login leaves them; returns the intent that opens
     * the main screen.
     */
    public static Intent loginToMain(String id) throws Exception {
        return loginToMain(id, "1234");
    }

    public static Intent loginToMain(String id, String password) throws Exception {
        server();
        grantPermissions();
        storeAccount(id, password);
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent[] next = new Intent[1];
        if (!runUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null, 15000)
                || !next[0].getComponent().getClassName().equals(MainActivity.class.getName())) {
            throw new AssertionError(id + " did not reach the main screen: " + next[0]);
        }
        return next[0];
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

    /** Like runUntil, with the main looper's clock kept at the real time, for the app's delayed steps. */
    public static boolean runLive(BooleanSupplier condition, long millis) throws InterruptedException {
        long start = System.currentTimeMillis(), ran = 0;
        while (ran < millis) {
            long now = System.currentTimeMillis() - start;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - ran));
            ran = now;
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Opens the activity an intent names, as Android would, and runs it to the resumed state. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }
}
