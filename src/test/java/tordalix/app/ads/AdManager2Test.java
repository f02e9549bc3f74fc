/*
 * Checks that the app's start makes AdManager2 fetch get.ad.info from the stub server and parse
 * the answer into platform lists, weights, banners, intervals and placements. It also checks that
 * a refused answer leaves everything empty and the screens without ads. The expected values come
 * from stubs/server/ads.json as AdRun serves it.
 */
package tordalix.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import tordalix.app.ads.log.Storage;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;
import tordalix.dangeori.mobile.AppRun;

/** The ad configuration the app's start asks the ad server for (get.ad.info). */
@RunWith(RobolectricTestRunner.class)
public class AdManager2Test {

    @Before
    public void setUp() throws Exception {
        // Resets the AdManager2 singleton, so getInstance builds a new one with no configuration.
        AdRun.freshProcess();
    }

    @After
    public void tearDown() {
        System.clearProperty("stubserver.ads");
    }

    @Test
    public void theStartLoadsTheAdConfiguration() throws Exception {
        stubserver.Store.View server = AppRun.server().state();
        // Baseline for the device stats request, which the start sends on its own.
        int devices = server.count("stats.set.stats.device");
        assertTrue(AdRun.start());
        AdManager2 ads = AdManager2.getInstance();
        // The lists keep the order of the server's comma-separated platform numbers.
        assertEquals(Arrays.asList(10000, 9999, 1), ads.linePlatforms);
        assertEquals(Arrays.asList(10000, 9999), ads.fullPlatforms);
        assertEquals(Arrays.asList(10000), ads.endPlatforms);
        assertEquals(3, ads.linePercentList.size());
        assertEquals(30, ads.linePercentList.get(1).getWeight());
        assertEquals("201", ads.payBanners.get(0).getAdNo());
        assertEquals(7, ads.payBanners.get(0).getFlags());
        assertEquals(2, ads.houseBanners.size());
        assertEquals(1, ads.houseBanners.get(1).getFlags());
        assertEquals(30, ads.lineAdInterval);
        assertEquals(60, ads.fullAdIntervalSec);
        assertTrue(ads.hasAppMonitor("TableDetailActivity"));
        assertEquals(6, ads.getStoreFlags());
        // A parsed configuration is also stored under "HandaAdData".
        assertNotNull(Storage.loadString(RuntimeEnvironment.getApplication(), "HandaAdData"));

        // The request carries this app's package id and the store name.
        Map<String, String> asked = server.lastRequest("get.ad.info");
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), asked.get("package_id"));
        assertEquals("google", asked.get("store"));
        // The device stats report arrives after the configuration, so the test waits for the count
        // to rise.
        assertTrue(AppRun.runUntil(() -> server.count("stats.set.stats.device") > devices, 5000));
    }

    @Test
    public void aRefusedConfigurationLeavesTheScreensWithoutAds() throws Exception {
        AdRun.serverSettings(j -> {
            try {
                // Setting result to false with an error message makes the server refuse the app.
                j.put("result", false).put("errmsg", "등록되지 않은 앱입니다.");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(AdRun.start());
        assertNull(AdManager2.getInstance().linePlatforms);
        // Nothing is stored, so a later start has no cached configuration to fall back on.
        assertNull(Storage.loadString(RuntimeEnvironment.getApplication(), "HandaAdData"));
        TableDetailNewActivity2 screen = AdRun.openProfile();
        AppRun.runUntil(() -> false, 300);
        // The ad container stays empty because no platform list was loaded.
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.LLayoutForAD)).getChildCount());
    }
}
