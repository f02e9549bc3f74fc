/*
 * Shows the join guide screen. onCreate publishes the screen through a static slot and the
 * inherited arrActivity list, loads the layout, and hands GuideJoinLayout the image loader and
 * fragment manager. It then logs one analytics event and installs a listener that logs a second
 * event and calls Navigator.startIntroGenSelect. A Handler closes the screen when a message it
 * receives carries a true "result".
 */
package tordalix.dangeori.mobile.join;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.helper.Navigator;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.view_layout.GuideJoinLayout;

import org.json.JSONObject;

/**
 * 가입 안내 화면
 */
public class JoinGuideActivity extends UserSessionActivity {

	/**
	 * Set in onCreate and cleared in onDestroy; getInstance returns the most recently created screen
	 * while it is alive, or null otherwise.
	 */
	private static JoinGuideActivity currentInstance;

    public static JoinGuideActivity getInstance() {
        return currentInstance;
    }


    private GuideJoinLayout guideLayout;

    public static final int DEFAULT_VALUE = 0;
	public static final int DELAY_MILLIS = 1000;
	public static final int MAX_COUNT = 50;



	private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The cast sits outside the try, so an obj that is not a JSONObject throws
            // ClassCastException out of handleMessage instead of being caught.
            JSONObject jsonObject = (JSONObject)msg.obj;

            // A null obj, or a missing or non-boolean "result", throws inside the try and is only
            // printed, so the screen stays open.
            try {
                boolean result = jsonObject.getBoolean("result");
                // Only true closes the screen; false leaves it as it is.
                if (result) {
                    // 휴대폰 인증 완료
                    JoinGuideActivity.this.retentionInApp("join_phone_auth_view_auth_complet", null);
                    // 본 화면 종료
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 액티비티 생성됬을 때
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so getInstance already returns this screen during the
        // rest of onCreate.
        currentInstance = this;

        arrActivity.add(this);

        setContentView(R.layout.activity_group_guide_join);
        getIntent();

		guideLayout = findViewById(R.id.guideJoinLayout);
		guideLayout.setupImageLoading(requestManager, getSupportFragmentManager());

		guideLayout.setUpdateUiListener(new GuideJoinLayout.UpdateUiListener() {
			@Override
			public void onUpdate() {
				if (DangeoriApplication.getInstance() != null) {
					DangeoriApplication.getInstance().logSelectContentWithEvent(
							"pre_join",
							"pre_join_chat",
							"pre_join",
							"pre_join_chat");
				}
				// Navigation runs even when the application instance is null; only the logging is
				// skipped.
				Navigator.startIntroGenSelect(JoinGuideActivity.this);
			}
		});

		// Runs on every onCreate, so a recreated screen logs this event again.
		if (DangeoriApplication.getInstance() != null) {
			DangeoriApplication.getInstance().logSelectContentWithEvent(
					"pre_join",
					"pre_join_select_profile",
					"pre_join",
					"pre_join_select_profile");
		}
    }


    @Override
    protected void onDestroy() {
        // Clears the slot only if it still points here, so an older screen destroyed after a newer
        // one was created leaves the newer reference intact.
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroy();
    }

}
