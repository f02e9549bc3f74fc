/*
 * Exercises an AdManager built directly on an opened profile screen. open serves settings without
 * the TableDetailActivity monitor, starts the app, opens the profile and installs a main-looper
 * handler that records each message's what into ui. Tests then call showPopup, showNative or
 * showVideo and check the dialogs, the container, the server's last request and the order of
 * recorded codes.
 */
package tordalix.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import stubserver.Store;
import tordalix.app.ads.house.EndPopupDialog;
import tordalix.app.ads.house.InterstitialDialog;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;

/**
 * The exit popup, native and video ads as a screen asks AdManager for them (placement "ClubListActivity").
 * The server lists no "TableDetailActivity" placement, so the host screen shows no banner or interstitial of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Store.View server;
    private TableDetailNewActivity2 screen;
    /**
     * The profile's LLayoutForAD container, used as the target for native and video ads.
     */
    private LinearLayout box;
    /**
     * Message codes in arrival order; tests compare the whole list.
     */
    private final List<Integer> ui = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdRun.freshProcess();
        server = AppRun.server().state();
    }

    @After
    public void tearDown() {
        System.clearProperty("stubserver.ads");
    }

    private AdManager open(Consumer<JSONObject> edit) throws Exception {
        AdRun.serverSettings(j -> {
            try {
                JSONArray monitors = j.getJSONArray("app_ad_monitor_list");
                // The loop walks backwards so a removal at i does not shift entries still to be
                // visited: removing index 1 of 3 moves index 2 down, but index 2 was already
                // checked.
                for (int i = monitors.length() - 1; i >= 0; i--) {
                    JSONObject m = monitors.getJSONObject(i);
                    if (m.getString("id").equals("TableDetailActivity")) monitors.remove(i);
                    else m.put("full_ad_display_percent", 100);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // The test's own edit runs last, so it can override these defaults.
            edit.accept(j);
        });
        assertTrue(AdRun.start());
        screen = AdRun.openProfile();
        box = screen.findViewById(R.id.LLayoutForAD);
        AdManager ads = new AdManager(screen);
        // Replaces the screen's handling with a recorder; messages arrive only while the main
        // looper runs.
        ads.setUiHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ui.add(msg.what);
            }
        });
        return ads;
    }

    /**
     * Only the latest request of the method counts, so an earlier matching one does not satisfy a
     * later check.
     */
    private boolean serverGot(String method, String adType, String platformNo) {
        Map<String, String> p = server.lastRequest(method);
        return p != null && adType.equals(p.get("ad_type")) && platformNo.equals(p.get("platform_no"));
    }

    @Test
    public void theExitPopupShowsTheHouseAdAndTheRightButtonTellsTheScreen() throws Exception {
        AdManager ads = open(j -> { });
        ads.showPopup();
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof EndPopupDialog, 5000));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup locks the screen to portrait while it shows.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        // The exit popup reports with ad_type 3 for the house platform 10000.
        assertTrue(AppRun.runUntil(() -> serverGot("set.ad.display", "3", "10000"), 5000));

        popup.findViewById(R.id.bt_right).performClick();
        // Two messages are expected, so the wait ends once both have arrived.
        assertTrue(AppRun.runUntil(() -> ui.size() == 2, 2000));
        assertFalse(popup.isShowing());
        // Code 0 arrives before 1.
        assertEquals(Arrays.asList(0, 1), ui);
    }

    @Test
    public void whenTheHouseEndAdFailsTheScreenHearsThatNoPopupCame() throws Exception {
        AdManager ads = open(j -> {
            try {
                // the house end ads' images are missing on the server
                JSONArray house = j.getJSONArray("house_banner_list");
                for (int i = 0; i < house.length(); i++) {
                    JSONObject ad = house.getJSONObject(i);
                    // Points every end ad image at a path the server does not have, so loading the
                    // popup image fails.
                    ad.put("end_ad_image", ad.getString("end_ad_image").replace("/ads/", "/missing/"));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ads.showPopup();
        assertTrue(AppRun.runUntil(() -> !ui.isEmpty(), 5000));
        // A failed house popup yields only code 2, the same as when no popup network is listed.
        assertEquals(Arrays.asList(2), ui);
        assertFalse(ShadowDialog.getLatestDialog() instanceof EndPopupDialog);
    }

    @Test
    public void anExitPopupListWithNoPopupNetworkTellsTheScreenThatNoPopupCame() throws Exception {
        // The end list holds only 8 and 1, and neither yields a popup.
        AdManager ads = open(j -> AdRun.edit(j, "end_ad_platform_no", "8,1"));
        ads.showPopup();
        assertTrue(AppRun.runUntil(() -> !ui.isEmpty(), 2000));
        assertEquals(Arrays.asList(2), ui);
    }

    @Test
    public void aNativeAdWithNoFillLeavesTheContainerHidden() throws Exception {
        AdManager ads = open(j -> {
            // Native ads are turned on with 10018 as both the native and the line network.
            AdRun.edit(j, "native_ad_is_display", "Y");
            AdRun.edit(j, "native_ad_platform_no", "10018");
            AdRun.edit(j, "line_ad_platform_no", "10018");
        });
        // A view placed in the box beforehand shows that the manager empties it, not just hides
        // it.
        box.addView(new View(screen));
        ads.showNative("ClubListActivity", box);
        assertTrue(AppRun.runUntil(() -> box.getVisibility() == View.GONE, 5000));
        // The pre-existing child was removed as well.
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void aVideoWithNoFillFallsBackToAnInterstitial() throws Exception {
        AdManager ads = open(j -> {
            // Video ads are turned on with network 3 first, then 10000; the line list holds only
            // 3.
            AdRun.edit(j, "video_ad_is_display", "Y");
            AdRun.edit(j, "video_ad_platform_no", "3,10000");
            AdRun.edit(j, "line_ad_platform_no", "3");
        });
        int mezzo = server.count("stats.set.banner.request.3."), house = server.count("stats.set.banner.request.10000.");
        ads.showVideo("ClubListActivity", box);
        // showVideo adds the player synchronously, before any network answer.
        assertTrue(box.getChildAt(0) instanceof com.mapps.android.view.AdVideoPlayer);
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof InterstitialDialog, 5000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Each network is requested exactly once on the way to the fallback.
        assertEquals(mezzo + 1, server.count("stats.set.banner.request.3."));
        assertEquals(house + 1, server.count("stats.set.banner.request.10000."));
    }
}
