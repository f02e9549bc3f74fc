/*
 * Reads member and routing extras from the launching intent, then gives memNo and authType to
 * SusPiciousCheckLayout, which runs the check and reports back through UpdateUiListener. When the
 * check passes, the listener picks a route from pageCode, the isFlavorAppFwb() check and the
 * diapause_ok and leave_ok prefs: the dormant service center, the main screen, or a server request
 * whose reply reaches resultHandler. goToMain writes per-member notification prefs, opens the main
 * screen and finishes any open start, gender-select, login and join-guide screens before this one.
 */
package tordalix.dangeori.mobile;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatDelegate;

import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.join.JoinGuideActivity;
import tordalix.dangeori.mobile.login.LoginActivity;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.HandaLog;
import tordalix.dangeori.mobile.view_layout.SusPiciousCheckLayout;

import org.json.JSONObject;

/**
 * Sign-in check screen for a flagged account. After verification it routes by page_code and the
 * stored diapause_ok and leave_ok flags, then closes itself, except while the page code 1 server
 * check has not succeeded.
 */
public class SuspiciousAuthActivity extends UserSessionActivity {
    /**
     * Each field below is set from its same-named intent extra only when that extra is present.
     * Otherwise requestCode stays 0, the booleans stay false and the strings stay null.
     */
    private int requestCode = 0;
    private String memNo;
    private String memId;
    private String startUrl;
    private String authType;
    private boolean needFindIdpw;
    private boolean pushRequest;

    private SusPiciousCheckLayout suspiciousCheckLayout;
    /**
     * With no page_code extra this stays 0, so a verified user takes the case 0 route.
     */
    private int pageCode;
    /**
     * Gets the server reply for requestAuth as a JSONObject in msg.obj and moves on only when
     * "result" is true. A false result leaves the screen open. A missing key or a non-JSON object
     * is printed and swallowed.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = (JSONObject) msg.obj;

            try {
                if (jsonObject.getBoolean("result")) {
                    // Without start_url in the reply, startUrl keeps its current value. Nothing in
                    // this class sets it otherwise, so it stays null, and goToMain passes that on
                    // to the main screen.
                    if (!jsonObject.isNull("start_url")) {
                        startUrl = jsonObject.getString("start_url");
                    }

                    goToMain();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Adds this screen to the arrActivity list that the base class holds.
        arrActivity.add(this);

        // Below API 21, vector drawables load from resources only after this compat switch is on.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        setContentView(R.layout.activity_group_check_suspicious_user_block);


        Intent userIntent = getIntent();

        if(userIntent.hasExtra("mem_no"))
        {
            memNo = userIntent.getExtras().getString("mem_no");
        }

        if(userIntent.hasExtra("mem_id"))
        {
            memId = userIntent.getExtras().getString("mem_id");
        }

        if(userIntent.hasExtra("need_find_idpw")) {
            needFindIdpw = userIntent.getExtras().getBoolean("need_find_idpw");
        }

        if (userIntent.hasExtra("page_code")) {
            pageCode = userIntent.getExtras().getInt("page_code");
        }

        if(userIntent.hasExtra("request_code"))
        {
            requestCode = userIntent.getExtras().getInt("request_code");
        }

        if(userIntent.hasExtra("push_request"))
        {
            pushRequest = userIntent.getExtras().getBoolean("push_request");
        }

        if(userIntent.hasExtra("auth_type"))
        {
            authType = userIntent.getExtras().getString("auth_type");
        }

        // Both prefs are read once here and captured by the listener, so later changes to them are
        // not seen by onVerified.
        final String diapauseOk = PrefHelper.getString(this,"diapause_ok");
        final String leaveOk = PrefHelper.getString(this,"leave_ok");

        suspiciousCheckLayout = (SusPiciousCheckLayout) findViewById(R.id.suspiciousCheckLayout);
        // memNo and authType may still be null here if the intent lacked those extras.
        suspiciousCheckLayout.setup(this,memNo,authType);
        suspiciousCheckLayout.setUpdateUiListener(new SusPiciousCheckLayout.UpdateUiListener(){

            @Override
            public void onVerified(Message msg) {

                // A pageCode other than 0 or 1 matches no case and falls through to the finish
                // below with no navigation at all.
                switch (pageCode) {

                    // Only the flavor check combined with diapause_ok equal to "Y" leads to the
                    // dormant route. Both leave_ok outcomes, and the other flavor, go straight to
                    // main.
                    case 0:
                        if(isFlavorAppFwb()){
                            if(diapauseOk != null && diapauseOk.equals("Y")) {
                                goDiapauseAuth();
                            } else if(leaveOk != null && leaveOk.equals("Y")) {
                                goToMain();
                            } else {
                                goToMain();
                            }
                        } else {
                            goToMain();
                        }
                        break;

                    // The diapause route finishes here itself because of the return below. The
                    // other routes leave the screen open until resultHandler gets a true result.
                    case 1:
                        if(isFlavorAppFwb()){
                            if(diapauseOk != null && diapauseOk.equals("Y")) {
                                goDiapauseAuth();
                                finish();
                            } else if(leaveOk != null && leaveOk.equals("Y")) {
                                requestAuth(resultHandler);
                            } else {
                                requestAuth(resultHandler);
                            }
                        } else {
                            requestAuth(resultHandler);
                        }
                        return;
                }

                // Runs for every page code except 1, which closes only through goToMain once the
                // server reply reaches resultHandler.
                finish();
            }

            @Override
            public void onServiceCenterClick() {
                Navigator.startServiceCenterWithDiapause(SuspiciousAuthActivity.this,true,true);
            }

            @Override
            public void showMessage(String message) {
                errorDialog(message);
            }

            @Override
            public void onError(Message msg) {
                errorDialog(msg);
            }

            // Close taps are ignored, like the back key.
            @Override
            public void onCloseClick() {

            }
        });
    }

    /**
     * When the diapause_auth_ok pref holds true, which is also its default, this opens the service
     * center in dormant mode and closes StartActivity. Otherwise it falls back to goToMain. It
     * never finishes this screen itself; the caller does that.
     */
    private void goDiapauseAuth(){
        if(PrefHelper.getFlagDefaultTrue(SuspiciousAuthActivity.this,"diapause_auth_ok")){
            HandaLog.logError("한번만");
            firstTimeExperience("try_diapause_d_auth");
            // The dormant re-auth screens (by id or plain) are not in the tree: both open the
            // service center in its dormant mode.
            if(memId != null && memId.length() > 0){
                Navigator.startServiceCenterWithDiapause(this,needFindIdpw,true);
            } else {
                Navigator.startServiceCenterWithDiapause(this,needFindIdpw,true);
            }

            // getInstance returns null when no StartActivity is alive, so the check keeps finish
            // from being called on nothing.
            if(StartActivity.getInstance() != null){
                StartActivity.getInstance().finish();
            }
        } else {
            goToMain();
        }
    }

