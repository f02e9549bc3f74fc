/*
 * Shows the results screen for one real-time meeting room. onCreate binds the views, reads the
 * starting state from Intent extras, builds the pager adapter over the shared rtmList, and then
 * calls loadResults. loadResults sends a server request whose JSON reply reaches
 * historyInfoHandler on the main thread. That handler refreshes currentRtm, the room fields,
 * rtmList and the three thumbnail photos, then resets the pager to page 0. Page changes and
 * thumbnail taps both end in updateSelection, which highlights one slot and picks the top message
 * by matching the entry against currentRtm's choice list. A confirmed heart dialog sends a message
 * whose reply goes to sendMsgHandler, which may redirect to a membership or payment screen.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.data.RtmNew;
import tordalix.dangeori.mobile.data.RtmNewChoiceData;
import tordalix.dangeori.mobile.data.RtmNewChoiceListRespons;
import tordalix.dangeori.mobile.data.RtmNewData;
import tordalix.dangeori.mobile.data.RtmNewListRespons;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.dialog.MeetingMessageDialog;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Relies on user_no, requestManager, arrActivity and the static instance from its superclasses;
 * they are read here but not declared.
 */
public class RealMeetingResultActivity extends UserSessionActivity
{
    /**
     * Set in onCreate and cleared when that instance is destroyed. getInstance returns the most
     * recently created instance, or null when none is alive.
     */
    private static RealMeetingResultActivity currentInstance;

    /**
     * updateSelection reaches setTopMessage through this method, so every caller checks for null
     * before using the result.
     */
    public static RealMeetingResultActivity getInstance()
    {
        return currentInstance;
    }

    private TextView tvRegdate;
    private TextView tvCurrentRoomInfo;

    private LinearLayout llTopGroup01;

    private TextView tvTopMessage;

    /**
     * Each of the three slots has a plain set of views and a Step2 set; showTab shows the plain
     * RelativeLayout only for the selected slot and the Step2 one for the other two.
     */
    private ImageView ivPhoto01;
    private ImageView ivPhotoCover01;
    private RelativeLayout rlSelectItem01;

    private ImageView ivPhoto01Step2;
    private ImageView ivDimPhoto01;
    private ImageView ivPhotoCover01Step2;
    private RelativeLayout rlSelectItem01Step2;

    private ImageView ivPhoto02;
    private ImageView ivPhotoCover02;
    private RelativeLayout rlSelectItem02;
    private ImageView ivPhoto02Step2;
    private ImageView ivDimPhoto02;
    private ImageView ivPhotoCover02Step2;
    private RelativeLayout rlSelectItem02Step2;
    private ImageView ivPhoto03;
    private ImageView ivPhotoCover03;
    private RelativeLayout rlSelectItem03;
    private ImageView ivPhoto03Step2;
    private ImageView ivDimPhoto03;
    private ImageView ivPhotoCover03Step2;
    private RelativeLayout rlSelectItem03Step2;
    private ViewPager viewPager;

    public static final int PAGE_COUNT = 3;
    public static final int TIMER_INTERVAL = 1000;

    public static final int FIRST_PAGE = 0;

    /**
     * Read only from the "result_select_cnt" Intent extra; it stays 0 when that extra is absent.
     */
    private Integer resultSelectCnt = 0;
    /**
     * Starts from the "roomIdx" extra and is then overwritten by the server's room_idx, or by
     * sub_idx when room_idx is null. loadResults sends the current value, so a later reload asks
     * for the room the server last named.
     */
    private Integer roomIdx = 0;
    /**
     * Defaults to "1". After a successful load, any value other than "1", "2" or "3" is collapsed
     * to "4".
     */
    private String stateIdx = "1";
    private String openDate;
    private String resultDate;
    private String expireDate;
    private boolean isAutoJoin = false;
    private boolean isOpen = false;
    private String waitMin = null;
    private boolean isJoin = false;

    /**
     * True only when the last reply had need_fam present and true. A reply without need_fam resets
     * it to false, even if the Intent extra said true.
     */
    private boolean needFam;
    private Integer lastBulbNo;

    private boolean existPay;
    private String joinUserCnt;

    /**
     * Comes from the "current_rtm" extra, which may be null, and is replaced by each parsed server
     * reply. updateSelection dereferences it without a null check, so it must be set before any
     * page is selected.
     */
    private RtmNew currentRtm;

