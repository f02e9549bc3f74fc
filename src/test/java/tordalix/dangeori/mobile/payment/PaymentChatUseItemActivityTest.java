/*
 * Buys the chat-use item with hearts, end to end against the stub server. Shop.hearts first tops
 * up the balance, and the balance is read back as the baseline. The test then taps buy, confirms
 * the question dialog, waits for a different dialog showing the completion message, and checks the
 * server state. Tapping OK must finish the screen. The coin history's used tab must then list the
 * purchase and show the remaining hearts. Each tap is followed by a short looper idle, because the
 * screen acts after a small delay.
 */
package tordalix.dangeori.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.main.manager.CoinListActivity;

/** Buying the chat-use item with hearts: the server takes the price, the item count grows, the coin history lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // a phone's height, so the lists get room under the placeholders
public class PaymentChatUseItemActivityTest {

    @Test
    public void buyingWithHeartsLowersTheHeartCount() throws Exception {
        int memNo = AppRun.logIn("woman4@naver.com", "1234");
        // The top-up goes through the store screens, so the balance is high enough for the
        // 30-heart price.
        Shop.hearts();
        // The balance is read after the top-up, so both later checks subtract from the same
        // baseline.
        int hearts = (Integer) AppRun.server().state().member(memNo).get("hearts");
        PaymentChatUseItemActivity screen = AppRun.open(PaymentChatUseItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentChatUseItemActivity.class));
        assertTrue(AppRun.runUntil(() -> AppRun.shows(screen.findViewById(R.id.tvItemName), "대화 이용권"), 5000));

        screen.findViewById(R.id.btnBuyApp).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the tap's short delay
        String ask = screen.getString(R.string.dialog_msg_select_item_buy);
        // The latest dialog's whole view tree is searched for the question text. Any dialog shown
        // earlier is ignored.
        assertTrue(AppRun.runUntil(() -> AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ask), 3000));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        String done = screen.getString(R.string.dialog_msg_buy_complet);
        // The latest dialog must differ from the confirm dialog. Otherwise the check could pass on
        // the old dialog before the purchase answer arrives.
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != confirm
                && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), done), 5000));

        Map<String, Object> me = AppRun.server().state().member(memNo);
        // For example, a baseline of 80 hearts must leave 50 on the server.
        assertEquals(hearts - 30, me.get("hearts")); // the first listed item, 30 hearts
        // The server keeps an items map per member, and one purchase must put its chat entry at 1.
        assertEquals(1, ((Map<?, ?>) me.get("items")).get("chat"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The screen finishes only after the completion dialog's OK, which is why the tap comes
        // first.
        assertTrue(AppRun.runUntil(screen::isFinishing, 2000));

        // the coin history's "used" tab lists the purchase, with the hearts left
        CoinListActivity coins = AppRun.open(CoinListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CoinListActivity.class));
        coins.findViewById(R.id.btnUseHistory).performClick();
        assertTrue(AppRun.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a frame, to lay the list out
            return AppRun.shows(coins.findViewById(R.id.recycler_view), "대화 이용권 1일 구매");
        }, 5000));
        // Checked once, without polling, because the list has already been laid out by the loop
        // above.
        assertTrue(AppRun.shows(coins.findViewById(R.id.tvHoldCount), String.valueOf(hearts - 30)));
    }
}
