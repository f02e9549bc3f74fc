package tordalix.dangeori.mobile.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.ServerApi;

/** A woman's sign-up: the greeting from the server, and the realtime auto-join choice sent on join. */
@RunWith(RobolectricTestRunner.class)
public class JoinNewActivityTest {

    @Test
    public void aWomanGetsAGreetingAndJoinsWithDailyAutoJoin() throws Exception {
        Store.View st = AppRun.server().state();
        AppRun.grantPermissions();
        String phone = "01055520033";
        Activity auth = Robolectric.buildActivity(Activity.class).setup().get();
        ServerApi.sendAuthMobile(auth, null, null, "sign", phone, "서울", "1995", false);
        assertTrue(AppRun.runUntil(() -> st.authCode(phone) != null, 5000));
        // as the phone screen opens it for a woman once the code is typed
        Navigator.startJoinNewWithPhone(auth, "F", phone, false, true, st.authCode(phone));
        JoinNewActivity join = AppRun.open(JoinNewActivity.class, shadowOf(auth).getNextStartedActivity());

        List<String> greetings = Arrays.asList("안녕하세요 반가워요 ^^", "좋은 인연 만나고 싶어요", "편하게 대화해요");
        TextView greeting = join.findViewById(R.id.tvGreeting);
        assertTrue(AppRun.runUntil(() -> greetings.contains(greeting.getText().toString()), 5000));
        AppRun.tap(join.findViewById(R.id.btnMentRefresh));
        assertTrue(greetings.contains(greeting.getText().toString()));
        CheckBox autoJoin = join.findViewById(R.id.cbAutoDayJoinRealmeet);
        join.findViewById(R.id.LLayoutForAutoDayJoinRealmeeting).performClick();
        assertTrue(autoJoin.isChecked());

        ((EditText) join.findViewById(R.id.edtNick)).setText("새회원33");
        AppRun.tap(join.findViewById(R.id.btnSelectBirthLayout));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        AppRun.tap(join.findViewById(R.id.btnSelectRegionLayout));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        AppRun.tap(join.findViewById(R.id.btnJoin));
        Intent[] next = new Intent[1];
        assertTrue(AppRun.runUntil(() -> (next[0] = shadowOf(join).getNextStartedActivity()) != null, 15000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        int no = st.memberNoByMobile(phone);
        assertEquals("F", st.member(no).get("gen"));
        assertTrue(AppRun.runUntil(() -> st.lastRequest("set.rtm.auto.join.daily") != null
                && String.valueOf(no).equals(st.lastRequest("set.rtm.auto.join.daily").get("mem_no")), 5000));
        assertEquals("Y", st.lastRequest("set.rtm.auto.join.daily").get("yn_daily"));
    }
}
