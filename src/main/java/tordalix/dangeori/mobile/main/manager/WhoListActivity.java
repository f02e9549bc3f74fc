/*
 * Lists the members who voted on the signed-in user in one of two lists chosen by listType. The
 * list is a three-column grid with pull-to-refresh and pages of pageSize rows. Tab taps, refresh,
 * reload and the adapter's load-more all go through loadPage. responseHandler fills the adapter,
 * updates the two vote counts and records whether opening an entry needs a family membership or a
 * purchased item. onCreate only picks the list type; the first request is sent by onResume because
 * the adapter is empty. isRefreshing decides whether results go to the top or are appended, and a
 * static instance exposes the live activity to other screens.
 */
package tordalix.dangeori.mobile.main.manager;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.WhoListAdapter;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.WhoListData;
import tordalix.dangeori.mobile.data.WhoListRespons;
import tordalix.dangeori.mobile.dialog.MessageDialog;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.main.ClubListFragment;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class WhoListActivity extends UserSessionActivity {

    /**
     * Set in onCreate. onDestroy resets it.
     */
    private static WhoListActivity instance;

    private ImageView arrowLeftIcon;
    private ImageView arrowRightIcon;
    private ImageView dontVoteIcon;
    private ImageView voteLikeIcon;
    private LinearLayout noUserLayout;
    private TextView noMessageView;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private TextView convertMsgView;

    private RelativeLayout dontLikeLayout;
    private TextView dontLikeCountView;
    private RelativeLayout likeLayout;
    private TextView likeCountView;

    private ArrayList<WhoListData> list;
    private WhoListAdapter adapter;

    /**
     * Only 1 and 2 are handled by refreshTabs and the empty-state text; any other value hides both
     * tab layouts.
     */
    int listType = 1;  // 1: Who like Me,  2 : Who dont like me
    private int pageIndex;
    private int offset = 0;
    private int pageSize = 40;
    private boolean isLoading = false;
    private boolean isRefreshing;
    private boolean needFamily;  //가족회원 가입권유 필요.
    /**
     * Unlike needFamily, this keeps its last value when a response lacks need_item; only a later
     * need_item or resetNeedItem clears it.
     */
    private boolean needItem;
    private String runPage = "";

    /**
     * Pull-to-refresh empties the list and marks the next response as a refresh before asking for
     * page 1.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            adapter.clear();
            isRefreshing = true;
            loadPage(1);

            // The spinner is hidden after one second whatever the network does; responseHandler
            // may hide it earlier.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };


    public static WhoListActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        requestManager.onDestroy();
        // The static reference is cleared only if it still points here, so a newer instance
        // created before this one is destroyed stays reachable.
        if (instance == this) {
            instance = null;
        }
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();

        super.onDestroy();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrActivity.add(this);
        setContentView(R.layout.activity_who_list_v2);

        arrowLeftIcon = findViewById(R.id.ivArrowL);
        arrowRightIcon = findViewById(R.id.ivArrowR);
        dontVoteIcon = findViewById(R.id.ivDontVote);
        voteLikeIcon = findViewById(R.id.ivVoteLike);
        noUserLayout = findViewById(R.id.noUserLayout);
        noMessageView = findViewById(R.id.tvNoMessage);
        swipeLayout = findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.recycler_view);
        convertMsgView = findViewById(R.id.tvConvertMsg);

        dontLikeLayout = findViewById(R.id.btnLLayoutDontLike);
        dontLikeCountView = findViewById(R.id.tvDontLikeCnt);
        likeLayout = findViewById(R.id.btnLLayoutLike);
        likeCountView = findViewById(R.id.tvLikeCnt);
        setToolbarTitle(getResources().getString(R.string.setting_menu_title_03));


        Intent intent = getIntent();
        if (intent.hasExtra("who_run_page")) {
            runPage = intent.getExtras().getString("who_run_page");
        }

        // The arrow drawables are started as animations; if either is not an AnimationDrawable the
        // cast throws, the arrows stay still and onCreate carries on.
        try {
            ((AnimationDrawable) arrowLeftIcon.getDrawable()).start();
            ((AnimationDrawable) arrowRightIcon.getDrawable()).start();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        convertMsgView.setTypeface(null);
        list = new ArrayList<WhoListData>();

        instance = this;

        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(refreshListener);

        CommonUtils.colorSpanText(convertMsgView, getString(R.string.who_msg), getString(R.string.who_msg_convert), getResources().getColor(R.color.color_909090), false);


        // Tapping the visible layout switches to the other list: here listType becomes 2, so
        // refreshTabs hides this layout and shows dontLikeLayout, whose own tap sets listType back
        // to 1.
        likeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                CommonUtils.colorSpanText(convertMsgView, getString(R.string.who_msg1), getString(R.string.who_msg_convert), getResources().getColor(R.color.color_909090), false);
                noMessageView.setText(getString(R.string.common_no_msg_12));
                listType = 2;
                refreshTabs();

                // The list is cleared before page 1 is requested so rows of the previous type
                // never mix with the new ones; isRefreshing is not set, so the response takes the
                // append path into the empty adapter.
                reloadList();
                loadPage(1);
            }
        });

        dontLikeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDelayedClick() {
                CommonUtils.colorSpanText(convertMsgView, getString(R.string.who_msg), getString(R.string.who_msg_convert), getResources().getColor(R.color.color_909090), false);
                noMessageView.setText(getString(R.string.common_no_msg_11));
                listType = 1;
                refreshTabs();

                reloadList();
                loadPage(1);
            }
        });

        recyclerView.setHasFixedSize(true);

        adapter = new WhoListAdapter(this, list, requestManager);
        adapter.setListener(new WhoListAdapter.WhoListActionListener() {
            @Override
            public void onItemSelected(WhoListData data) {

                // needFamily takes priority over needItem; only when neither is set does a tap
                // open the member's detail screen.
                if (needFamily) {
                    Navigator.startLifeMemberDialogWithMethod(WhoListActivity.this, "vote_pop");
                } else if (needItem) {
                    // After the confirm dialog closes, the purchase screen opens only if the user
                    // confirmed; cancelling leaves the list unchanged.
                    final MessageDialog dialog = new MessageDialog(WhoListActivity.this, getResources().getString(R.string.who_item_buy_dialog), true);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (dialog.isConfirmed()) {
                                Navigator.startPaymentItsYou(WhoListActivity.this);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    Navigator.startTableDetail(WhoListActivity.this, data.getMem_nick(), data.getMem_no());
                }

            }

            @Override
            public void onLoadMore(Integer page) {
                loadPage(page);
            }
        });
        // Marks the first response as a refresh so its rows are placed from index 0.
        isRefreshing = true;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshTabs();

        // Cancels two notifications by id when the list is opened.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(7792);
        notificationManager.cancel(8003);

        // Asks ClubListFragment to refresh its tables when that fragment is alive.
        if (ClubListFragment.getInstance() != null)
            ClubListFragment.getInstance().refreshTables();

        // The push flag takes precedence over the who_run_page extra and is cleared here, so it
        // applies only to this opening. With no flag and no extra, list 1 is shown.
        if (FirebaseMessagingService.showWhoListLike) {    // Who like me
            CommonUtils.colorSpanText(convertMsgView, getString(R.string.who_msg), getString(R.string.who_msg_convert), getResources().getColor(R.color.color_909090), false);
            listType = 1;
            refreshTabs();
            adapter.clear();
            FirebaseMessagingService.showWhoListLike = false;
        } else if (runPage != null && runPage.length() > 0) {
            // Any run page other than who_run_dont_like falls back to list 1.
            if (runPage.equals("who_run_dont_like")) { // Who dont like me
                CommonUtils.colorSpanText(convertMsgView, getString(R.string.who_msg1), getString(R.string.who_msg_convert), getResources().getColor(R.color.color_909090), false);
                listType = 2;
                refreshTabs();
            } else {  // Who like me
                CommonUtils.colorSpanText(convertMsgView, getString(R.string.who_msg), getString(R.string.who_msg_convert), getResources().getColor(R.color.color_909090), false);
                listType = 1;
                refreshTabs();
            }
        } else {
            // who like me
            CommonUtils.colorSpanText(convertMsgView, getString(R.string.who_msg), getString(R.string.who_msg_convert), getResources().getColor(R.color.color_909090), false);
            listType = 1;
            refreshTabs();
        }
    }

    public void resetNeedItem(){
        needItem = false;
    }

    /**
     * Always returns to list 1 and requests its first page into an empty adapter.
     */
    public void reload(){
        listType = 1;
        refreshTabs();
        adapter.clear();
        loadPage(1);
    }

    /**
     * Both tab layouts are hidden first and then only the one for the current listType is shown,
     * so exactly one is visible for types 1 and 2.
     */
    private void refreshTabs() {
        likeLayout.setVisibility(View.INVISIBLE);
        dontLikeLayout.setVisibility(View.INVISIBLE);
        voteLikeIcon.setBackgroundResource(R.drawable.icon_list02);
        dontVoteIcon.setBackgroundResource(R.drawable.icon_list03);

        switch (listType) {
            case 1:
                likeLayout.setVisibility(View.VISIBLE);
                voteLikeIcon.setBackgroundResource(R.drawable.icon_list02);
                break;

            case 2:
                dontLikeLayout.setVisibility(View.VISIBLE);
                dontVoteIcon.setBackgroundResource(R.drawable.icon_list03);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // This loads the first page after onCreate. It also reloads whenever the list was emptied
        // while the activity was away, for example by onActivityResult.
        if (adapter.getItemCount() == 0) {
            loadPage(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadPage(int page) {
        adapter.setPage(page);
        // Requests pageSize rows of the current listType for the signed-in user; the page number
        // is handed to the adapter first, and null is passed as the error handler.
        ServerApi.voteList(WhoListActivity.this, responseHandler, null, user_no, page, pageSize, listType);
    }

    private void reloadList() {
        adapter.clear();
    }


    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;

            try {
                // When result is false, nothing on screen changes.
                if (json.getBoolean("result")) {
                    needFamily = false;
                    // needFamily is reset to false on every successful response and set only when
                    // need_fam is present; the is_life_member preference receives that same value.
                    if (!json.isNull("need_fam")) {
                        needFamily = json.getBoolean("need_fam");
                    }
                    PrefHelper.saveBoolean(WhoListActivity.this, "is_life_member", needFamily);

                    if (!json.isNull("need_item")) {
                        needItem = json.getBoolean("need_item");
                    }
                    // The grid is blurred whenever an item purchase is still needed.
                    adapter.setBlurred(needItem);

                    likeCountView.setText("" + json.getString("good_cnt"));
                    dontLikeCountView.setText("" + json.getString("nogood_cnt"));
                    // The same JSON object is parsed again with Gson to get the typed list.
                    WhoListRespons respons = new Gson().fromJson(msg.obj.toString(), WhoListRespons.class);

                    if (respons.getList() != null && respons.getList().size() > 0) {

                        // A refresh response is inserted from index 0. Otherwise rows are appended
                        // after the current ones: with 40 rows shown, a page of 40 goes to indices
                        // 40 to 79.
                        if (isRefreshing) {
                            isRefreshing = false;
                            swipeLayout.setRefreshing(false);
                            for (int i = 0; i < respons.getList().size(); i++) {
                                adapter.insertItem(respons.getList().get(i), i);
                            }
                        } else {
                            if (adapter.getItemCount() > 0) {
                                int lastItemIndex = adapter.getItemCount();
                                for (int i = lastItemIndex, j = 0; i < (lastItemIndex + respons.getList().size()); i++, j++) {
                                    adapter.insertItem(respons.getList().get(j), i);
                                }
                            } else {
                                for (int i = 0; i < respons.getList().size(); i++) {
                                    adapter.insertItem(respons.getList().get(i), i);
                                }
                            }

                        }

                        noUserLayout.setVisibility(View.GONE);

                        // A full page means more may follow: 40 rows keeps paging on, while 25
                        // rows ends it.
                        if (respons.getList().size() >= pageSize) {
                            adapter.setHasMore(true);
                        } else {
                            adapter.setHasMore(false);
                        }

                    } else {

                        // An empty page ends refreshing and paging. The empty message for the
                        // current type appears only if no rows were loaded before.
                        isRefreshing = false;
                        swipeLayout.setRefreshing(false);
                        adapter.setHasMore(false);
                        if (adapter.getItemCount() == 0) {
                            noUserLayout.setVisibility(View.VISIBLE);
                            if (listType == 1) {
                                noMessageView.setText(getString(R.string.common_no_msg_11));
                            } else if (listType == 2) {
                                noMessageView.setText(getString(R.string.common_no_msg_12));
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // Any JSON error, such as a missing count field, ends refreshing and paging, and
                // the empty layout appears when nothing is listed.
                isRefreshing = false;
                swipeLayout.setRefreshing(false);
                adapter.setHasMore(false);
                if (adapter.getItemCount() == 0) {
                    noUserLayout.setVisibility(View.VISIBLE);
                }

            }


        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 lifts the blur and empties the list without sending a request; onResume,
        // which runs after this, then sees an empty adapter and loads page 1.
        if (resultCode == 1) {
            adapter.setBlurred(false);
            reloadList();
        }
    }
}
