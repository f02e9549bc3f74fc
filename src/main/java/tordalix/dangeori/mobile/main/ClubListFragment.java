/*
 * Shows a looping cover-flow pager of clubs above a three-column grid of tables for the selected
 * club, with counters and shortcut buttons in a collapsing header. Club data arrives through
 * clubListHandler, which fills clubList and positions the pager. A page selection then sets
 * currentIndex and, while the header is fully expanded, reloads the first table page through
 * tableListHandler. Later table pages are appended when the adapter asks for them, and
 * refreshRequested makes the next non-empty response replace the grid instead. onResume chooses
 * between keeping and reloading clubs, using a redirect flag on MainActivity and a once-a-day
 * window kept in preferences, while joinResultHandler puts the video screen behind a purchase
 * dialog.
 */
package tordalix.dangeori.mobile.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.CoverFlowAdapter;
import tordalix.dangeori.mobile.adapter.TableListAdapter;
import tordalix.dangeori.mobile.app.CategoryMapper;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.data.ClubListData;
import tordalix.dangeori.mobile.data.ClubListRespons;
import tordalix.dangeori.mobile.data.TableListData;
import tordalix.dangeori.mobile.data.TableListRespons;
import tordalix.dangeori.mobile.dialog.CategorySelectDialog;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.VideoChatBuyDialog;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.header.ScrollHeaderBuilder;
import tordalix.dangeori.mobile.header.helper.ScrollHeaderHelper;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.observable.ObservableRecyclerView;
import tordalix.dangeori.mobile.observable.ScrollCallbacks;
import tordalix.dangeori.mobile.observable.ScrollState;
import tordalix.dangeori.mobile.util.ClubTimeTimer;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ColorUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Serves as the ViewSwitcher factory through makeView, and as the table adapter's listener for
 * paging, item selection and the real-meeting request.
 */
public class ClubListFragment extends BaseFragment implements ViewSwitcher.ViewFactory, TableListAdapter.TableListener  {

    /**
     * Holds the fragment whose view was created most recently; it is null before the first
     * onCreateView and after onDestroy clears it.
     */
    private static ClubListFragment instance = null;
    private TableListAdapter tableAdapter;
    private GridLayoutManager layoutManager;

    /**
     * The same list object is handed to the table adapter at creation, so the adapter starts out
     * working on this list.
     */
    private ArrayList<TableListData> tableList = new ArrayList<>();
    /**
     * Clubs in server order; currentIndex indexes into it, and the pager maps its positions onto
     * it modulo loopSize.
     */
    private ArrayList<ClubListData> clubList = new ArrayList<>();

    /**
     * When true, the next non-empty table response replaces the grid; once such a response arrives
     * it is reset to false, and later responses append.
     */
    private boolean refreshRequested = false;
    /**
     * Set only by tableListHandler and resetTables; onPageRequested fetches a further page only
     * while it is true.
     */
    private boolean hasMore = false;
    /**
     * Index of the selected club in clubList, always below loopSize when set from a pager
     * position.
     */
    private int currentIndex = 0;
    private View rootView;
    /**
     * Header collapse fraction from 0 (fully expanded) to 1; pager selections reload tables only
     * at 0.
     */
    private float scrollRatio;

    public static ClubListFragment getInstance() {
        return instance;
    }
    private boolean firstLoad = false;
    private TextView realMeetingJoinMsg;
    public boolean visible;
    public boolean openStreetOnReturn = false;

    /**
     * Canonical title of the first club in the latest club response, or "" after clearClubList.
     */
    private String currentRoomTitle;

    private RelativeLayout clubListLayout;
    private LinearLayout adLayout;
    private FrameLayout headerLayout;
    private SwipeRefreshLayout swipeLayout;

    private LinearLayout whoMemberButton;
    private LinearLayout pastRelationshipButton;
    private LinearLayout realMeetingButton;
    private LinearLayout joinMsgLayout;

    private TextView whoMemberCount;
    private TextView pastRelationshipCount;
    private TextView realMeetingJoinCount;

    private ObservableRecyclerView recyclerView;

    private TextView clubInfoText;
    private ViewPager clubPager;
    private CoverFlowAdapter clubPagerAdapter;

