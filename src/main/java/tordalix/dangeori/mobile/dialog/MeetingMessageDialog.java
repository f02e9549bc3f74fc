/*
 * Collects a short message. The send button stores the edit text in inputText; if that text is not
 * empty, it sets confirmed and dismisses. An empty text shows an alert and leaves the dialog open.
 * The close area dismisses with confirmed false, so a caller reads confirmed and inputText once
 * the dialog is gone.
 */
package tordalix.dangeori.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util2.ViewUtil;

public class MeetingMessageDialog extends Dialog {
	// ui
	private LinearLayout rootLayout = null;
	private Button sendButton = null;
	private EditText messageEdit = null;
	private TextView statusMessage2 = null;
	private TextView statusMessage1 = null;
	private RelativeLayout closeLayout = null;

	// data
	public String inputText = null;
	/**
	 * True only after a send with non-empty text; the close area sets it back to false.
	 */
	public boolean confirmed = false;		// 확인

	public MeetingMessageDialog(Context context, int someType) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.setContentView(R.layout.dialog_realmeeting_list1_recv);

		// ui
		rootLayout = (LinearLayout)this.findViewById(R.id.winLoveRly);
		sendButton = (Button)findViewById(R.id.sendBtn);
		messageEdit = (EditText)findViewById(R.id.et);
		statusMessage2 = (TextView)findViewById(R.id.tvStatusMsg2);
		statusMessage1 = (TextView)findViewById(R.id.tvStatusMsg1);
		closeLayout = (RelativeLayout)findViewById(R.id.close);

		// font
		messageEdit.setTypeface(null);
		statusMessage2.setTypeface(null);

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				EditText et = (EditText)findViewById(R.id.et);
				// inputText is stored before the empty check, so after a blocked send it holds the
				// empty string.
				inputText = et.getText().toString();

				if(inputText != null && inputText.length() == 0) {
					// The alert shows the hint string, and returning here keeps the dialog open
					// with confirmed unchanged.
					new CommonAlertDialog(context, context.getString(R.string.real_time_meeting_send_msg_hint), false).show();
					return;
				}

				// 확인
				confirmed = true;
				dismiss();
			}
		});

		closeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 닫기
				confirmed = false;
				dismiss();
			}
		});
	}

	/**
	 * Passes the window's root view to ViewUtil.releaseViews and requests a garbage collection
	 * before the normal dismissal runs.
	 */
	@Override
	public void dismiss() {
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();
		super.dismiss();
	}

	public boolean getConfirmed() {
		return confirmed;
	}
}
