/*
 * Shows a nickname with a sent message and a received message, and reports the outcome through
 * loaded: the OK button dismisses with loaded true, the close area with loaded false. The sent
 * text has a fixed bracketed marker removed before display. Each message view gets the input_on
 * background when it has text and the input background when it is empty.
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
import tordalix.dangeori.mobile.util2.ViewUtil;

public class MeetingReplyDialog extends BaseDialog {
	// ui
	private LinearLayout rootLayout = null;
	private TextView sendMessageText = null;
	private TextView recvMessageText = null;
	private TextView titleText = null;
	private TextView nickText = null;
	private RelativeLayout closeLayout = null;
	private Button okButton = null;

	public MeetingReplyDialog(Context context, String info1, String info2, String info3) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.setContentView(R.layout.dialog_realmeeting_reply_v2);

		// ui
		okButton = (Button)findViewById(R.id.ok);
		rootLayout = (LinearLayout)this.findViewById(R.id.LLayoutForRoot);
		recvMessageText = (TextView)findViewById(R.id.tvRecvMessage);
		sendMessageText = (TextView)findViewById(R.id.tvSendMessage);
		titleText = (TextView)findViewById(R.id.tvTitle);
		nickText = (TextView)findViewById(R.id.tvNick);
		closeLayout = (RelativeLayout)findViewById(R.id.btnClose);

		// font
		sendMessageText.setTypeface(null);
		recvMessageText.setTypeface(null);

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 확인
				loaded = true;
				dismiss();
			}
		});

		closeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 닫기
				loaded = false;
				dismiss();
			}
		});

		// info2 must not be null, since replace is called on it; every occurrence of the literal
		// marker is removed, not just a leading one.
		info2 = info2.replace("[실시간 미팅 아쉬운 마음 쪽지]", "");

		nickText.setText(info1);
		sendMessageText.setText(info2);
		recvMessageText.setText(info3);

		// The check reads the text as set on the view, so an info2 that held only the marker
		// counts as empty and gets the input background.
		if(sendMessageText.getText().toString().length() > 0) {
			sendMessageText.setBackgroundResource(R.drawable.input_on);
		} else { 
			sendMessageText.setBackgroundResource(R.drawable.input);
		}
		if(recvMessageText.getText().toString().length() > 0) {
			recvMessageText.setBackgroundResource(R.drawable.input_on);				
		} else {
			recvMessageText.setBackgroundResource(R.drawable.input);				
		}		
	}

	/**
	 * Passes the window's root view to ViewUtil.releaseViews and requests a garbage collection
	 * before the normal dismissal.
	 */
	@Override
	public void dismiss() {
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();

		super.dismiss();
	}
}
