/*
 * Waits for the notice list to lay out a row for the seeded notice, then taps its title twice to
 * see the text appear and disappear.
 */
package tordalix.dangeori.mobile.main.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;

/** A notice row opens its text on a tap and closes it on the next. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void tappingANoticeShowsItsText() throws Exception {
        AppRun.logIn("man4@naver.com", "1234");
        NoticeActivity screen = AppRun.open(NoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View[] row = new View[1];
        // Each poll advances one frame and rescans every laid-out row, since the row may not exist
        // on the first pass.
        assertTrue(AppRun.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a frame, to lay the list out
            for (int i = 0; i < list.getChildCount(); i++) {
                // If several rows match, the last one scanned is kept.
                if (AppRun.shows(list.getChildAt(i), "서비스 점검 안내")) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        }, 5000));
        String text = "매주 화요일 새벽 점검이 있습니다.";
        // The text starts hidden, and each tap on the title toggles it.
        assertFalse(AppRun.shows(row[0], text));
        row[0].findViewById(R.id.titleLayout).performClick();
        assertTrue(AppRun.shows(row[0], text));
        // A second tap must close the text again rather than leave it open.
        row[0].findViewById(R.id.titleLayout).performClick();
        assertFalse(AppRun.shows(row[0], text));
    }
}
