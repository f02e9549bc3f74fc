/*
 * Shows a one-button alert with the given content, a close control and a fixed Korean title, all
 * in an asset typeface. OK sets isLoaded to true and close sets it to false before dismissing, so
 * isLoaded() afterwards tells the caller which one was used. setTitleText replaces the fixed
 * title.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util2.ViewUtil;

public class RealtimeAlertDialog extends BaseDialog {
	private TextView tvTitle, tvContent;
	private Button btnOk;
	private LinearLayout layout;
	private boolean isLoaded = false;

	private RelativeLayout btnClose;

	public RealtimeAlertDialog(Context context, String content) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_realtime_alert_common);
		
		Typeface Mfont = Typeface.createFromAsset(context.getAssets(), "TmonMonsori.ttf");
		
		layout = (LinearLayout) findViewById(R.id.layout);
		btnOk = (Button) findViewById(R.id.btnOk);
		tvContent = (TextView) findViewById(R.id.tvContent);
		btnClose = (RelativeLayout) findViewById(R.id.btnClose);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// The title is forced visible here, whereas the common alerts hide their title row until a
		// title is set.
		tvTitle.setVisibility(View.VISIBLE);
		
		tvContent.setText(content);
		tvTitle.setText("실시간미팅");
		
		tvTitle.setTypeface(Mfont);
		tvContent.setTypeface(Mfont);
		btnOk.setTypeface(Mfont);
		
		btnClose.setOnClickListener(new DebouncedClickListener() {

		@Override
		public void onDelayedClick() {
			isLoaded = false;
			RealtimeAlertDialog.this.dismiss();
		}
	});

	
		
		btnOk.setOnClickListener(new DebouncedClickListener() {
			
			@Override
			public void onDelayedClick() {
				// OK is the only path that sets isLoaded to true.
				isLoaded = true;
				RealtimeAlertDialog.this.dismiss();
			}
		});
	}

	@Override
	public boolean isLoaded() {
		return isLoaded;
	}
	
	@Override
	public void dismiss() {
		View view = getWindow().getDecorView();
		// Releases the window's views and requests a collection before the base dismiss.
		ViewUtil.releaseViews(view);
		System.gc();

		super.dismiss();
	}
	
	public void setTitleText(String str) {
		try {
			// Any string, including null or empty, replaces the title, and the title's visibility
			// is left as it is.
			if (tvTitle != null)
				tvTitle.setText(str);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
