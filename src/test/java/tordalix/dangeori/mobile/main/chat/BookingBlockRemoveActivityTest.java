/*
 * Drives the whole block-and-unblock flow against the stub server. Two chats are seeded through
 * ServerApi, and the first row of the chat tab is blocked through the option dialog. The
 * blocked-members screen, reached from settings, then lifts the block again. The partner's
 * nickname, read from the first row, is the thread through all the steps. Each step waits on the
 * server state or on the views with AppRun.runUntil before the next one acts.
 */
package tordalix.dangeori.mobile.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util.ServerApi;

/**
 * Blocking a chat partner from the chat list, and lifting the block from the blocked list, which
 * puts the partner back at the top of the open chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingBlockRemoveActivityTest {

    /** The list's first row, or null. */
    private static View row(RecyclerView list) {
        // Null both before the list view exists and while it has no laid-out rows, so runUntil can
        // poll on it without a null check of its own.
        return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    @Test
    public void aBlockedPartnerIsListedAndUnblockingPutsThemBackInTheChatList() throws Exception {
        String id = AppRun.newMember("blocker33@naver.com");
        Store.View st = AppRun.server().state();
        int me = st.memberNo(id), partner = st.memberNo("woman4@naver.com"), other = st.memberNo("woman3@naver.com");
        // A bare activity serves only as the context ServerApi needs to send the two opening
        // messages.
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        ServerApi.bookingSend(c, null, null, partner, me, "차단 전 인사", -1, 1, "");
        ServerApi.bookingSend(c, null, null, other, me, "다른 대화", -1, 1, "");
        // Both messages must be stored before the main screen loads its chat list, so that both
        // partners can be listed.
        assertTrue(AppRun.runUntil(() -> !st.messages(me, partner).isEmpty() && !st.messages(me, other).isEmpty(), 5000));

        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain(id));
        AppRun.tap(main.findViewById(R.id.LLayoutForBtnTabMenu05));
        assertTrue(AppRun.runUntil(() -> row(main.findViewById(R.id.recyclerViewTotal)) != null, 15000));
        // Whichever partner sorts first is the one blocked, and its nickname is kept to check the
        // other lists.
        String nick = ((TextView) row(main.findViewById(R.id.recyclerViewTotal)).findViewById(R.id.tvNick)).getText().toString();
        main.findViewById(R.id.btnChatOption).performClick();
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPushSelectBlock));
        AppRun.tap(row(main.findViewById(R.id.recyclerViewTotal)).findViewById(R.id.btnEditingBlock));
        assertTrue(AppRun.runUntil(() -> !AppRun.shows(main.findViewById(R.id.recyclerViewTotal), nick), 5000));
        assertEquals("Y", st.lastRequest("booking.block.update").get("yn_spam"));

        AppRun.tap(main.findViewById(R.id.btnSettingMenu));
        main.findViewById(R.id.LLayoutForBlockMember).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Started intents queue in order, so any started before the blocked list are skipped until
        // its own comes up.
        while (next != null && !next.getComponent().getClassName().equals(BookingBlockRemoveActivity.class.getName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        BookingBlockRemoveActivity blocked = AppRun.open(BookingBlockRemoveActivity.class, next);
        RecyclerView list = blocked.findViewById(R.id.recyclerViewTotal);
        assertTrue(AppRun.runUntil(() -> AppRun.shows(list, nick), 5000));
        AppRun.tap(row(list).findViewById(R.id.btnEditingBlock));
        // Unblocking closes the blocked list, and the last block update then carries N where the
        // block carried Y.
        assertTrue(AppRun.runUntil(blocked::isFinishing, 5000));
        assertEquals("N", st.lastRequest("booking.block.update").get("yn_spam"));
        RecyclerView chats = main.findViewById(R.id.recyclerViewTotal);
        // The unblocked partner must return as the first row of the still-open main screen's chat
        // list.
        assertTrue(AppRun.runUntil(() -> nick.equals(((TextView) row(chats).findViewById(R.id.tvNick)).getText().toString()), 5000));
    }
}
