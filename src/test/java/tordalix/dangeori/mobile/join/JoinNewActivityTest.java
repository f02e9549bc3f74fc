/*
 * Fills a woman's join form through AppRun, then checks that the greeting shown is one of three
 * texts the stub serves, both at first and after the refresh button. The test ticks realtime
 * auto-join by clicking its row, then joins. Once MainActivity opens, it checks the stored gender
 * and the set.rtm.auto.join.daily request the app sends for the new member.
 */
package tordalix.dangeori.mobile.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;

/** A woman's sign-up: the greeting from the server, and the realtime auto-join choice sent on join. */
@RunWith(RobolectricTestRunner.class)
public class JoinNewActivityTest {

    @Test
    public void aWomanGetsAGreetingAndJoinsWithDailyAutoJoin() throws Exception {
        // One view of the stub's state, read after joining for the member record and the recorded
        // requests.
        Store.View st = AppRun.server().state();
        AppRun.grantPermissions();
        String phone = "01055520033";
        JoinNewActivity join = AppRun.womanJoinForm(phone, "1995");

        List<String> greetings = Arrays.asList("안녕하세요 반가워요 ^^", "좋은 인연 만나고 싶어요", "편하게 대화해요");
        TextView greeting = join.findViewById(R.id.tvGreeting);
        // The greeting arrives asynchronously. After refresh the test only requires a text from
        // the same list, not a different one.
        assertTrue(AppRun.runUntil(() -> greetings.contains(greeting.getText().toString()), 5000));
        AppRun.tap(join.findViewById(R.id.btnMentRefresh));
        assertTrue(greetings.contains(greeting.getText().toString()));
        CheckBox autoJoin = join.findViewById(R.id.cbAutoDayJoinRealmeet);
        // The click goes to the surrounding layout, not the checkbox, so the row itself must
        // toggle the box.
        join.findViewById(R.id.LLayoutForAutoDayJoinRealmeeting).performClick();
        assertTrue(autoJoin.isChecked());

        // AppRun.join submits the form with the nick and returns the Intent that was started.
        assertEquals(MainActivity.class.getName(), AppRun.join(join, "새회원33").getComponent().getClassName());

        int no = st.memberNoByMobile(phone);
        assertEquals("F", st.member(no).get("gen"));
        // The request can come after MainActivity opens, so the test polls. Matching mem_no keeps
        // a request made for another member from passing.
        assertTrue(AppRun.runUntil(() -> st.lastRequest("set.rtm.auto.join.daily") != null
                && String.valueOf(no).equals(st.lastRequest("set.rtm.auto.join.daily").get("mem_no")), 5000));
        assertEquals("Y", st.lastRequest("set.rtm.auto.join.daily").get("yn_daily"));
    }
}
