/*
 * Shows one club's members as a three-column grid, filtered by a region pair and loaded 30 per
 * page through ServerApi.tableListPaged. onCreate reads the club and region extras, wires the
 * header buttons and the adapter, then refreshData() sets the title, resets the list and requests
 * page 1. showRegionDialog updates the region fields from CategorySelectDialog and refreshes
 * again. responseHandler fills the two count labels, replaces or appends grid items, and sets
 * hasMore, which gates later page requests. The activity's own GridListener methods mirror the
 * anonymous listener given to the adapter.
 */
package tordalix.dangeori.mobile.main.table;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.TableGridAdapter;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.TableListData;
import tordalix.dangeori.mobile.data.TableListRespons;
import tordalix.dangeori.mobile.dialog.CategorySelectDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;

import org.json.JSONObject;

public class TableListSearchActivity extends UserSessionActivity implements TableGridAdapter.GridListener {


    private TextView titleText;

    private TextView goodCountText;
    private TextView streetLoveCountText;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private TableGridAdapter adapter;

    private LinearLayout whoMemberButton;
    private LinearLayout pastRelationshipButton;

    /**
     * Backing list handed to the adapter in onCreate.
     */
    private ArrayList<TableListData> tableList;
    /**
     * When true, the next reply with items replaces the grid instead of appending to it; set by
     * each reset and cleared once applied.
     */
    private boolean refreshRequested;
    /**
     * True only after a reply with 30 or more items; page requests are ignored while it is false.
     */
    private boolean hasMore;

    /**
     * primaryRegion and secondaryRegion are what each query sends, while the selected pair below
     * only steers the title text. All four start as empty strings, so a query made without region
     * extras sends empty strings.
     */
    private String primaryRegion = "";
    private String secondaryRegion = "";
    private String selectedPrimaryRegion = "";
    private String selectedSecondaryRegion = "";

    private static TableListSearchActivity instance;
    public static TableListSearchActivity getInstance() { return instance; }
    private int clubNo;
    private View topLayout;
    private RelativeLayout backButton;
    private String clubTitle;
    private RelativeLayout menuButton;

