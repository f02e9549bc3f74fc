package tordalix.dangeori.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import tordalix.dangeori.mobile.util.PrefHelper;

/**
 * @Function 화면이 꺼져 있을 때 새 채팅 알림을 전체 화면으로 보여주는 Activity
 * (FirebaseMessagingService.alertIfScreenOff 에서 호출, screen_push_alarm 설정).
 * 채팅은 함께 올라간 알림(notification)을 눌러 연다.
 */
public class MessageAlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_message_alert);

        TextView nickText = (TextView) findViewById(R.id.tvAlertNick);
        Button closeButton = (Button) findViewById(R.id.btnAlertClose);

        // gcm_msg: 0 dst_no, 1 닉네임, 2 사진, 3 나이, 4 지역 (FirebaseMessagingService 에서 저장)
        String pushData = PrefHelper.getString(this, "gcm_msg");
        if (pushData != null && pushData.split(",").length > 1) {
            nickText.setText(pushData.split(",")[1]);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
