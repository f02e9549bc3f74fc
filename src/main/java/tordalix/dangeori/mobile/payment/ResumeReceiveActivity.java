/*
 * Handles an app-scheme link: when the intent carries a URI, it starts ResumeActivity in a new
 * task with CLEAR_TOP and closes itself; otherwise it shows an alert and stays open.
 */
package tordalix.dangeori.mobile.payment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;

/**
 * @function App Scheme 을 이용한 Activity 호출 처리
 *
 */
public class ResumeReceiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusbarColor = getResources().getColor(R.color.color_status_bar);
            getWindow().setStatusBarColor(statusbarColor);
        }
        
        final Uri uri = getIntent().getData();

        if(uri != null) {
        	final String type = uri.getQueryParameter("type");
        	final String packageName = getPackageName();

			final ComponentName className = new ComponentName(packageName, ResumeActivity.class.getName());

        	// The new intent carries no extras, so ResumeActivity takes its path for a missing
        	// RegularPaymentByCard extra, refreshing other screens and finishing.
        	Intent intent = new Intent(Intent.ACTION_MAIN);

        	intent.setComponent(className);
        	// CLEAR_TOP removes any activities above an existing ResumeActivity in the task before
        	// it is delivered.
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent);

        	finish();
        }
        else {
            new CommonAlertDialog(ResumeReceiveActivity.this, "Uri가 없습니다.", false).show();
        }
    }
}