    /**
     * Initialises the list and flags before onCreate runs, so the adapter can be built on
     * tableList.
     */
    public TableListSearchActivity() {
        tableList = new ArrayList<TableListData>();
        refreshRequested = false;
        hasMore = false;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrActivity.add(this);
        instance = this;
        setContentView(R.layout.activity_table_search_list_v2);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swype_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        whoMemberButton = (LinearLayout) findViewById(R.id.btnWhoMember);
        goodCountText = (TextView) findViewById(R.id.tvWhoMemberCnt);
        pastRelationshipButton = (LinearLayout) findViewById(R.id.btnPastRelationship);
        streetLoveCountText = (TextView) findViewById(R.id.tvPastRelationshipCnt);
        // topLayout must be found before the back, title and menu views, because those are looked
        // up inside it.
        topLayout = findViewById(R.id.LLayoutForTop);

        Intent intent = getIntent();
        // clubNo stays 0 when there is no club_no extra, and it is sent with every query.
        if (intent.hasExtra("club_no")) {
            clubNo = intent.getExtras().getInt("club_no");
        }
        if (intent.hasExtra("club_title")) {
            clubTitle = intent.getExtras().getString("club_title");
        }
        if (intent.hasExtra("region1")) {
            primaryRegion = intent.getExtras().getString("region1");
        }
        if (intent.hasExtra("region2")) {
            secondaryRegion = intent.getExtras().getString("region2");
        }
        if (intent.hasExtra("select_region1")) {
            selectedPrimaryRegion = intent.getExtras().getString("select_region1");
        }
        if (intent.hasExtra("select_region2")) {
            selectedSecondaryRegion = intent.getExtras().getString("select_region2");
        }

        backButton = (RelativeLayout) topLayout.findViewById(R.id.btnBack);
        titleText = (TextView) topLayout.findViewById(R.id.tvMainTitle);
        menuButton = (RelativeLayout) topLayout.findViewById(R.id.btnTopMenu);

        whoMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startWhoList(TableListSearchActivity.this, null);
            }
        });

        pastRelationshipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startStreetRelationList(TableListSearchActivity.this);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showRegionDialog();
            }
        });

        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(onRefreshListener);

        // The page number starts at 1 and is overwritten by each loadTableList call.
        adapter = new TableGridAdapter(instance, tableList, R.layout.adapter_table_search_new, requestManager);
        adapter.setPageNumber(1);
        adapter.setListener(new TableGridAdapter.GridListener() {
            @Override
            public void onItemClicked(TableListData member) {

            }

            @Override
            public void onPageRequested(final int pageNum) {
                // The next page is fetched after 500 ms, and only when the previous reply was
                // full.
                if (hasMore) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTableList(pageNum, true);
                        }
                    }, 500);
                }
            }

            @Override
            public void onItemSelected(TableListData member, TableListRespons response) {
                Navigator.startTableDetail(TableListSearchActivity.this, member.getMem_nick(), member.getMem_no());
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        // refreshData sets this flag again through resetList.
        refreshRequested = true;
        refreshData();
    }

    /**
     * The parameters (the selected pair) decide which case applies, but the text comes from the
     * region fields. If the selected first region equals common_title_05, the title is that
     * string; if only the selected second region does, the title is the first region alone;
     * otherwise both regions are joined by a space, which gives a lone space when both are empty.
     */
    private void updateTitle(String primaryRegion, String secondaryRegion) {
        if (primaryRegion != null && primaryRegion.equals(getString(R.string.common_title_05))) {
            titleText.setText(getString(R.string.common_title_05));
        } else if (secondaryRegion != null && secondaryRegion.equals(getString(R.string.common_title_05))) {
            titleText.setText(this.primaryRegion);
        } else {
            titleText.setText(this.primaryRegion + " " + this.secondaryRegion);
        }
    }

    /**
     * The order matters: resetList clears the grid and sets refreshRequested before page 1 is
     * requested.
     */
    private void refreshData() {
        updateTitle(selectedPrimaryRegion, selectedSecondaryRegion);
        resetList();
        loadTableList(1, true);
    }

    /**
     * Resets paging and marks the next reply as a replacement, but fetches nothing by itself.
     */
    public void resetList() {
        adapter.setPageNumber(1);
        adapter.clear();
        hasMore = false;
        refreshRequested = true;
    }

    private void showRegionDialog() {
        final CategorySelectDialog categoryDialog = new CategorySelectDialog(instance, getResources().getString(R.string.common_title_01));
        categoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The selected pair is cleared on every dismiss, including a cancel, but only a
                // confirmed choice refreshes the grid and title.
                selectedPrimaryRegion = "";
                selectedSecondaryRegion = "";

                if (categoryDialog.isConfirmed()) {
                    // When getSelectedIndex() returns 0, primaryRegion is cleared and the title
                    // becomes common_title_05. secondaryRegion keeps its earlier value.
                    if (categoryDialog.getSelectedIndex() == 0) {
                        primaryRegion = "";
                        selectedPrimaryRegion = getString(R.string.common_title_05);
                    } else {
                        // A null item or sub-item clears that region and sets its selected field
                        // to common_title_05. For example, if a first region is chosen and the
                        // sub-item is null, secondaryRegion becomes "" and the title shows the
                        // first region alone.
                        if (categoryDialog.getSelectedItem() != null) {
                            primaryRegion = categoryDialog.getSelectedItem();
                        } else {
                            primaryRegion = "";
                            selectedPrimaryRegion = getString(R.string.common_title_05);
                        }
                        if (categoryDialog.getSelectedSubItem() != null) {
                            secondaryRegion = categoryDialog.getSelectedSubItem();
                        } else {
                            secondaryRegion = "";
                            selectedSecondaryRegion = getString(R.string.common_title_05);
                        }
                    }

                    refreshData();
                }
            }
        });
        categoryDialog.show();
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // Unlike resetList, this keeps the adapter's page number until loadTableList sets it
            // to 1, and it leaves hasMore unchanged until the reply sets it again.
            adapter.clear();
            refreshRequested = true;
            loadTableList(1, true);
    
            // The spinner is hidden after a fixed second, whatever the reply's timing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000L);		// 닫기 처리 대기 (SwipeLayout)
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this activity, and does so before
        // super.onDestroy().
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageRequested(final int pageNum) {
        if (hasMore) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTableList(pageNum, true);
                }
            }, 500);
        }
    }

    /**
     * Stores the page in the adapter and sends that value with a page size of 30, user_no,
     * user_gen, the club and the current region pair; no error handler is passed. Every call here
     * passes true for needsUpdate.
     */
    private void loadTableList(int nextPage, boolean needsUpdate) {
        adapter.setPageNumber(nextPage);
        ServerApi.tableListPaged(instance, responseHandler, null, user_no, user_gen, clubNo, adapter.getPageNumber(), 30, primaryRegion, secondaryRegion, needsUpdate);
    }

    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject response = (JSONObject) msg.obj;
                // A false result hides the whole list and stops paging.
                if (response.getBoolean("result")) {

                    // A missing count is shown as "0".
                    if (!response.isNull("street_love_count")) {
                        streetLoveCountText.setText(response.getInt("street_love_count") + "");
                    } else {
                        streetLoveCountText.setText("0");
                    }

                    if (!response.isNull("good_count")) {
                        goodCountText.setText(response.getInt("good_count") + "");
                    } else {
                        goodCountText.setText("0");
                    }

                    TableListRespons tbList = new Gson().fromJson(response.toString(), TableListRespons.class);
                    // The response goes to the adapter before the list is checked, even when it
                    // holds no items.
                    adapter.setResponse(tbList);
                    if (tbList != null && tbList.getList() != null && tbList.getList().size() > 0) {
                        // A refresh replaces the items and stops the spinner at once.
                        if (refreshRequested) {
                            adapter.clear();
                            adapter.setItems(tbList.getList());
                            swipeLayout.setRefreshing(false);
                            refreshRequested = false;
                        } else if (adapter.getItemCount() > 0) {
                            // Appends after the existing items: with 30 shown, the next 30 go to
                            // positions 30 through 59.
                            final int startCount = adapter.getItemCount();
                            for (int i = startCount; i < tbList.getList().size() + startCount; i++) {
                                adapter.insertItem(tbList.getList().get(i - startCount), i);
                            }
                        } else {
                            for (int i = 0; i < tbList.getList().size(); i++) {
                                adapter.insertItem(tbList.getList().get(i), i);
                            }
                        }

                        // A full page of 30 keeps paging on, and a shorter one ends it.
                        if (tbList.getList().size() >= 30) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    } else {
                        hasMore = false;
                    }

                    // Redraws the whole grid after the inserts.
                    adapter.notifyDataSetChanged();
                    swipeLayout.setVisibility(View.VISIBLE);
                } else {
                    hasMore = false;
                    swipeLayout.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
                // Any exception, such as a missing result key, hides the list and stops paging.
                e.printStackTrace();
                hasMore = false;
                swipeLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onItemSelected(TableListData member, TableListRespons response) {
        Navigator.startTableDetail(this, member.getMem_nick(), member.getMem_no());
    }

    @Override
    public void onItemClicked(TableListData member) {

    }

}
