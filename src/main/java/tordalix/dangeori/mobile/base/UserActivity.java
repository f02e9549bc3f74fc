/*
 * Base for member flows. It tracks the current UserActivity in a static instance, sets the status
 * bar color state before the parent setup runs, and offers title and full-screen helpers.
 * handleUserResponse takes a server reply from a Message and stores its member data in preferences
 * and inherited fields. It also updates the event and meeting flags, may configure automatic room
 * creation and runs a suspicious-user check that can signal the caller's handler. Error replies
 * are shown as alerts.
 */
package tordalix.dangeori.mobile.base;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.UserData;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.util.PrefHelper;

import org.json.JSONObject;

public class UserActivity extends MemberBaseActivity {

    public static UserActivity getInstance() {
        return instance;
    }

    /**
     * Set on create and again on every resume, so it follows the most recently resumed screen.
     * Only that same screen's onDestroy clears it.
     */
    public static UserActivity instance;

    protected RequestManager requestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the parent setup reads this color when it tints the status
        // bar.
        LibsApplication.setState(R.color.color_status_bar);
        super.onCreate(savedInstanceState);
        instance = this;

        requestManager = Glide.with(this);
    }

    public void setTitleWithFont(String title) {
        View view = findViewById(R.id.LLayoutForTitle);
        TextView tv = (TextView) view.findViewById(R.id.tvTitle);
        tv.setText(title);

        RelativeLayout btn = (RelativeLayout) view.findViewById(R.id.btnBack);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The font is loaded from the app's assets on each call, so the file must be present
        // there.
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "TmonMonsori.ttf"));
    }

    /**
     * Below Jelly Bean it uses the decor view's UI flag and the action bar, and any Throwable from
     * the action bar call is caught and printed. From Jelly Bean on, it sets or clears the
     * window's FLAG_FULLSCREEN.
     */
    public void setFullScreen(boolean enabled) {
        if (enabled) {
            // android.os.Build.VERSION_CODES.JELLY_BEAN 4.1
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                try {
                    getActionBar().hide();
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            // android.os.Build.VERSION_CODES.JELLY_BEAN 4.1
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                try {
                    getActionBar().show();
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        instance = this;

        Log.e("TAG", UserActivity.class.getName() + " onResume");
        requestManager.resumeRequests();
    }

    @Override protected void onPause() {
        super.onPause();

        Log.e("TAG", UserActivity.class.getName() + " onPause");
        requestManager.pauseRequests();
    }

    @Override public void logout() {
        // MEM_NO of -1 is the value promptRetryPayment stores, so data is cleared only while a
        // member number is still saved.
        if (PrefHelper.getInt(this, "MEM_NO") != -1) {
            clearData();
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("TAG", UserActivity.class.getName() + " onDestroy");
        requestManager.onDestroy();
        if (instance == this) {
            instance = null;
        }

        super.onDestroy();
    }

    @Override
    public void errorDialog(Message msg) {
        // Expects msg.obj to be a JSONObject. An alert appears only when errmsg exists, is not
        // JSON null and is not empty.
        JSONObject json = (JSONObject) msg.obj;
        try {
            if (!json.isNull("errmsg") && !json.getString("errmsg").equals("")) {
                CommonAlertDialog alert = new CommonAlertDialog(this, json.getString("errmsg"), false);
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorDialog(String pay_Error) {
        try {
            CommonAlertDialog alert = new CommonAlertDialog(this, pay_Error, false);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a true result it parses the whole reply into UserData with Gson and saves it. It updates
     * group_meet and event_present only when present, otherwise keeping the current values, and
     * persists both. Next it may configure room creation and runs the suspicious-user check, then
     * passes msg to errorDialog. On a false result, or any Throwable such as a missing result key,
     * automatic room creation is disabled.
     */
    public void handleUserResponse(Message msg, Handler mBaseHandler, int ALARM_BY_UNREAD, boolean reconfigPush) {
        JSONObject json = (JSONObject) msg.obj;
        try {
            boolean result = json.getBoolean("result");
            if (result) {
                UserData userData = new Gson().fromJson(json.toString(), UserData.class);
                saveUserData(userData);

                if (!json.isNull("group_meet")) isGroupMeet = json.getBoolean("group_meet");

                if (!json.isNull("event_present")) isEvent_present = json.getBoolean("event_present");

                PrefHelper.saveBoolean(this, "event_present", isEvent_present);
                PrefHelper.saveBoolean(this, "alert_meeting", isGroupMeet);

                // user_no here is the value saveUserData has just reloaded.
                if (PrefHelper.getFlagDefaultTrue(this, "auto_create_room")) {
                    configAutoCreateRoom(user_no);
                }

                checkSuspiciousUser(mBaseHandler, userData, json, ALARM_BY_UNREAD, reconfigPush);

                // errorDialog shows an alert only when the reply carries a non-empty errmsg, so a
                // successful reply without one shows nothing.
                errorDialog(msg);
            } else {
                disableAutoCreateRoom();
                errorDialog(msg);
            }
        } catch (Throwable ignored) {
            disableAutoCreateRoom();
            ignored.printStackTrace();
        }
    }

    public void disableAutoCreateRoom() {
        PrefHelper.saveBoolean(this, "auto_create_room", false);
    }

    /**
     * A null argument leaves preferences and fields unchanged. mem_id is stored under both MEM_ID
     * and mem_email, so id and mem_email read back the same value.
     */
    public void saveUserData(UserData userData) {
        if (userData == null) return;

        PrefHelper.saveString(this, "MEM_INACTIVE_TYPE", userData.getInactive_type());

        PrefHelper.saveString(this, "MEM_ID", userData.getMem_id());

        PrefHelper.saveString(this, "mem_email", userData.getMem_id());

        PrefHelper.saveString(this, "MEM_GEN", userData.getMem_gen());

        PrefHelper.saveString(this, "MEM_BIRTH", userData.getMem_birthdate());

        PrefHelper.saveString(this, "MEM_SAVE_PHONE_NUM", userData.getMem_mobile());

        PrefHelper.saveInt(this, "MEM_NO", userData.getMem_no());

        PrefHelper.saveInt(this, "MEM_TYPE", userData.getMem_type());

        user_gen = PrefHelper.getString(this, "MEM_GEN");

        id = PrefHelper.getString(this, "MEM_ID");

        user_no = PrefHelper.getInt(this, "MEM_NO");

        user_phone_num = PrefHelper.getString(this, "MEM_SAVE_PHONE_NUM");

        mem_email = PrefHelper.getString(this, "mem_email");

        mem_inactive_type = PrefHelper.getString(this, "MEM_INACTIVE_TYPE");

        // device_id is refreshed only once permission_check_complet equals "Y"; otherwise it keeps
        // its previous value.
        if (PrefHelper.getString(this, "permission_check_complet") != null && PrefHelper.getString(this, "permission_check_complet").equals("Y")) {
            device_id = DeviceInfo.getDeviceUuid(this);
        }

        user_phone_num = PrefHelper.getString(this, "MEM_SAVE_PHONE_NUM");

        mem_type = PrefHelper.getInt(this, "MEM_TYPE");
    }

    /**
     * Sends what 2 to mBaseHandler only when requestSusPiciousUserCheck returns true; mBaseHandler
     * must be non-null in that case.
     */
    public void checkSuspiciousUser(Handler mBaseHandler, UserData userData, JSONObject json, int ALARM_BY_UNREAD, boolean reconfigPush) {
        if (requestSusPiciousUserCheck(json, ALARM_BY_UNREAD, userData, reconfigPush)) {
            mBaseHandler.sendEmptyMessage(2);
        }
    }
}
