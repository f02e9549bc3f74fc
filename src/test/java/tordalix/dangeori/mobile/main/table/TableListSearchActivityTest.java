package tordalix.dangeori.mobile.main.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.MainActivityTest;
import tordalix.dangeori.mobile.R;

/**
 * Checks the club search path from the main screen. After setUp starts the stub server and grants
 * permissions, the test logs in as man1 and waits for a grid row. It opens the search dialog from
 * the top menu button, taps btnItem01 and then search. It then opens the started intent as
 * TableListSearchActivity and waits for its grid to show a bound row.
 */
@RunWith(RobolectricTestRunner.class)
public class TableListSearchActivityTest {
    private Intent next;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    @Test
    public void aSearchOverAllRegionsListsTheClubsMembers() throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain("man1@naver.com"));
        assertTrue(AppRun.runUntil(() -> MainActivityTest.memberRow(main) != null, 15000));
        // The grid must have loaded first; the menu is opened only after a row appears.
        main.getTopMenuButton().performClick();
        // The menu click shows the search dialog synchronously, so it is the latest dialog here.
        Dialog search = ShadowDialog.getLatestDialog();
        search.findViewById(R.id.btnItem01).performClick();
        search.findViewById(R.id.btnSearch).performClick();
        assertTrue(AppRun.runUntil(() -> (next = shadowOf(main).getNextStartedActivity()) != null, 5000));
        assertEquals(TableListSearchActivity.class.getName(), next.getComponent().getClassName());

        TableListSearchActivity list = AppRun.open(TableListSearchActivity.class, next);
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        // The last visible child must have a non-empty nick. This shows the rows were bound with
        // data, not merely laid out.
        assertTrue(AppRun.runUntil(() -> grid.getChildCount() > 0 && grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.tvNick) != null
                && ((TextView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.tvNick)).getText().length() > 0, 15000));
    }
}
