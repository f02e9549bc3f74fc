/*
 * Lists the member's meeting entries in a paged, swipe-to-refresh RecyclerView, 30 rows per
 * request, and lets the user reveal a row's phone number. onCreateView builds the views and
 * adapter once, keeps rootView across recreations, then clears the rows and reloads page 1 each
 * time. Replies to ServerApi.niceMeeting go to listHandler, which replaces or appends rows, sets
 * hasMore and needFam, and may turn on the ad banner or show a server error. A tap opens a
 * CommonAlertDialog; meetingGetPhone then answers either memberHandler, which writes the number
 * into the row at selectedPosition, or errorHandler, which shows the error and may open the phone
 * payment screen.
 */
package tordalix.dangeori.mobile.main.meeting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.MeetingNiceAdapter;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.data.MeetingMemberData;
import tordalix.dangeori.mobile.data.MeetingNiceData;
import tordalix.dangeori.mobile.data.MeetingNiceListRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class MeetingListFragment2 extends BaseFragment{
    /**
     * Set on every onCreateView, so getInstance() returns the most recently created fragment. It
     * is null until the first view is created and after that fragment is destroyed.
     */
    private static MeetingListFragment2 instance;
    private View rootView;
    private ArrayList<MeetingNiceData> meetingList = new ArrayList<>();
    private SwipeRefreshLayout swipeLayout;
    private MeetingNiceAdapter adapter;
    private RecyclerView recyclerView;
    private TextView topMentView;
    private LinearLayout noUserLayout;
    /**
     * The row whose phone number is awaited; set when the dialog is dismissed in the loaded state
     * and moved by addMemberMeeting so it keeps pointing at the same row.
     */
    private int selectedPosition;
    private boolean refreshing = false;
    private boolean hasMore = false;
    /**
     * Copied from the reply's need_fam value on each successful list load, whether or not rows
     * came back.
     */
    private boolean needFam = false;

    public static MeetingListFragment2 getInstance () {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        instance = this;
        // A recreated view starts like a refresh, so the first reply replaces the rows and paging
        // stays off until a full page arrives.
        refreshing = true;
        hasMore = false;

        // Views, listeners and the adapter are built only on the first call; later calls reuse
        // rootView and the same adapter.
        if ( rootView == null ) {
            rootView = inflater.inflate(R.layout.fragment_meeting_list4_v2, container, false);
            swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeLayout);
            recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
            topMentView = (TextView)rootView.findViewById(R.id.tvTopMent1);
            noUserLayout = (LinearLayout)rootView.findViewById(R.id.noUserLayout);
            swipeLayout.setColorSchemeResources(R.color.label_red1, R.color.label_red2, R.color.label_red3, R.color.label_red4);
            swipeLayout.setOnRefreshListener(refreshListener);
            adapter = new MeetingNiceAdapter(getActivity(), meetingList, R.layout.adapter_meeting_list_4, requestManager);
            adapter.setPage(1);
            adapter.setListener(new MeetingNiceAdapter.OnNiceActionListener() {
                @Override
                public void onPageRequested(int page) {
                    // Asks for the next page 500 ms later, and only while the previous reply held
                    // a full page of 30.
                    if ( hasMore ) {
                        Runnable runnable = new Runnable() {
                            public void run() {
                                loadPage(page);
                            }
                        };
                        Handler handler = new Handler();
                        handler.postDelayed(runnable, 500L);
                    }
                }

                @Override
                public void onNiceClicked(final MeetingNiceData meetingNice, final MeetingNiceListRespons respons, final int position) {
                    final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.dialog_msg_phone_item_use), true);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog1) {
                            // The phone request is sent only if the dialog reports isLoaded() when
                            // it is dismissed; any other dismissal sends nothing.
                            if ( dialog.isLoaded() ) {
                                ServerApi.meetingGetPhone(getActivity(), memberHandler, errorHandler, memNo, meetingNice.getIdx());
                                // The position is stored right after the request is queued; the
                                // reply comes through memberHandler's message queue later and
                                // reads it then.
                                selectedPosition = position;
                            }
                        }
                    });

                    dialog.show();
                }
            });
            LinearLayoutManager lm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(lm);
            recyclerView.setAdapter(adapter);
        }
        // Rows are cleared on every view creation, including when the adapter is reused, before
        // page 1 is requested.
        adapter.clearItems();
        loadPage(1);

        return rootView;
    }

    /**
     * Writes the fetched number into the row at selectedPosition and redraws that row. Inserting
     * at the top in the meantime also moves this position down by one.
     */
    private void updateMemMobile ( String phone ) {
        MeetingNiceData meetingNice = adapter.getItem(selectedPosition);
        meetingNice.setMem_mobile(phone);
        adapter.updateItem(meetingNice, selectedPosition);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(){
            // Clears the rows and reloads page 1; the spinner is stopped after one second whatever
            // the reply does.
            adapter.clearItems();
            adapter.setPage(1);
            loadPage(1);
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject response = (JSONObject)msg.obj;
                // A reply without "result" makes getBoolean throw, and the outer catch only logs
                // it, leaving both layouts as they were.
                boolean result = response.getBoolean("result");
                if ( result ) {
                    Gson gson = new Gson();
                    String jsonStr = response.toString();
                    MeetingNiceListRespons respons = gson.fromJson(jsonStr, MeetingNiceListRespons.class);
                    adapter.setListResponse(respons);
                    // mem_type 1 turns on the MainActivity ad banner; any failure there, including
                    // a null instance, is caught as a Throwable and only logged.
                    if ( !response.isNull("mem_type") ) {
                        int mem_type = response.getInt("mem_type");
                        if ( mem_type == 1 ) {
                            try {
                                MainActivity.getInstance().toggleAdBanner(true);
                            }
                            catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // With rows present, need_fam is kept and the rows either replace the list
                    // (refresh) or are appended after it.
                    if ( respons != null && respons.getList().size() > 0 ) {
                        needFam = respons.isNeed_fam();

                        if ( refreshing ) {
                            adapter.clearItems();
                            adapter.replaceItems(respons.getList());
                            swipeLayout.setRefreshing(false);
                            refreshing = false;
                        }
                        else {
                            if ( adapter.getItemCount() > 0 ) {
                                int lastIdx = adapter.getItemCount();
                                // Appends after the existing rows: with 30 shown and 30 new, i
                                // runs from 30 to 59 and item i-lastIdx lands at slot i.
                                for (int i = lastIdx; i < respons.getList().size() + lastIdx; i++){
                                    adapter.addItem(respons.getList().get(i-lastIdx), i);
                                }
                            }
                            else {
                                for (int i = 0; i < respons.getList().size(); i++){
                                    adapter.addItem(respons.getList().get(i), i);
                                }
                            }
                        }
                        // A full page of 30 keeps paging on; a reply with 29 rows or fewer ends
                        // it.
                        if ( respons.getList().size() >= 30 ) {
                            hasMore = true;
                        }
                        else {
                            hasMore = false;
                        }
                    }
                    else {
                        // An empty list still reads need_fam from the JSON; if that key is
                        // missing, getBoolean throws and the catch skips the layout update.
                        needFam = response.getBoolean("need_fam");
                        hasMore = false;
                    }
                }
                else {
                    hasMore = false;
                    if ( !response.isNull("errmsg")) {
                        String errmsg = response.getString("errmsg");
                        // A non-empty errmsg is shown and the method returns early, so the
                        // empty-state layout is not updated; an empty or absent errmsg falls
                        // through to that update.
                        if (!errmsg.equals("")) {
                            CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), response.getString("errmsg"), false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                            dialog.show();
                            return;
                        }
                    }
                }
                // Shows noUserLayout instead of the list whenever the adapter holds no rows after
                // this reply.
                if ( adapter.getItemCount() == 0 ) {
                    noUserLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.GONE);
                }
                else {
                    noUserLayout.setVisibility(View.GONE);
                    swipeLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles failed phone requests; a malformed reply is dropped by the empty catch without any
     * message.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject response = (JSONObject)msg.obj;
            try {
                if ( !response.isNull("errmsg")) {
                    String errmsg = response.getString("errmsg");
                    if (!errmsg.equals("")) {
                        boolean needItem = false;
                        // need_item2 defaults to false when absent; when it is true, dismissing
                        // the message opens the phone payment screen.
                        if ( !response.isNull("need_item2") ) {
                            needItem = response.getBoolean("need_item2");
                        }
                        // Copied into a final local so the anonymous dismiss listener can capture
                        // it.
                        final boolean navigate = needItem;
                        CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), response.getString("errmsg"), false);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if ( navigate ) {
                                    Navigator.startPaymentPhone(getActivity());
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    private Handler memberHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject response = (JSONObject)msg.obj;
            try {
                // A reply without mem_mobile throws, and the empty catch drops it, leaving the row
                // unchanged.
                String phone = response.getString("mem_mobile");
                updateMemMobile(phone);
            } catch (Exception e) {

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Builds a row for the given member and idx, dated today from the device calendar, and puts it
     * at the top with an empty mobile number.
     */
    public void addMemberMeeting (MeetingMemberData meetingMemberData, int idx) {
        MeetingNiceData meetingNiceData = new MeetingNiceData();
        meetingNiceData.setMeetingMemberData(meetingMemberData);
        meetingNiceData.setIdx(idx);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads 2 and becomes 3 before passing through
        // CommonUtil.padTwoDigits.
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DAY_OF_MONTH);
        String regDate = year + "-" + CommonUtil.padTwoDigits(month) + "-" + CommonUtil.padTwoDigits(date);
        meetingNiceData.setReg_date(regDate);
        meetingNiceData.setMem_mobile("");
        adapter.addItem(meetingNiceData, 0);
        selectedPosition++;
    }

    /**
     * Stores the page on the adapter and requests 30 rows, the same count listHandler uses to
     * decide hasMore; no error handler is passed.
     */
    private void loadPage(int page) {
        adapter.setPage(page);
        ServerApi.niceMeeting(getActivity(), listHandler, null, memNo, page, 30);
    }
}
