/*
 * Runs CardPayActivity through a subclass that records which payment callback fired, and lets it
 * load the server's card payment page into its WebView. The test fetches the same page's HTML
 * directly to find its links. It passes the "fail" and "close" link URLs to the web view client's
 * shouldOverrideUrlLoading. Fail must call onPaymentFailed without closing the screen, and close
 * must finish it. The order matters, because after close the screen is finishing.
 */
package tordalix.app.libs.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tordalix.app.libs.R;
import tordalix.dangeori.mobile.AppRun;

/** The card payment screen as the library's caller subclasses it, on the server's pay.card page. */
@RunWith(RobolectricTestRunner.class)
public class CardPayActivityTest {

    /**
     * Public and static so Robolectric can build it as an activity; outcome stays null until a
     * callback runs.
     */
    public static class CallerCardPay extends CardPayActivity {
        String outcome;

        @Override
        public void onPaymentSucceeded(String itemNo) {
            outcome = "success " + itemNo;
        }

        @Override
        public void onPaymentFailed() {
            outcome = "failed";
        }
    }

    /** The page's link with this id, resolved against the page as the web view resolves it. */
    private static String link(String page, String html, String id) {
        // Expects the anchor to have id before href, both in double quotes; a page written
        // otherwise makes assertTrue fail with the id as its message.
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(id, m.find());
        return URI.create(page).resolve(m.group(1)).toString();
    }

    @Test
    public void theFailLinkReachesTheFailureCallbackAndTheCloseLinkClosesTheScreen() throws Exception {
        AppRun.grantPermissions();
        // The member number is looked up in the server's seed data, not fixed in the test.
        int memNo = AppRun.server().state().memberNo("woman2@naver.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallerCardPay.class)
                .putExtra("mem_no", String.valueOf(memNo)).putExtra("item_no", "5");
        CallerCardPay screen = Robolectric.buildActivity(CallerCardPay.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webview);
        // Waits until the activity has asked its web view to load the payment page.
        assertTrue(AppRun.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        String page = shadowOf(web).getLastLoadedUrl();
        String html;
        // The page is read over plain HTTP, because the web view here does not render it and its
        // links cannot be taken from the view.
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        // Called as the web view would call it on navigation; only the callback's effect is
        // checked, not the return value.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(page, html, "fail"));
        assertEquals("failed", screen.outcome);
        // A failed payment does not close the screen by itself.
        assertFalse(screen.isFinishing());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(page, html, "close"));
        assertTrue(screen.isFinishing());
    }
}
