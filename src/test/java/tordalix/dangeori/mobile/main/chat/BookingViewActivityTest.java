/*
 * Exercises the chat screen from the user's side. openFirstChat goes through the main screen's
 * chat tab to the first conversation. Each test then types, sends or gifts while polling both the
 * stub server's message store and the visible views. The intent that opened the chat is kept in a
 * field so the same conversation can be reopened. Stored messages are compared as sender number,
 * partner number and text joined by colons.
 */
package tordalix.dangeori.mobile.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.payment.Shop;

@RunWith(RobolectricTestRunner.class)
public class BookingViewActivityTest {
    /**
     * Set by openFirstChat and reused to reopen the same chat after it is finished.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        // Touches the stub server so it is running before any login, and grants runtime
        // permissions so no permission prompt interrupts a screen.
        AppRun.server();
        AppRun.grantPermissions();
    }

    /**
     * Searches the view tree depth first for a TextView whose text contains the given text.
     * EditTexts are skipped, so a draft still typed in the input never counts as shown.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Opens the main screen, its chat tab and the first chat in the list, as a user taps them. */
    private BookingViewActivity openFirstChat(Intent toMain) throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, toMain);
        AppRun.tap(main.findViewById(R.id.LLayoutForBtnTabMenu05));
        assertTrue(AppRun.runUntil(() -> main.findViewById(R.id.recyclerViewTotal) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerViewTotal)).getChildCount() > 0, 15000));
        ((RecyclerView) main.findViewById(R.id.recyclerViewTotal)).getChildAt(0).findViewById(R.id.RLayoutForContent).performClick();
        // The assignment inside the lambda stores the chat intent once the row tap has started it.
        assertTrue(AppRun.runUntil(() -> (next = shadowOf(main).getNextStartedActivity()) != null, 5000));
        return AppRun.open(BookingViewActivity.class, next);
    }

    @Test
    public void aMessageReachesTheServerAppearsAndThePartnerReplies() throws Exception {
        Intent toMain = AppRun.loginToMain("man2@naver.com");
        Shop.membership(); // a man chats only as a member
        BookingViewActivity chat = openFirstChat(toMain);
        View screen = chat.getWindow().getDecorView();
        // A message the stub server already holds for this pair must show before the new one is
        // sent.
        assertTrue(AppRun.runUntil(() -> shows(screen, "프로필 보고 연락드려요"), 15000));
        ((EditText) chat.findViewById(R.id.edtSendMessage)).setText("주말에 시간 되세요?");
        AppRun.tap(chat.findViewById(R.id.btnSend));

        Store.View st = AppRun.server().state();
        int me = st.memberNo("man2@naver.com"), partner = st.memberNo("woman2@naver.com");
        assertTrue(AppRun.runUntil(() -> st.messages(me, partner).contains(me + ":" + partner + ":주말에 시간 되세요?"), 15000));
        assertTrue(AppRun.runUntil(() -> shows(screen, "주말에 시간 되세요?"), 15000));

        // the partner's reply shows when the chat is opened again
        chat.finish();
        // Reopening with the same intent reloads the conversation, where the partner's reply is
        // expected.
        View again = AppRun.open(BookingViewActivity.class, next).getWindow().getDecorView();
        assertTrue(AppRun.runUntil(() -> shows(again, "준호님 반가워요!"), 15000));
    }

    @Test
    public void aDraftTypedWhileASendIsPendingStaysInTheField() throws Exception {
        BookingViewActivity chat = openFirstChat(AppRun.loginToMain("woman1@naver.com"));
        View screen = chat.getWindow().getDecorView();
        ListView messages = chat.findViewById(R.id.listView1); // whichever chat is first: other tests add chats
        // Waits for at least one message row beyond the list's headers, so the send runs on a
        // loaded chat.
        assertTrue(AppRun.runUntil(() -> messages.getCount() > messages.getHeaderViewsCount(), 15000));
        EditText input = chat.findViewById(R.id.edtSendMessage);
        input.setText("주말에 뭐 하세요?");
        chat.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the send button's short delay
        input.setText("저는 등산 가요"); // typed before the reply to the first send arrives
        assertTrue(AppRun.runUntil(() -> shows(screen, "주말에 뭐 하세요?"), 15000));
        // Handling the reply to the first send must leave the newer draft in the input rather than
        // clearing it.
        assertEquals("저는 등산 가요", input.getText().toString());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aGiftPastTheFourthIsSentFromTheGiftPanel() throws Exception {
        BookingViewActivity chat = openFirstChat(AppRun.loginToMain("woman3@naver.com"));
        assertTrue(AppRun.runUntil(() -> shows(chat.getWindow().getDecorView(), "부산 어디 사세요?"), 15000));

        AppRun.tap(chat.findViewById(R.id.btmGift));
        // A one-element array lets the polling lambda hand the gift dialog out.
        Dialog[] gift = new Dialog[1];
        assertTrue(AppRun.runUntil(() -> {
            try {
                AppRun.tap(chat.findViewById(R.id.btnGift06)); // the sixth gift of the panel's first page
            } catch (IndexOutOfBoundsException giftsNotLoadedYet) { // they come with the server's config
                return false;
            }
            // Retries until the tapped gift opens a showing dialog that names that gift.
            return (gift[0] = ShadowDialog.getLatestDialog()) != null && gift[0].isShowing() && shows(gift[0].getWindow().getDecorView(), "갓튀긴 감자");
        }, 5000));
        AppRun.tap(gift[0].findViewById(R.id.btnOk));
        Store.View st = AppRun.server().state();
        int me = st.memberNo("woman3@naver.com"), partner = st.memberNo("man3@naver.com");
        assertTrue(AppRun.runUntil(() -> st.messages(me, partner).contains(me + ":" + partner + ":갓튀긴 감자"), 15000));
        // the sent gift shows in the chat at its size in sp: 60.66 sp wide is 181 px at xxhdpi
        assertTrue(AppRun.runUntil(() -> chat.findViewById(R.id.ivGiftIcon) != null, 5000));
        // At xxhdpi's density of 3, 60.66 × 3 = 181.98, so the expected 181 means the fraction is
        // dropped rather than rounded.
        assertEquals(181, chat.findViewById(R.id.ivGiftIcon).getLayoutParams().width);
    }
}
