/*
 * Drives the meeting tab end to end across two members. A seeded member sends a meeting request
 * through ServerApi to a newly created member. That member logs in, opens the received sub-tab,
 * and accepts the request. The request then reappears under the matched sub-tab. Each step waits
 * on the server's recorded requests or on text in the shown container, not on fixed sleeps.
 */
package tordalix.dangeori.mobile.main.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.payment.Shop;
import tordalix.dangeori.mobile.main.MainTabFragment;
import tordalix.dangeori.mobile.util.ServerApi;

/** The meeting tab's sub-tabs: a received request, accepted, then listed as matched. */
@RunWith(RobolectricTestRunner.class)
public class MeetingListFragment2Test {

    @Test
    public void anAcceptedRequestIsListedUnderMatched() throws Exception {
        // A newly created member, so the one request sent below is what the received sub-tab is
        // expected to list.
        String id = AppRun.newMember("meeting33@naver.com");
        Store.View st = AppRun.server().state();
        int me = st.memberNo(id);
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        // Sent from a bare activity with a null handler; the following wait on lastRequest
        // confirms the server received it before the app logs in.
        ServerApi.meetingReq(c, null, null, st.memberNo("woman1@naver.com"), me);
        assertTrue(AppRun.runUntil(() -> st.lastRequest("meeting.req") != null, 5000));

        Intent toMain = AppRun.loginToMain(id);
        Shop.membership(); // a man answers a request only as a member
        MainActivity main = AppRun.open(MainActivity.class, toMain);
        AppRun.tap(main.findViewById(R.id.LLayoutForBtnTabMenu04));
        // onMoreRequested supplies the tab's fragment; the wait covers both its creation and its
        // view being built.
        assertTrue(AppRun.runUntil(() -> MainTabFragment.onMoreRequested() != null && MainTabFragment.onMoreRequested().getView() != null, 5000));
        View tab = MainTabFragment.onMoreRequested().getView();
        // One container holds whichever sub-tab is selected, so the same reference is checked
        // after each sub-tab tap.
        View shown = tab.findViewById(R.id.containerForFragment);
        AppRun.tap(tab.findViewById(R.id.LLayoutForBtnTabMenu02));
        assertTrue(AppRun.runUntil(() -> AppRun.shows(shown, "지은"), 5000));
        RecyclerView received = shown.findViewById(R.id.recyclerView);
        // btnOk on the first row accepts; the row's name was already confirmed by the wait above.
        AppRun.tap(received.getChildAt(0).findViewById(R.id.btnOk));
        // the request leaves the received list (the matched tab, which opens next, lists it again once loaded)
        assertTrue(AppRun.runUntil(() -> received.getAdapter().getItemCount() == 0, 5000));
        // The accept must carry the new member's number, looked up from the server when the test
        // began.
        assertEquals(String.valueOf(me), st.lastRequest("meeting.ok").get("mem_no"));

        // The fourth sub-tab menu lists matches; the same name must appear in the shared container
        // once that sub-tab loads.
        AppRun.tap(tab.findViewById(R.id.LLayoutForBtnTabMenu04));
        assertTrue(AppRun.runUntil(() -> AppRun.shows(shown, "지은"), 5000));
    }
}
