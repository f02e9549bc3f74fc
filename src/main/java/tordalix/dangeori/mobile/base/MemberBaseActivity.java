/*
 * Base activity that member screens extend. On creation it applies the status bar theme, builds a
 * Glide request manager with image and error-dialog helpers, and copies the logged-in member's
 * stored values from preferences into protected fields. Subclasses then call its wrappers, which
 * pass this activity and those fields to ServerApi, send error replies to the error dialog, and
 * check the suspicious-device flag in server JSON. Glide requests pause, resume and stop with the
 * activity lifecycle, and the application is marked active or idle at the same points. logout and
 * clearData reset the stored member keys and reread the fields so they follow preferences.
 */
package tordalix.dangeori.mobile.base;

import android.Manifest;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import tordalix.app.libs.activity.BaseActivity;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.BuildConfig;
import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.SuspiciousAuthActivity;
import tordalix.dangeori.mobile.data.UserData;
import tordalix.dangeori.mobile.dialog.PermissionInfoDialog;
import tordalix.dangeori.mobile.permission.check.PermissionChecker;
import tordalix.dangeori.mobile.helper.AdbrixTracker;
import tordalix.dangeori.mobile.helper.ErrorDialogPresenter;
import tordalix.dangeori.mobile.helper.ExitMemberDialog;
import tordalix.dangeori.mobile.helper.ImageLoader;
import tordalix.dangeori.mobile.helper.StatusBarHelper;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberBaseActivity extends BaseActivity {
    /**
     * Handles both the success and the error reply of configAutoCreateRoom: a true "result" stores
     * the auto_create_room flag, and any other value goes to errorDialog. The cast assumes msg.obj
     * is a JSONObject; a wrong type or a missing "result" key is caught and only printed. The
     * no-argument constructor binds it to the looper of the thread that builds the activity.
     */
    private Handler httpAutoCreateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject json = (JSONObject) msg.obj;
                if (json.getBoolean("result")) {
                    PrefHelper.saveBoolean(MemberBaseActivity.this, "auto_create_room", true);
                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Filled from preferences by getLoadUserInfo in onCreate and refreshed by clearData; device_id
     * is set only when the stored permission flag is "Y".
     */
    protected String user_gen, mem_email, mem_inactive_type, id, device_id, user_phone_num;
    /**
     * clearData stores -1 for both keys, so after it these read -1, the value logout treats as no
     * member.
     */
    protected Integer mem_type, user_no;
    protected boolean isClickGreating, isCheckMyStyleGreeting;
    protected ErrorDialogPresenter errorMsgDialogController;
    protected RequestManager requestManager;
    protected ImageLoader glideLoadImageController;
    protected ExitMemberDialog updateUIChangerController;
    protected boolean isGroupMeet = false, isEvent_present = false;

    public boolean isLandingPage = false;
    public boolean isCreateAndModifyPwd;
    public boolean isJoinPhotoAdd;

    //튜토리얼 기억하기
    public boolean isShowTutorialSearchMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the theme is set before the base class does its creation
        // work.
        StatusBarHelper.applyStatusBarTheme(this);
        super.onCreate(savedInstanceState);

        // Ties Glide to this activity; onResume, onPause and onDestroy below use requestManager,
        // so it must be set here first.
        requestManager = Glide.with(this);
        errorMsgDialogController = new ErrorDialogPresenter(this);
        glideLoadImageController = new ImageLoader(this, requestManager);

        updateUIChangerController = ExitMemberDialog.getInstance(this);
        // Runs after the helpers are built and only reads preferences.
        getLoadUserInfo();
    }

    public void clearAllNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }

    public int getConvertColor(int color) {
        return ContextCompat.getColor(this, color);
    }

    /**
     * Returns true until 11:30:00 on the day after a stored "year,month,day" value for the current
     * member, and false when nothing is stored. The key includes user_no, so after clearData it is
     * read under -1. Fewer than three parts or non-numeric parts throw, since nothing here catches
     * them.
     */
    public boolean isToday() {
        Log.d("Meeting", "단체 미팅 호출");
        Calendar c = Calendar.getInstance();
        String today = PrefHelper.getString(this, "today_hot_place_" + user_no);
        if (today != null) {
            String[] words = today.split(",");
            Calendar c2 = Calendar.getInstance();
            // The middle value goes into Calendar's zero-based month field unchanged; seconds are
            // set to 0, but milliseconds keep the current time's value from getInstance.
            c2.set(Integer.parseInt(words[0]), Integer.parseInt(words[1]), Integer.parseInt(words[2]), 11, 30, 0);
            // Adding one day after the time is set moves the cutoff to the next day's 11:30, and
            // Calendar rolls over month and year ends.
            c2.add(Calendar.DATE, 1);
            if (c.after(c2)) {
                Log.d("Meeting", "오늘의 핫플레이스 1일 지남");
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * All reads share one try, so a throw from any read skips the assignments after it, and those
     * fields keep their earlier values.
     */
    private void getLoadUserInfo() {
        try {
            user_gen = PrefHelper.getString(MemberBaseActivity.this, "MEM_GEN");
            user_no = PrefHelper.getInt(this, "MEM_NO");
            id = PrefHelper.getString(MemberBaseActivity.this, "MEM_ID");
            mem_email = PrefHelper.getString(MemberBaseActivity.this, "mem_email");
            mem_inactive_type = PrefHelper.getString(MemberBaseActivity.this, "MEM_INACTIVE_TYPE");
            // The null check comes first so equals is never called on a missing flag.
            if (PrefHelper.getString(MemberBaseActivity.this, "permission_check_complet") != null && PrefHelper.getString(MemberBaseActivity.this, "permission_check_complet").equals("Y")) {
                device_id = DeviceInfo.getDeviceUuid(MemberBaseActivity.this);
            }
            user_phone_num = PrefHelper.getString(MemberBaseActivity.this, "MEM_SAVE_PHONE_NUM");
            mem_type = PrefHelper.getInt(MemberBaseActivity.this, "MEM_TYPE");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only mem_type, for callers that changed MEM_TYPE in preferences after onCreate.
     */
    public void loadMemberTypeData() {
        mem_type = PrefHelper.getInt(MemberBaseActivity.this, "MEM_TYPE");
    }

    /**
     * Resets stored member keys to null, -1 or false, then rereads the fields so they match the
     * cleared store. MEM_GEN and the permission flag are not reset here, so user_gen and device_id
     * can keep their values, and mem_inactive_type is not reread.
     */
    public void clearData() {
        PrefHelper.saveString(this, "MEM_SAVE_PHONE_NUM", null);
        PrefHelper.saveInt(this, "MEM_NO", -1);
        PrefHelper.saveString(this, "MEM_ID", null);
        PrefHelper.saveString(this, "MEM_SAVE_PHONE_NUM", null);
        PrefHelper.saveString(this, "mem_email", null);
        PrefHelper.saveString(this, "MEM_PWD", null);
        PrefHelper.saveInt(this, "MEM_TYPE", -1);
        PrefHelper.saveString(this, "MEM_INACTIVE_TYPE", null);
        PrefHelper.saveBoolean(this, "is_tutorial_status", false);
        PrefHelper.saveBoolean(this, "type_introduce_show", false);
        PrefHelper.saveBoolean(this, "join_man_status", false);
        PrefHelper.saveString(this, "yn_before_join", null);

        try {
            mem_email = PrefHelper.getString(MemberBaseActivity.this, "mem_email");
            user_gen = PrefHelper.getString(MemberBaseActivity.this, "MEM_GEN");
            user_no = PrefHelper.getInt(this, "MEM_NO");
            id = PrefHelper.getString(MemberBaseActivity.this, "MEM_ID");

            if (PrefHelper.getString(MemberBaseActivity.this, "permission_check_complet") != null && PrefHelper.getString(MemberBaseActivity.this, "permission_check_complet").equals("Y")) {
                device_id = DeviceInfo.getDeviceUuid(MemberBaseActivity.this);
            }

            user_phone_num = PrefHelper.getString(MemberBaseActivity.this, "MEM_SAVE_PHONE_NUM");
            mem_type = PrefHelper.getInt(MemberBaseActivity.this, "MEM_TYPE");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True if either diapause_ok or leave_ok is stored as "Y"; absent keys count as not set.
     * table_info and booking_view use it to decide whether to send the inactive type.
     */
    public boolean isCheckDiapauseOrLeave() {
        String diapause_ok = PrefHelper.getString(this, "diapause_ok");
        String leave_ok = PrefHelper.getString(this, "leave_ok");

        if (diapause_ok != null && diapause_ok.equals("Y")) {
            return true;
        } else {
            return leave_ok != null && leave_ok.equals("Y");
        }
    }

    /**
     * Sends the count only when CommonUtils reports a recent push for this member and comment and
     * mem_no is positive; a mem_no of 0 or less sends nothing. The last argument passed to
     * ServerApi is null.
     */
    public void requestPushMessageSendStatistics(int type, String comment_no, int mem_no, int gr_no) {
        if(CommonUtils.isRecentMessagePushTime(MemberBaseActivity.this, mem_no, comment_no)) {
            if (mem_no > 0)
                ServerApi.statMsgCount(MemberBaseActivity.this, mem_no, comment_no, type, gr_no, null);
        }
    }

    public void table_info(Handler h, Handler h_error, int gender, int page, boolean showProgressDialog) {
        // Stays null, so ServerApi gets no inactive type, unless the member is marked as paused or
        // leaving; then the stored MEM_INACTIVE_TYPE is sent.
        String inactive = null;

        if (isCheckDiapauseOrLeave()) {
            inactive = PrefHelper.getString(this, "MEM_INACTIVE_TYPE");
        }

        ServerApi.tableInfo(this, h, h_error, gender, page, inactive, showProgressDialog);
    }

    public void booking_view(Handler h, int mem_gen, int page, int is_all) {
        String inactive = null;

        if (isCheckDiapauseOrLeave()) {
            inactive = PrefHelper.getString(this, "MEM_INACTIVE_TYPE");
        }

        // Uses user_no loaded in onCreate, a null error handler and the fixed value 20.
        ServerApi.bookingViewInactive(this, h, null, user_no, mem_gen, page, is_all, 20, inactive);
    }

    public void startUrl(Handler h, Handler h_error, Integer pno) {
        ServerApi.startUrl(this, h, h_error, pno, false);
    }

    public void configAutoCreateRoom(int mem_new_auto) {
        // Both the result and error handler slots get httpAutoCreateHandler, which tells the two
        // apart by the "result" field.
        ServerApi.setRoom(this, httpAutoCreateHandler, httpAutoCreateHandler, mem_new_auto, "", "", false);
    }

    public void set_member_inactive(Handler h, Integer mem_no, Integer action_mem_no, String inactive_type, String inactive_date, String ind_comment, boolean showProgressDialog) {
        // The same handler is passed for success and error, so h must handle both kinds of reply;
        // return_member_inactive and inactive_login do the same.
        ServerApi.setMemberInactive(this, h, h, mem_no, action_mem_no, inactive_type, inactive_date, ind_comment, showProgressDialog);
    }

    public void return_member_inactive(Handler h, Integer mem_no, String mem_id, String mem_pwd, boolean showProgressDialog) {
        ServerApi.returnMemberInactive(this, h, h, mem_no, mem_id, mem_pwd, showProgressDialog);
    }

    public void sendAuthMobile(Handler h, Handler h_error, String mem_id, String mem_phone, String mem_email, String type, boolean showProgressDialog) {
        // ServerApi takes mem_phone before mem_id, the reverse of this method's parameter order.
        ServerApi.sendAuthMobile(this, h, h_error, mem_phone, mem_id, mem_email, type, showProgressDialog);
    }

    public void inactive_login(Handler h, Integer mem_no, String mem_id, String mem_pwd, String inactive_ok_yn, boolean showProgressDialog) {
        ServerApi.returnMemberInactiveWithPw(this, h, h, mem_no, mem_id, mem_pwd, inactive_ok_yn, showProgressDialog);
    }

    /**
     * Asks for six runtime permissions through PermissionChecker. When checkPermissions returns
     * true, the very first call shows an info dialog, and later calls request the permissions
     * directly. When it returns false, message 0 is sent to handler at once.
     */
    public void permissionCheck(final Handler handler) {
        final PermissionChecker permissionChecker = new PermissionChecker(MemberBaseActivity.this, handler);
        // getFlagDefaultTrue returns true until the save below first stores false.
        boolean isPopupPermissionCheckFirst = PrefHelper.getFlagDefaultTrue(this, "permission_check_show_popup");

        /* 개별 권한 체크 */
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS};

        if (permissionChecker.checkPermissions(permissions)) {
            final PermissionInfoDialog infoDialog = new PermissionInfoDialog(MemberBaseActivity.this, handler);
            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The checker's handleDismiss runs only if the dialog was confirmed; a plain
                    // dismissal does nothing further.
                    if (infoDialog.isConfirmed()) {
                        permissionChecker.handleDismiss("");
                    }
                }
            });
            if (isPopupPermissionCheckFirst) {
                infoDialog.show();
                // Cleared right after show, so the info dialog appears at most once, even if it is
                // dismissed without confirming.
                PrefHelper.saveBoolean(this, "permission_check_show_popup", false);
            } else {
                permissionChecker.requestPermissions("", permissions);
            }
        } else {
            // 이미 모든 권한이 허용된 상태
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns true when the reply has no device_chk value or a JSONException occurs, and false
     * whenever device_chk is present. Only a value of "N" also opens SuspiciousAuthActivity; the
     * mem_no and auth_type extras are null when absent from the JSON.
     */
    public boolean requestSusPiciousUserCheck(JSONObject json, int page_code) {
        try {
            if (!json.isNull("device_chk")) {
                String device_chk = json.getString("device_chk");
                String mem_no = json.isNull("mem_no") ? null : json.getString("mem_no");
                String auth_type = json.isNull("auth_type") ? null : json.getString("auth_type");

                if (device_chk != null && device_chk.equals("N")) {
                    Intent intent = new Intent(MemberBaseActivity.this, SuspiciousAuthActivity.class);
                    intent.putExtra("mem_no", mem_no);
                    intent.putExtra("page_code", page_code);
                    intent.putExtra("auth_type", auth_type);
                    startActivity(intent);
                }
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Follows the same rule as the two-argument version and also adds the member id from user and
     * need_find_idpw as extras; user must not be null when device_chk is "N".
     */
    public boolean requestSusPiciousUserCheck(JSONObject json, int page_code, UserData user, boolean need_find_idpw) {
        try {
            if (!json.isNull("device_chk")) {
                String device_chk = json.getString("device_chk");
                String mem_no = json.isNull("mem_no") ? null : json.getString("mem_no");
                String auth_type = json.isNull("auth_type") ? null : json.getString("auth_type");

                if (device_chk != null && device_chk.equals("N")) {
                    Intent intent = new Intent(MemberBaseActivity.this, SuspiciousAuthActivity.class);
                    intent.putExtra("mem_no", mem_no);
                    intent.putExtra("page_code", page_code);
                    intent.putExtra("mem_id", user.getMem_id());
                    intent.putExtra("auth_type", auth_type);
                    intent.putExtra("need_find_idpw", need_find_idpw);
                    startActivity(intent);
                }
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The null check covers calls made before onCreate has built the presenter.
     */
    public void errorDialog(Message msg) {
        if (errorMsgDialogController != null) errorMsgDialogController.showErrorMessage(msg);
    }

    public void errorDialog(String msg) {
        if (errorMsgDialogController != null) errorMsgDialogController.showErrorText(msg);
    }

    /**
     * Removes every non-digit character from value and shows the result in editText when it is not
     * null. Example: "a1-2 3" has its four non-digits replaced by "", and appendTail adds the
     * rest, giving "123". A null value throws in matcher.
     */
    public void abstrackNumber(EditText editText, String value) {
        Pattern pattern = Pattern.compile("([^\\d])");
        Matcher matcher = pattern.matcher(value);
        StringBuffer strBufferNumber = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(strBufferNumber, "");
        }
        matcher.appendTail(strBufferNumber);
        if(null != editText) {
            editText.setText(strBufferNumber.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", MemberBaseActivity.class.getName() + " onResume");
        // Restarts Glide loads that onPause paused.
        requestManager.resumeRequests();
        // Marks the application active; onPause pairs this with markIdle.
        DangeoriApplication.markActive();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("TAG", MemberBaseActivity.class.getName() + " onPause");
        requestManager.pauseRequests();

        DangeoriApplication.markIdle();
    }

    /**
     * Clears data only when a member number other than -1 is stored, and -1 is what clearData
     * writes, so a second call does nothing.
     */
    public void logout() {
        if (PrefHelper.getInt(this, "MEM_NO") != -1) {
            clearData();
        }
    }

    //=========================== clear image, mem(view) =============================

    @Override
    protected void onDestroy() {
        Log.e("TAG", MemberBaseActivity.class.getName() + " onDestroy");
        // Stops Glide's requests before super.onDestroy, then releases the decor view tree through
        // ViewUtil; System.gc only asks the VM for a collection.
        requestManager.onDestroy();
        super.onDestroy();
        ViewUtil.releaseViews(getWindow().getDecorView());
        System.gc();
    }

    /**
     * True only for the friendswithbenefit build flavor.
     */
    public boolean isFlavorAppFwbV2() {
        if(BuildConfig.FLAVOR.equals("friendswithbenefit")) {
            return true;
        }

        return false;
    }

    /**
     * True for the friendswithbenefit or nearlove flavors; the two tracking methods below send
     * events only when this holds.
     */
    public boolean isFlavorAppFwb() { //fwb, fwb v2
        if(BuildConfig.FLAVOR.equals("friendswithbenefit") || BuildConfig.FLAVOR.equals("nearlove")) {
            return true;
        }

        return false;
    }

    public void firstTimeExperience(String page_title) {
        if(isFlavorAppFwb()){
            AdbrixTracker.trackFirstTimeExperience(page_title);
        }
    }
    public void retentionInApp(String retention_type, String page_title) {
        if(isFlavorAppFwb()){
            AdbrixTracker.trackRetention(retention_type, page_title);
        }
    }
}
