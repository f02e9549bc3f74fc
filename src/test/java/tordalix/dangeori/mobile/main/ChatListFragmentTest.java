package tordalix.dangeori.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;

@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
    }

    @Test
    public void deleteAllFromTheOptionMenuEmptiesTheChatList() throws Exception {
        MainActivity main = AppRun.open(MainActivity.class, AppRun.loginToMain("man1@naver.com"));
        AppRun.tap(main.findViewById(R.id.LLayoutForBtnTabMenu05));
        assertTrue(AppRun.runUntil(() -> main.findViewById(R.id.recyclerViewTotal) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerViewTotal)).getChildCount() > 0, 15000));

        main.findViewById(R.id.btnChatOption).performClick();
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPushTotalChatDel));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertTrue(AppRun.runUntil(() -> main.findViewById(R.id.LLayoutForNoData).getVisibility() == View.VISIBLE, 15000));
        assertEquals(main.getString(R.string.common_no_msg_01), ((android.widget.TextView) main.findViewById(R.id.tvNoData)).getText().toString());
        Store.View st = AppRun.server().state();
        assertTrue(st.methods().contains("booking.delete.all"));
    }
}
