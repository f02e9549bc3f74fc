/*
 * Logs a man in through AppRun, opens MainActivity and checks what the club tab shows: club names
 * in the pager and nicks in the member rows of the fragment below it. The texts helpers walk a
 * view tree depth-first and collect the text of TextViews by id. Each read first idles the main
 * looper so that freshly bound rows are laid out. The lists load from the server asynchronously,
 * so both checks poll through AppRun.runUntil for up to 15 s.
 */
package tordalix.dangeori.mobile.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;

/** The club tab's lists as a man sees them after login: the clubs and the women listed. */
@RunWith(RobolectricTestRunner.class)
public class ClubListAdapterTest {

    /**
     * Depth-first: adds v's text when it has this id and is a TextView, then recurses into every
     * child, so texts come out in tree order.
     */
    private static void texts(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The texts of the views with these ids, after the screen's next frames are drawn. */
    private static List<String> texts(View root, int... ids) {
        // Runs 50 ms of main-looper work so that rows bound just now exist before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> out = new ArrayList<>();
        // Results are grouped by id, in the order the ids are given, and not by position on
        // screen.
        for (int id : ids) texts(root, id, out);
        return out;
    }

    @Test
    public void theClubPagerAndMemberRowsShowTheServersLists() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
        MainActivity home = AppRun.open(MainActivity.class, AppRun.loginToMain("man2@naver.com"));
        View root = home.getWindow().getDecorView();

        // the seeded clubs in the pager; below, the women (the other gender) of his own club, 나의 선물
        List<String> rooms = new ArrayList<>();
        boolean shown = AppRun.runUntil(() -> {
            // Cleared on each retry so that texts from earlier polls do not pile up; the assertion
            // message shows only the last poll.
            rooms.clear();
            // The six pager slot ids; containsAll ignores order and any extra names.
            rooms.addAll(texts(root.findViewById(R.id.viewPagerClub), R.id.tvNoSelectPlaceName, R.id.tvNoSelectPlaceName2,
                    R.id.tvNoSelectPlaceName3, R.id.tvNoSelectPlaceName4, R.id.tvNoSelectPlaceName5, R.id.tvNoSelectPlaceName6));
            return rooms.containsAll(Arrays.asList("음악카페", "나의 선물", "모닝커피", "공감대형성", "한잔의 여유", "영화 데이트"));
        }, 15000);
        assertTrue("club rooms shown: " + rooms, shown);
        List<String> nicks = new ArrayList<>();
        shown = AppRun.runUntil(() -> {
            nicks.clear();
            nicks.addAll(texts(home.getSupportFragmentManager().findFragmentById(R.id.containerForFragment).getView(), R.id.tvNick));
            // Passes only when the expected nick is present and each of the other three is absent,
            // so the rows must already be filtered.
            return nicks.contains("수진") && !nicks.contains("지은") && !nicks.contains("민수") && !nicks.contains("준호");
        }, 15000);
        assertTrue("member rows shown: " + nicks, shown);
        // A delta of 0 means the top club list must be fully opaque.
        assertEquals("the club list shows at the top", 1f, root.findViewById(R.id.RLayoutForViewTypeClubList01).getAlpha(), 0f);
    }
}
