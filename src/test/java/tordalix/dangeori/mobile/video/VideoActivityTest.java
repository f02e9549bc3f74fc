/*
 * Drives the video chat screen against the StubServer. Each test stores a member in the default
 * preferences and opens VideoActivity through Navigator.startVideo. It waits for the QuickBlox
 * login, then plays the opponent over a raw socket with lines made of a two-digit type and a JSON
 * body. The fields server, other and otherGot are shared by the helpers within one test. setUp
 * resets the video singletons, and tearDown stops the client and closes the opponent socket.
 */
package tordalix.dangeori.mobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.main.chat.BookingViewActivity;
import tordalix.dangeori.mobile.payment.PaymentLifeMemberDialog;
import tordalix.dangeori.mobile.video.data.AppData;
import tordalix.dangeori.mobile.video.server.MasterServer;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * state() exposes the requests and members the server has seen, and getVideoPort() gives the
     * socket port that connectOther dials.
     */
    private StubServer server;
    /**
     * Stays null in tests that never call connectOther, which is why tearDown checks it.
     */
    private Socket other;
    /**
     * A copy-on-write list is used because the reader thread appends lines while the test thread
     * streams over them in otherGot(String).
     */
    private final List<String> otherGot = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        AppRun.grantPermissions();
        // the video singletons outlive a test in this JVM; a fresh app process has none of them
        MasterServer.getInstance().stopClient();
        QBChatService.getInstance().logout();
        // open() waits for isAccessQB() to turn true. A flag left over from an earlier test would
        // end that wait before this test's login happened.
        AppData.getInstance().setAccessQB(false);
    }

    @After
    public void tearDown() throws Exception {
        MasterServer.getInstance().stopClient();
        if (other != null) other.close();
    }

    /** Opens the video chat as the app does for this member and waits for the socket and QuickBlox logins. */
    private VideoActivity open(int memNo, String gen, int memType) throws Exception {
        // commit() writes synchronously, so MEM_NO, MEM_GEN and MEM_TYPE are stored before
        // Navigator.startVideo runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("MEM_NO", memNo).putString("MEM_GEN", gen).putInt("MEM_TYPE", memType).commit();
        // A bare Activity serves as host so that the intent startVideo launches can be read from
        // its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startVideo(host);
        Intent[] next = new Intent[1];
        assertTrue("videochat.server.config opened no screen",
                AppRun.runLive(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null, 10000));
        assertEquals(VideoActivity.class.getName(), next[0].getComponent().getClassName());
        VideoActivity a = AppRun.open(VideoActivity.class, next[0]);
        assertTrue("no QuickBlox login", AppRun.runLive(() -> AppData.getInstance().isAccessQB(), 15000));
        return a;
    }

    /**
     * The second member's app, played over a raw socket: connects as that member and, with a qKey,
     * tells it; then waits until the screen has matched the two.
     */
    private void connectOther(VideoActivity a, int memNo, int qKey) throws Exception {
        // This socket plays the second member's app.
        other = new Socket(StubServer.address(), server.getVideoPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8));
        // Reads lines until the stream ends. Closing the socket in tearDown ends the loop through
        // the ignored IOException. The thread is a daemon so it never keeps the JVM alive.
        Thread t = new Thread(() -> {
            try {
                for (String l; (l = in.readLine()) != null; ) otherGot.add(l);
            } catch (IOException ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        send("00{\"userSeq\":" + memNo + "}");
        // Only a positive qKey is told. Tests 3 and 4 pass 0, so no "06" line is sent and the
        // opponent has no call address.
        if (qKey > 0) send("06{\"userSeq\":" + memNo + ",\"qKey\":" + qKey + "}");
        send("31{\"userSeq\":" + memNo + "}");
        // The match is taken as done once the first page reaches CONNECTING_READY_MODE.
        assertTrue("no match", AppRun.runLive(() -> inMode(a, VideoFragment.CONNECTING_READY_MODE), 15000));
    }

    private void send(String line) throws IOException {
        // Each message is one UTF-8 line ending in a newline, the same framing the reader thread
        // expects with readLine.
        other.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        other.getOutputStream().flush();
    }

    private boolean otherGot(String type) {
        // This is a prefix match. otherGot("42{\"status\":2") only passes if status is the first
        // key of the JSON.
        return otherGot.stream().anyMatch(l -> l.startsWith(type));
    }

    private static VideoFragment page(VideoActivity a) {
        return a.arrFragment.get(0);
    }

    private static boolean inMode(VideoActivity a, int mode) {
        // The isEmpty check comes first because page() would throw on an empty fragment list.
        return !a.arrFragment.isEmpty() && page(a).mode == mode;
    }

    @Test
    public void unpaidManMatchesABotAndMeetsThePaywallOnStart() throws Exception {
        VideoActivity a = open(107, "M", 1); // 성진 buys nothing in any test
        // the QuickBlox user is the member's call address (qKey), told to the socket with "06"
        assertEquals(AppData.getInstance().getCurrentUser().getId(), AppData.getInstance().getUser().getqKey());
        assertTrue("no bot match", AppRun.runLive(() -> inMode(a, VideoFragment.CONNECTING_READY_MODE), 15000));
        assertTrue(server.state().count("video.47") > 0);
        assertEquals("F", server.state().member(a.getOpponentUser().getUserSeq()).get("gen"));
        assertTrue("the bot got no ready", AppRun.runLive(() -> page(a).isOpponentConfirm, 10000));

        // For member 107 of type 1, the right button opens PaymentLifeMemberDialog instead of a
        // call, and the page stays in CONNECTING_READY_MODE.
        a.findViewById(R.id.btnRight).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.runLive(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10000));
        assertEquals(PaymentLifeMemberDialog.class.getName(), next[0].getComponent().getClassName());
        assertEquals(VideoFragment.CONNECTING_READY_MODE, page(a).mode);
    }

    @Test
    public void twoMembersMatchCallAndChat() throws Exception {
        VideoActivity a = open(104, "F", 0);
        int appQb = AppData.getInstance().getCurrentUser().getId();
        // the man's own QuickBlox login and chat with her, on his side of the stand-in
        QBUser man = new QBUser("quickblox_500105", "quickblox_500105");
        QBUser[] signed = new QBUser[1];
        // The id returned by signUpSignInTask is copied onto man, because the later login and the
        // qKey sent by connectOther both use it.
        QBUsers.signUpSignInTask(man).performAsync(callback(u -> signed[0] = u));
        assertTrue(AppRun.runLive(() -> signed[0] != null, 5000));
        man.setId(signed[0].getId());
        boolean[] in = new boolean[2];
        QBChatService.getInstance().login(man, callback(u -> in[0] = true));
        assertTrue(AppRun.runLive(() -> in[0], 5000));
        List<String> manRead = new CopyOnWriteArrayList<>();
        // The listener collects the bodies of messages from the app user's QuickBlox id into
        // manRead. The app user then logs in again, since the screen sends as that user.
        QBChatService.getInstance().getPrivateChatManager().createChat(appQb, (chat, m) -> manRead.add(m.getBody()));
        QBChatService.getInstance().login(AppData.getInstance().getCurrentUser(), callback(u -> in[1] = true));
        assertTrue(AppRun.runLive(() -> in[1], 5000));

        connectOther(a, 105, man.getId());
        assertEquals(105, a.getOpponentUser().getUserSeq().intValue());
        assertTrue(AppRun.runLive(() -> otherGot("32"), 5000));

        // Status 1 in a "35" line leads the screen into CONVERSATION_MODE. In the next test,
        // status 3 shows the pass dialog instead.
        send("35{\"userSeq\":105,\"targetUserSeq\":104,\"status\":1}");
        assertTrue("no call", AppRun.runLive(() -> inMode(a, VideoFragment.CONVERSATION_MODE), 20000));
        assertEquals(man.getId(), a.getOpponentUser().getqKey());

        // volume off reaches him as 42; his camera off (43) blurs her view of him
        a.findViewById(R.id.btnConversationVolume).performClick();
        // Tapping the volume button must send him a "42" line whose JSON starts with status 2.
        assertTrue(AppRun.runLive(() -> otherGot("42{\"status\":2"), 5000));
        send("43{\"userSeq\":105,\"targetUserSeq\":104,\"status\":2}");
        assertTrue(AppRun.runLive(() -> a.findViewById(R.id.largeViewBlur).getVisibility() == View.VISIBLE, 5000));

        ((EditText) a.findViewById(R.id.chat_et)).setText("안녕하세요");
        a.findViewById(R.id.chat_send).performClick();
        assertTrue("the message did not reach him", AppRun.runLive(() -> manRead.contains("안녕하세요"), 5000));
        // Exactly one entry is expected: the message just sent, with nothing received.
        assertEquals(1, ((android.widget.ListView) a.findViewById(R.id.chat_list)).getAdapter().getCount());
    }

    @Test
    public void whenThePartnerPassesOkOpensTheTextChat() throws Exception {
        VideoActivity a = open(106, "F", 0);
        connectOther(a, 107, 0);

        send("35{\"userSeq\":107,\"targetUserSeq\":106,\"status\":3}");
        assertTrue("no pass notice", AppRun.runLive(() -> page(a).passedDialog != null && page(a).passedDialog.isShowing(), 10000));
        page(a).passedDialog.findViewById(R.id.btnOk).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.runLive(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10000));
        assertEquals(BookingViewActivity.class.getName(), next[0].getComponent().getClassName());
        // After opening BookingViewActivity the video screen finishes itself.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aReportInACallReachesTheServerAndItsNoticeCloses() throws Exception {
        VideoActivity a = open(108, "F", 0);
        connectOther(a, 101, 0);
        send("35{\"userSeq\":101,\"targetUserSeq\":108,\"status\":1}");
        assertTrue("no call", AppRun.runLive(() -> inMode(a, VideoFragment.CONVERSATION_MODE), 20000));

        a.findViewById(R.id.btnConversationReport).performClick();
        String notice = a.getString(R.string.dialog_view_20);
        assertTrue(AppRun.runLive(() -> AppRun.dialogShowing(notice) != null, 10000));
        // dst_no is the reported opponent's member number, compared as a string.
        assertEquals("101", server.state().lastRequest("videochat.report").get("dst_no"));
        AppRun.dialogShowing(notice).findViewById(R.id.btnCancel).performClick();
        assertTrue(AppRun.runLive(() -> AppRun.dialogShowing(notice) == null, 5000));
        // After the notice closes, the opponent is marked reported with a report count of 1.
        assertEquals(1, a.getOpponentUser().getIsReport().intValue());
        assertEquals(1, a.getOpponentUser().getReportCount().intValue());
    }


    /**
     * onError does nothing, so a failed sign-up or login leaves its flag unset. The test then
     * fails on the runLive timeout rather than on an exception.
     */
    private static QBEntityCallback<QBUser> callback(java.util.function.Consumer<QBUser> ok) {
        return new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser u, Bundle b) {
                ok.accept(u);
            }

            @Override
            public void onError(QBResponseException e) {
            }
        };
    }
}
