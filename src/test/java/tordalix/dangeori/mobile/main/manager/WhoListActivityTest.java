/*
 * Checks that the who-liked-me list keeps a liker's profile closed until an item is bought with
 * hearts. A first tap on a photo raises a buy dialog whose OK starts the item payment screen.
 * Paying there records the item on the server. After that, a reopened list lets the same tap start
 * the profile screen. The openList and ok helpers poll the paused main looper for the grid and for
 * a dialog, and the test calls them in a fixed order: open, tap, confirm, pay, confirm, reopen,
 * tap.
 */
package tordalix.dangeori.mobile.main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.payment.Shop;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;
import tordalix.dangeori.mobile.payment.PaymentItsYouItemActivity;

import stubserver.Store;

/** Who liked me: the likers are hidden until the item is bought with hearts, then a tap opens the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // a phone's height, so the grid gets room under the placeholders
public class WhoListActivityTest {

    /**
     * Opens the activity and polls for up to 5000 ms until the grid's first cell is bound. It then
     * asserts that the like counter reads 2, so a seed with another count fails here before any
     * tap is made.
     */
    private static RecyclerView openList() throws Exception {
        WhoListActivity who = AppRun.open(WhoListActivity.class, new Intent(RuntimeEnvironment.getApplication(), WhoListActivity.class));
        RecyclerView list = who.findViewById(R.id.recycler_view);
        assertTrue(AppRun.runUntil(() -> {
            // Robolectric's main looper is paused, so without this step layout never runs and the
            // view holder stays null.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a frame, to lay the grid out
            return list.findViewHolderForAdapterPosition(0) != null;
        }, 5000));
        assertEquals("2", ((TextView) who.findViewById(R.id.tvLikeCnt)).getText().toString());
        return list;
    }

    /** Waits for the dialog with the text and taps its OK. */
    private static void ok(String text) throws Exception {
        // Only the latest dialog is checked, so an older dialog still showing the text does not
        // end the wait early.
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Lets the click's delayed work run, so a caller reading the next started activity finds
        // the intent the OK produced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the tap's short delay
    }

    @Test
    public void aLikerOpensOnlyAfterTheItemIsBoughtWithHearts() throws Exception {
        AppRun.logIn("man1@naver.com", "1234");
        // Membership and hearts are bought before the list opens, so the buy path below has hearts
        // to spend at the payment step.
        Shop.membership();
        Shop.hearts();
        RecyclerView list = openList();
        Activity who = (Activity) list.getContext();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPhoto).performClick();
        ok(who.getString(R.string.who_item_buy_dialog));
        // getNextStartedActivity returns the started intent not yet read; the buy dialog's OK must
        // have started the payment screen.
        Intent shop = shadowOf(who).getNextStartedActivity();
        assertEquals(PaymentItsYouItemActivity.class.getName(), shop.getComponent().getClassName());

        // Built from the captured intent, so the payment screen receives whatever extras the list
        // put in it.
        PaymentItsYouItemActivity pay = Robolectric.buildActivity(PaymentItsYouItemActivity.class, shop).setup().get();
        assertTrue(AppRun.runUntil(() -> AppRun.shows(pay.findViewById(R.id.tvItemName), "나를 좋아한 회원 보기"), 5000));
        // byAppBtn pays with hearts; the confirm dialog it raises is answered by ok on the next
        // lines.
        pay.findViewById(R.id.byAppBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ok(pay.getString(R.string.dialog_msg_select_item_buy));
        Store.View server = AppRun.server().state();
        int me = server.memberNo("man1@naver.com");
        // Polls the server's member record until its items map holds "vote", so the second list
        // opens only after the purchase is stored.
        assertTrue(AppRun.runUntil(() -> ((Map<?, ?>) server.member(me).get("items")).containsKey("vote"), 5000));

        // A new activity loads the member's items again; this time the tap on the same cell starts
        // the profile screen instead of the payment screen.
        RecyclerView again = openList();
        again.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPhoto).performClick();
        Intent profile = shadowOf((Activity) again.getContext()).getNextStartedActivity();
        assertEquals(TableDetailNewActivity2.class.getName(), profile.getComponent().getClassName());
    }
}
