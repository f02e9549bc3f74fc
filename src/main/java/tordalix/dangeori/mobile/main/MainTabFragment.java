/*
 * Hosts a four-tab menu and swaps one child fragment per tab into containerForFragment. Each tab
 * button calls selectTab only when that tab is not already current, and selectTab recolours the
 * buttons and then calls showTabFragment. showTabFragment either replaces the container's contents
 * or calls onResume on a child that is already added. The root view and the child fragments are
 * created once and reused by later onCreateView calls, and onDestroyView detaches the root so it
 * can be attached again. The static fields currentTab, selectedTab and instance carry state beyond
 * a single fragment object, and a notification flag can make tab 1 the first tab shown.
 */
package tordalix.dangeori.mobile.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.main.meeting.MeetingListFragment;
import tordalix.dangeori.mobile.main.meeting.MeetingListFragment2;
import tordalix.dangeori.mobile.main.meeting.MeetingMemberFragment;
import tordalix.dangeori.mobile.main.meeting.MeetingRecvFragment;

public class MainTabFragment extends BaseFragment {

    /**
     * Static, so its value outlives this fragment object. The click handlers compare against it to
     * ignore taps on the tab that is already showing.
     */
    private static int currentTab;
    private static MainTabFragment instance;

    /**
     * Stays -1 until the first showTabFragment call, after which it always mirrors currentTab.
     */
    public static int selectedTab = -1;

    private View rootView;
    private View menuView;

    private RelativeLayout fragmentContainer;
    private LinearLayout rootLayout;
    private LinearLayout adLayout;

    /**
     * Created together with the root view, so each tab's child fragment survives when this
     * fragment's view is created again.
     */
    private MeetingMemberFragment tabFragment1;
    private MeetingRecvFragment tabFragment2;
    private MeetingListFragment tabFragment3;
    private MeetingListFragment2 tabFragment4;

    private LinearLayout tabButton1;
    private LinearLayout tabButton2;
    private LinearLayout tabButton3;
    private LinearLayout tabButton4;
    private ImageView tabIcon1;
    private ImageView tabIcon2;
    private ImageView tabIcon3;
    private ImageView tabIcon4;
    private TextView tabLabel1;
    private TextView tabLabel2;
    private TextView tabLabel3;
    private TextView tabLabel4;
    private RelativeLayout topBar;
    private TextView titleView;

    /**
     * Returns the last MainTabFragment that ran onCreateView, or null if none has.
     */
    public static MainTabFragment onMoreRequested() {
        return instance;
    }

    /**
     * Only stored and returned here; no code in this class reads it to decide anything.
     */
    private boolean tabsEnabled = false;

    public boolean isTabsEnabled() {
        return tabsEnabled;
    }
    
