/*
 * Base fragment for member screens: it copies the signed-in member's values from PrefHelper into
 * fields, ties a Glide RequestManager to the fragment's lifecycle, and wraps server calls so an
 * inactive type is sent only while the member is dormant or withdrawn. That state lives in the
 * diapause_ok and leave_ok preferences. loginDiapuaseStatus sets them from login data,
 * diapauseOrLeaveStatus offers a return dialog while either is "Y", and the two result handlers
 * clear them on success and ask MainActivity to reload the member type. A static _instance exposes
 * the fragment whose view exists, and date checks and dialogs round out the helpers.
 */
package tordalix.dangeori.mobile.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import tordalix.app.libs.network.DeviceInfo;
import tordalix.app.libs.network.HttpRequestSender;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.UserData;
import tordalix.dangeori.mobile.dialog.ChatUseDialog;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.helper.AdbrixTracker;
import tordalix.dangeori.mobile.helper.ErrorDialogPresenter;
import tordalix.dangeori.mobile.helper.ImageLoader;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.helper.StatusBarHelper;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.HandaLog;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Subclasses that override the lifecycle methods must call super, because onCreate builds
 * requestManager and onResume, onPause and onDestroyView all use it.
 */
public class MemberFragment extends Fragment
{
    /**
     * These five are read again from preferences in every onResume, so values saved elsewhere show
     * up when the fragment returns to the front.
     */
    protected String user_gen;
    protected Integer user_no;
    protected String id;
    protected String device_id;
    protected String user_phone_num;

    /**
     * Read only by getLoadUserInfo, and mem_inactive_type also by the two result handlers, so
     * these can lag behind preferences until the view is recreated.
     */
    protected String mem_inactive_type;
    protected Integer mem_type;
    protected String mem_email;

    /**
     * Null until onCreate runs; it is rebuilt in onCreateView and released in onDestroyView.
     */
    protected RequestManager requestManager;
    /**
     * Stays null before onCreate, which is why both errorDialog overloads check it.
     */
    protected ErrorDialogPresenter errorMsgDialogController;
    protected ImageLoader glideLoadImageController;

    /**
     * Set in onCreateView and cleared when that fragment's view is destroyed, so it points at the
     * fragment whose view was created most recently while that view exists.
     */
    public static MemberFragment _instance = null;

