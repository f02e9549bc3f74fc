/*
 * Exercises the street screen opened from the main screen's third tab. The like and pass buttons
 * each send street.love.vote.new, with good or nogood as the vote. Passing through the dealt cards
 * ends in a more-cards dialog, and its OK deals again without changing the heart balance. A past
 * match's profile tap offers a chat whose OK starts the booking screen. showsAge tells a dealt
 * card from a blank one by looking for visible age text.
 */
package tordalix.dangeori.mobile.main.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.main.chat.BookingViewActivity;

@RunWith(RobolectricTestRunner.class)
public class StreetRelationSelectActivityTest {
    /**
     * Holds the latest started intent; the polling lambdas assign it here because a local variable
     * would have to be effectively final.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        // The server is started before permissions are granted and before any activity is opened.
        AppRun.server();
        AppRun.grantPermissions();
    }

    @Test
    public void aLikeAndAPassOnStreetCardsReachTheServer() throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain("woman2@naver.com")); // a man swipes only as a member
        AppRun.tap(main.findViewById(R.id.LLayoutForBtnTabMenu03));
        // Tapping the third tab starts the street screen; the intent is caught and opened with
        // AppRun.open.
        assertTrue(AppRun.runUntil(() -> (next = shadowOf(main).getNextStartedActivity()) != null, 5000));
        StreetRelationSelectActivity street = AppRun.open(StreetRelationSelectActivity.class, next);
        Store.View st = AppRun.server().state();
        // The deck may take up to 15 s to receive its first card from the server.
        assertTrue(AppRun.runUntil(() -> ((ViewGroup) street.findViewById(R.id.swipe_deck)).getChildCount() > 0, 15000));

        street.findViewById(R.id.btnLike).performClick();
        // Advances the paused looper a full second, so the button's delayed work and the card's
        // swipe run before the server is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppRun.runUntil(() -> st.lastRequest("street.love.vote.new") != null, 15000));
        assertEquals("good", st.lastRequest("street.love.vote.new").get("vote"));

        street.findViewById(R.id.btnPass).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each vote replaces the last recorded one, so the wait ends only when the pass's nogood
        // arrives.
        assertTrue(AppRun.runUntil(() -> "nogood".equals(st.lastRequest("street.love.vote.new").get("vote")), 15000));
    }

    @Test
    public void moreCardsWithinTheDaysTenComeWithoutHearts() throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain("woman4@naver.com"));
        AppRun.tap(main.findViewById(R.id.LLayoutForBtnTabMenu03));
        assertTrue(AppRun.runUntil(() -> (next = shadowOf(main).getNextStartedActivity()) != null, 5000));
        StreetRelationSelectActivity street = AppRun.open(StreetRelationSelectActivity.class, next);
        Store.View st = AppRun.server().state();
        // The balance is read before any card is passed and compared at the end.
        Object hearts = st.member(st.memberNo("woman4@naver.com")).get("hearts");
        for (int card = 1; card <= 4; card++) { // the deck deals three; a pass on the fourth (the "more" card) asks
            assertTrue(AppRun.runUntil(() -> ((ViewGroup) street.findViewById(R.id.swipe_deck)).getChildCount() > 0, 15000));
            // The vote count is taken before each pass, so the wait needs a new request rather
            // than the one from the previous card.
            int votes = java.util.Collections.frequency(st.methods(), "street.love.vote.new");
            street.findViewById(R.id.btnPass).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The fourth pass is not expected to add a vote; the test waits for the more-cards
            // dialog instead.
            if (card < 4) assertTrue(AppRun.runUntil(() -> java.util.Collections.frequency(st.methods(), "street.love.vote.new") > votes, 15000));
        }
        String more = street.getString(R.string.street_relationship_20);
        assertTrue(AppRun.runUntil(() -> AppRun.dialogShowing(more) != null, 15000));
        AppRun.tap(AppRun.dialogShowing(more).findViewById(R.id.btnOk));
        assertTrue(AppRun.runUntil(() -> showsAge(street.getWindow().getDecorView()), 15000)); // a card dealt again (the blank one shows no age)
        assertEquals(hearts, st.member(st.memberNo("woman4@naver.com")).get("hearts")); // none charged
    }

    /**
     * Returns true as soon as any visible TextView reads only digits followed by 세; a hidden
     * subtree is skipped entirely.
     */
    private static boolean showsAge(android.view.View v) {
        if (v.getVisibility() != android.view.View.VISIBLE) return false;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().matches("\\d+세")) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsAge(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    @Test
    public void aMatchedCardsChatOpensOnTheFirstTap() throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain("woman1@naver.com"));
        // the past matches, as the street screen's "before" button opens them
        StreetRelationListActivity list = AppRun.open(StreetRelationListActivity.class, new Intent(main, StreetRelationListActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertTrue(AppRun.runUntil(() -> rows.getChildCount() > 0, 15000));
        // Taps the profile image of the first listed match, which raises the chat dialog for
        // matched members.
        rows.getChildAt(0).findViewById(R.id.iv_profile).performClick();
        String matched = list.getString(R.string.common_dialog_you_relation_member_chat);
        assertTrue(AppRun.runUntil(() -> AppRun.dialogShowing(matched) != null, 15000));
        AppRun.tap(AppRun.dialogShowing(matched).findViewById(R.id.btnOk));
        // The OK must start an activity, and it must be the booking screen.
        assertTrue(AppRun.runUntil(() -> (next = shadowOf(list).getNextStartedActivity()) != null, 15000));
        assertEquals(BookingViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
