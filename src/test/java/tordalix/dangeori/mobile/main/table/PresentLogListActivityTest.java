/*
 * Seeds received presents on the stub server and checks that they reach the present log. A fresh
 * member is created, and woman1 sends him present 1 twice through ServerApi.bookingSend. The test
 * waits until the server store holds both messages, then logs in as the new member and opens
 * my-profile. Once his nick shows, it taps the gift group and opens the started intent as
 * PresentLogListActivity, whose list must show x2.
 */
package tordalix.dangeori.mobile.main.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.main.manager.MyProfileActivity;
import tordalix.dangeori.mobile.util.ServerApi;

/** The presents a member received, listed from the my-profile screen. */
@RunWith(RobolectricTestRunner.class)
public class PresentLogListActivityTest {

    @Test
    public void theReceivedPresentsAreListedFromMyProfile() throws Exception {
        // newMember returns the login id, which is both used to log in and turned into a member
        // number through the store view.
        String id = AppRun.newMember("gifted33@naver.com");
        Store.View st = AppRun.server().state();
        int me = st.memberNo(id), giver = st.memberNo("woman1@naver.com");
        // 지은 sends two roses (present 1) through the chat's own call
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        ServerApi.bookingSend(c, null, null, giver, me, "1", 1, 1, "");
        ServerApi.bookingSend(c, null, null, giver, me, "1", 1, 1, "");
        // The test waits on the server's own message list, so the login below sees both presents
        // already stored.
        assertTrue(AppRun.runUntil(() -> st.messages(me, giver).size() >= 2, 5000));

        AppRun.logIn(id, "1234");
        MyProfileActivity profile = AppRun.open(MyProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class));
        // The profile counts as loaded once the member's nick, read back from the server store,
        // appears anywhere in the window.
        assertTrue(AppRun.runUntil(() -> AppRun.shows(profile.getWindow().getDecorView(), st.member(me).get("nick").toString()), 5000));
        profile.findViewById(R.id.LLayoutForGiftGroup).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(PresentLogListActivity.class.getName(), next.getComponent().getClassName());

        PresentLogListActivity log = AppRun.open(PresentLogListActivity.class, next);
        View list = log.findViewById(R.id.recycler_view);
        // The two sends of the same present are expected to appear as the text x2 somewhere in the
        // list.
        assertTrue(AppRun.runUntil(() -> AppRun.shows(list, "x2"), 5000));
    }
}
