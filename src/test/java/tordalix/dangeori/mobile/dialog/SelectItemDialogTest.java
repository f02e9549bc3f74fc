/*
 * Opens the search picker dialog on a bare Robolectric activity that talks to the stub server,
 * then clicks the region, sub-region and subject by their visible labels. After the search button
 * closes the dialog, the test checks the three choices and the subject's code through the dialog's
 * getters. A member number from the stub's state is saved under MEM_NO before the dialog is shown.
 */
package tordalix.dangeori.mobile.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.util.PrefHelper;

/** The open-chat search picker: region, sub-region and a room subject from the server's categories. */
@RunWith(RobolectricTestRunner.class)
public class SelectItemDialogTest {

    /**
     * Walks the view tree depth first and returns the first TextView that is on screen and whose
     * text equals the label. Hidden views with the same text are skipped through isShown().
     * Returns null when nothing matches, so a missing label fails at the caller's performClick
     * with a NullPointerException.
     */
    private static View shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void thePickedRegionsAndSubjectCodeReachTheCaller() throws Exception {
        StubServer server = AppRun.server();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrefHelper.saveInt(host, "MEM_NO", server.state().memberNo("man4@naver.com"));

        // as the open-chat tab opens it
        SelectItemDialog dialog = new SelectItemDialog(host, "검색");
        dialog.show();
        // The categories load asynchronously. The test waits up to 10 s for the list to fill
        // before it looks for any label.
        assertTrue("no room categories", AppRun.runUntil(() -> !dialog.chatRoomCategories.isEmpty(), 10000));
        View panel = dialog.getWindow().getDecorView();
        // Order matters: the sub-region label is looked for only after the region click, when it
        // can be on screen.
        shown(panel, "서울").performClick();
        shown(panel, "서초구").performClick();
        AppRun.tap(shown(panel, "대화"));
        AppRun.tap(dialog.findViewById(tordalix.dangeori.mobile.R.id.btnSearch));

        assertTrue(!dialog.isShowing() && dialog.isConfirmed());
        assertEquals("서울", dialog.getSelectedFirst());
        assertEquals("서초구", dialog.getSelectedSecond());
        assertEquals("대화", dialog.getSelectedThird());
        // The code is checked as a string: "2" is the code the stub server gives the picked
        // subject.
        assertEquals("2", dialog.getSelectedCode());
    }
}
