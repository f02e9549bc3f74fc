/*
 * Drives the club tab's region picker. One test goes from login, through the dialog, to
 * TableListSearchActivity and reads the nicks it lists. The other checks the dialog's first row on
 * a bare Activity. shownButton and nicks search a view tree for shown views only, because isShown
 * is false under any hidden ancestor.
 */
package tordalix.dangeori.mobile.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.main.table.TableListSearchActivity;

/** The club tab's region search: the regions picked in the dialog filter the members listed. */
@RunWith(RobolectricTestRunner.class)
public class CategorySelectDialogTest {

    /**
     * Depth-first; returns the first shown Button whose text equals text exactly, or null when
     * none matches.
     */
    private static Button shownButton(View v, String text) {
        if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = shownButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static void nicks(View v, List<String> out) {
        // Treats every view with id tvNick as a TextView; rows that are not shown are skipped.
        if (v.getId() == R.id.tvNick && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) nicks(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void theRegionsPickedFilterTheClubsMembers() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
        MainActivity home = AppRun.open(MainActivity.class, AppRun.loginToMain("man1@naver.com"));
        // The top menu button gets its listener only once the screen has loaded, so a tap before
        // that would do nothing.
        assertTrue(AppRun.runUntil(() -> home.getTopMenuButton().hasOnClickListeners(), 10000));
        AppRun.tap(home.getTopMenuButton());
        // A one-slot array because the lambda cannot assign a local; the loop keeps the last
        // CategorySelectDialog among the shown dialogs.
        CategorySelectDialog[] shownDialog = new CategorySelectDialog[1];
        assertTrue(AppRun.runUntil(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof CategorySelectDialog) shownDialog[0] = (CategorySelectDialog) d;
            return shownDialog[0] != null;
        }, 5000));
        CategorySelectDialog dialog = shownDialog[0];
        View panel = dialog.getWindow().getDecorView();
        // The district is looked up only after the region click, since shownButton finds only
        // buttons on view.
        shownButton(panel, "서울").performClick();
        shownButton(panel, "서초구").performClick();
        AppRun.tap(dialog.findViewById(R.id.btnSearch));

        // (the main screen may have opened its start screens before)
        Intent search;
        do {
            search = shadowOf(home).getNextStartedActivity();
        } while (search != null && !search.getComponent().getClassName().equals(TableListSearchActivity.class.getName()));
        // The two picks reach the search screen as the region1 and region2 extras.
        assertEquals("서울", search.getStringExtra("region1"));
        assertEquals("서초구", search.getStringExtra("region2"));

        TableListSearchActivity list = AppRun.open(TableListSearchActivity.class, search);
        List<String> shown = new ArrayList<>();
        boolean listed = AppRun.runUntil(() -> {
            // Each poll idles the main looper 50 ms so that list rows are bound before nicks reads
            // them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            shown.clear();
            nicks(list.getWindow().getDecorView(), shown);
            return !shown.isEmpty();
        }, 10000);
        // One nick must be listed and another absent, so the filtering is checked and not just the
        // loading.
        assertTrue("members listed: " + shown, listed && shown.contains("지은") && !shown.contains("수진"));
    }

    @Test
    public void theFirstRowPicksAllRegionsWithoutADistrict() {
        // The dialog is built on a bare Activity with its title; no server is started in this
        // test.
        CategorySelectDialog dialog = new CategorySelectDialog(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), "지역");
        dialog.show();
        dialog.findViewById(R.id.btnMenuLay01).performClick(); // beside the first row's label
        assertTrue(dialog.findViewById(R.id.btnSearch).isShown());
        dialog.findViewById(R.id.btnSearch).performClick();
        // Confirming after only the btnMenuLay01 click leaves the selected index at 0.
        assertTrue(dialog.isConfirmed());
        assertEquals(0, dialog.getSelectedIndex());
    }
}
