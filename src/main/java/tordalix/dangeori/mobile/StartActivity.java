package tordalix.dangeori.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import tordalix.app.ads.AdManager2;
import tordalix.app.libs.auth2.VersionChecker;
import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;

import org.json.JSONObject;

/**
 * 시작 화면 (런처). 버전 확인, 광고 설정, 권한 확인 후, 회원번호(MEM_NO)가 남아 있으면 저장된 계정으로
 * 자동 로그인하거나 (휴대폰 가입 회원은) 회원번호로 시작 페이지를 받아 메인으로, 회원번호가 -1이면
 * 가입 안내 화면으로 이동한다.
 */
public class StartActivity extends UserSessionActivity {

    private static StartActivity currentInstance;

    public static StartActivity getInstance() {
        return currentInstance;
    }

    private String startUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = this;

        arrActivity.add(this);

        setContentView(R.layout.activity_start);

        // 버전 확인 후 광고 설정을 받고 권한을 확인한다.
        new VersionChecker(this).setCallback(new VersionChecker.UpdateCallback() {
            @Override
            public void onProceed() {
                AdManager2.getInstance().init(StartActivity.this, false, DangeoriApplication.getInstance().getConfig().getStoreName());
                permissionCheck(permissionHandler);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * Message 0 comes once the permissions are answered (or were already granted).
     */
    private Handler permissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PrefHelper.saveString(StartActivity.this, "permission_check_complet", "Y");

            String memId = PrefHelper.getString(StartActivity.this, "MEM_ID");
            String memPwd = PrefHelper.getString(StartActivity.this, "MEM_PWD");
            int memNo = PrefHelper.getInt(StartActivity.this, "MEM_NO");
            if (memNo == -1) {
                // 가입 전이거나 로그아웃(로그아웃 푸시, 탈퇴)된 상태
                goToJoinGuide();
            } else if (memId != null && memId.length() > 0 && memPwd != null && memPwd.length() > 0) {
                // 자동 로그인
                ServerApi.simpleLogin(StartActivity.this, loginHandler, errorHandler, memId, memPwd);
            } else {
                // 휴대폰으로 가입한 회원: 가입 직후처럼 회원번호로 시작 페이지를 받아 메인으로
                startUrl(startUrlHandler, errorHandler, memNo);
            }
        }
    };

    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // page code 0: a suspicious device goes from SuspiciousAuthActivity straight to main.
            handleLoginResponse(msg, navigationHandler, 0, false);
        }
    };

    private Handler navigationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    startUrl(startUrlHandler, errorHandler, user_no);
                    break;
                case 3:
                    // 로그인 실패
                    goToJoinGuide();
                    break;
                default:
            }
        }
    };

    private Handler startUrlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                if (!result.isNull("start_url")) {
                    startUrl = result.getString("start_url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            retentionInApp("auto_login_complet", null);
            Navigator.startMainActivity(StartActivity.this, startUrl, isGroupMeet, false, false);
            finish();
        }
    };

    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            goToJoinGuide();
        }
    };

    private void goToJoinGuide() {
        Navigator.startJoinActivity(StartActivity.this);
        finish();
    }
}