    private void goToMain(){
        // 메인으로 이동
        int userNo = PrefHelper.getInt(SuspiciousAuthActivity.this, "MEM_NO");
        // 알림노출을 위한 처리
        // 여성인경우 처리해줌..
        if (!PrefHelper.getString(SuspiciousAuthActivity.this, "MEM_GEN").equals("M")) {
            String memNo = String.valueOf(userNo);
            if (userNo != -1) {
                PrefHelper.saveBoolean(SuspiciousAuthActivity.this, "contact_noti_login_" + memNo, true);
            }
            PrefHelper.saveInt(SuspiciousAuthActivity.this, "contact_noti_click_cnt_" + memNo, 0);
            PrefHelper.saveBoolean(SuspiciousAuthActivity.this, "group_meeting_login_" + memNo, true);
        }
        // Both events are recorded before the switch to the main screen, under the same
        // "auto_login_complet" name.
        retentionInApp("auto_login_complet", null);
        firstTimeExperience("auto_login_complet");
        // isGroupMeet comes from the base class.
        Navigator.startMainActivity(SuspiciousAuthActivity.this, startUrl, isGroupMeet,false,false);

        // Earlier entry screens that are still open are closed, so they do not stay under the main
        // screen in the back stack.
        if(StartActivity.getInstance() != null){
            StartActivity.getInstance().finish();
        }

        if(IntroGenSelectActivity.getInstance() != null) {
            IntroGenSelectActivity.getInstance().finish();
        }

        if(LoginActivity.getInstance() != null) {
            LoginActivity.getInstance().finish();
        }

        if(JoinGuideActivity.getInstance() != null) {
            JoinGuideActivity.getInstance().finish();
        }

        finish();
    }

    /**
     * Because super is not called, the system back key never finishes this activity.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * The same handler is passed in both handler slots, so any message ServerApi.startUrl posts to
     * either one ends up in resultHandler. user_no comes from the base class.
     */
    public void requestAuth(Handler resultHandler) {
        ServerApi.startUrl(this, resultHandler, resultHandler, user_no, false);
    }
}
