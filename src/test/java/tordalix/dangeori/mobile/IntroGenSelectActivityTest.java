/*
 * Clicks the intro screen's login button and checks that the next activity started is
 * LoginActivity; the test starts no server and only reads the recorded intent.
 */
package tordalix.dangeori.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tordalix.dangeori.mobile.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class IntroGenSelectActivityTest {

    @Test
    public void theLoginButtonOpensTheLoginScreen() {
        IntroGenSelectActivity gender = Robolectric.buildActivity(IntroGenSelectActivity.class).setup().get();
        gender.findViewById(R.id.loginBtn).performClick();
        // getNextStartedActivity returns the intent the click produced without launching the
        // activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(gender).getNextStartedActivity().getComponent().getClassName());
    }
}
