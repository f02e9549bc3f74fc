/*
 * Exercises CommentListDialog as a member's profile screen opens it. The sender's number and
 * gender are saved through PrefHelper, and the server from AppRun answers. Comments are picked
 * from a WheelRatingDialog whose entries come from the server, so openCategoryWheel keeps tapping
 * until the wheel opens. firstRowComment lays the RecyclerView out at a fixed size so its rows
 * exist to be read. The tests cover a sent comment being listed and recorded, the count rising
 * with each send, a man without membership being sent to the payment screen, and paging through 31
 * comments.
 */
package tordalix.dangeori.mobile.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServer;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.payment.PaymentLifeMemberDialog;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class CommentListDialogTest {

    /** Lays a list out as the screen would, so that its rows exist. */
    private static String firstRowComment(RecyclerView list) {
        // A RecyclerView creates its row views only during layout; measuring at exactly 480×800 on
        // every call binds any items added since the last call.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Null while the list has no rows, which keeps polling callers waiting.
        return list.getChildCount() == 0 ? null
                : ((TextView) list.getChildAt(0).findViewById(R.id.tvComment)).getText().toString();
    }

    /** Taps the category until its wheel opens (the categories come from the server). */
    private static WheelRatingDialog openCategoryWheel(CommentListDialog dialog) throws InterruptedException {
        TextView category = dialog.findViewById(R.id.tvSelectSendMent);
        assertTrue("the category wheel did not open", AppRun.runUntil(() -> {
            // Each poll taps again, then checks the most recent dialog.
            category.performClick();
            return ShadowDialog.getLatestDialog() instanceof WheelRatingDialog;
        }, 10000));
        return (WheelRatingDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCommentPickedFromTheCategoryWheelIsSentAndListed() throws Exception {
        StubServer server = AppRun.server();
        // Member numbers come from the server's seeded state, so the saved prefs and the recorded
        // request can be compared against them.
        int me = server.state().memberNo("woman3@naver.com");
        int target = server.state().memberNo("man3@naver.com");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // MEM_NO and MEM_GEN identify the member the dialog posts as.
        PrefHelper.saveInt(host, "MEM_NO", me);
        PrefHelper.saveString(host, "MEM_GEN", "F");

        // as a member's profile screen opens it
        CommentListDialog dialog = new CommentListDialog(host, "태현", false, target, "man3@naver.com",
                Glide.with(host), "member_profile", 0, "M");
        dialog.show();
        TextView category = dialog.findViewById(R.id.tvSelectSendMent);
        WheelRatingDialog wheel = openCategoryWheel(dialog);
        // The value loadUserInfo returns is kept and compared with the label, the listed row and
        // the request.
        String picked = wheel.loadUserInfo();
        wheel.findViewById(R.id.ok).performClick();
        // A condition that is never true simply lets 100 ms of posted work run.
        AppRun.runUntil(() -> false, 100);
        assertEquals(picked, category.getText().toString());

        dialog.findViewById(R.id.btnSend).performClick();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // Polls through firstRowComment, which lays the list out each time, until the top row
        // reads the picked text.
        assertTrue("the sent comment is not listed", AppRun.runUntil(() -> picked.equals(firstRowComment(list)), 10000));
        Map<String, String> sent = server.state().lastRequest("set.member.profile.comment");
        assertEquals(String.valueOf(target), sent.get("dst_no"));
        assertEquals(picked, sent.get("comment"));
        // After sending, the category label is cleared.
        assertEquals("", category.getText().toString());
    }

    @Test
    public void eachSentCommentRaisesTheShownCount() throws Exception {
        StubServer server = AppRun.server();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrefHelper.saveInt(host, "MEM_NO", server.state().memberNo("woman3@naver.com"));
        PrefHelper.saveString(host, "MEM_GEN", "F");
        CommentListDialog dialog = new CommentListDialog(host, "태현", false, server.state().memberNo("man3@naver.com"),
                "man3@naver.com", Glide.with(host), "member_profile", 0, "M");
        dialog.show();
        TextView count = dialog.findViewById(R.id.tvCommentCnt);
        openCategoryWheel(dialog).dismiss(); // the categories have come
        for (String shown : new String[] {"(1)", "(2)"}) {
            dialog.findViewById(R.id.tvSelectSendMent).performClick();
            // The latest dialog is the reopened wheel; OK takes its current entry.
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            AppRun.runUntil(() -> false, 100);
            dialog.findViewById(R.id.btnSend).performClick();
            // The count reads (1) after the first send and (2) after the second.
            assertTrue(shown, AppRun.runUntil(() -> shown.equals(count.getText().toString()), 10000));
        }
    }

    @Test
    public void aManWithoutTheMembershipMeetsTheLifeMemberScreen() throws Exception {
        StubServer server = AppRun.server();
        // A member made by AppRun.newMember, saved below as a man.
        int me = server.state().memberNo(AppRun.newMember("nomember@naver.com"));
        int target = server.state().memberNo("woman3@naver.com");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrefHelper.saveInt(host, "MEM_NO", me);
        PrefHelper.saveString(host, "MEM_GEN", "M");

        CommentListDialog dialog = new CommentListDialog(host, "하늘", false, target, "woman3@naver.com",
                Glide.with(host), "member_profile", 0, "F");
        dialog.show();
        openCategoryWheel(dialog).findViewById(R.id.ok).performClick();
        AppRun.runUntil(() -> false, 100);
        dialog.findViewById(R.id.btnSend).performClick();
        Intent[] next = new Intent[1];
        // Instead of posting, sending starts PaymentLifeMemberDialog as an activity; this is
        // awaited for up to 10 s.
        assertTrue(AppRun.runUntil(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null, 10000));
        assertEquals(PaymentLifeMemberDialog.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void aSecondPageOfCommentsFollowsTheFirstOnce() throws Exception {
        StubServer server = AppRun.server();
        int me = server.state().memberNo("woman3@naver.com");
        int target = server.state().memberNo(AppRun.newMember("commented@naver.com"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrefHelper.saveInt(host, "MEM_NO", me);
        PrefHelper.saveString(host, "MEM_GEN", "F");
        int[] sent = new int[1];
        // Counts each message ServerApi delivers, so the wait below knows when all 31 posts are
        // done.
        android.os.Handler counted = new android.os.Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                sent[0]++;
            }
        };
        // 31 comments: the test expects a first page of 30 and one comment left over for page 2.
        for (int i = 1; i <= 31; i++) ServerApi.setMemberProfileComment(host, counted, null, me, target, 0, "한줄평 " + i, false);
        assertTrue(AppRun.runUntil(() -> sent[0] == 31, 15000));

        CommentListDialog dialog = new CommentListDialog(host, "새회원", false, target, "commented@naver.com",
                Glide.with(host), "member_profile", 0, "M");
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() >= 30, 10000));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the last row binds and asks for the next page
        // firstRowComment lays the list out on each poll so the row scrolled to gets bound; the
        // wait ends once the last comment-list request asks for page 2.
        assertTrue(AppRun.runLive(() -> {
            firstRowComment(list);
            return "2".equals(server.state().lastRequest("profile.comment.list").get("page"));
        }, 10000));
        AppRun.runLive(() -> list.getAdapter().getItemCount() != 30, 10000); // the page has come
        AppRun.runLive(() -> false, 500);
        // Exactly 31 = 30 + 1. A page appended twice or not at all gives another count, and the
        // 500 ms before this gives a second request time to land.
        assertEquals(31, list.getAdapter().getItemCount());
    }
}
