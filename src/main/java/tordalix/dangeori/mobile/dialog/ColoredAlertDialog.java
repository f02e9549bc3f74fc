/*
 * Shows a message popup whose body goes through CommonUtils.colorSpanText with a string resource
 * and a color. The popup has an OK button, an optional Cancel button and a close control. All
 * three close paths set isLoaded before calling the overridden dismiss, so a caller reads
 * isLoaded() after the dialog closes to learn whether OK was chosen. The title row starts hidden
 * and appears only through setTitleText.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util2.CommonUtils;
import tordalix.dangeori.mobile.util2.ViewUtil;

public class ColoredAlertDialog extends BaseDialog {

	private RelativeLayout RLayoutForTitle;
	private TextView tvTitle, tvContent;
	private Button btnCancel, btnOk;

	private LinearLayout layout;

	/**
	 * True only when the dialog was closed with OK; the close control and Cancel both leave it
	 * false.
	 */
	private boolean isLoaded = false;

	private RelativeLayout btnClose;

	public ColoredAlertDialog(Context context, String content, boolean isShowCancel) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_alert_common);

		btnClose = (RelativeLayout) findViewById(R.id.btnClose);

		layout = (LinearLayout) findViewById(R.id.layout);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOk = (Button) findViewById(R.id.btnOk);

		tvContent = (TextView) findViewById(R.id.tvContent);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		RLayoutForTitle = (RelativeLayout) findViewById(R.id.RLayoutForTitle);

		tvContent.setText(content);

		// Hidden by default so an untitled alert shows no empty header; setTitleText makes it
		// visible.
		RLayoutForTitle.setVisibility(View.GONE);

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isLoaded = false;
				ColoredAlertDialog.this.dismiss();
			}
		});

		// Runs after the plain setText on the same view and passes the same content string again.
		CommonUtils.colorSpanText(tvContent, content, context.getString(R.string.button_text_24), context.getResources().getColor(R.color.color_ffbc00), false);

		btnOk.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDelayedClick() {
				isLoaded = true;
				ColoredAlertDialog.this.dismiss();
			}
		});

		if (isShowCancel) {
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDelayedClick() {
					isLoaded = false;
					ColoredAlertDialog.this.dismiss();
				}
			});

		} else {
			btnCancel.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isLoaded() {
		return isLoaded;
	}

	@Override
	public void dismiss() {
		// Passes the window's view tree to ViewUtil.releaseViews and requests a collection before
		// the base dismiss.
		View view = getWindow().getDecorView();
		ViewUtil.releaseViews(view);
		System.gc();

		super.dismiss();
	}

	public void setTitleText(String str) {
		try {

			// A null or empty title leaves the row as it is, so once the row is shown a later
			// empty call does not hide it.
			if (str != null && str.length() > 0) {
				if (RLayoutForTitle != null)
					RLayoutForTitle.setVisibility(View.VISIBLE);
			}

			if (tvTitle != null)
				tvTitle.setText(str);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
