package tordalix.app.ads;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.StartActivity;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;

/** The host's part for the ad tests: a fresh app process, the ad server's settings, the app's start. */
final class AdRun {
    private AdRun() {
    }

    /** A fresh app process (on the Korean phone AppRun makes), and the ad server's settings as ads.json has them. */
    static void freshProcess() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
        System.clearProperty("stubserver.ads");
        java.lang.reflect.Field f = AdManager2.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The ad server answers stubs/server/ads.json as changed by edit. */
    static void serverSettings(Consumer<JSONObject> edit) throws Exception {
        File base = new File(System.getProperty("user.dir"), "stubs/server/ads.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(base.toPath()), StandardCharsets.UTF_8));
        edit.accept(json);
        File f = File.createTempFile("ads", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.ads", f.getPath());
    }

    /** The app starts (StartActivity) and its ad configuration arrives; returns the listener's result. */
    static boolean start() throws Exception {
        Boolean[] result = new Boolean[1];
        AdManager2.getInstance().setListener(r -> result[0] = r);
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue("no ad configuration arrived", AppRun.runUntil(() -> result[0] != null, 15000));
        return result[0];
    }

    /** A member's profile screen as Navigator.startTableDetail opens it (banner + interstitial "TableDetailActivity"). */
    static TableDetailNewActivity2 openProfile() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TableDetailNewActivity2.class)
                .putExtra("mem_nick", "woman2").putExtra("mem_no", 2);
        return AppRun.open(TableDetailNewActivity2.class, i);
    }

    static void edit(JSONObject json, String key, Object value) {
        try {
            json.getJSONObject("app_ad_info").put(key, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
