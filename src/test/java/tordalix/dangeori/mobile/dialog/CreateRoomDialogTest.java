/*
 * Creates an open-chat room through CreateRoomDialog. The subject and title are chosen in
 * SingleChoiceDialog pickers, then OK sends set.room to the server from AppRun. Before tapping the
 * subject button, the test uses reflection on the private subjectNames list to wait until the
 * categories have loaded. pickFirst finds the picker the last tap opened and confirms it.
 */
package tordalix.dangeori.mobile.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util.PrefHelper;

/** Creating an open-chat room: subject and title come from the server's categories through two pickers. */
@RunWith(RobolectricTestRunner.class)
public class CreateRoomDialogTest {

    /** Picks the first entry of the picker the tap opens, as its OK button does. */
    private static void pickFirst() throws InterruptedException {
        SingleChoiceDialog[] picker = new SingleChoiceDialog[1];
        assertTrue("no picker", AppRun.runUntil(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof SingleChoiceDialog && d.isShowing()) picker[0] = (SingleChoiceDialog) d;
            return picker[0] != null;
        }, 5000));
        AppRun.tap(picker[0].findViewById(R.id.btnOk));
    }

    @Test
    public void theSubjectAndTitlePickedCreateTheRoom() throws Exception {
        StubServer server = AppRun.server();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int me = server.state().memberNo("man4@naver.com");
        PrefHelper.saveInt(host, "MEM_NO", me);

        // as the open-chat tab's create button opens it
        CreateRoomDialog dialog = new CreateRoomDialog(host, true, Glide.with(host));
        dialog.show();
        Field subjects = CreateRoomDialog.class.getDeclaredField("subjectNames");
        subjects.setAccessible(true);
        assertTrue("no subjects", AppRun.runUntil(() -> {
            try {
                // Null or empty means the categories have not arrived yet.
                return subjects.get(dialog) != null && !((List<?>) subjects.get(dialog)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 10000));
        AppRun.tap(dialog.findViewById(R.id.btnSelectSubject));
        pickFirst();
        assertEquals("만남", ((TextView) dialog.findViewById(R.id.tvMySubject)).getText().toString());
        AppRun.tap(dialog.findViewById(R.id.btnSelectRoomTitle));
        pickFirst();
        assertEquals("오늘 만나요", ((TextView) dialog.findViewById(R.id.tvRoomMyTitle)).getText().toString());

        AppRun.tap(dialog.findViewById(R.id.btnOk));
        // The dialog closes itself once the room is made; isLoaded is checked as well.
        assertTrue("the room was not created", AppRun.runUntil(() -> !dialog.isShowing(), 10000));
        assertTrue(dialog.isLoaded());
        Map<String, String> sent = server.state().lastRequest("set.room");
        assertEquals(String.valueOf(me), sent.get("mem_no"));
        // The first subject and the first title are sent as 1 and 1.
        assertEquals("1", sent.get("subject"));
        assertEquals("1", sent.get("title"));
        // Rooms are keyed member:subject:title; for example, member 7 gives 7:1:1.
        assertTrue(server.state().rooms().contains(me + ":1:1"));
    }
}
