/*
 * Robolectric tests of the rotating line banner on the profile screen, run against a stub server.
 * setUp starts a fresh process with full_ad_is_display set to N, starts the app and opens the
 * profile screen. banner() reads the ad container's single child. Each test waits with runUntil
 * for a banner type and then checks the requests the server recorded. The tests cover the house
 * banner shown first, the own ad and its click flow after 30 seconds, a capped own ad giving way
 * to the next network, and banners whose images fail to load ignoring taps.
 */
package tordalix.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fsn.cauly.CaulyAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import stubserver.Store;
import tordalix.app.ads.house.HouseBannerView;
import tordalix.app.ads.view.BannerView;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;

/** The rotating banner on a member's profile screen (line list 10000, 9999, 1 in order; 30 s each). */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    /**
     * lastRequest gives the parameters of the latest request for a method name, and count reads
     * the server's named counters.
     */
    private Store.View server;
    private TableDetailNewActivity2 screen;
    private LinearLayout box;

    @Before
    public void setUp() throws Exception {
        AdRun.freshProcess();
        server = AppRun.server().state();
        AdRun.serverSettings(j -> AdRun.edit(j, "full_ad_is_display", "N"));
        assertTrue(AdRun.start());
        screen = AdRun.openProfile();
        box = screen.findViewById(R.id.LLayoutForAD);
    }

    @After
    public void tearDown() {
        // Cleared after each test so a value set during one test does not carry into the next.
        System.clearProperty("stubserver.ads");
    }

    private View banner() {
        // Returns null while the container is empty or holds more than one child, so runUntil
        // conditions keep waiting through a change of banner.
        return box.getChildCount() == 1 ? box.getChildAt(0) : null;
    }

    private boolean serverGot(String method, String platformNo) {
        Map<String, String> p = server.lastRequest(method);
        // Only the latest request for the method counts, so earlier requests from other networks
        // cannot satisfy the check.
        return p != null && platformNo.equals(p.get("platform_no"));
    }

    /** The device's record of own ad 201 as BannerView keeps it: today, this device, views, clicks. */
    private void ownAdRecord(String views, String clicks) {
        // The record holds, in order, the date as yyyyMMdd, the device UUID, the view count and
        // the click count; index 3, the click count, is checked after a click.
        AdManager2.getInstance().saveStringList(screen, "201", new ArrayList<>(Arrays.asList(
                new SimpleDateFormat("yyyyMMdd").format(new Date()), DeviceInfo.getDeviceUuid(screen), views, clicks)));
    }

    /** A finger's tap on the banner, after the screens opened before are taken off the started list. */
    private void tapBanner() {
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        // The down and up events share the point (10, 10) and are 50 ms apart, so the view
        // receives a plain tap.
        long t = SystemClock.uptimeMillis();
        banner().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void theHouseBannerShowsFirstAndIsReported() throws Exception {
        assertTrue(AppRun.runUntil(() -> banner() instanceof HouseBannerView, 5000));
        assertEquals(345, banner().getTag());
        assertNotNull(((HouseBannerView) banner()).getDrawable());
        assertTrue(AppRun.runUntil(() -> serverGot("set.ad.display", "10000"), 5000));
        assertEquals("1", server.lastRequest("set.ad.display").get("ad_type"));
        // The pattern accepts banner 301 or 302, so either house banner passes.
        assertTrue(server.lastRequest("set.ad.display").get("banner_no").matches("30[12]"));
    }

    @Test
    public void afterTheIntervalTheOwnAdShowsAndItsClickOpensTheLandingPage() throws Exception {
        assertTrue(AppRun.runUntil(() -> banner() instanceof HouseBannerView, 5000));
        // Moves the main looper forward by the 30-second interval, so the rotation moves from
        // 10000 to 9999.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AppRun.runUntil(() -> banner() instanceof BannerView, 5000));

        tapBanner();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.runUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, 5000));
        assertEquals(HandaWebActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getStringExtra("url").endsWith("/ads/landing_201"));
        assertEquals("201", next[0].getStringExtra("ad_no"));
        assertEquals("9999", next[0].getStringExtra("platformNo"));
        assertEquals("201", server.lastRequest("set.click.try").get("banner_no"));
        // The seq extra equals the number of click-try requests so far; the page later sends it
        // back in its success request, which links the success to that try.
        assertEquals(String.valueOf(server.count("stats.set.click.try")), next[0].getStringExtra("seq"));
        assertTrue(AppRun.runUntil(() -> serverGot("set.ad.click", "9999"), 5000));
        assertEquals("TableDetailActivity", server.lastRequest("set.ad.click").get("page_id"));

        HandaWebActivity page = Robolectric.buildActivity(HandaWebActivity.class, next[0]).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(next[0].getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // the host's part: Robolectric loads no page, so tell the page's client it has finished
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(AppRun.runUntil(() -> serverGot("set.click.success", "9999"), 5000));
        Map<String, String> success = server.lastRequest("set.click.success");
        assertEquals("201", success.get("banner_no"));
        assertEquals(next[0].getStringExtra("seq"), success.get("seq"));
        // After the page finishes loading, the own ad's stored click count for today is 1.
        assertEquals("1", AdManager2.getInstance().loadStringList(page, "201").get(3));
    }

    @Test
    public void aCappedOwnAdFailsAndTheRotationMovesOn() throws Exception {
        assertTrue(AppRun.runUntil(() -> banner() instanceof HouseBannerView, 5000));
        // With one view and no clicks recorded for today on this device, the own ad counts as
        // capped, so its turn fails and the rotation moves on to network 1.
        ownAdRecord("1", "0");
        int ownRequests = server.count("stats.set.banner.request.9999.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AppRun.runUntil(() -> banner() instanceof CaulyAdView, 5000));
        assertTrue(AppRun.runUntil(() -> serverGot("set.ad.display", "1"), 5000));
        // The own ad was still requested from the server exactly once; only its display failed.
        assertEquals(ownRequests + 1, server.count("stats.set.banner.request.9999."));
    }

    /** The only line network is platformNo, and every image of its ads fails to download: a tap on the view opens nothing. */
    private void aBannerWhoseImageFailsOpensNoLandingPageWhenTapped(String platformNo, String list, Class<? extends View> view) throws Exception {
        // Starts a fresh process so the helper can run more than once in a single test with
        // different settings; the screen and box fields are replaced.
        AdRun.freshProcess();
        AdRun.serverSettings(j -> {
            AdRun.edit(j, "full_ad_is_display", "N");
            AdRun.edit(j, "line_ad_platform_no", platformNo);
            try {
                for (int i = 0; i < j.getJSONArray(list).length(); i++) {
                    // Points every ad's image in the list to a path under /none/, which the
                    // helper's doc says fails to download.
                    j.getJSONArray(list).getJSONObject(i).put("line_ad_image", "http://{host}/none/line.png");
                }
            } catch (Exception e) {
                // A JSON error is rethrown as AssertionError, so settings without the expected
                // list fail the test.
                throw new AssertionError(e);
            }
        });
        assertTrue(AdRun.start());
        screen = AdRun.openProfile();
        box = screen.findViewById(R.id.LLayoutForAD);
        assertTrue(AppRun.runUntil(() -> view.isInstance(banner()), 5000));

        int tries = server.count("stats.set.click.try");
        tapBanner();
        // The tap must start no activity within 3 seconds, and no click-try request may be sent.
        assertFalse(AppRun.runUntil(() -> shadowOf(screen).getNextStartedActivity() != null, 3000));
        assertEquals(tries, server.count("stats.set.click.try"));
    }

    @Test
    public void anOwnAdOrHouseAdWhoseImageFailsOpensNoLandingPageWhenTapped() throws Exception {
        // The two calls run one after the other, each with its own fresh process and settings.
        aBannerWhoseImageFailsOpensNoLandingPageWhenTapped("9999", "pay_banner_list", BannerView.class);
        aBannerWhoseImageFailsOpensNoLandingPageWhenTapped("10000", "house_banner_list", HouseBannerView.class);
    }
}
