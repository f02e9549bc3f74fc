/*
 * Group-meeting application popup. The constructor requests a meeting message from the server, and
 * messageHandler stores it in meetingMessage. The apply button runs loadUserInfo, which requires
 * that message and a ticked terms checkbox before calling groupMeet. joinHandler then shows a
 * confirmation, and its dismissal closes this dialog with loaded true. Closing through the close
 * button or the back key instead sets the member's open flag true and increments the member's
 * click counter in preferences.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import org.json.JSONObject;

public class MeetingApplyDialog extends BaseDialog {
	private TextView eventText;
	private TextView messageText;
	private Button meetingButton;
	private ImageButton closeButton;
	private Context dialogContext;
	private String meetingMessage;
	
	public MeetingApplyDialog(final Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialogContext = context;
		
		setContentView(R.layout.dialog_meeting_event_1);
		
		eventText = (TextView)findViewById(R.id.eventViewTv);
		messageText = (TextView)findViewById(R.id.tvEventMsg);
		meetingButton = (Button)findViewById(R.id.meetingBtn);
		closeButton = (ImageButton)findViewById(R.id.closeBtn);
		
		// The reply comes back asynchronously. Until it arrives, meetingMessage is null, so
		// tapping apply only shows the missing-content alert.
		ServerApi.getGroupMsgExamList(context, messageHandler, null);
		
		eventText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The terms dialog opens on top, and this popup stays open beneath it.
				new TermsDialog(context).show();
			}
		});

		messageText.setTypeface(null);
		eventText.setTypeface(null);

		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Keys end with memNo, so each member has separate values, e.g. memNo 42 uses
					// "meeting_popup_click_cnt_42". The counter is read and then saved plus one,
					// so a stored 2 becomes 3. A failure is caught, so the dialog still closes.
					PrefHelper.saveBoolean(dialogContext, "group_meeting_time_event_flag_open_" + String.valueOf(memNo), true);
					int clickCount = PrefHelper.getInt(dialogContext.getApplicationContext(), "meeting_popup_click_cnt_" + String.valueOf(memNo));

					PrefHelper.saveInt(dialogContext.getApplicationContext(), "meeting_popup_click_cnt_" + String.valueOf(memNo), (clickCount + 1));
				} catch(Throwable e) {
					e.printStackTrace();
				}
				
				loaded = false;
				dismiss();
			}
		});
		
		meetingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadUserInfo();
			}
		});
	}
	
	@Override
	public void dismiss() {
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();
		
		super.dismiss();
	}
	
	// 미팅 내용과 약관 동의를 확인한 뒤 신청
	private void loadUserInfo() {
		// Stops on null, whether no reply has arrived or the reply lacked msg, and on an empty
		// string.
		if(meetingMessage == null || (meetingMessage != null && meetingMessage.length() < 1)) {
			CommonAlertDialog dialog = new CommonAlertDialog(dialogContext, "미팅내용을 적어주세요.", false);
			dialog.show();
			
			return;
		} else {
			// The checkbox is looked up on each tap rather than kept in a field.
			CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox);
			boolean isCheck = checkBox.isChecked();
			
			if(!isCheck) {
				CommonAlertDialog dialog = new CommonAlertDialog(dialogContext, "이벤트 약관에 동의해야만 미팅신청이 가능합니다.", false);
				dialog.show();
				
				return;
			}
			
			// 서버에 신청 접수
			ServerApi.groupMeet(dialogContext, joinHandler, null, memNo, meetingMessage);
		}
	}
	
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null obj makes getBoolean throw, and the catch leaves meetingMessage null.
			JSONObject json =  (JSONObject)msg.obj;
			
			try {
				boolean result = json.getBoolean("result");
				
				if(result) {
					if(!json.isNull("msg")) {
						meetingMessage = json.getString("msg");
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private Handler joinHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a successful reply takes this path. It sets alert_meeting, and on the
			// alert's dismissal clears the open flag and closes with loaded true.
			JSONObject json = (JSONObject)msg.obj;
			
			try {
				// A null reply or a missing result key lands in the catch and returns, so the
				// popup stays open.
				if(!json.getBoolean("result")) {
					return;
				}
			} catch(Exception e) {
				e.printStackTrace();
				return;
			}
			
			String message = dialogContext.getResources().getString(R.string.dialog_msg_01);
			PrefHelper.saveBoolean(dialogContext, "alert_meeting", true);
			
			CommonAlertDialog dialog = new CommonAlertDialog(dialogContext, message, false);
			
			dialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					PrefHelper.saveBoolean(dialogContext, "group_meeting_time_event_flag_open_" + String.valueOf(memNo), false);
					
					loaded = true;
					dismiss();
				}
			});
			
			dialog.show();
		}
	};
	
	@Override
	public void onBackPressed() {
		try {
			// Same bookkeeping as the close button, but loaded is not set here, so it keeps
			// whatever value it already had.
			PrefHelper.saveBoolean(dialogContext, "group_meeting_time_event_flag_open_" + String.valueOf(memNo), true);
			int clickCount = PrefHelper.getInt(dialogContext.getApplicationContext(), "meeting_popup_click_cnt_" + String.valueOf(memNo));

			PrefHelper.saveInt(dialogContext.getApplicationContext(), "meeting_popup_click_cnt_" + String.valueOf(memNo), (clickCount + 1));
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {}
		}, 500);
		
		super.onBackPressed();
	}
}
