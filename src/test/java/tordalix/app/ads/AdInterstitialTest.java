/*
 * Drives the profile screen's interstitial against the stub ad server. Each test rewrites the
 * server's ad settings through settings, starts the app, opens the profile, and then compares
 * per-platform request counts with the counts read just before. Reading the counts first keeps
 * requests made during app start out of the result. Dialogs are checked through Robolectric's
 * ShadowDialog.getLatestDialog.
 */
package tordalix.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import stubserver.Store;
import tordalix.app.ads.house.InterstitialDialog;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;

/** The interstitial the profile screen asks for ("TableDetailActivity"), with no banner. */
@RunWith(RobolectricTestRunner.class)
public class AdInterstitialTest {
    /**
     * Live view of the stub server's recorded requests: counts read through it after an action
     * include what that action sent.
     */
    private Store.View server;

    @Before
    public void setUp() throws Exception {
        // Clears the stubserver.ads property and the AdManager2 singleton, so each test loads its
        // configuration anew.
        AdRun.freshProcess();
        server = AppRun.server().state();
    }

    @After
    public void tearDown() {
        // Later tests must get the unedited ads.json.
        System.clearProperty("stubserver.ads");
    }

    /** The server's settings: no banner, this full list, every profile view shows an interstitial. */
    private void settings(String fullList, String installDelayMinutes) throws Exception {
        // Turns the banner off and sets full_ad_display_percent to 100 on every monitor entry, so
        // each profile view is set to show an interstitial.
        AdRun.serverSettings(j -> {
            AdRun.edit(j, "line_ad_is_display", "N");
            AdRun.edit(j, "full_ad_platform_no", fullList);
            AdRun.edit(j, "app_full_ad_install", installDelayMinutes);
            try {
                JSONArray monitors = j.getJSONArray("app_ad_monitor_list");
                for (int i = 0; i < monitors.length(); i++) monitors.getJSONObject(i).put("full_ad_display_percent", 100);
            } catch (Exception e) {
                // The Consumer lambda cannot throw checked JSON exceptions, so they are rethrown
                // unchecked.
                throw new AssertionError(e);
            }
        });
        // False would mean the server refused the configuration.
        assertTrue(AdRun.start());
    }

    private int requests(String platformNo) {
        return server.count("stats.set.banner.request." + platformNo + ".");
    }

    /**
     * instanceof is false for a null latest dialog, so this is safe to poll before any dialog
     * exists.
     */
    private boolean houseInterstitialShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof InterstitialDialog && d.isShowing();
    }

    @Test
    public void aCappedOwnAdFallsBackToTheHouseAdAndTheIntervalHoldsTheNext() throws Exception {
        settings("9999,10000", "0");
        // this device has already seen own ad 201 today (its daily cap)
        AdManager2.getInstance().saveStringList(RuntimeEnvironment.getApplication(), "201", new ArrayList<>(Arrays.asList(
                new SimpleDateFormat("yyyyMMdd").format(new Date()), DeviceInfo.getDeviceUuid(RuntimeEnvironment.getApplication()), "1", "0")));
        int own = requests("9999"), house = requests("10000");
        AdRun.openProfile();
        assertTrue(AppRun.runUntil(this::houseInterstitialShowing, 5000));
        // Each network is asked exactly once: 9999 first, then the fall back to 10000.
        assertEquals(own + 1, requests("9999"));
        assertEquals(house + 1, requests("10000"));
        // The display report goes out asynchronously, so the test waits for one that names 10000
        // with ad_type 2.
        assertTrue(AppRun.runUntil(() -> {
            Map<String, String> p = server.lastRequest("set.ad.display");
            return p != null && "10000".equals(p.get("platform_no")) && "2".equals(p.get("ad_type"));
        }, 5000));

        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.btnClose).performClick();
        // The condition is never true, so this only lets 300 ms of queued work run before the
        // dismissal is checked.
        AppRun.runUntil(() -> false, 300);
        assertFalse(shown.isShowing());
        // the next profile within app_full_ad_interval (60 s) shows none and asks no network
        AdRun.openProfile();
        AppRun.runUntil(() -> false, 500);
        // The latest dialog is still the closed one, so no new dialog was created.
        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertEquals(house + 1, requests("10000"));
        assertEquals(own + 1, requests("9999"));
    }

    @Test
    public void aFullListOfNetworksThisAppDoesNotKnowIsTriedOnceEach() throws Exception {
        // Each unknown network is requested once and not retried.
        settings("6,7", "0");
        int six = requests("6"), seven = requests("7");
        AdRun.openProfile();
        AppRun.runUntil(() -> false, 500);
        assertEquals(six + 1, requests("6"));
        assertEquals(seven + 1, requests("7"));
    }

    @Test
    public void noInterstitialUntilTheInstallDelayHasPassed() throws Exception {
        // A 10-minute install delay blocks the interstitial while the stored install time is
        // recent.
        settings("10000", "10");
        int house = requests("10000");
        AdRun.openProfile();
        AppRun.runUntil(() -> false, 500);
        // Not even a request is made, not just no dialog.
        assertEquals(house, requests("10000"));
        assertFalse(houseInterstitialShowing());

        // the stored install time as the device has it eleven minutes later
        String key = RuntimeEnvironment.getApplication().getPackageName() + "_installed_time";
        // The stored install time is moved 11 minutes back; 11 is more than 10, so the delay has
        // passed. commit writes synchronously, so the next open reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong(key, System.currentTimeMillis() - 11 * 60 * 1000L).commit();
        AdRun.openProfile();
        assertTrue(AppRun.runUntil(this::houseInterstitialShowing, 5000));
        assertEquals(house + 1, requests("10000"));
    }
}