    /**
     * Expects msg.obj to be a JSONObject with a boolean "result". On true it ends the dormant
     * state locally; on false it shows the server's error through errorDialog.
     */
    public Handler httpDiapauseResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            try {
                if (json.getBoolean("result")) {
                    // Clearing diapause_ok makes isCheckDiapauseOrLeave false unless leave_ok is
                    // still "Y", so later list and room calls stop sending an inactive type.
                    PrefHelper.saveString(getActivity(), "diapause_ok", null);
                    PrefHelper.saveString(getActivity(), "MEM_INACTIVE_TYPE", null);
                    // Re-read rather than assigned directly, so the field holds whatever
                    // PrefHelper returns for the cleared key.
                    mem_inactive_type = PrefHelper.getString(getActivity(), "MEM_INACTIVE_TYPE");
                    retentionInApp("diapause_cancel_view_cancel_complet", null);
                    firstTimeExperience("diapause_cancel_complet");
                    // MainActivity may not exist at this point; when it does, it reloads the
                    // member type so other screens see the change.
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().loadMemberType(false);
                    }
                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same flow as httpDiapauseResult, but it clears leave_ok instead of diapause_ok and records
     * leave events.
     */
    public Handler httpLeaveResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            try {
                if (json.getBoolean("result")) {
                    PrefHelper.saveString(getActivity(), "leave_ok", null);
                    PrefHelper.saveString(getActivity(), "MEM_INACTIVE_TYPE", null);
                    mem_inactive_type = PrefHelper.getString(getActivity(), "MEM_INACTIVE_TYPE");
                    retentionInApp("leave_cancel_complet", null);
                    firstTimeExperience("leave_cancel_complet");
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().loadMemberType(false);
                    }
                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarHelper.applyStatusBarTheme(getActivity());

        // Fills the member fields before any subclass code runs in onCreate; onCreateView repeats
        // this so a recreated view sees fresh preferences.
        getLoadUserInfo();

        requestManager = Glide.with(this);
        errorMsgDialogController = new ErrorDialogPresenter(getActivity());
        glideLoadImageController = new ImageLoader(getActivity(), requestManager);
    }

    /**
     * Resolves a color resource through the host activity, so it only works while the fragment is
     * attached.
     */
    public int getConvertColor(int resId)
    {
        int color = ContextCompat.getColor(getActivity(), resId);
        return color;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set before anything else here, so _instance points at this fragment even if a later step
        // throws.
        MemberFragment._instance = this;

        getLoadUserInfo();

        requestManager = Glide.with(this);
        errorMsgDialogController = new ErrorDialogPresenter(getActivity());
        glideLoadImageController = new ImageLoader(getActivity(), requestManager);

        // The base Fragment returns null here. A subclass that inflates its own layout without
        // calling this method never sets _instance and never rebuilds these helpers.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns null when no view currently exists, so callers must check the result.
     */
    public static MemberFragment getInstance()
    {
        return MemberFragment._instance;
    }

    /**
     * Assigns the fields in order. If one read throws, the Throwable catch leaves the later fields
     * at their previous values.
     */
    private void getLoadUserInfo()
    {
        try {
            user_gen = PrefHelper.getString(getActivity(), "MEM_GEN");
            user_no = PrefHelper.getInt(getActivity(), "MEM_NO");

            id = PrefHelper.getString(getActivity(), "MEM_ID");
            mem_email = PrefHelper.getString(getActivity(), "mem_email");
            device_id = DeviceInfo.getDeviceUuid(getActivity());
            user_phone_num = PrefHelper.getString(getActivity(), "MEM_SAVE_PHONE_NUM");

            mem_type = PrefHelper.getInt(getActivity(), "MEM_TYPE");
            mem_inactive_type = PrefHelper.getString(getActivity(), "MEM_INACTIVE_TYPE");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.e("TAG", getActivity().getClass().getName() + "Fragment onDestory");
    }

    /**
     * requestManager comes from onCreate, so it is already set here; the matching pause is in
     * onPause.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        user_gen = PrefHelper.getString(getActivity(), "MEM_GEN");
        user_no = PrefHelper.getInt(getActivity(), "MEM_NO");
        id = PrefHelper.getString(getActivity(), "MEM_ID");
        device_id = DeviceInfo.getDeviceUuid(getActivity());
        user_phone_num = PrefHelper.getString(getActivity(), "MEM_SAVE_PHONE_NUM");
        Log.e("TAG", getActivity().getClass().getName() + "Fragment onResume");

        requestManager.resumeRequests();
    }

    /**
     * Reads a "year,month,day" string saved under a key that includes user_no. It returns true
     * until 11:30 on the day after that date, and false once that time has passed or when nothing
     * is stored.
     */
    public boolean isToday()
    {
        Log.d("Meeting", "단체 미팅 호출");
        boolean isReset = false;
        Calendar acc_cal = Calendar.getInstance();
        String getDate = PrefHelper.getString(this.getActivity(), "today_hot_place_" + user_no);
        if (getDate != null)
        {
            String[] accData = getDate.split(",");
            Calendar cal_today = Calendar.getInstance();
            // The stored month goes straight into Calendar.set, which counts months from zero.
            // Parts that are too few or not numeric throw, and nothing here catches that.
            cal_today.set(Integer.parseInt(accData[0]), Integer.parseInt(accData[1]), Integer.parseInt(accData[2]), 11, 30, 0);
            // Worked example: a stored day D becomes 11:30 on D, then 11:30 on D+1. At 09:00 on
            // D+1 the current time is not after it, so the method returns true; at 12:00 on D+1 it
            // returns false.
            cal_today.add(Calendar.DATE, 1);
            // more than one day past the stored date
            if (acc_cal.after(cal_today))
            {
                Log.d("Meeting", "오늘의 핫플레이스 1일 지남");
            }
            else
                isReset = true;
        }
        return isReset;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.e("TAG", getActivity().getClass().getName() + "Fragment onPause");

        // Stops Glide loads while the fragment is off screen; onResume restarts them.
        requestManager.pauseRequests();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Log.e("TAG", getActivity().getClass().getName() + "Fragment onDestroyView");

        // Only clears the slot when it still points at this fragment, so a newer fragment's view
        // that registered itself is left alone.
        if (MemberFragment._instance == this) {
            MemberFragment._instance = null;
        }

        // Releases Glide requests for this view. onCreateView builds a new manager when the view
        // is recreated.
        requestManager.onDestroy();
    }

    /**
     * Both overloads do nothing when called before onCreate has created the presenter.
     */
    public void errorDialog(Message msg)
    {
        if (errorMsgDialogController != null) {
            errorMsgDialogController.showErrorMessage(msg);
        }
    }

    public void errorDialog(String msg)
    {
        if (errorMsgDialogController != null) {
            errorMsgDialogController.showErrorText(msg);
        }
    }

    public ImageLoader getGlideLoadImageController()
    {
        return glideLoadImageController;
    }

    /**
     * Returns the stored check_Introduce_show flag unchanged.
     */
    public boolean isIntroduceUser()
    {
        boolean isOpen = false;
        if (PrefHelper.getFlag(getActivity(), "check_Introduce_show"))
        {
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * Like table_list and both get_room methods, this sends the stored MEM_INACTIVE_TYPE only
     * while diapause_ok or leave_ok is "Y"; otherwise it sends null.
     */
    public void club_list(Handler handler, boolean needCheck)
    {
        String _inactive_type = null;
        if (isCheckDiapauseOrLeave()) {
            _inactive_type = PrefHelper.getString(getActivity(), "MEM_INACTIVE_TYPE");
        }

        ServerApi.clubList(getActivity(), handler, null, user_no, _inactive_type, needCheck);
    }

    public void table_list(Handler handler, int perPage, int page, String areaCode, String cursor, boolean needCheck)
    {
        String _inactive_type = null;
        if (isCheckDiapauseOrLeave()) {
            _inactive_type = PrefHelper.getString(getActivity(), "MEM_INACTIVE_TYPE");
        }

        ServerApi.tableList(getActivity(), handler, null, user_no, user_gen,
                            perPage, page, 31, areaCode, cursor, _inactive_type, needCheck);
    }

    /**
     * The one handler is passed for both handler arguments, so it receives whatever ServerApi
     * sends to either.
     */
    public void return_member_inactive(Handler handler, Integer user_no,
                                       String inactive_type, String phone_num, boolean needCheck)
    {
        ServerApi.returnMemberInactive(getActivity(), handler, handler,
                user_no, inactive_type, phone_num, needCheck);
    }

    /**
     * Static, so it needs only a Context. Each handler is attached only when non-null, and
     * inactive_type is added only when non-empty.
     */
    public static void get_room_info(Context context, Handler successHandler, Handler errorHandler,
                                     Integer room_no, String inactive_type)
    {
        HttpRequestSender request = new HttpRequestSender(context);
        // String concatenation turns a null room_no into the text "null".
        request.addParam("mem_no", "" + room_no);
        request.addParam("device_id", DeviceInfo.getDeviceUuid(context));

        if (inactive_type != null && inactive_type.length() > 0) {
            request.addParam("inactive_type", inactive_type);
        }

        if (successHandler != null) {
            request.setSuccessHandler(successHandler);
        }
        if (errorHandler  != null) {
            request.setErrorHandler(errorHandler);
        }
        request.send("get.room.info");
    }

    public void get_room_info(Handler successHandler)
    {
        String _inactive_type = null;
        if (isCheckDiapauseOrLeave()) {
            _inactive_type = PrefHelper.getString(getActivity(), "MEM_INACTIVE_TYPE");
        }

        ServerApi.getRoomInfoWithInactive(getActivity(), successHandler, null, user_no, _inactive_type);
    }

    public void get_room_list(Handler successHandler, int perPage,
                              String areaCode, String password, String cursor,
                              String search, boolean needCheck)
    {
        String _inactive_type = null;
        if (isCheckDiapauseOrLeave()) {
            _inactive_type = PrefHelper.getString(getActivity(), "MEM_INACTIVE_TYPE");
        }

        ServerApi.getRoomList(getActivity(), successHandler, null, user_no,
                perPage, 30, areaCode, password, cursor, search, _inactive_type, needCheck);
    }

    public void cancelNotification(int noti_id)
    {
        String ns = Context.NOTIFICATION_SERVICE;
        final NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(ns);
        notificationManager.cancel(noti_id);
    }

    /**
     * True only for the two listed names. With flavorApp fixed as written, neither comparison
     * matches and the result is false, so the two tracking helpers below make no tracker calls.
     */
    public boolean isFlavorAppFwb()
    {
        boolean isFlavorFwb = false;
        String flavorApp = "somefind";
        if (flavorApp.equals("friendswithbenefit"))
        {
            isFlavorFwb = true;
        }
        else if (flavorApp.equals("nearlove"))
        {
            isFlavorFwb = true;
        }

        return isFlavorFwb;
    }

    public void firstTimeExperience(final String paramName)
    {
        if (isFlavorAppFwb())
        {
            AdbrixTracker.trackFirstTimeExperience(paramName);
        }
    }

    public void retentionInApp(final String paramName, final String key)
    {
        if (isFlavorAppFwb())
        {
            AdbrixTracker.trackRetention(paramName, key);
        }
    }

    /**
     * Null-safe: a missing preference counts as not "Y".
     */
    public boolean isCheckDiapauseOrLeave()
    {
        boolean _check = false;
        String _diapause_ok = PrefHelper.getString(getActivity(), "diapause_ok");
        String _leave_ok = PrefHelper.getString(getActivity(), "leave_ok");
        if ((_diapause_ok != null && _diapause_ok.equals("Y")) ||
            (_leave_ok != null && _leave_ok.equals("Y"))) {
            _check = true;
        }
        return _check;
    }

    /**
     * Maps inactive type "D" to diapause_ok="Y" and "E" to leave_ok="Y". Any other value stores
     * null in both, clearing the dormant state from an earlier login.
     */
    public void loginDiapuaseStatus(Handler successHandler, UserData userData)
    {
        String _diapause_ok = (userData.getInactive_type() != null && userData.getInactive_type().equals("D")) ? "Y" : null;
        String _leave_ok = (userData.getInactive_type() != null && userData.getInactive_type().equals("E")) ? "Y" : null;
        PrefHelper.saveString(getActivity(), "diapause_ok", _diapause_ok);
        PrefHelper.saveString(getActivity(), "leave_ok", _leave_ok);

        // The handler receives what=0 when dormant and already authenticated (after the service
        // center opens), what=1 when dormant without authentication or withdrawn, and what=2
        // otherwise. successHandler and userData must not be null.
        if (userData.getInactive_type() != null && userData.getInactive_type().equals("D"))
        {
            if (PrefHelper.getBoolean(getActivity(), "diapause_auth_ok"))
            {
                HandaLog.logError("한번만");
                // The dormant-return screens (with and without an id) are not in the tree: both
                // open the service center in its dormant mode.
                if (userData.getMem_id() != null && userData.getMem_id().length() > 0) {
                    Navigator.startServiceCenterWithDiapause(getActivity(), true, true);
                } else {
                    Navigator.startServiceCenterWithDiapause(getActivity(), true, true);
                }
                successHandler.sendEmptyMessage(0);
            }
            else {
                successHandler.sendEmptyMessage(1);
            }
        }
        else if (userData.getInactive_type() != null && userData.getInactive_type().equals("E"))
        {
            successHandler.sendEmptyMessage(1);
        }
        else
        {
            successHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Returns true only when neither flag is "Y". Otherwise it shows a dialog and returns false at
     * once, before the user answers.
     */
    public boolean diapauseOrLeaveStatus(final Handler diapause, final Handler leave)
    {
        boolean isDpOrLv = true;
        final String diapause_ok = PrefHelper.getString(getActivity(), "diapause_ok");
        final String leave_ok = PrefHelper.getString(getActivity(), "leave_ok");
        // Diapause is checked first, so when both flags are "Y" only the dormancy dialog appears.
        if (diapause_ok != null && diapause_ok.equals("Y"))
        {
            isDpOrLv = false;
            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getString(R.string.dialog_diapause_msg_02), true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    // The return request goes out only when dialog.isLoaded() is true on dismiss.
                    // It uses the user_no and user_phone_num fields as they are at that moment.
                    if (dialog.isLoaded())
                    {
                        return_member_inactive(diapause, user_no, "D", user_phone_num, true);
                    }
                }
            });
            dialog.show();
        }
        else if (leave_ok != null && leave_ok.equals("Y"))
        {
            isDpOrLv = false;
            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getString(R.string.dialog_diapause_msg_05), true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog1) {
                    if (dialog.isLoaded())
                    {
                        return_member_inactive(leave, user_no, "E", user_phone_num, true);
                    }
                }
            });
            dialog.show();
        }

        return isDpOrLv;
    }


    /**
     * Same parsing as isToday, but the limit is midnight at the start of the day after the stored
     * date. Stored day D gives true until 00:00 on D+1 and false afterwards.
     */
    public boolean isVideoChatCheckToday()
    {
        Log.d("Meeting", "단체 미팅 호출");
        boolean isReset = false;
        Calendar acc_cal = Calendar.getInstance();
        String getDate = PrefHelper.getString(this.getActivity(), "video_chat_open_today_" + user_no);
        if (getDate != null) {
            String[] accData = getDate.split(",");
            Calendar cal_today = Calendar.getInstance();
            cal_today.set(Integer.parseInt(accData[0]), Integer.parseInt(accData[1]), Integer.parseInt(accData[2]), 0, 0, 0);
            cal_today.add(Calendar.DATE, 1);
            // more than one day past the stored date
            if (acc_cal.after(cal_today)) {
                Log.d("Meeting", "오늘의 핫플레이스 1일 지남");
            } else
                isReset = true;
        }
        return isReset;
    }


    /**
     * The first event is recorded on every call. The purchase screen opens only when the dialog
     * reports confirmation as it closes.
     */
    public void goPaymentChatUseItem()
    {
        retentionInApp("try_buy_chat_use_item", null);
        final ChatUseDialog dialog = new ChatUseDialog(getActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog1) {
                if(dialog.isConfirmed())
                {
                    retentionInApp("go_chat_use_item_buy", null);
                    Navigator.startPaymentChatUse(getActivity());
                }
            }
        });
        dialog.show();

    }
}