    /**
     * Filled in place by clear and add, and the field is never reassigned. The list object passed
     * to the adapter in onCreate is therefore the same one every reload fills. Slot i of the
     * thumbnails shows entry i.
     */
    private ArrayList<RtmNewData> rtmList = new ArrayList<RtmNewData>();
    private RealMeetingPagerAdapter pagerAdapter;
    private TimerTask timerTask;

    //시간
    private int expireTime = 0;
    private final Handler timerHandler = new Handler();

    /**
     * Cancelled in onDestroy; Timer.cancel also ends the timer's background thread.
     */
    private Timer timer = new Timer();

    //인연정보 요청 거절 콜백
    private Handler sendMsgHandler = new Handler()
    {
        // The need_fam flag is checked first and wins over need_coin and result. A need_coin reply
        // only opens the payment screen when errmsg is non-empty; an empty errmsg shows nothing.
        // Otherwise result decides between the fixed success text and showing errmsg. A missing
        // result key makes getBoolean throw, and the catch only logs it.
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                JSONObject jsonobj = (JSONObject) msg.obj;

                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case skips this branch without calling getBoolean.
                if ((!jsonobj.isNull("need_fam")) && jsonobj.getBoolean("need_fam"))
                {
                    //패밀리등급 준회원 이상]
                    final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, getString(R.string.dialog_msg_regualar), true);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog_Itf)
                        {
                            // Navigation happens only when the dialog's isLoaded() is true at
                            // dismiss time; otherwise dismissing leaves the user on this screen.
                            if (dialog.isLoaded())
                                Navigator.startLifeMemberDialogWithRunPage(RealMeetingResultActivity.this, "realtime_meet", "realtime_meet");
                        }
                    });

                    dialog.show();
                }
                else if ((!jsonobj.isNull("need_coin")) && jsonobj.getBoolean("need_coin"))
                {
                    // 결제창 이동
                    if (!jsonobj.isNull("errmsg"))
                    {
                        // An empty errmsg string shows no dialog and does not open the payment
                        // screen.
                        if (jsonobj.getString("errmsg").length() > 0)
                        {
                            final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, jsonobj.getString("errmsg"), true);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface dialog_Itf)
                                {
                                    if (dialog.isLoaded())
                                        Navigator.startPaymentHeart(RealMeetingResultActivity.this);
                                }
                            });
                            dialog.show();
                        }
                    }
                }
                else
                {
                    boolean result = jsonobj.getBoolean("result");
                    if (result)
                    {
                        // Records in preferences that a message went through, before the
                        // confirmation dialog is shown.
                        PrefHelper.saveBoolean(UserSessionActivity.instance, "send_heart", true);
                        // This confirmation has no dismiss listener, so closing it triggers no
                        // navigation or reload.
                        CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, "\ub9c8\uc74c\uc744 \uc804\ub2ec\ud558\uc600\uc2b5\ub2c8\ub2e4.", false);
                        dialog.show();
                    }
                    else
                    {
                        //패밀리등급 준회원 이상]
                        if ((!jsonobj.isNull("need_fam")) && jsonobj.getBoolean("need_fam"))
                        {

                            final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, getString(R.string.dialog_msg_regualar), true);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface dialog_Itf)
                                {
                                    if (dialog.isLoaded())
                                        Navigator.startLifeMemberDialogWithRunPage(RealMeetingResultActivity.this, "realtime_meet", "realtime_meet");
                                }
                            });

                            dialog.show();
                        }
                        else if ((!jsonobj.isNull("need_coin")) && jsonobj.getBoolean("need_coin"))
                        {
                            // 결제창 이동
                            if (!jsonobj.isNull("errmsg"))
                            {
                                if (jsonobj.getString("errmsg").length() > 0)
                                {
                                    final CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, jsonobj.getString("errmsg"), true);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                    {
                                        @Override
                                        public void onDismiss(DialogInterface dialog_Itf)
                                        {
                                            if (dialog.isLoaded())
                                            {
                                                Navigator.startPaymentHeart(RealMeetingResultActivity.this);
                                            }

                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        }
                        else
                        {
                            if (!jsonobj.isNull("errmsg"))
                            {
                                if (jsonobj.getString("errmsg").length() > 0)
                                {
                                    CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, jsonobj.getString("errmsg"), false);
                                    dialog.show();
                                }

                            }
                        }
                    }
                }
            }
            catch (Exception localException)
            {
                Log.w("TAG", localException.getMessage());
            }
        }
    };

    //목록요청 후 콜백
    private Handler historyInfoHandler = new Handler()
    {
        // The main refresh path for loadResults. The Gson parse is kept in its own try so that a
        // parse failure, or a null RealMeetingItemFragment instance, does not stop the JSON-driven
        // updates below. Any JSONException after that point ends the handler before the pager is
        // reset.
        @Override
        public void handleMessage(Message msg)
        {
            JSONObject obj = (JSONObject) msg.obj;

            try
            {
                JSONObject rt_room_info = null;

                try
                {
                    Gson gson = new Gson();
                    // On failure currentRtm keeps its previous value, which may be the one from
                    // the Intent or from an earlier reply.
                    currentRtm = gson.fromJson(obj.toString(), RtmNew.class);
                    pagerAdapter.setMeetingData(currentRtm);
                    // Pushes the same RtmNew to both the adapter and the fragment. If the
                    // fragment's getInstance returns null, the resulting exception lands in the
                    // Throwable catch and is only printed.
                    RealMeetingItemFragment.getInstance().setMeetingData(currentRtm);

                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                }

                // getBoolean is reached only when the key is present and not null. The stored flag
                // is true only for an explicit true.
                if (!obj.isNull("need_fam") && obj.getBoolean("need_fam"))
                {
                    needFam = obj.getBoolean("need_fam");
                }
                else
                {
                    needFam = false;
                }

                // 준회원 이상 여부
                PrefHelper.saveBoolean(UserSessionActivity.instance, "is_life_member", needFam);

                // The room fields and the list are updated only when result is true. The pager
                // reset at the end still runs for a false result, using whatever rtmList already
                // held.
                boolean result = obj.getBoolean("result");
                if (result)
                {
                    if (!obj.isNull("info"))
                    {
                        rt_room_info = obj.getJSONObject("info");
                    }

                    if (!obj.isNull("list"))
                    {
                        obj.getJSONArray("list");
                    }
                    if (!obj.isNull("choice_list"))
                    {
                        obj.getJSONArray("choice_list");
                    }

                    RtmNew rnstage = currentRtm;

                    // 1. rt_room_info
                    if (rt_room_info != null)
                    {
                        // 회의방번호
                        if (!rt_room_info.isNull("room_idx"))
                            roomIdx = rt_room_info.getInt("room_idx");
                        else if (!rt_room_info.isNull("sub_idx"))
                            roomIdx = rt_room_info.getInt("sub_idx");

                        // 개설일시
                        if (!rt_room_info.isNull("open_date"))
                            openDate = rt_room_info.getString("open_date");
                        // 결과발표
                        if (!rt_room_info.isNull("result_time"))
                            resultDate = rt_room_info.getString("result_time");
                        else
                            resultDate = null;

                        // result_date overrides result_time, and the else-if keeps result_time's
                        // value when only that key exists. For example, {result_time:"A"} gives
                        // "A", {result_time:"A", result_date:"B"} gives "B", and neither key gives
                        // null.
                        if (!rt_room_info.isNull("result_date"))
                            resultDate = rt_room_info.getString("result_date");
                        else if (rt_room_info.isNull("result_time"))
                            resultDate = null;
                        // 만기일
                        if (!rt_room_info.isNull("expire_time"))
                        {
                            // The string is kept in expireDate and also parsed into expireTime, so
                            // expire_time must be a plain integer string such as "300".
                            expireDate = rt_room_info.getString("expire_time");
                            expireTime = Integer.valueOf(expireDate);
                        }
                        else
                            expireDate = null;
                        // 상태
                        Log.d("TAG", "mStateIdx1:" + stateIdx);
                        // A reply without state keeps the previous value, which comes from the
                        // Intent or the default "1".
                        if (!rt_room_info.isNull("state"))
                            stateIdx = rt_room_info.getString("state");
                        Log.d("TAG", "mStateIdx:" + stateIdx);

                        // 개설여부
                        if (!rt_room_info.isNull("is_open") && rt_room_info.has("is_open"))
                            isOpen = rt_room_info.getBoolean("is_open");

                        // 자동참여
                        if (!rt_room_info.isNull("is_auto_join") && rt_room_info.has("is_auto_join"))
                            isAutoJoin = rt_room_info.getBoolean("is_auto_join");

                        // 개별대기시간
                        if (!rt_room_info.isNull("wait_min") && rt_room_info.has("wait_min"))
                            waitMin = rt_room_info.getString("wait_min");

                        // 참여여부
                        if (!rt_room_info.isNull("is_join") && rt_room_info.has("is_join"))
                            isJoin = rt_room_info.getBoolean("is_join");

                        // 참여인원
                        if (!rt_room_info.isNull("join_user_cnt"))
                            joinUserCnt = rt_room_info.getString("join_user_cnt");
                    }

                    // Parses the same JSON twice more, into the list and choice-list response
                    // shapes, independently of the RtmNew parse above.
                    RtmNewListRespons rnlr = new Gson().fromJson(obj.toString(), RtmNewListRespons.class);

                    RtmNewChoiceListRespons rncr = new Gson().fromJson(obj.toString(), RtmNewChoiceListRespons.class);

                    // Cleared before refilling, so entries never pile up across reloads.
                    rtmList.clear();

                    // The photo block runs only for a non-empty list. A later empty list clears
                    // the entries but leaves the old photos in the thumbnails.
                    if (rnlr != null && rnlr.getList().size() > 0)
                    {

                        for (int i = 0; i < rnlr.getList().size(); i++)
                        {
                            rtmList.add(rnlr.getList().get(i));
                        }

                        // One photo slot per entry at indexes 0, 1 and 2. A slot with no entry
                        // gets a null URL and shows the error image. Each URL
                        // goes into both the plain and the Step2 view, so a slot shows the same
                        // photo whichever tab state is visible.
                        runOnUiThread(new Runnable()
                        {
                            // Builds one URL per slot first and reuses it for both view sets of
                            // that slot.
                            @Override
                            public void run()
                            {

                                // Index 0 always exists here because this block is reached only
                                // when the list had at least one entry. The later indexes are
                                // guarded by size checks.
                                String imgUrl1 = ServerApi.buildOrgUrl(currentInstance, rtmList.get(0).getMphoto());
                                String imgUrl2 = rtmList.size() > 1 ? ServerApi.buildOrgUrl(currentInstance, rtmList.get(1).getMphoto()) : null;
                                String imgUrl3 = rtmList.size() > 2 ? ServerApi.buildOrgUrl(currentInstance, rtmList.get(2).getMphoto()) : null;
                                requestManager.load(imgUrl1).error(R.drawable.no_img).into(ivPhoto01);
                                requestManager.load(imgUrl2).error(R.drawable.no_img).into(ivPhoto02);
                                requestManager.load(imgUrl3).error(R.drawable.no_img).into(ivPhoto03);

                                requestManager.load(imgUrl1).error(R.drawable.no_img).into(ivPhoto01Step2);
                                requestManager.load(imgUrl2).error(R.drawable.no_img).into(ivPhoto02Step2);
                                requestManager.load(imgUrl3).error(R.drawable.no_img).into(ivPhoto03Step2);
                            }
                        });
                    }

                    if (rncr != null)
                    {
                        // 선택한 사람의 개수
                        rncr.getChoice_list().size();
                    }

                    // For example, a server state of "5" or "0" becomes "4", while "2" stays "2".
                    if (!stateIdx.equals("1") && !stateIdx.equals("2") && !stateIdx.equals("3"))
                    {
                        stateIdx = "4";
                    }

                }
                // Re-setting the adapter rebuilds the pages for the refreshed list. showTab and
                // setCurrentItem then return the screen to slot 0. updateSelection(0) reads
                // rtmList.get(0), so an empty list throws IndexOutOfBoundsException here, the
                // outer catch prints it, and the top message is left unchanged.
                viewPager.setAdapter(pagerAdapter);
                showTab(0);
                viewPager.setCurrentItem(0);
                updateSelection(0);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private Handler choiceHandler = new Handler()
    {
        // A need_fam reply opens the membership screen directly, with no dialog first. On success
        // the dialog's dismiss calls loadResults, so the screen reloads only after the user closes
        // it. The "choice_idx" preference is written right after show, not on dismiss. A failure
        // shows a non-empty errmsg; a missing result key is caught and only logged.
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                JSONObject jsonobj = (JSONObject) msg.obj;

                if (!jsonobj.isNull("need_fam") && jsonobj.getBoolean("need_fam"))
                {
                    //패밀리등급 준회원 이상]
                    Navigator.startLifeMemberDialogWithRunPage(RealMeetingResultActivity.this, "realtime_meet", "realtime_meet");

                }
                else
                {
                    boolean success = jsonobj.getBoolean("result");
                    if (success)
                    {
                        CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, "\uc120\ud0dd \uc644\ub8cc \uc5f0\uacb0\ub418\uc2dc\uae38 \uae30\uc6d0\ud569\ub2c8\ub2e4.", false);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface arg0)
                            {

                                loadResults();
                            }
                        });
                        dialog.show();
                        PrefHelper.saveInt(UserSessionActivity.instance, "choice_idx", 1);

                    }
                    else
                    {
                        if (!jsonobj.isNull("errmsg"))
                        {
                            if (jsonobj.getString("errmsg").length() > 0)
                            {
                                CommonAlertDialog dialog = new CommonAlertDialog(UserSessionActivity.instance, jsonobj.getString("errmsg"), false);
                                dialog.show();
                            }

                        }
                    }
                }
            }
            catch (Exception localException)
            {
                Log.w("TAG", localException.getMessage());
            }
        }
    };

    private Handler noopHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Casts the payload and does nothing with it; a reply sent here has no visible effect.
            JSONObject obj = (JSONObject) msg.obj;
        }
    };

    private Handler errorHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Shows errmsg in a dialog on currentInstance only when it is present and non-empty;
            // any other reply is ignored. The dismiss listener is empty, so closing the dialog
            // triggers nothing.
            JSONObject obj = (JSONObject) msg.obj;
            try
            {

                if (!obj.isNull("errmsg"))
                {
                    String temp = obj.getString("errmsg");
                    if (!temp.equals(""))
                    {
                        CommonAlertDialog dlg = new CommonAlertDialog(currentInstance, obj.getString("errmsg"), false);
                        if (dlg.isShowing())
                            dlg.cancel();
                        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface arg0)
                            {
                            }
                        });
                        dlg.show();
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
     * The order matters. currentInstance is set before loadResults so that buildOrgUrl and
     * setTopMessage can find this activity. The views and pagerAdapter are assigned before
     * loadResults, because historyInfoHandler uses viewPager and pagerAdapter as soon as the reply
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        arrActivity.add(this);
        currentInstance = this;

        setContentView(R.layout.activity_realmeeting_history_result_v1);

        viewPager = (ViewPager) findViewById(R.id.myviewpager);

        rlSelectItem03Step2 = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem03_step2);
        ivPhotoCover03Step2 = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover03_step2);
        ivDimPhoto03 = (ImageView) findViewById(R.id.ivDimPhoto_3);
        ivPhoto03Step2 = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto03_step2);

        rlSelectItem03 = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem03);
        ivPhotoCover03 = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover03);
        ivPhoto03 = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto03);

        rlSelectItem02Step2 = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem02_step02);
        ivPhotoCover02Step2 = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover02_step02);
        ivDimPhoto02 = (ImageView) findViewById(R.id.ivDimPhoto_2);
        ivPhoto02Step2 = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto02_step02);

        rlSelectItem02 = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem02);
        ivPhotoCover02 = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover02);
        ivPhoto02 = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto02);

        rlSelectItem01Step2 = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem01_step2);
        ivPhotoCover01Step2 = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover01_step2);
        ivDimPhoto01 = (ImageView) findViewById(R.id.ivDimPhoto);
        ivPhoto01Step2 = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto01_step2);

        rlSelectItem01 = (RelativeLayout) findViewById(R.id.RLayoutForSelectItem01);
        ivPhotoCover01 = (ImageView) findViewById(R.id.ivOppositeSexUserPhotoCover01);
        ivPhoto01 = (ImageView) findViewById(R.id.ivOppositeSexUserPhoto01);

        tvTopMessage = (TextView) findViewById(R.id.tvTopMessage);
        llTopGroup01 = (LinearLayout) findViewById(R.id.LLayoutForTopGroup01);
        tvCurrentRoomInfo = (TextView) findViewById(R.id.tvCurrentRoomInfo);
        tvRegdate = (TextView) findViewById(R.id.tvRegdate);
        Intent intent = getIntent();

        // Each extra is read only when present, so the field defaults above stay in place for
        // missing keys.
        if (intent.hasExtra("roomIdx"))
        {
            roomIdx = intent.getExtras().getInt("roomIdx");
        }
        if (intent.hasExtra("result_select_cnt"))
        {
            resultSelectCnt = intent.getExtras().getInt("result_select_cnt");
        }
        if (intent.hasExtra("stateIdx"))
        {
            stateIdx = intent.getExtras().getString("stateIdx");

        }

        if (intent.hasExtra("open_date"))
        {
            openDate = intent.getExtras().getString("open_date");

        }
        if (intent.hasExtra("result_date"))
        {
            resultDate = intent.getExtras().getString("result_date");

        }
        if (intent.hasExtra("expire_date"))
        {
            expireDate = intent.getExtras().getString("expire_date");

        }
        if (intent.hasExtra("isAutoJoin"))
        {
            isAutoJoin = intent.getExtras().getBoolean("isAutoJoin");

        }
        if (intent.hasExtra("wait_min"))
        {
            waitMin = intent.getExtras().getString("wait_min");

        }
        if (intent.hasExtra("isJoin"))
        {
            isJoin = intent.getExtras().getBoolean("isJoin");

        }
        if (intent.hasExtra("needFam"))
        {
            needFam = intent.getExtras().getBoolean("needFam");
        }
        // get returns an untyped object, which is cast to RtmNew. A missing extra leaves
        // currentRtm null until the first successful parse.
        if (intent.hasExtra("current_rtm"))
        {
            currentRtm = (RtmNew) intent.getExtras().get("current_rtm");
        }

        setToolbarTitle(getString(R.string.common_realmeeting_select_result_title));

        // Built once from the Intent's roomIdx, or 0 when the extra is absent. A different
        // room_idx from the server later does not update this text.
        String strCurrentRoom = String.format(getString(R.string.common_realmeeting_current_room_msg), roomIdx);
        // Colours the room number inside the formatted message; the number is passed as a string
        // so it can be found in that text.
        CommonUtils.colorSpanText(tvCurrentRoomInfo, strCurrentRoom, roomIdx + "", getResources().getColor(R.color.color_ff7d7d), false);

        // Shows the result date from the Intent only; server replies update resultDate but this
        // text is not refreshed.
        tvRegdate.setText(resultDate + "");

        // The adapter gets the shared rtmList and the current currentRtm, which may still be null
        // at this point.
        pagerAdapter = new RealMeetingPagerAdapter(this, getSupportFragmentManager(), rtmList, requestManager, currentRtm);

        // The adapter is also used as the page transformer, so it must implement
        // ViewPager.PageTransformer.
        viewPager.setPageTransformer(false, pagerAdapter);
        viewPager.setCurrentItem(0);
        // An offscreen limit of 2 keeps every page of a three-page list alive from any position.
        // The negative margin of 210 pixels makes neighbouring pages overlap the current one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPadding(10, 0, 10, 0);
        viewPager.setPageMargin(-210);
        // Only the heart and chat actions respond; item click and item remove do nothing.
        pagerAdapter.setListener(new RealMeetingPagerAdapter.OnItemActionListener()
        {
            @Override
            public void onHeartClick(final RtmNewData data, int pos)
            {
                final MeetingMessageDialog dialog = new MeetingMessageDialog(UserSessionActivity.instance, data.getMem_no());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog_Itf)
                    {
                        // The message goes out only when the user confirmed. The member number and
                        // the typed text are read after the dialog has closed.
                        boolean resulted = dialog.getConfirmed();
                        if (resulted)
                        {
                            sendRejectRequest(data.getMem_no(), dialog.inputText);
                        }
                    }
                });

                dialog.show();
            }

            @Override
            public void onChatClick(RtmNewData data, int pos)
            {
                // Resets the shared static push flag before opening the booking screen for this
                // entry.
                FirebaseMessagingService.isMessagePushed = false;
                Navigator.startBookingFromRtm(RealMeetingResultActivity.this, data);
            }

            @Override
            public void onItemClick(RtmNewData data, int pos)
            {
            }

            @Override
            public void onItemRemove(RtmNewData data, int pos)
            {
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageSelected(int pos)
            {
                // Pages without a list entry, such as page 2 of a two-entry list, leave the
                // thumbnails and top message as they were.
                if (pos >= rtmList.size())
                {
                    return;
                }
                updateSelection(pos);
            }
        });
        // Both the plain and the Step2 view of a slot jump to the same page. The pager's
        // page-change listener then runs updateSelection for it.
        rlSelectItem01.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                viewPager.setCurrentItem(0);

            }
        });
        rlSelectItem01Step2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                viewPager.setCurrentItem(0);
            }
        });
        rlSelectItem02.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                viewPager.setCurrentItem(1);
            }
        });
        rlSelectItem02Step2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                viewPager.setCurrentItem(1);
            }
        });
        rlSelectItem03.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                viewPager.setCurrentItem(2);
            }
        });
        rlSelectItem03Step2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                viewPager.setCurrentItem(2);
            }
        });
        loadResults();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    /**
     * currentInstance is cleared only when it still points here. An instance created before this
     * one is destroyed therefore stays reachable through getInstance.
     */
    @Override
    protected void onDestroy()
    {
        timer.cancel();
        if (currentInstance == this)
            currentInstance = null;
        super.onDestroy();
    }

    /**
     * First puts all three slots in the unselected state (plain GONE, Step2 VISIBLE), then flips
     * the chosen slot back. For example, position 1 shows rlSelectItem02 and the Step2 views of
     * slots 1 and 3. Any position outside 0 to 2 leaves all three unselected.
     */
    private void showTab(int position)
    {
        rlSelectItem01.setVisibility(View.GONE);
        rlSelectItem01Step2.setVisibility(View.VISIBLE);
        rlSelectItem02.setVisibility(View.GONE);
        rlSelectItem02Step2.setVisibility(View.VISIBLE);
        rlSelectItem03.setVisibility(View.GONE);
        rlSelectItem03Step2.setVisibility(View.VISIBLE);

        switch (position)
        {
            case 0:
                rlSelectItem01.setVisibility(View.VISIBLE);
                rlSelectItem01Step2.setVisibility(View.GONE);
                break;
            case 1:
                rlSelectItem02.setVisibility(View.VISIBLE);
                rlSelectItem02Step2.setVisibility(View.GONE);
                break;
            case 2:
                rlSelectItem03.setVisibility(View.VISIBLE);
                rlSelectItem03Step2.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Requires currentRtm to be non-null and pos to be a valid rtmList index. In each loop, the
     * first choice entry whose mem_no equals the page entry's mem_no decides the message: msg_01
     * when the entry's dst_no equals user_no, otherwise msg_03. If no entry matches, every entry
     * sets mTop, and msg_02 is shown. For example, choices {7, 9} with mem_no 9 and dst_no equal
     * to user_no give msg_01, while mem_no 5 gives msg_02.
     */
    private void updateSelection(int pos)
    {
        showTab(pos);
        RtmNewData data = rtmList.get(pos);

        // 보낸 하트의 회원번호가 호감상대에 포함된다면.(메세지 상태 변경)
        if (data.getDst_no() != null && data.getDst_no() > 0 && currentRtm.getChoice_list() != null && currentRtm.getChoice_list().size() > 0 && data.getMem_no() != null && data.getMem_no() > 0)
        {

            if (currentRtm.getChoice_list().size() != 0)
            {
                boolean mTop = false;
                for (int i = 0; i < currentRtm.getChoice_list().size(); i++)
                {
                    RtmNewChoiceData choiceData = currentRtm.getChoice_list().get(i);
                    Log.v("TAG", "choiceData.getMem_no():" + choiceData.getMem_no() + ", choiceData.getMem_no()!=null:" + (choiceData.getMem_no() != null));
                    Log.v("TAG", "choiceData.getMem_no().equals(data.getMem_no()):" + (choiceData.getMem_no() != null && choiceData.getMem_no().equals(data.getMem_no())));
                    Log.v("TAG", "choiceData.getMem_no() ==data.getMem_no():" + (choiceData.getMem_no() == data.getMem_no()));
                    Log.v("TAG", "user_no ==data.getDst_no():" + (user_no == data.getDst_no()));
                    Log.v("TAG", "data.getDst_no().equals(user_no):" + (data.getDst_no().equals(user_no)));
                    // 현재의 회원번호가 받은 하트에 있다면
                    if (choiceData.getMem_no() != null && (choiceData.getMem_no().equals(data.getMem_no()) || choiceData.getMem_no() == data.getMem_no()) && (user_no == data.getDst_no() || data.getDst_no().equals(user_no)))
                    {

                        // 3. 자신이 선택한 것 중에 최종선택인 것 확인
                        if (RealMeetingResultActivity.getInstance() != null)
                            RealMeetingResultActivity.getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_01));

                        return;
                    }
                    else if (choiceData.getMem_no() != null && (choiceData.getMem_no().equals(data.getMem_no()) || choiceData.getMem_no() == data.getMem_no()) && (data.getDst_no() != user_no || !data.getDst_no().equals(user_no)))
                    {

                        if (RealMeetingResultActivity.getInstance() != null)
                            RealMeetingResultActivity.getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_03));
                        return;
                    }
                    else
                    {
                        mTop = true;
                    }
                }

                if (mTop)
                {
                    if (RealMeetingResultActivity.getInstance() != null)
                        RealMeetingResultActivity.getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_02));
                }
            }
            else
            {

                if (RealMeetingResultActivity.getInstance() != null)
                    RealMeetingResultActivity.getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_02));

            }
        }
        else
        {
            // A null choice list, or an empty one with a positive mem_no, shows msg_02. An empty
            // list with a null or non-positive mem_no falls into the loop below, which then runs
            // zero times and leaves the top message unchanged.
            if ((currentRtm.getChoice_list() == null) || (currentRtm.getChoice_list() != null && currentRtm.getChoice_list().size() == 0 && data.getMem_no() != null && data.getMem_no() > 0))
            {
                if (RealMeetingResultActivity.getInstance() != null)
                    RealMeetingResultActivity.getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_02));
            }
            else
            {
                boolean mTop = false;
                for (int i = 0; i < currentRtm.getChoice_list().size(); i++)
                {
                    RtmNewChoiceData choiceData = currentRtm.getChoice_list().get(i);
                    Log.v("TAG", "choiceData.getMem_no():" + choiceData.getMem_no() + ", choiceData.getMem_no()!=null:" + (choiceData.getMem_no() != null));
                    Log.v("TAG", "choiceData.getMem_no().equals(data.getMem_no()):" + (choiceData.getMem_no() != null && choiceData.getMem_no().equals(data.getMem_no())));
                    Log.v("TAG", "choiceData.getMem_no() ==data.getMem_no():" + (choiceData.getMem_no() == data.getMem_no()));
                    Log.v("TAG", "user_no ==data.getDst_no():" + (user_no == data.getDst_no()));
                    // Unlike the first branch, dst_no may be null here, so the equals calls are
                    // guarded against it.
                    Log.v("TAG", "data.getDst_no().equals(user_no):" + (data.getDst_no() != null && data.getDst_no().equals(user_no)));
                    // 현재의 회원번호가 받은 하트에 있다면
                    if (choiceData.getMem_no() != null && (choiceData.getMem_no().equals(data.getMem_no()) || choiceData.getMem_no() == data.getMem_no()) && (user_no == data.getDst_no() || (data.getDst_no() != null && data.getDst_no().equals(user_no))))
                    {

                        // 3. 자신이 선택한 것 중에 최종선택인 것 확인
                        if (RealMeetingResultActivity.getInstance() != null)
                            RealMeetingResultActivity.getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_01));

                        return;
                    }
                    else if (choiceData.getMem_no() != null && (choiceData.getMem_no().equals(data.getMem_no()) || choiceData.getMem_no() == data.getMem_no()) && (data.getDst_no() != user_no || !data.getDst_no().equals(user_no)))
                    {

                        if (RealMeetingResultActivity.getInstance() != null)
                            RealMeetingResultActivity.getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_03));
                        return;
                    }
                    else
                    {
                        mTop = true;
                    }
                }

                if (mTop)
                {
                    if (RealMeetingResultActivity.getInstance() != null)
                        RealMeetingResultActivity.getInstance().setTopMessage(getString(R.string.real_time_meeting_result_msg_02));
                }
            }
        }
    }

    /**
     * Ignores calls made before tvTopMessage is bound in onCreate. The requestLayout call makes
     * the view measure itself again for text of a different length.
     */
    public void setTopMessage(String str)
    {
        if (tvTopMessage != null)
        {
            tvTopMessage.setText(str);
            tvTopMessage.requestLayout();
        }
    }

    /**
     * Passes sendMsgHandler in both handler positions, so every reply to this request is handled
     * by the same code, with the tag "rt_fail".
     */
    private void sendRejectRequest(int dstId, String msg)
    {
        ServerApi.rtmSendMsg(currentInstance, sendMsgHandler, sendMsgHandler, user_no, dstId, msg, "rt_fail");
    }

    /**
     * Called from onCreate and again when the success dialog in choiceHandler is dismissed. The
     * reply goes to historyInfoHandler, with null in the next handler position and the current
     * roomIdx as the room.
     */
    private void loadResults()
    {
        ServerApi.newRtmHistoryInfo(RealMeetingResultActivity.this, historyInfoHandler, null, user_no, roomIdx, false);
    }
}
