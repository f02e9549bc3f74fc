/*
 * Shows reply entries in a vertical list, loaded in pages of pageSize through loadPage and the
 * rtmReply request. responseHandler replaces or appends rows depending on the refreshing flag and
 * enables load-more when a full page arrives. On a failed result it stores need_fam under the
 * "is_life_member" preference and shows errmsg; familyHandler does the same for responses routed
 * to it. Row actions arrive through the adapter listener: open a profile, view a message and then
 * open booking, delete a reply, or confirm a reply. A successful delete or confirm sets
 * refreshing, clears the adapter and reloads page 1, so the handlers all share the adapter and
 * that flag.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.adapter.RealMeetingReplyAdapter;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.data.MemberData;
import tordalix.dangeori.mobile.data.RealMeetingReplyData;
import tordalix.dangeori.mobile.data.RealMeetingReplyRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.MeetingReplyDialog;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;

import java.util.ArrayList;

import org.json.JSONObject;

public class RealMeetingReplyFragment extends BaseFragment
{

    /**
     * Set in onCreateView to the instance whose view was created last. It is cleared in onDestroy
     * only if it still points at the instance being destroyed, so destroying an older instance
     * does not clear a newer one.
     */
    private static RealMeetingReplyFragment instance;
    /**
     * Kept across onCreateView calls, so the views, the listeners and the adapter are built once
     * per instance.
     */
    private View rootView;

    // Returns the most recently created instance.
    public static RealMeetingReplyFragment onMoreRequested()
    {
        return instance;
    }


    private CommonAlertDialog dialog;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private TextView messageText;

    private RealMeetingReplyAdapter adapter;

    private ArrayList<RealMeetingReplyData> replyList = new ArrayList<>();

    /**
     * Copied from the chosen reply in onReplyClick just before the confirm request is sent, so
     * these fields hold the values from the most recent confirmation.
     */
    String sendMessage;
    String replyMessage;
    String memberAddr;
    String memberNo;
    String memberNick;
    String memberPhoto;
    int memberAge;


    /**
     * When true, the next non-empty response replaces the rows instead of appending to them. It is
     * set on first view creation, on swipe refresh and before each reload after a delete or
     * confirm, and cleared once a replace happens.
     */
    private boolean refreshing;

    /**
     * Sent to the server as the page size and also used as the load-more threshold: 30 rows
     * returned enables the next page, while 29 or fewer turns paging off.
     */
    private int pageSize = 30;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        instance = this;

        // The view is inflated once and reused on later calls.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.activity_realmeeting_list3_v2, container, false);

            messageText = (TextView)rootView.findViewById(R.id.tvMsg);
            emptyLayout = (LinearLayout)rootView.findViewById(R.id.LLayoutForNoData);
            refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeLayout);
            refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
            refreshLayout.setOnRefreshListener(onRefreshListener);

            recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);

            adapter = new RealMeetingReplyAdapter(getActivity(), replyList, requestManager);
            adapter.setListener(new RealMeetingReplyAdapter.RealMeetingReplyListener()
            {
                @Override
                public void onLoadMore(final Integer page)
                {
                    Runnable r = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadPage(page);
                        }
                    };
                    // new Handler() binds to the looper of the calling thread, so the requested
                    // page loads on that thread half a second after the adapter asks for it.
                    new Handler().postDelayed(r, 500);

                }

                @Override
                public void onProfileClick(RealMeetingReplyData replyData, MemberData peerData)
                {
                    // Any exception while opening the profile is caught and dropped, leaving the
                    // user on the list.
                    try
                    {
                        Navigator.startTableDetailFromMethod(getActivity(), replyData.getMem_nick(), replyData.getMem_no(), false, "realtime_meet");
                    }
                    catch (Exception e)
                    {

                    }
                }

                @Override
                public void onMessageClick(final RealMeetingReplyData replyData)
                {
                    // The dialog receives the reply's nickname, the sent message and the reply
                    // text.
                    final MeetingReplyDialog dialog = new MeetingReplyDialog(getActivity(), replyData.getMem_nick(), replyData.getSend_msg(), replyData.getReply_msg());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface d)
                        {
                            // Booking opens only when the dialog reports isLoaded() at dismissal;
                            // any other dismissal just closes it.
                            if (dialog.isLoaded())
                            {
                                try
                                {
                                    FirebaseMessagingService.isMessagePushed = false;
                                    Navigator.startBookingFromMeetingReply(getActivity(), replyData, replyData.getMem_isphoto(), "realtime_meet");
                                }
                                catch (Exception e)
                                {

                                }
                            }
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onReplyDelete(RealMeetingReplyData replyData, final int position)
                {
                    // Asks for confirmation. The delete request is sent from the dismiss listener,
                    // and only when the dialog reports isLoaded().
                    final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.common_user_withdrawal_list_delete_msg), true);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface d)
                        {
                            if (dialog.isLoaded())
                            {
                                try
                                {
                                    // The reply is identified to the server by its idx, and the
                                    // result arrives on a handler created here. A failed result
                                    // leaves the list as it is.
                                    ServerApi.rtmReplyDel(getActivity(), new Handler()
                                    {

                                        public void handleMessage(Message msg)
                                        {
                                            // On a successful delete the list reloads from page 1
                                            // so it matches the server.
                                            try
                                            {
                                                if (((JSONObject)msg.obj).getBoolean("result"))
                                                {
                                                    // Setting refreshing sends the page-1 response down
                                                    // responseHandler's replace path, which also stops
                                                    // the refresh spinner.
                                                    refreshing = true;
                                                    adapter.clearItems();
                                                    adapter.setLoadMoreEnabled(false);
                                                    loadPage(1);
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, null, replyData.getIdx());

                                }
                                catch (Exception e)
                                {

                                }
                            }
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onReplyClick(final RealMeetingReplyData replyData)
                {
                    // Asks for confirmation before the confirm request; nothing is sent unless the
                    // dialog reports isLoaded() when it is dismissed.
                    final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.common_realmeeting_recv_message_confirm_coin), true);

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface d)
                        {
                            if (dialog.isLoaded())
                            {
                                try
                                {
                                    sendMessage = replyData.getSend_msg();
                                    replyMessage = replyData.getReply_msg();
                                    memberNo = String.valueOf(replyData.getMem_no());
                                    memberNick = replyData.getMem_nick();
                                    memberAddr = replyData.getMem_addr();
                                    memberPhoto = replyData.getMphoto();
                                    memberAge = replyData.getMem_age();

                                    // Both joinResultHandler and coinHandler are passed. ServerApi
                                    // decides which one receives a given response, and each reads
                                    // need_coin and errmsg from it.
                                    ServerApi.rtmReplyConfirm(getActivity(), joinResultHandler, coinHandler, memNo, replyData.getMem_no());
                                }
                                catch (Exception e)
                                {

                                }
                            }
                        }
                    });
                    dialog.show();
                }

            });

            // A single-column list, where the member list uses a three-column grid.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Makes the first response after the view is built replace the adapter's contents.
            refreshing = true;
        }
        messageText.setTypeface(null);


        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, so the list always restarts at page 1. With the adapter empty and
        // refreshing possibly false, rows then arrive through the insert loop starting at index 0.
        adapter.clearItems();
        loadPage(1);

    }

    @Override
    public void onDestroy()
    {
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    private void loadPage(int page)
    {
        adapter.setPage(page);
        // familyHandler is passed alongside responseHandler, and ServerApi chooses which one gets
        // the response.
        ServerApi.rtmReply(getActivity(), responseHandler, familyHandler, memNo, page, pageSize);
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            adapter.clearItems();
            refreshing = true;
            // Load-more is switched off before the reload; responseHandler switches it back on
            // only if page 1 comes back full.
            adapter.setLoadMoreEnabled(false);
            loadPage(1);
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * Shared by responseHandler and familyHandler. Each resets it to false before reading
     * need_fam, so a missing or null key stores false.
     */
    boolean needFamily = false;

    // Fills the reply list; on failure stores the membership flag and shows the error.
    private Handler responseHandler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            JSONObject jsonObject = (JSONObject)msg.obj;

            try
            {
                if (jsonObject.getBoolean("result"))
                {
                    Gson gson = new Gson();
                    RealMeetingReplyRespons replyRespons = gson.fromJson(jsonObject.toString(), RealMeetingReplyRespons.class);
                    // A null or empty list leaves the rows unchanged, but load-more and the empty
                    // view are still updated below.
                    if (replyRespons.getList() != null && replyRespons.getList().size() > 0)
                    {
                        if (refreshing)
                        {
                            refreshing = false;
                            refreshLayout.setRefreshing(false);
                            adapter.replaceItems(replyRespons.getList());
                        }
                        else
                        {
                            if (adapter.getItemCount() > 0)
                            {
                                int innerItemCount = adapter.getItemCount();
                                // Appends after the current rows in server order. With 30 rows
                                // shown and 30 received, i runs from 30 to 59, and list element i
                                // - 30 goes to position i.
                                for (int i = innerItemCount; i < replyRespons.getList().size() + innerItemCount; i++)
                                {
                                    adapter.insertItem(replyRespons.getList().get(i - innerItemCount), i);
                                }
                            }
                            else
                            {
                                for (int i = 0; i < replyRespons.getList().size(); i++)
                                {
                                    adapter.insertItem(replyRespons.getList().get(i), i);
                                }
                            }
                        }
                    }

                    // The null check keeps a missing list from throwing here; a null or short list
                    // turns load-more off.
                    if (replyRespons.getList() != null && replyRespons.getList().size() >= pageSize)
                    {
                        adapter.setLoadMoreEnabled(true);
                    }
                    else
                    {
                        adapter.setLoadMoreEnabled(false);
                    }
                }
                else
                {
                    adapter.setLoadMoreEnabled(false);

                    needFamily = false;
                    if (!jsonObject.isNull("need_fam"))
                    {
                        needFamily = jsonObject.getBoolean("need_fam");
                    }

                    // The stored value is written on every failed result, so it follows the latest
                    // response rather than keeping an older true.
                    PrefHelper.saveBoolean(getActivity(), "is_life_member", needFamily);

                    // Only a present, non-empty errmsg opens a dialog. The return then skips the
                    // empty-view toggle, so visibility stays as it was.
                    if (!jsonObject.isNull("errmsg") && !jsonObject.getString("errmsg").equals(""))
                    {
                        final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), jsonObject.getString("errmsg"), false);

                        if (dialog.isShowing())
                            dialog.cancel();

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface d)
                            {

                            }
                        });
                        dialog.show();
                        return;
                    }
                }

                // Toggles the SwipeRefreshLayout rather than the RecyclerView alone, so the empty
                // view replaces the whole pull-to-refresh area.
                if (adapter.getItemCount() == 0)
                {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                else
                {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                // Any exception while reading or parsing turns load-more off and skips the
                // empty-view toggle.
                adapter.setLoadMoreEnabled(false);
                e.printStackTrace();
            }
        }

    };



    // Reloads the list after a confirmed reply, or asks to buy coins / shows the error.
    private Handler joinResultHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            JSONObject jsonObject = (JSONObject)msg.obj;

            try
            {
                if (jsonObject.getBoolean("result"))
                {
                    refreshing = true;
                    adapter.clearItems();
                    adapter.setLoadMoreEnabled(false);
                    loadPage(1);
                }
                else
                {
                    // JSONObject.getBoolean throws when need_coin is missing, so a failed result
                    // without that key goes to the catch block and shows no dialog.
                    if (jsonObject.getBoolean("need_coin"))
                    {
                        // Offers a coin purchase; the payment screen opens only when the dialog
                        // reports isLoaded() at dismissal.
                        final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.common_dialog_coin_not_coin_buy), true);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface d)
                            {
                                if (dialog.isLoaded())
                                {
                                    Navigator.startPaymentHeart(getActivity());
                                }
                            }
                        });
                        dialog.show();
                    }
                    else
                    {
                        // With need_coin false, a dialog appears only for a present, non-empty
                        // errmsg; otherwise the failure passes silently.
                        if (!jsonObject.isNull("errmsg") && !jsonObject.getString("errmsg").equals(""))
                        {
                            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), jsonObject.getString("errmsg"), false);

                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface d)
                                {

                                }
                            });
                            dialog.show();
                            return;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };


    /**
     * Runs the same checks as joinResultHandler's failure branch but never reads result. need_coin
     * must be present; otherwise the exception is logged and nothing is shown.
     */
    private Handler coinHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            JSONObject jsonObject = (JSONObject)msg.obj;

            try
            {
                if (jsonObject.getBoolean("need_coin"))
                {
                    final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getResources().getString(R.string.common_dialog_coin_not_coin_buy), true);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface d)
                        {
                            if (dialog.isLoaded())
                            {
                                Navigator.startPaymentHeart(getActivity());
                            }
                        }
                    });
                    dialog.show();
                }
                else
                {
                    // Only a present, non-empty errmsg produces a dialog, and that dialog offers
                    // no further action when dismissed.
                    if (!jsonObject.isNull("errmsg") && !jsonObject.getString("errmsg").equals(""))
                    {
                        final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), jsonObject.getString("errmsg"), false);

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface d)
                            {

                            }
                        });
                        dialog.show();
                        return;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };


    /**
     * Repeats responseHandler's failure branch: it stores need_fam as "is_life_member" and shows
     * errmsg. It leaves the rows, the refreshing flag and load-more untouched.
     */
    private Handler familyHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            JSONObject jsonObject = (JSONObject)msg.obj;

            try
            {
                needFamily = false;
                if (!jsonObject.isNull("need_fam"))
                {
                    needFamily = jsonObject.getBoolean("need_fam");
                }

                PrefHelper.saveBoolean(getActivity(), "is_life_member", needFamily);

                // The preference is saved before this check, so it is updated even when no error
                // dialog is shown.
                if (!jsonObject.isNull("errmsg") && !jsonObject.getString("errmsg").equals(""))
                {
                    final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), jsonObject.getString("errmsg"), false);

                    if (dialog.isShowing())
                        dialog.cancel();

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface d)
                        {

                        }
                    });
                    dialog.show();
                    return;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
}
