/*
 * Shows the waiting screen for a real-time meeting: requestWaitInfo asks ServerApi.newRtm for
 * memNo's meeting info, and responseHandler copies its fields into this fragment and, in state
 * "1", redraws the join count and wait text. When the member has joined, wait_min minutes are
 * counted down one second at a time by a java.util.Timer whose ticks are posted to uiHandler, so
 * the counter and the views are only touched on that handler's thread. At zero it sets
 * FirebaseMessagingService.isWaitGameStart, cancels RealMeetingChoiceActivity's timers and, unless
 * choice time is active, asks RealTimeMeetingActivity to request the meeting state again. The
 * static instance and the public accessors and update methods let other classes read and drive
 * this screen, and onDestroyView stops the countdown.
 */
package tordalix.dangeori.mobile.main.realmeeting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseFragment;
import tordalix.dangeori.mobile.fcm.FirebaseMessagingService;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RealMeetingWaitFragment extends BaseFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView only when it still points at this fragment.
     */
    private static RealMeetingWaitFragment instance = null;

    private ImageView backgroundImage;
    private RelativeLayout logoLayout;
    private ImageView logoImage;
    private LinearLayout bottomStatusLayout;
    private ImageView meetingIcon;
    private TextView titleText;
    private TextView subtitleText;

    private LinearLayout waitLayout;
    private TextView waitTimeView;
    private TextView joinCountView;
    private TextView statusText;

    private View rootView;

    /**
     * Filled from room_idx, or from sub_idx when room_idx is absent or null.
     */
    private Integer roomIdx = 0;
    /**
     * Meeting state code from the server. It is kept when a response omits it, and only "1" leads
     * to any action in responseHandler.
     */
    private String state = "1";
    private String openDate;
    private String resultDate;
    private String expireTime;
    private boolean is_audo_join = false;
    private boolean is_open = false;
    /**
     * Wait length in minutes as text; parsed with Integer.parseInt when the countdown starts.
     */
    private String wait_min = null;
    private boolean is_join = false;
    private String joinUserCount;

    /**
     * Seconds left in the countdown. The timer reads and decrements it only inside runnables
     * posted to uiHandler; stopCountdown sets it to -1.
     */
    private int exprire_time = 0;
    private boolean waitFinished;
    private TimerTask timerTask;
    /**
     * Created at field initialization, so it posts to the looper of the thread that built the
     * fragment.
     */
    private final Handler uiHandler = new Handler();
    private Timer timer;


    public static RealMeetingWaitFragment getInstance()
    {
        return instance;
    }

    public Integer getRoomIdx() {
        return roomIdx;
    }

    public void setRoomIdx(Integer roomIdx) {
        this.roomIdx = roomIdx;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getResultDate() {
        return resultDate;
    }

    public void setResultDate(String resultDate) {
        this.resultDate = resultDate;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }


    public boolean isAutoJoin() {
        return is_audo_join;
    }

    public void setAutoJoin(boolean auto_join) {
        this.is_audo_join = auto_join;
    }

    public boolean isOpen() {
        return is_open;
    }

    public void setOpen(boolean open) {
        this.is_open = open;
    }

    public String getWaitMin() {
        return wait_min;
    }

    public void setWaitMin(String wait_min) {
        this.wait_min = wait_min;
    }

    public boolean isJoined() {
        return is_join;
    }

    public void setJoined(boolean join) {
        this.is_join = join;
    }


    public boolean isWaitFinished() {
        return waitFinished;
    }

    public void setWaitFinished(boolean waitFinished) {
        this.waitFinished = waitFinished;
    }


    public String getJoinUserCount() {
        return joinUserCount;
    }

    public void setJoinUserCount(String joinUserCount) {
        this.joinUserCount = joinUserCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ContextThemeWrapper theme = new ContextThemeWrapper(getActivity(), R.style.TranslucentStatusBar);
        getActivity().getLayoutInflater().cloneInContext(theme);

        instance = this;

        View view = inflater.inflate(R.layout.fragment_realmeeting_wait, container, false);

        subtitleText = (TextView) view.findViewById(R.id.tvWaitMsg02);
        titleText =  (TextView) view.findViewById(R.id.tvWaitMsg01);
        bottomStatusLayout = (LinearLayout) view.findViewById(R.id.LLayoutForBottomStatus);
        meetingIcon = (ImageView) view.findViewById(R.id.ivMeetingIcon);

        waitLayout = (LinearLayout) view.findViewById(R.id.LLayoutForWait);
        waitTimeView = (TextView) view.findViewById(R.id.tvRealMeetingWaitTime);
        joinCountView = (TextView) view.findViewById(R.id.tvRealMeetingCurrentJoinCnt);

        logoLayout = (RelativeLayout) view.findViewById(R.id.RLayoutForLogo);
        logoImage = (ImageView) view.findViewById(R.id.ivRealmeetingLogo);
        backgroundImage =  (ImageView) view.findViewById(R.id.ivBg);

        titleText.setTypeface(null);
        subtitleText.setTypeface(null);

       // Draws with whatever the fields hold now, which is null text before any response, then
       // requests fresh data that redraws through responseHandler.
       updateWaitInfo();

        requestWaitInfo();

        return view;
    }

    /**
     * Public so other classes can poll again; the answer goes to responseHandler.
     */
    public void requestWaitInfo() {
        ServerApi.newRtm(getActivity(), responseHandler, null, memNo, false);
    }

    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            JSONObject jsonObject = (JSONObject) msg.obj;

            try {
                if (jsonObject.getBoolean("result")) {

                    JSONObject info = null;

                    // Without an info object only the state check below runs, using the fields
                    // from earlier responses.
                    if (!jsonObject.isNull("info")) {
                        info = jsonObject.getJSONObject("info");
                    }

                    if (info != null) {

                        if (!info.isNull("room_idx")) {
                            roomIdx = info.getInt("room_idx");
                        } else {
                            if (!info.isNull("sub_idx")) {
                                roomIdx = info.getInt("sub_idx");
                            }
                        }

                        // open_date overwrites the field only when present; it is never cleared.
                        if (!info.isNull("open_date")) {
                            openDate = info.getString("open_date");
                        }

                        // result_date takes precedence over result_time. With result_time "A" and
                        // no result_date, the else-if below is false and "A" stays. With both
                        // absent, resultDate becomes null.
                        if (!info.isNull("result_time")) {
                            resultDate = info.getString("result_time");
                        } else {
                            resultDate = null;
                        }

                        if (!info.isNull("result_date")) {
                            resultDate = info.getString("result_date");
                        } else if (info.isNull("result_time")) {
                            resultDate = null;
                        }

                        // Unlike the flags below, expireTime is reset to null when the key is
                        // absent.
                        if (!info.isNull("expire_time")) {
                            expireTime = info.getString("expire_time");
                        } else {
                            expireTime = null;
                        }

                        Log.d("TAG", "mStateIdx1_wate" + ":" + state);


                        if (!info.isNull("state")) {
                            state = info.getString("state");
                        }
                        Log.d("TAG", "mStateIdx_wate" + ":" + state);

                        // Each optional field from here on is overwritten only when present and
                        // non-null, so values from an earlier response persist.
                        if (!info.isNull("is_open")) {
                            if(info.has("is_open")){
                                is_open = info.getBoolean("is_open");
                            }
                        }

                        // 자동 재접속 여부
                        if (!info.isNull("is_auto_join")) {
                            if(info.has("is_auto_join")){
                                is_audo_join = info.getBoolean("is_auto_join");
                            }
                        }

                        // 대기 시간
                        if (!info.isNull("wait_min")) {
                            if(info.has("wait_min")){
                                wait_min = info.getString("wait_min");
                            }
                        }

                        // 참여 여부
                        if (!info.isNull("is_join")) {
                            if(info.has("is_join")){
                                is_join = info.getBoolean("is_join");
                            }
                        }

                        // 현재 참여 인원수
                        if (!info.isNull("join_user_cnt")) {
                            // Kept as text because it is only used for display.
                            joinUserCount = info.getString("join_user_cnt");
                        }
                    }


                    // Only state "1" does anything; states "2" to "4" are accepted and ignored.
                    if (state.equals("1")) {

                        updateWaitInfo();
                        // wait_min is given in minutes; the countdown runs in seconds
                        if (is_join) {
                            // For example, wait_min "3" starts a 180-second countdown. A null or
                            // non-numeric wait_min throws NumberFormatException, which is caught
                            // below, so no countdown starts.
                            startCountdown(Integer.parseInt(wait_min) * 60);
                        }

                    }else if (state.equals("2")) {
                    }else if (state.equals("3")) {
                    }else if (state.equals("4")) {
                    }
                }
                } catch(Exception e){
                e.printStackTrace();
            }
        }
    };



    public void updateWaitInfo()
    {

        try
        {

            // Formats the join count into its string resource, then colorSpanText colors the
            // count's text within it with color_ffbc00.
            String str = String.format(getResources().getString(R.string.realmeeting_current_join_cnt), joinUserCount);
            CommonUtils.colorSpanText(joinCountView, str, "" + joinUserCount, getResources().getColor(R.color.color_ffbc00), false);

            str = String.format(getResources().getString(R.string.realmeeting_wait_time_title), wait_min);
            CommonUtils.colorSpanText(waitTimeView, str, "" + wait_min, getResources().getColor(R.color.color_ffbc00), false);

            // Joined members see the wait block; others see the meeting icon instead.
            if (!is_join)
            {
                waitLayout.setVisibility(View.GONE);
                meetingIcon.setVisibility(View.VISIBLE);

            }
            else
            {
                waitLayout.setVisibility(View.VISIBLE);
                meetingIcon.setVisibility(View.GONE);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given number with the realmeeting_wait_time_title string, which updateWaitInfo
     * also uses for wait_min.
     */
    public void updateWaitTime(int time)
    {
        try
        {
            String str = String.format(getResources().getString(R.string.realmeeting_wait_time_title), ""+time);
            CommonUtils.colorSpanText(waitTimeView, str, "" + time, getResources().getColor(R.color.color_ffbc00), false);

            if (!is_join)
            {
                waitLayout.setVisibility(View.GONE);
                meetingIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                waitLayout.setVisibility(View.VISIBLE);
                meetingIcon.setVisibility(View.GONE);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as updateWaitTime but with the realmeeting_wait_time_title1 string.
     */
    public void updateFallbackWaitTime(int time)
    {
        try
        {
            String str = String.format(getResources().getString(R.string.realmeeting_wait_time_title1), ""+time);
            CommonUtils.colorSpanText(waitTimeView, str, ""+time, getResources().getColor(R.color.color_ffbc00), false);

            if (!is_join)
            {
                waitLayout.setVisibility(View.GONE);
                meetingIcon.setVisibility(View.VISIBLE);


            }
            else
            {
                waitLayout.setVisibility(View.VISIBLE);
                meetingIcon.setVisibility(View.GONE);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }



    private void startCountdown(int time)
    {
        exprire_time = time;

        Log.d("TAG", "exprire_time:"+exprire_time);

        // Any running timer and task are cancelled first, so at most one countdown ticks at a
        // time.
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if(timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }

        // Zero shows nothing and schedules nothing. A negative value passes this check, and the
        // first tick then takes the finishing branch.
        if(exprire_time == 0 )
            return;

        timer = new Timer();

        // The first display is drawn right away; CommonUtils.isWholeMinute picks which text form
        // and which part of the seconds value are shown.
        if (CommonUtils.isWholeMinute(exprire_time))
        {
            updateFallbackWaitTime(CommonUtils.getSecondPart(exprire_time));
        }
        else
        {
            updateWaitTime(CommonUtils.getMinutePart(exprire_time));
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so all work is posted to
                // uiHandler.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Finishing branch: it draws the zero value, cancels the timer, and then
                        // signals the other screens.
                        if(exprire_time <= 0)
                        {

                            exprire_time = 0;

                            if (CommonUtils.isWholeMinute(exprire_time))
                            {
                                updateFallbackWaitTime(CommonUtils.getSecondPart(exprire_time));
                            }
                            else
                            {
                                updateWaitTime(CommonUtils.getMinutePart(exprire_time));
                            }
                            if(timer != null)
                            {
                                timer.cancel();
                                timer = null;
                            }
                            if(timerTask != null)
                            {
                                timerTask.cancel();
                                timerTask = null;
                            }

                            // The flag is set just before the check below, so that check depends
                            // only on isChoiceTime; when it passes, both flags are reset to false.
                            FirebaseMessagingService.isWaitGameStart = true;


                            // Cancels RealMeetingChoiceActivity's timers only when an instance is
                            // currently registered.
                            if (RealMeetingChoiceActivity.getInstance() != null)
                            {
                                RealMeetingChoiceActivity.getInstance().cancelTimers();
                            }
                            Log.e("TAG","FirebaseMessagingService.is_wait_game_start" +":" + FirebaseMessagingService.isWaitGameStart + "," +
                            "is_choice_time:" + FirebaseMessagingService.isChoiceTime  );




                            if (FirebaseMessagingService.isWaitGameStart  && !FirebaseMessagingService.isChoiceTime)
                            {
                                if (RealTimeMeetingActivity.getInstance() != null)
                                {
                                    RealTimeMeetingActivity.getInstance().requestMeetingState();
                                }
                                FirebaseMessagingService.isWaitGameStart = false;
                                FirebaseMessagingService.isChoiceTime = false;
                            }

                            return;

                        }
                        // The display is posted again, so it runs after the decrement below; it
                        // shows the value taken before it.
                        final int shownTime = exprire_time;
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {//여기서 화면에 표시
                                if (CommonUtils.isWholeMinute(shownTime))
                                {
                                    updateFallbackWaitTime(CommonUtils.getSecondPart(shownTime));
                                }
                                else
                                {
                                    updateWaitTime(CommonUtils.getMinutePart(shownTime));
                                }
                            }
                        });
                        // Starting at 180, the first tick shows 180 and leaves 179; the 181st
                        // tick, about 180 seconds in, finds 0 and finishes.
                        exprire_time--;
                        Log.e("TAG","do_timer_wate:"+exprire_time);
                    }
                });
            }
        };
        // First run immediately, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void stopCountdown()
    {
        // Marks the counter below zero and cancels the timer and task without any of the finishing
        // actions.
        exprire_time = -1;

        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if(timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops the countdown so no further ticks redraw views that are being destroyed.
        stopCountdown();
        if (instance == this) {
            instance = null;
        }
        if (rootView != null) {
            Log.e("TAG", "onDestroyView:" + rootView + " destory is Ok");
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();

            if (parentViewGroup != null) {

                parentViewGroup.removeView(rootView);
            }
        }
    }


}
