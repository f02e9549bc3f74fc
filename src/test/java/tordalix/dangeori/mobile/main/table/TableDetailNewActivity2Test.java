package tordalix.dangeori.mobile.main.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.MainActivityTest;
import tordalix.dangeori.mobile.R;

/**
 * Tests the member profile screen reached by tapping the main screen's club grid. Before each
 * test, setUp starts the stub server and grants permissions. openProfile logs in, waits for a grid
 * row, clicks it, and opens the started intent, keeping it in next. The tests check three things:
 * a like raises the shown count by one and sends vote good; showProfileDialog requests the comment
 * list for the member on screen; and a tap on the photo pager opens the viewer with the pager's
 * photo count.
 */
@RunWith(RobolectricTestRunner.class)
public class TableDetailNewActivity2Test {
    /**
     * Holds the most recently captured started intent. It is a field because the runUntil lambdas
     * assign it, and a lambda cannot assign a local variable.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    /** Opens the first member profile of the club tab, as a tap on the grid opens it. */
    private TableDetailNewActivity2 openProfile(String id) throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain(id));
        // memberRow is polled until the grid has a row, with 15000 ms allowed for the first load
        // after login.
        assertTrue(AppRun.runUntil(() -> MainActivityTest.memberRow(main) != null, 15000));
        MainActivityTest.memberRow(main).findViewById(R.id.LLayoutForContent).performClick();
        // The assignment sits inside the condition, so the intent is captured on the same poll
        // that finds it.
        assertTrue(AppRun.runUntil(() -> (next = shadowOf(main).getNextStartedActivity()) != null, 5000));
        return AppRun.open(TableDetailNewActivity2.class, next);
    }

    @Test
    public void aLikeOnAProfileIsCountedByTheServerAndShown() throws Exception {
        TableDetailNewActivity2 detail = openProfile("man3@naver.com"); // a like stays: woman1's, whose count no test reads (man1's is WhoList's)
        TextView likes = detail.findViewById(R.id.tvLikeCnt);
        // The test waits for both the count and the listener. Reading the count while it is still
        // empty would make parseInt throw NumberFormatException.
        assertTrue(AppRun.runUntil(() -> likes.getText().length() > 0 && detail.findViewById(R.id.btnLike).hasOnClickListeners(), 15000));
        // Baseline for the expected result: a count of 4 here must become 5 after the vote.
        int before = Integer.parseInt(likes.getText().toString());
        AppRun.tap(detail.findViewById(R.id.btnLike));
        assertTrue(AppRun.runUntil(() -> AppRun.dialogShowing(detail.getString(R.string.vote_member_good_msg)) != null, 5000));
        // The confirm dialog is found by its message text and its OK button tapped. A like is sent
        // only after this confirmation.
        AppRun.tap(AppRun.dialogShowing(detail.getString(R.string.vote_member_good_msg)).findViewById(R.id.btnOk));
        assertTrue(AppRun.runUntil(() -> likes.getText().toString().equals(String.valueOf(before + 1)), 15000));
        // lastRequest gives the parameters of the most recent vote.update call the stub server
        // received.
        assertEquals("good", AppRun.server().state().lastRequest("vote.update").get("vote"));
    }

    @Test
    public void aGuestbookPushShowsTheViewedMembersComments() throws Exception {
        TableDetailNewActivity2 detail = openProfile("man3@naver.com");
        TextView likes = detail.findViewById(R.id.tvLikeCnt);
        assertTrue(AppRun.runUntil(() -> likes.getText().length() > 0, 15000)); // the profile has loaded
        stubserver.Store.View server = AppRun.server().state();
        // Kept to detect a new request. The check below compares by reference, so a new request is
        // seen even when its fields equal the old ones.
        java.util.Map<String, String> before = server.lastRequest("profile.comment.list");
        detail.showProfileDialog(); // as a guestbook push for the member on screen opens it
        assertTrue(AppRun.runUntil(() -> server.lastRequest("profile.comment.list") != before, 5000));
        // The request must name the member the screen shows, not the logged-in member.
        assertEquals(String.valueOf(detail.getMemberNo()), server.lastRequest("profile.comment.list").get("dst_no"));
    }

    @Test
    public void aTapOnTheProfilePhotoOpensThePhotoViewer() throws Exception {
        TableDetailNewActivity2 detail = openProfile("woman4@naver.com");
        View photos = detail.findViewById(R.id.horizontal_pager);
        // The pager must be visible and hold more than one child before the tap, so there is a
        // photo count to compare against.
        assertTrue(AppRun.runUntil(() -> photos.getVisibility() == View.VISIBLE && ((ViewGroup) photos).getChildCount() > 1, 15000));
        photos.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A DOWN and an UP at the same point, 10 ms apart, make up a tap the pager handles as a
        // click.
        photos.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(AppRun.runUntil(() -> (next = shadowOf(detail).getNextStartedActivity()) != null, 5000));
        assertEquals(MemberDetailPhotoActivity.class.getName(), next.getComponent().getClassName());

        MemberDetailPhotoActivity viewer = AppRun.open(MemberDetailPhotoActivity.class, next);
        TextView total = viewer.findViewById(R.id.tvPhotoTotalCnt);
        // The viewer writes its total as " / N". For example, a pager with 3 children must show "
        // / 3".
        assertEquals(" / " + ((ViewGroup) photos).getChildCount(), total.getText().toString());
    }
}
