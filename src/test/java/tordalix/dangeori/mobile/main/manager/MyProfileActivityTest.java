/*
 * Opens the profile screen for a seeded member and checks it against the stub server. The stored
 * address and nickname show, and a region picked in the address wheel dialog is sent and stored.
 * The dislike count opens the list of who disliked this member.
 */
package tordalix.dangeori.mobile.main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.dialog.DoubleWheelDialog;

/** My profile: the stored profile shows, and a new region picked on the address is saved. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    @Test
    public void theProfileShowsAndANewRegionIsSaved() throws Exception {
        int memNo = AppRun.logIn("man4@naver.com", "1234");
        Store.View server = AppRun.server().state();
        MyProfileActivity screen = AppRun.open(MyProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class));
        TextView addr = screen.findViewById(R.id.tvAddr);
        // Waits for the profile load, where the address is the seeded member's city and district.
        assertTrue(AppRun.runUntil(() -> addr.getText().toString().equals("인천 남동구"), 5000));
        assertEquals("성진", ((TextView) screen.findViewById(R.id.tvNick)).getText().toString());

        addr.performClick();
        Dialog regions = ShadowDialog.getLatestDialog();
        assertTrue(regions instanceof DoubleWheelDialog);
        regions.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever the wheels held when OK was tapped is the expected region, so the test does not
        // depend on their default position.
        String picked = ((DoubleWheelDialog) regions).loadUserInfo();
        assertTrue(AppRun.runUntil(() -> picked.equals(server.member(memNo).get("addr1")), 5000));
        Map<String, String> sent = server.lastRequest("update.member.info");
        // The shown address is the two sent parts joined with one space.
        assertEquals(addr.getText().toString(), sent.get("mem_addr1") + " " + sent.get("mem_addr2"));
    }

    @Test
    public void theDislikeCountOpensTheListOfWhoDislikedMe() throws Exception {
        AppRun.logIn("man4@naver.com", "1234");
        MyProfileActivity screen = AppRun.open(MyProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class));
        TextView more = screen.findViewById(R.id.tvNoGoodMore);
        // A click before the listener is attached would start nothing, so this waits for it.
        assertTrue(AppRun.runUntil(() -> more.hasOnClickListeners(), 5000));
        more.performClick();
        Intent who = shadowOf(screen).getNextStartedActivity();
        assertEquals(WhoListActivity.class.getName(), who.getComponent().getClassName());
        // The page extra carries the dislike list's key.
        assertEquals("who_run_dont_like", who.getStringExtra("who_run_page"));
    }
}
