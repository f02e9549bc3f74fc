/*
 * Follows a member with no hearts from the store's heart count, through the club item's buy
 * button, to the payment screen. There the confirmed purchase is refused with an
 * insufficient-hearts dialog, and its OK starts the heart shop. Each screen is driven directly,
 * and each started activity is read from its Robolectric shadow.
 */
package tordalix.dangeori.mobile.main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.payment.Shop;
import tordalix.dangeori.mobile.payment.PaymentClubItemActivity;
import tordalix.dangeori.mobile.payment.PaymentHeartItemActivity;

/** The store: a member (with the membership) with no hearts sees 0, and buying a club move is refused and leads to the heart shop. */
@RunWith(RobolectricTestRunner.class)
public class ClubStoreActivityTest {

    @Test
    public void withNoHeartsAnItemIsRefusedAndTheHeartShopOpens() throws Exception {
        // A freshly created member holds no hearts, which is what makes the purchase fail later.
        AppRun.logIn(AppRun.newMember("nohearts@naver.com"), "1234");
        Shop.membership(); // a man buys items only as a member
        ClubStoreActivity store = AppRun.open(ClubStoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClubStoreActivity.class));
        assertTrue(AppRun.runUntil(() -> AppRun.shows(store.findViewById(R.id.heartCountText), "0"), 5000));
        // the buy buttons work once the item list has come
        assertTrue(AppRun.runUntil(() -> store.findViewById(R.id.btnClubMoveBuy).hasOnClickListeners(), 5000));
        AppRun.tap(store.findViewById(R.id.btnClubMoveBuy));
        // Peeking waits without consuming, and the next line then takes the intent off the queue.
        assertTrue(AppRun.runUntil(() -> shadowOf(store).peekNextStartedActivity() != null, 2000));
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(PaymentClubItemActivity.class.getName(), next.getComponent().getClassName());

        // The payment screen is built from the started intent, as the store would launch it.
        PaymentClubItemActivity pay = Robolectric.buildActivity(PaymentClubItemActivity.class, next).setup().get();
        assertTrue(AppRun.runUntil(() -> AppRun.shows(pay.findViewById(R.id.tvItemName01), "클럽 이동권"), 5000));
        pay.findViewById(R.id.btnBuyApp).performClick();
        // Idles past the buy button's short delay so its confirmation dialog is created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        String ask = pay.getString(R.string.dialog_msg_select_item_buy);
        assertTrue(AppRun.runUntil(() -> AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ask), 3000));
        // Confirming sends the purchase, and the refusal arrives as a new dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(AppRun.runUntil(() -> AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "하트가 부족합니다."), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // OK on the refusal must start the heart shop from the payment screen.
        assertTrue(AppRun.runUntil(() -> shadowOf(pay).peekNextStartedActivity() != null, 2000));
        assertEquals(PaymentHeartItemActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
