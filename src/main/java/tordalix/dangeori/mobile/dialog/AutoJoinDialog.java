/*
 * Shows a translucent join prompt and records the user's answer. The join button sets joined true
 * and the close area sets it false, and each then dismisses. isLoaded() returns that answer, so
 * callers read it after the dialog closes, for example from a dismiss listener. dismiss() releases
 * the view tree before the base dismissal runs.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.util2.ViewUtil;

public class AutoJoinDialog extends BaseDialog {
	private RelativeLayout popupLayout;
	private Button joinButton;
	private RelativeLayout closeLayout;
	/**
	 * Stays false unless the join button was tapped, so any other way of closing reads as not
	 * joined.
	 */
	private boolean joined;
	
	public AutoJoinDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_meeting_auto_join);
		
		popupLayout = (RelativeLayout)findViewById(R.id.popup_bg);
		joinButton = (Button)findViewById(R.id.joinIb);
		closeLayout = (RelativeLayout)findViewById(R.id.closeIb);
		
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joined = true;
				dismiss();
			}
		});
		
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joined = false;
				dismiss();
			}
		});
	}
	
	@Override
	public boolean isLoaded() {
		return joined;
	}
	
	@Override
	public void dismiss() {
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();
		
		super.dismiss();
	}
}
