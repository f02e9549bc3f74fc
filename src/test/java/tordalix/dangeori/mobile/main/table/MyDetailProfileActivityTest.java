/*
 * Drives the own-profile screens under Robolectric, with the seeded member woman1 logged in. The
 * first test opens the my-profile screen and taps its photo button. It checks that the started
 * intent targets MyDetailProfileActivity, then opens that intent and reads the address, nick and
 * title. The second test opens the photo viewer directly, with the extras the own profile passes,
 * and checks that a delete tap leaves it running.
 */
package tordalix.dangeori.mobile.main.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.main.manager.MyProfileActivity;

/** The own profile in detail, opened from the my-profile screen. */
@RunWith(RobolectricTestRunner.class)
public class MyDetailProfileActivityTest {

    @Test
    public void theOwnProfileShowsInDetail() throws Exception {
        AppRun.logIn("woman1@naver.com", "1234");
        MyProfileActivity profile = AppRun.open(MyProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class));
        // The test polls until the photo button has a click listener before clicking it. A click
        // made earlier starts nothing, and getNextStartedActivity would then return null.
        assertTrue(AppRun.runUntil(() -> profile.findViewById(R.id.btnPhotoView).hasOnClickListeners(), 5000));
        profile.findViewById(R.id.btnPhotoView).performClick();
        // Robolectric records a started activity rather than launching it, so the intent is taken
        // from the shadow and opened by hand below.
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(MyDetailProfileActivity.class.getName(), next.getComponent().getClassName());

        MyDetailProfileActivity detail = AppRun.open(MyDetailProfileActivity.class, next);
        TextView addr = detail.findViewById(R.id.tvAddr);
        // The address is filled in asynchronously, so only this field is polled for up to 5000 ms.
        // Once it matches, the nick and title are read once, without waiting.
        assertTrue(AppRun.runUntil(() -> addr.getText().toString().equals("서울 서초구"), 5000));
        assertEquals("지은", ((TextView) detail.findViewById(R.id.tvNick)).getText().toString());
        assertEquals("지은님의 프로필", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void theOwnPhotoViewerWithoutAPhotoListKeepsRunningOnADeleteTap() throws Exception {
        AppRun.logIn("woman1@naver.com", "1234");
        Intent own = new Intent(RuntimeEnvironment.getApplication(), MemberDetailPhotoActivity.class) // as the own profile opens it with an empty photo list
                .putExtra("run_page", "my_profile").putExtra("dst_data_photo_position", 0)
                .putExtra("intent_type_dst_data_photo_mmphoto", "upload/mobile/seed/102_1.png").putExtra("intent_type_dst_data_photo_mem_isphoto", "A");
        MemberDetailPhotoActivity viewer = AppRun.open(MemberDetailPhotoActivity.class, own);
        AppRun.tap(viewer.findViewById(R.id.btnPhotoDelete));
        // An exception thrown by the tap would already fail the test. This assert adds that the
        // viewer did not close itself.
        assertEquals(false, viewer.isFinishing());
    }
}