    private RelativeLayout mainTabView;

    private int savedIndex = 0;

    /**
     * The pager treats its positions as three copies of loopSize clubs, with position p showing
     * club p % loopSize; the middle copy, positions 6 to 11, is where it is kept.
     */
    public static int loopSize = 6;
    /**
     * Last position the pager was snapped to when it left the middle copy.
     */
    private int pageTarget;

    private ScrollHeaderHelper headerHelper;
    /**
     * Pixel sizes read in onCreateView; the scroll callback combines them into the range over
     * which the header collapses.
     */
    private int defaultTitleHeight, minTextHeaderHeight, headerHeight;

    public ClubListFragment() {

    }
    /**
     * Server's need_item flag from the latest table or real-meeting response, false when that
     * field is absent or null.
     */
    private boolean needItem;

    private int pendingCount;
    /**
     * Never goes below zero: onActivityResult decrements it only while it is positive.
     */
    private int newChatCount;

    /**
     * When true, the next onResume checks the hot-place window and may reload clubs; that onResume
     * clears the flag either way.
     */
    private boolean todayCheckPending = false;

    public boolean isTodayCheckPending() { return todayCheckPending; }
    public void setTodayCheckPending(boolean flag) { todayCheckPending = flag; }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Takes the inflated root out of whatever parent still holds it once the view is
        // destroyed; with no parent this does nothing.
        if (rootView != null) {
            Log.e("TAG", "onDestroyView:" + rootView + " destory is Ok");
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(rootView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Kept when a tab switch only removes this fragment: MainActivity keeps and reuses it.
        if (instance == this && !isRemoving()) {
            instance = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static reference is replaced each time a view is created and read through
        // getInstance().
        instance = this;
        // Every new view starts as a first load; onResume sets the same flag after a redirect.
        firstLoad = true;
        View view = inflater.inflate(R.layout.fragment_clublist_v2, container, false);

        realMeetingJoinMsg = (TextView)  view.findViewById(R.id.tvRealMeetingJoinMsg);

        // These three sizes feed flexibleRange in the scroll callback, so changing any dimension
        // changes how fast the club list fades.
        headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        defaultTitleHeight = getResources().getDimensionPixelSize(R.dimen.default_top_title_height);
        minTextHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_height_textheader_materiallike);
        clubListLayout = (RelativeLayout) view.findViewById(R.id.RLayoutForViewTypeClubList01);


        rootView = view;

        swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swype_layout);

        headerLayout = (FrameLayout) view.findViewById(R.id.header);
        clubInfoText = (TextView) view.findViewById(R.id.tvClubInfo);

        whoMemberButton = (LinearLayout) view.findViewById(R.id.btnWhoMember);
        whoMemberCount = (TextView) view.findViewById(R.id.tvWhoMemberCnt);

        pastRelationshipButton = (LinearLayout) view.findViewById(R.id.btnPastRelationship);
        pastRelationshipCount = (TextView) view.findViewById(R.id.tvPastRelationshipCnt);
        adLayout = (LinearLayout) view.findViewById(R.id.LLayoutForAD);

        realMeetingButton = (LinearLayout) view.findViewById(R.id.btnRealMeeting);
        joinMsgLayout = (LinearLayout) view.findViewById(R.id.LLayoutForJoinMsg);
        realMeetingJoinCount = (TextView) view.findViewById(R.id.tvRealMeetingJoinCount);

        clubPager = (ViewPager) view.findViewById(R.id.viewPagerClub);
        recyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.recyclerView);

        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(refreshListener);

        realMeetingJoinMsg.setTypeface(null );
        realMeetingJoinCount.setTypeface(null);

        realMeetingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseMessagingService.isResultTime = false;
                FirebaseMessagingService.isChoiceTime = false;
                FirebaseMessagingService.isWaitGameStart = false;
                Navigator.startRealTimeMeeting(getActivity());
            }
        });



        whoMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startWhoList(getActivity(), null);
            }
        });

        pastRelationshipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startStreetRelationList(getActivity());
            }
        });

        // Paging starts at 1, and every refresh path puts the adapter back to page 1 before
        // requesting.
        tableAdapter = new TableListAdapter(getActivity(), tableList, R.layout.adapter_table_list_renewal_v2, requestManager);
        tableAdapter.setPageNumber(1);
        tableAdapter.setListener(this);
        recyclerView.setHasFixedSize(true);
        // Three tables per grid row.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(tableAdapter);

        clubPagerAdapter = new CoverFlowAdapter(getActivity());
        clubPagerAdapter.setClubList(clubList);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Integer division runs first: a 1080-pixel width gives 360 * 2 = 720, and a 1000-pixel
        // width gives 333 * 2 = 666.
        int left_right_margin = screenWidth/3*2;

         // A negative margin of two thirds of the screen lets neighbouring club pages overlap the
         // centred one, which gives the cover-flow look.
         clubPager.setPageMargin(-left_right_margin);
         // Keeps up to six pages on each side of the current one alive, so a whole copy of
         // loopSize clubs stays built while swiping.
         clubPager.setOffscreenPageLimit(6);
         clubPager.setPadding(12, 0, 12, 0);
         clubPager.setClipToPadding(false);

         clubPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int index) {
                // Maps any pager position onto a club, for example position 8 to club 2 and
                // position 13 to club 1.
                currentIndex = index % loopSize;

                Log.d("TAG",currentIndex + ",onItemSelected index=" + String.valueOf(index));
                clubPagerAdapter.setClubList(clubList);

                // keep the pager inside the middle copy of the looped pages
                if(index<loopSize){
                    pageTarget = index + loopSize;
                    clubPager.setCurrentItem(pageTarget, false);
                    return;
                }else if(index>=2*loopSize){
                    pageTarget = index - loopSize;
                    clubPager.setCurrentItem(pageTarget,false);
                    return;
                }

                checkPage(currentIndex);

                Log.i("TAG","viewpager_scrooY"+scrollRatio);
                // While the header is even partly collapsed, a page change only updates
                // currentIndex; the club text and the tables stay on the previous club.
                if(scrollRatio ==0){
                    updateClubInfo();
                    reloadTables();
                }



            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        recyclerView.setScrollViewCallbacks(new ScrollCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // The header collapses over this many pixels; scrollY divided by it gives the
                // collapse fraction.
                float flexibleRange = headerHeight - defaultTitleHeight + minTextHeaderHeight;
                float scrollUtil = ((float) scrollY / flexibleRange);

                Log.d("TAG","scrollY:"+scrollY + ", flexibleRange:" + flexibleRange+",ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1) :" + ColorUtil.clamp(scrollUtil, 0, 1));
                // The club list fades out as the header collapses: alpha 1 at the top, 0.5 at
                // scrollY 158 over 316, and 0 from 316 on.
                clubListLayout.setAlpha(ColorUtil.clamp( 1 + ( scrollY * -1 ) / flexibleRange,  0, 1));
                // Clamping keeps the ratio at 1 once the list has scrolled past flexibleRange, and
                // at 0 for scrollY values of zero or below.
                scrollRatio = ColorUtil.clamp(scrollUtil, 0, 1);

            }

            @Override
            public void onDownMotionEvent() { }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) { }


        });


        // The adapter is attached only after the page listener is set, so selections raised while
        // setting up pages are seen by the listener.
        clubPager.setAdapter(clubPagerAdapter);
        clubPagerAdapter.notifyDataSetChanged();

        // Ties the header view to the list's scrolling, using the same minimum-height dimension
        // that enters flexibleRange.
        ScrollHeaderBuilder.attachTo(recyclerView)
                .setHeader(headerLayout)
                .setMinHeightDimen(R.dimen.min_height_textheader_materiallike)
                .build();

        // MainActivity.getInstance() is dereferenced here without a null check, so the activity
        // instance has to exist whenever this view is created.
        mainTabView = MainActivity.getInstance().getTopMenuButton();
        MainActivity.getInstance().setSearchVisibility(View.VISIBLE);
        // The first table response after view creation replaces the grid instead of appending.
        refreshRequested = true;

        mainTabView.setVisibility(View.VISIBLE);

        mainTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog();
            }
        });

        // Called for its effect only; the returned value is not kept.
        ClubTimeTimer.getInstance(this.getActivity());

        return view;
    }

    public void checkPage(final int newCurrentPage) {

        if (clubPager.findViewWithTag(newCurrentPage) == null) {
            return;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Takes a club index below loopSize; larger values put the pager outside the middle copy, and
     * onPageSelected then snaps it back.
     */
    public void selectClub(int index) {
        // The pager moves to the slot in the middle copy, with animation. When onPageSelected will
        // reload for that page, it is left to do so.
        currentIndex = index;

        int target = index + loopSize;
        // Worked out before setCurrentItem, because getCurrentItem already reports the new
        // position once that call has run.
        boolean pagerReloads = scrollRatio == 0 && clubPager.getCurrentItem() != target;
        clubPager.setCurrentItem(target);
        if (pagerReloads) {
            return;
        }
        updateClubInfo();
        reloadTables();
    }

    /**
     * An index out of range, such as on an empty clubList, throws inside the try block and leaves
     * the text unchanged; otherwise the text is the title, a separator, the club count and a fixed
     * suffix.
     */
    private void updateClubInfo() {
        try {
            ClubListData clubData = clubList.get(currentIndex);
            String clubName = clubData.getRoom_title();
            clubInfoText.setText(clubName + " | " + clubData.getClub_cnt()+"명 접속중");
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Returns "" for an empty list; for a non-empty list, currentIndex must be a valid index.
     */
    public String getRoomTitle() {
        if(clubList.size() > 0) {
            return clubList.get(currentIndex).getRoom_title();
        } else {
            return "";
        }
    }

    /**
     * Clears the grid and sets refreshRequested, then asks for page 1, so the response replaces
     * the grid.
     */
    private void reloadTables() {
        resetTables();

        loadTables(1, true);

    }

    /**
     * Resets local state only and sends no request; callers that want data call loadTables or
     * loadClubList afterwards.
     */
    public void resetTables() {
        tableAdapter.setPageNumber(1);
        tableAdapter.clear();
        hasMore = false;
        refreshRequested = true;

    }

    /**
     * The page number is stored on the adapter first and read back for the request, so the adapter
     * always reports the page last requested.
     */
    private void loadTables(int pageNumber, boolean fromCache) {
        tableAdapter.setPageNumber(pageNumber);
        // The contact-login flag overrides the caller and always forces a fresh, uncached request.
        if(MainActivity.contactLoginFlag)
            fromCache = false;
        try {
            // Asks for 31 rows per page; with an empty clubList the get call throws, the exception
            // is caught, and no request goes out.
            ServerApi.tableListPaged(getActivity(), tableListHandler, null, memNo, memGen, clubList.get(currentIndex).getClub_no(), tableAdapter.getPageNumber(), 31, null,null,fromCache);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public ClubListData getClub(int position){

        return clubList.get(position);
    }

    /**
     * Pulling to refresh shows page 1 of the current club again; the spinner is stopped here after
     * one second, or sooner by tableListHandler when a non-empty response replaces the grid.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            tableAdapter.clear();
            refreshRequested = true;
            loadTables(1, true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * Receives the table-list JSON as msg.obj; a null or malformed result throws into the catch
     * block at the end, which hides the grid and stops paging.
     */
    Handler tableListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject result = (JSONObject) msg.obj;

                // Read before the result check, so needItem is updated even for a failed response.
                if ( result.isNull("need_item") == false ) {
                    needItem = result.getBoolean("need_item");
                }
                else {
                    needItem = false;
                }

                if (result.getBoolean("result")) {
                    // Each counter falls back to "0" when its field is absent or null.
                    if (result.isNull("street_love_count") == false) {
                        pastRelationshipCount.setText("" + result.getInt("street_love_count"));
                    } else {
                        pastRelationshipCount.setText("0");
                    }

                    if (result.isNull("good_count") == false) {
                        whoMemberCount.setText("" + result.getInt("good_count"));
                    } else {
                        whoMemberCount.setText("0");
                    }

                    Calendar current_hour = Calendar.getInstance();
                    current_hour = Calendar.getInstance();

                    // The join message is shown from 10:00 up to 21:59 local time: at 21:30 it is
                    // visible, and at 22:00 it is hidden.
                    if(current_hour.get(Calendar.HOUR_OF_DAY)>=10&&current_hour.get(Calendar.HOUR_OF_DAY)<22){
                            joinMsgLayout.setVisibility(View.VISIBLE);
                    }else{
                            joinMsgLayout.setVisibility(View.GONE);
                    }



                    if (result.isNull("rtm_join_count") == false) {
                        realMeetingJoinCount.setText("" + result.getInt("rtm_join_count"));
                    } else {
                        realMeetingJoinCount.setText("0");
                    }

                    Gson gson = new Gson();
                    // The whole JSON object is mapped again with Gson, so the typed response sees
                    // the same fields read above.
                    TableListRespons response = gson.fromJson(result.toString(), TableListRespons.class);

                    // The adapter gets the full response before its items change, even when the
                    // list is empty.
                    tableAdapter.setResponse(response);

                    if (response != null && response.getList() != null && response.getList().size() > 0) {
                        // A pending refresh replaces the grid; otherwise the rows are appended
                        // after the existing ones, so with 30 items shown, 30 new rows go to
                        // positions 30 to 59. An empty adapter takes them from position 0.
                        if (refreshRequested) {
                            tableAdapter.clear();
                            tableAdapter.setItems(response.getList());

                            swipeLayout.setRefreshing(false);
                            refreshRequested = false;
                        }else{
                            if (tableAdapter.getItemCount() > 0) {

                                int start = tableAdapter.getItemCount();
                                for (int i = start; i < start + response.getList().size(); i++) {
                                    tableAdapter.insertItem(response.getList().get(i - start), i);
                                }
                            } else {
                                for (int i = 0; i < response.getList().size(); i++) {
                                    tableAdapter.insertItem(response.getList().get(i), i);
                                }
                            }
                        }
                        // A page of 30 or 31 rows (31 are requested) allows a further page; 29 or
                        // fewer ends paging.
                        if ( response.getList().size() >= 30 ) {
                            hasMore = true;
                        }
                        else {
                            hasMore = false;
                        }
                    }
                    else {
                        // An empty page leaves refreshRequested unchanged, so a pending replace
                        // stays pending for the next non-empty response.
                        hasMore = false;
                    }

                    // The grid is hidden whenever the adapter is empty, including after an empty
                    // first page.
                    if(tableAdapter.getItemCount()==0){
                        recyclerView.setVisibility(View.GONE);
                    }else{
                        recyclerView.setVisibility(View.VISIBLE);
                    }


                }
                else {
                    hasMore = false;

                    recyclerView.setVisibility(View.GONE);
                }



            } catch (Throwable t) {
                t.printStackTrace();

                hasMore = false;
                recyclerView.setVisibility(View.GONE);

            }
        }
    };

    /**
     * Turns the club response into ClubListData entries and appends them to clubList; it does not
     * clear the list first, so callers that replace clubs call clearClubList before loading, as
     * onResume does.
     */
    Handler clubListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                Gson gson = new Gson();
                ClubListRespons response = gson.fromJson(result.toString(), ClubListRespons.class);
                ArrayList<ClubListData> perferredClubList = new ArrayList<>();

                if (response != null && response.getList().size() > 0) {

                    for (int i = 0; i < response.getList().size(); i++) {

                            ClubListData clubListData = new ClubListData();
                            clubListData.setClub_no(response.getList().get(i).getClub_no());
                            clubListData.setCurrent(false);
                            // Only the first club in a response can be marked current, and only
                            // when its canonical title is one of these six names.
                            if(i==0) {
                                currentRoomTitle = CategoryMapper.canonicalCategory(response.getList().get(i).getClub_name());
                                if(currentRoomTitle.equals("음악카페")){
                                    clubListData.setCurrent(true);
                                }else if(currentRoomTitle.equals("나의 선물")){
                                    clubListData.setCurrent(true);
                                }else if(currentRoomTitle.equals("모닝커피")){
                                    clubListData.setCurrent(true);
                                }else if(currentRoomTitle.equals("공감대형성")){
                                    clubListData.setCurrent(true);
                                }else if(currentRoomTitle.equals("한잔의 여유")){
                                    clubListData.setCurrent(true);
                                }else if(currentRoomTitle.equals("영화 데이트")){
                                    clubListData.setCurrent(true);
                                }

                            }
                            clubListData.setClub_name(response.getList().get(i).getClub_name());
                            clubListData.setRoom_title(CategoryMapper.canonicalCategory(response.getList().get(i).getClub_name()));
                            // club_idx records the club's position within this response.
                            clubListData.setClub_idx(i);
                            clubListData.setClub_img(response.getList().get(i).getClub_img());
                            clubListData.setClub_desc(response.getList().get(i).getClub_desc());
                            clubListData.setClub_cnt(response.getList().get(i).getClub_cnt());
                            perferredClubList.add(clubListData);
                    }
                    clubList.addAll(perferredClubList);


                    int currentIndexTmp = 0;
                    // Picks the first club marked current, or index 0 when none is marked.
                    for(int i=0; i < clubList.size(); i++ ){
                        if(clubList.get(i).isCurrent()){
                            currentIndexTmp = i;
                            break;
                        }
                    }

                    currentIndex = currentIndexTmp;

                    clubPagerAdapter.setClubList(clubList);
                    // The adapter gets the selected club's title and its club_cnt value as well as
                    // the list.
                    clubPagerAdapter.setLabel(clubList.get(currentIndexTmp).getRoom_title());
                    clubPagerAdapter.setPageIndex(clubList.get(currentIndexTmp).getClub_cnt());
                    clubPagerAdapter.notifyDataSetChanged();



                    // Puts the pager on the selected club's slot in the middle copy; any table
                    // reload for that club comes from onPageSelected, and only while the header is
                    // fully expanded.
                    clubPager.setCurrentItem(currentIndexTmp + loopSize);



                    // Passes clubList to itself, so the field keeps the same list object.
                    setClubList(clubList);

                    if(MainActivity.getInstance() != null) {
                        MainActivity.getInstance().prepareHotPlaceDialog();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    /**
     * The preference value holds year, zero-based month and day separated by commas; the result is
     * true from that save until midnight at the start of the next day, and false when nothing is
     * saved. A value with fewer than three parts or with non-numbers throws here, and nothing in
     * this method catches it.
     */
    public boolean isVideoChatOpenToday() {
        Log.d("Meeting", "단체 미팅 호출");

        Calendar cal = Calendar.getInstance();

        String saveData = PrefHelper.getString(getActivity(), "video_chat_open_today_" + memNo);

        if ( saveData != null ) {
            String[] tempStr = saveData.split(",");

            Calendar saveDate = Calendar.getInstance();
            // Calendar.set keeps the current millisecond field, so the limit can fall up to a
            // second after midnight.
            saveDate.set(Integer.parseInt(tempStr[0]), Integer.parseInt(tempStr[1]), Integer.parseInt(tempStr[2]), 0, 0, 0);
            saveDate.add(Calendar.DAY_OF_MONTH, 1);

            if (cal.after(saveDate)) {
                Log.d("Meeting", "오늘의 핫플레이스 1일 지남");
                return false;
            }
            else {
                return true;
            }

        }

        return false;
    }
    /**
     * Same format and checks as isVideoChatOpenToday, but the window runs until 11:30 on the day
     * after the saved date; with nothing saved it returns false.
     */
    public boolean isHotPlaceToday() {
        Log.d("Meeting", "단체 미팅 호출");

        Calendar cal = Calendar.getInstance();

        String saveData = PrefHelper.getString(getActivity(), "today_hot_place_" + memNo);

        if ( saveData != null ) {
            String[] tempStr = saveData.split(",");

            Calendar saveDate = Calendar.getInstance();
            saveDate.set(Integer.parseInt(tempStr[0]), Integer.parseInt(tempStr[1]), Integer.parseInt(tempStr[2]), 11, 30, 0);
            saveDate.add(Calendar.DAY_OF_MONTH, 1);

            if (cal.after(saveDate)) {
                Log.d("Meeting", "오늘의 핫플레이스 1일 지남");
                return false;
            }
            else {
                return true;
            }

        }

        return false;
    }
    @Override
    public void onResume() {
        super.onResume();


        if (MainActivity.getInstance() != null){
            // A redirect empties clubs and tables and consumes the flag; the list is then empty,
            // so the branch below loads clubs again.
            if ( MainActivity.getInstance().redirectFlag == true ) {
                clearClubList();
                resetTables();
                firstLoad = true;
                MainActivity.getInstance().redirectFlag = false;
            }
        }



        if (clubList.size() == 0) {
            // First load or after a redirect: cached club data is allowed.
            loadClubList(true);
        } else {
            updateClubInfo();

            if ( todayCheckPending == false ) {
                // Without a pending day check, existing rows are only redrawn and nothing is
                // fetched.
                if (tableAdapter != null && tableAdapter.getItemCount() > 0) {
                    tableAdapter.notifyDataSetChanged();
                }
            }
            else {
                // Once the hot-place window has passed, clubs are reloaded without the cache;
                // clearing first matters because clubListHandler appends.
                if ( rootView != null && isHotPlaceToday() == false ) {
                    Log.e("TAG", "onResume: isToday()" + isHotPlaceToday());
                    clearClubList();
                    resetTables();
                    loadClubList(false);
                }
                todayCheckPending = false;
            }

        }


    }

    /**
     * The dismiss handler reads clubList.get(currentIndex), so a confirmed dialog needs a
     * non-empty club list.
     */
    private void showSearchDialog() {
        final CategorySelectDialog dialog = new CategorySelectDialog(getActivity(), getResources().getString(R.string.common_title_01) + " " + getString(R.string.common_text_search));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.isConfirmed()) {
                    String majorCategory = "";
                    String majorString = "";
                    String minorCategory = "";
                    String minorString = "";

                    // With a getSelectedIndex of 0 no category is sent, only the all-categories label.
                    // A null selection also falls back to that label for its own level.
                    if ( dialog.getSelectedIndex() == 0 ) {
                        majorString = getString(R.string.common_title_05);
                    }
                    else {
                        if (dialog.getSelectedItem() != null) {
                            majorCategory = dialog.getSelectedItem();
                        } else {
                            majorString = getString(R.string.common_title_05);
                        }

                        if (dialog.getSelectedSubItem() != null) {
                            minorCategory = dialog.getSelectedSubItem();
                        } else {
                            minorString = getString(R.string.common_title_05);
                        }
                    }
                    // Unselected levels are sent as empty strings: with index 0 the call gets ""
                    // for both categories, the all-categories label as the major string and "" as
                    // the minor string.
                    Navigator.startTableSearch(getActivity(), clubList.get(currentIndex).getRoom_title(), clubList.get(currentIndex).getClub_no(), majorCategory, minorCategory, majorString, minorString);
                }
            }
        });
        dialog.show();
    }

    /**
     * Results go to clubListHandler; the contact-login flag forces a fresh request, as in
     * loadTables.
     */
    public void loadClubList(boolean fromCache) {
        if(MainActivity.contactLoginFlag)
            fromCache = false;
        ServerApi.clubListDefault(getActivity(), clubListHandler, null, memNo, fromCache);
    }

    /**
     * Uses the same table request as loadTables, but always uncached and sent to
     * joinResultHandler, so the grid and paging state are untouched; it also needs a non-empty
     * clubList.
     */
    private void requestRealMeetingStatus() {
        ServerApi.tableListPaged(getActivity(), joinResultHandler, null, memNo, memGen, clubList.get(currentIndex).getClub_no(), tableAdapter.getPageNumber(), 31, null,null, false);
    }

    private Handler joinResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                // A null message object is ignored without any dialog or navigation.
                if (msg.obj != null) {
                    JSONObject result = (JSONObject) msg.obj;
                    try {
                        if (result.getBoolean("result")) {
                            if ( result.isNull("need_item") == false ) {
                                needItem = result.getBoolean("need_item");
                            }
                            else {
                                needItem = false;
                            }

                            // The purchase dialog appears only when the video screen was not
                            // already opened today, the server reports need_item, and memGen is
                            // "M"; otherwise the video screen opens directly.
                            if ( isVideoChatOpenToday() == false && needItem && memGen.equals("M") ) {
                                final VideoChatBuyDialog dialog = new VideoChatBuyDialog(getActivity());
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if (dialog.isConfirmed()) {
                                            // Outcome 1 records today as opened and starts video;
                                            // outcome 2 opens payment with request code 2000,
                                            // which onActivityResult handles.
                                            if ( dialog.loadUserInfo() == 1 ) {
                                                Calendar rightNow = Calendar.getInstance();

                                                int year = rightNow.get(Calendar.YEAR);
                                                int month = rightNow.get(Calendar.MONTH);
                                                int day = rightNow.get(Calendar.DAY_OF_MONTH);

                                                // Written as year, zero-based month, day and three
                                                // zeros; isVideoChatOpenToday reads only the first
                                                // three parts.
                                                PrefHelper.saveString(getActivity(),  "video_chat_open_today_" + memNo , year + "," + month + "," + day + ",0,0,0");

                                                Navigator.startVideo(getActivity());
                                            }
                                            else if ( dialog.loadUserInfo() == 2 ) {
                                                Navigator.startPaymentVideoChatUnlimitedWithCoin(getActivity(), false, 2000);
                                            }
                                        }
                                    }
                                });

                                dialog.show();
                            }
                            else {
                                Navigator.startVideo(getActivity());
                            }


                        } else if (result.isNull("errmsg") == false){
                            new CommonAlertDialog(getActivity(), result.getString("errmsg"), false).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    };

    /**
     * Same steps as pull-to-refresh, without the spinner handling.
     */
    public void refreshTables() {
        tableAdapter.clear();
        refreshRequested = true;
        loadTables(1, true);
    }

    /**
     * Clears in place instead of replacing the list, so every holder of this same list reference
     * sees it emptied.
     */
    public void clearClubList() {
        currentRoomTitle = "";
        clubList.clear();

    }

    /**
     * Replaces the reference; currentIndex is not checked against the new list's size.
     */
    public void setClubList(ArrayList<ClubListData> list) {
        clubList = list;
    }

    public ArrayList<ClubListData> getClubList() {
        return clubList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }


    @Override
    public void onPageRequested(final int page) {
        // Further pages are fetched only while the last page was full; the 500 ms delay runs
        // before the append request.
        if (hasMore) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadTables(page, true);
                }
            }, 500);

        }
    }

    @Override
    public void onItemSelected(TableListData tableListData, TableListRespons response) {
        // The response's new_cnt is passed along with the selected table's member nickname and
        // number.
        Navigator.startTableDetailWithCounts(getActivity(),tableListData.getMem_nick(),tableListData.getMem_no(),true,1,1,true,response.getNew_cnt());
    }

    @Override
    public void onMoreRequested() {
        // The adapter's "more" action triggers the real-meeting request instead of loading more
        // tables.
        requestRealMeetingStatus();
    }


    @Override
    public void onItemClicked(TableListData table) { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            switch (requestCode)
            {
                case 100:
                    // extras are read without a null check, so a successful result for request 100
                    // must carry data with extras.
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle b = data.getExtras();
                        int position = b.getInt("newChatPos");

                        if(newChatCount > 0) newChatCount--;
                    }
                    break;

                case 2000:
                    // A successful payment (request code 2000, the value passed when opening
                    // payment) records today exactly as the purchase dialog does, then starts
                    // video.
                    if (resultCode == Activity.RESULT_OK) {
                        Calendar rightNow = Calendar.getInstance();

                        int year = rightNow.get(Calendar.YEAR);
                        int month = rightNow.get(Calendar.MONTH);
                        int day = rightNow.get(Calendar.DAY_OF_MONTH);

                        PrefHelper.saveString(getActivity(), "video_chat_open_today_" + memNo, year + "," + month + "," + day + ",0,0,0");

                        Navigator.startVideo(getActivity());
                    }

                    break;
            }
        }

    @Override
    public View makeView() {
        ImageView iView = new ImageView(getActivity());
        iView.setBackgroundColor(0xFF000000);
        iView.setScaleType(ImageView.ScaleType.FIT_XY);
        iView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return iView;
    }
}
