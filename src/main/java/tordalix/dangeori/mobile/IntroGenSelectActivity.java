/*
 * Keeps the live screen in a static field for getInstance() and adds it to arrActivity. onDestroy
 * clears the field only when it still points here. The layout's two callbacks forward to Navigator
 * with this activity as the context.
 */
package tordalix.dangeori.mobile;

import android.os.Bundle;

import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.view_layout.IntroGenderLayout;

/**
 * 성별 선택 화면: IntroGenderLayout을 띄우고 가입(휴대폰 인증) 또는 로그인으로 보낸다.
 */
public class IntroGenSelectActivity extends UserSessionActivity {

    private static IntroGenSelectActivity currentInstance;

    /** The screen on top, or null; callers only finish it. */
    public static IntroGenSelectActivity getInstance() {
        return currentInstance;
    }

    private IntroGenderLayout genderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create, so a newer instance replaces an older one.
        currentInstance = this;

        arrActivity.add(this);

        setContentView(R.layout.activity_intro_gen_select);

        genderLayout = findViewById(R.id.introGenderLayout);
        genderLayout.setUpdateUiListener(new IntroGenderLayout.GenderSelectListener() {
            @Override
            public void onGenderSelected(String gender, boolean loggedIn, String phone) {
                Navigator.startJoinPhoneAuth(IntroGenSelectActivity.this, gender, phone, loggedIn);
            }

            @Override
            public void onLoginClick() {
                Navigator.startLogin(IntroGenSelectActivity.this);
            }
        });
        genderLayout.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An older instance destroyed after a newer one was created leaves the newer reference in
        // place.
        if (currentInstance == this)
            currentInstance = null;
    }
}