    public void setTabsEnabled(boolean enabled) {
        this.tabsEnabled = enabled;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(this.rootView != null) {
            Log.e("TAG", "onDestroyView:" + this.rootView + " destory is Ok");
            // The cached root view is returned again by a later onCreateView, and a view that
            // still has a parent cannot be attached to a new container, so it is removed from its
            // parent here.
            ViewGroup parent = (ViewGroup)this.rootView.getParent();
            if(parent != null) {
                parent.removeView(this.rootView);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        // Inflation and the lookups run only the first time; later calls reuse the same views and
        // child fragments.
        if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_meeting_new, container, false);
            this.rootLayout = (LinearLayout)this.rootView.findViewById(R.id.RLayoutForRoot);
            this.adLayout = (LinearLayout)this.rootView.findViewById(R.id.LLayoutForAD);
            this.fragmentContainer = (RelativeLayout)this.rootView.findViewById(R.id.containerForFragment);
            this.menuView = this.rootView.findViewById(R.id.LLayoutForMenu);
            this.tabButton1 = (LinearLayout)this.menuView.findViewById(R.id.LLayoutForBtnTabMenu01);
            this.tabButton2 = (LinearLayout)this.menuView.findViewById(R.id.LLayoutForBtnTabMenu02);
            this.tabButton3 = (LinearLayout)this.menuView.findViewById(R.id.LLayoutForBtnTabMenu03);
            this.tabButton4 = (LinearLayout)this.menuView.findViewById(R.id.LLayoutForBtnTabMenu04);
            this.tabIcon1 = (ImageView)this.menuView.findViewById(R.id.btnTabMenu01);
            this.tabIcon2 = (ImageView)this.menuView.findViewById(R.id.btnTabMenu02);
            this.tabIcon3 = (ImageView)this.menuView.findViewById(R.id.btnTabMenu03);
            this.tabIcon4 = (ImageView)this.menuView.findViewById(R.id.btnTabMenu04);
            this.tabLabel1 = (TextView)this.menuView.findViewById(R.id.tvTabMenu01);
            this.tabLabel2 = (TextView)this.menuView.findViewById(R.id.tvTabMenu02);
            this.tabLabel3 = (TextView)this.menuView.findViewById(R.id.tvTabMenu03);
            this.tabLabel4 = (TextView)this.menuView.findViewById(R.id.tvTabMenu04);
            this.tabFragment1 = new MeetingMemberFragment();
            this.tabFragment2 = new MeetingRecvFragment();
            this.tabFragment3 = new MeetingListFragment();
            this.tabFragment4 = new MeetingListFragment2();
        }

        // Runs on every view creation and relies on MainActivity.getInstance() being live. It
        // hides the top menu button, shows search and sets the title to the app name.
        this.topBar = MainActivity.getInstance().getTopMenuButton();
        MainActivity.getInstance().setSearchVisibility(View.VISIBLE);
        this.titleView = MainActivity.getInstance().getTitleView();
        this.titleView.setText(getResources().getString(R.string.app_name));
        this.topBar.setVisibility(View.GONE);
        // The listeners are set again on each view creation, replacing the ones from the previous
        // call on the reused buttons.
        this.tabButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(MainTabFragment.currentTab != 0) {
                    MainTabFragment.this.selectTab(0);
                }

            }
        });
        this.tabButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(MainTabFragment.currentTab != 1) {
                    MainTabFragment.this.selectTab(1);
                }

            }
        });
        this.tabButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(MainTabFragment.currentTab != 2) {
                    MainTabFragment.this.selectTab(2);
                }

            }
        });
        this.tabButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(MainTabFragment.currentTab != 3) {
                    MainTabFragment.this.selectTab(3);
                }

            }
        });

        // The notification flag is used once: it is reset after tab 1 is shown, so the next view
        // creation falls back to tab 0.
        if(FirebaseMessagingService.showMeetingRecv) {
            selectTab(1);
            FirebaseMessagingService.showMeetingRecv = false;
        }
        else {
            selectTab(0);   // 기본화면 Show
        }

        return this.rootView;
    }

    public void selectTab(int tab) {
        // A tab outside 0–3 matches no case and changes nothing.
        switch(tab) {
            case 0:
                this.updateTabColors(0);
                this.showTabFragment(0);
                break;
            case 1:
                this.updateTabColors(1);
                this.showTabFragment(1);
                break;
            case 2:
                this.updateTabColors(2);
                this.showTabFragment(2);
                break;
            case 3:
                this.updateTabColors(3);
                this.showTabFragment(3);
        }

    }

    public void onResume() {
        super.onResume();
    }


    private void updateTabColors(int tab) {
        // First resets all four tabs to the unselected look, then marks one. The selected tab's
        // icon and label are set to the same values as the reset, so only its fbb040 background
        // sets it apart. For example, tab 2 leaves tabButton3 with that background and the other
        // three white.
        this.tabLabel1.setTextColor(this.getResources().getColor(R.color.color_3f3f3f));
        this.tabLabel2.setTextColor(this.getResources().getColor(R.color.color_3f3f3f));
        this.tabLabel3.setTextColor(this.getResources().getColor(R.color.color_3f3f3f));
        this.tabLabel4.setTextColor(this.getResources().getColor(R.color.color_3f3f3f));
        this.tabButton1.setBackgroundColor(this.getResources().getColor(R.color.color_ffffff));
        this.tabButton2.setBackgroundColor(this.getResources().getColor(R.color.color_ffffff));
        this.tabButton3.setBackgroundColor(this.getResources().getColor(R.color.color_ffffff));
        this.tabButton4.setBackgroundColor(this.getResources().getColor(R.color.color_ffffff));
        this.tabIcon1.setBackgroundResource(R.drawable.btn_p_icon01);
        this.tabIcon2.setBackgroundResource(R.drawable.btn_p_icon02);
        this.tabIcon3.setBackgroundResource(R.drawable.btn_p_icon03);
        this.tabIcon4.setBackgroundResource(R.drawable.btn_p_icon04);

        switch(tab) {
            case 0:
                this.tabButton1.setBackgroundColor(this.getResources().getColor(R.color.color_fbb040));
                this.tabIcon1.setBackgroundResource(R.drawable.btn_p_icon01);
                this.tabLabel1.setTextColor(this.getResources().getColor(R.color.color_3f3f3f));
                break;
            case 1:
                this.tabButton2.setBackgroundColor(this.getResources().getColor(R.color.color_fbb040));
                this.tabIcon2.setBackgroundResource(R.drawable.btn_p_icon02);
                this.tabLabel2.setTextColor(this.getResources().getColor(R.color.color_3f3f3f));
                break;
            case 2:
                this.tabButton3.setBackgroundColor(this.getResources().getColor(R.color.color_fbb040));
                this.tabIcon3.setBackgroundResource(R.drawable.btn_p_icon03);
                this.tabLabel3.setTextColor(this.getResources().getColor(R.color.color_3f3f3f));
                break;
            case 3:
                this.tabButton4.setBackgroundColor(this.getResources().getColor(R.color.color_fbb040));
                this.tabIcon4.setBackgroundResource(R.drawable.btn_p_icon04);
                this.tabLabel4.setTextColor(this.getResources().getColor(R.color.color_3f3f3f));
        }

    }

    public void showTabFragment(int tab) {
        // The transaction is begun for every call but committed only when the target child is not
        // yet added. An unknown tab leaves it uncommitted and changes no state.
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        switch(tab) {
            case 0:
                if(!this.tabFragment1.isAdded()) {
                    // Called on the UI thread, runOnUiThread runs the recolour immediately. The
                    // call also relies on getActivity() being non-null.
                    this.getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    MainTabFragment.this.updateTabColors(0);
                                }
                            }
                    );

                    // replace removes whichever child currently fills the container.
                    // commitAllowingStateLoss lets the commit go ahead even after the host has
                    // saved its state, and in that case the change may not be restored.
                    transaction.replace(R.id.containerForFragment, this.tabFragment1);
                    transaction.commitAllowingStateLoss();
                    this.currentTab = 0;
                } else {
                    // When the child is already added, it is not re-added; its onResume is called
                    // directly so it can refresh.
                    this.tabFragment1.onResume();
                    this.currentTab = 0;
                }
                selectedTab = 0;

                break;
            case 1:
                if(!this.tabFragment2.isAdded()) {
                    this.getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    MainTabFragment.this.updateTabColors(1);
                                }
                            }
                    );

                    transaction.replace(R.id.containerForFragment, this.tabFragment2);
                    transaction.commitAllowingStateLoss();
                    this.currentTab = 1;
                } else {
                    this.tabFragment2.onResume();
                    this.currentTab = 1;
                }
                selectedTab = 1;

                break;
            case 2:
                if(!this.tabFragment3.isAdded()) {
                    this.getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    MainTabFragment.this.updateTabColors(2);
                                }
                            }
                    );

                    transaction.replace(R.id.containerForFragment, this.tabFragment3);
                    transaction.commitAllowingStateLoss();
                    this.currentTab = 2;
                } else {
                    this.tabFragment3.onResume();
                    this.currentTab = 2;
                }

                selectedTab = 2;
                break;
            case 3:
                if(!this.tabFragment4.isAdded()) {
                    this.getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    MainTabFragment.this.updateTabColors(3);
                                }
                            }
                    );

                    transaction.replace(R.id.containerForFragment, this.tabFragment4);
                    transaction.commitAllowingStateLoss();
                    this.currentTab = 3;
                } else {
                    this.tabFragment4.onResume();
                    this.currentTab = 3;
                }
                selectedTab = 3;
        }

    }

}
