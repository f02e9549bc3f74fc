/*
 * Buys a phone item with hearts and follows it into the item list and the use history. The list
 * screen's controller is kept so it can be paused and resumed after the purchase. The next helper
 * checks and opens every screen a button starts. The server's member record before and after the
 * purchase gives the heart cost and the item count.
 */
package tordalix.dangeori.mobile.main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.payment.Shop;
import tordalix.dangeori.mobile.payment.PaymentPhoneItemActivity;

/** My items: the counts, a phone item bought with hearts from its buy button, and the use history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ItemListActivityTest {

    /**
     * Polls up to three seconds for a started activity and fails unless it is the expected class.
     */
    private static Intent next(Activity a, Class<?> expected) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(AppRun.runUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 3000));
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void aPhoneItemBoughtWithHeartsIsCountedAndListedInTheUseHistory() throws Exception {
        int memNo = AppRun.logIn("woman4@naver.com", "1234");
        Shop.hearts();
        // Heart balance before buying, the baseline for the cost check below.
        int hearts = (Integer) AppRun.server().state().member(memNo).get("hearts");
        // Built by hand rather than through AppRun.open so the controller can drive pause and
        // resume later.
        ActivityController<ItemListActivity> screen = Robolectric.buildActivity(ItemListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class)).setup();
        ItemListActivity items = screen.get();
        assertTrue(AppRun.runUntil(() -> AppRun.shows(items.findViewById(R.id.tvPhotoNumViewItemCount), "(0개)"), 5000));

        AppRun.tap(items.findViewById(R.id.btnPhoneNumViewBuy));
        PaymentPhoneItemActivity pay = AppRun.open(PaymentPhoneItemActivity.class, next(items, PaymentPhoneItemActivity.class));
        assertTrue(AppRun.runUntil(() -> AppRun.shows(pay.findViewById(R.id.tvItemName01), "전화번호 보기 1개"), 5000));
        AppRun.tap(pay.findViewById(R.id.btnBuyApp));
        // The latest dialog right after the buy tap is the confirmation, and the done dialog is
        // told apart from it by identity.
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppRun.tap(confirm.findViewById(R.id.btnOk));
        String done = pay.getString(R.string.dialog_msg_buy_complet);
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != confirm
                && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), done), 5000));
        Map<String, Object> me = AppRun.server().state().member(memNo);
        // The phone item costs 20 hearts, and the server keeps its item count under the key phone.
        assertEquals(hearts - 20, me.get("hearts"));
        assertEquals(1, ((Map<?, ?>) me.get("items")).get("phone"));

        // Resuming makes the item list load its counts again, so the new count shows.
        screen.pause().resume(); // back on the item list
        assertTrue(AppRun.runUntil(() -> AppRun.shows(items.findViewById(R.id.tvPhotoNumViewItemCount), "(1개)"), 5000));
        AppRun.tap(items.findViewById(R.id.btnItemUseHistory));
        UseListActivity uses = AppRun.open(UseListActivity.class, next(items, UseListActivity.class));
        assertTrue(AppRun.runUntil(() -> {
            // Each poll advances one frame so the list can lay out its rows.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); // a frame, to lay the list out
            return AppRun.shows(uses.findViewById(R.id.recycler_view), "전화번호 보기 1개 구매");
        }, 5000));
    }
}
