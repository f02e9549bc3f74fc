/*
 * Event popup for received presents. The constructor requests the count, which countHandler shows,
 * and then wires a "hide today" toggle, a today-close text, a plain close and an apply button.
 * Both close controls store a date string under "group_meeting_time_event_" plus the member number
 * and set resultCode to 2. A finished apply stores today's date and sets resultCode to 1 when the
 * follow-up alert is dismissed. Back and the unchecked today-close leave resultCode untouched, so
 * it stays -1 if nothing else ran.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Event popup. It loads the received-present count and lets the user apply or hide the popup.
 * Callers read the outcome from getState() (resultCode) and getEventOption() (resultType).
 */
public class MeetingEventDialog extends BaseDialog {
	private RelativeLayout checkLayout;
	private ImageView checkImage;
	private Button meetingButton;
	private TextView todayCloseText;
	private LinearLayout closeLayout;
	private TextView eventCountText;
	private CheckBox checkBox;
	private TextView eventView;
	private ImageButton closeButton;
	private Context dialogContext;
	private String serverMessage;
	/**
	 * Holds the last count string received, which is also the text shown.
	 */
	private String recvPresentCount;
	private ImageView eventImage;
	/**
	 * Stays 0 unless a close control sets it: 1 for btnTodayClose, 2 for btnClose. getEventOption()
	 * returns it.
	 */
	private int resultType;

	private boolean todayFlag;
	/**
	 * State of the "hide today" toggle, read by the today-close listener to decide between saving
	 * the date and plainly cancelling.
	 */
	private boolean checked;
	
	public MeetingEventDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_meeting_event);
		
		closeButton = (ImageButton)findViewById(R.id.closeBtn);
		eventView = (TextView)findViewById(R.id.eventViewTv);
		checkBox = (CheckBox)findViewById(R.id.checkBox);
		eventCountText = (TextView)findViewById(R.id.tvEventCnt);
		closeLayout = (LinearLayout)findViewById(R.id.btnClose);
		todayCloseText = (TextView)findViewById(R.id.btnTodayClose);
		meetingButton = (Button)findViewById(R.id.meetingBtn);
		checkImage = (ImageView)findViewById(R.id.ivCheckTodayViewCancel);
		checkLayout = (RelativeLayout)findViewById(R.id.btnCheckTodayViewCancel);
		
		this.dialogContext = context;
		// Captures memNo's value at construction in a final local so the close listeners can use
		// it as the preference key suffix.
		final int memberNumber = memNo;
		
		ServerApi.getGroupMsgExamListWithFlag(context, countHandler, null, memNo, true);
		
		checkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips both the flag and the image, so they stay in step after the first
				// tap.
				if(!checked) {
					checkImage.setBackgroundResource(R.drawable.event_s_close_on);
					checked = true;
				} else {
					checkImage.setBackgroundResource(R.drawable.event_s_close);
					checked = false;
				}
			}
		});
		
		// Starts the toggle as checked even though the field defaults to false. The image is not
		// updated here, so what is drawn at first comes from the layout.
		checked = true;
		
		todayCloseText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checked: saves today's date with the time fields fixed at zero. Calendar.MONTH
				// is zero-based, so month index 2 for March and day 15 give "Y,2,15,0,0,0". It
				// then reports resultType 1 and resultCode 2.
				if(checked) {
					Calendar cal = Calendar.getInstance();
					int mYear   = cal.get(Calendar.YEAR);
					int mMonth  = cal.get(Calendar.MONTH) ;		
					int mDay    = cal.get(Calendar.DAY_OF_MONTH) ;
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					int minute = cal.get(Calendar.MINUTE);
					int second = cal.get(Calendar.SECOND);
						      
					PrefHelper.saveString(dialogContext, "group_meeting_time_event_" + memberNumber, mYear + "," + mMonth + "," + mDay + "," + 0 + "," + 0 + "," + 0);
					
					loaded = true;
					resultType = 1;
					resultCode = 2;
					
					dismiss();
				} else {
					// Unchecked: nothing is stored, and resultType and resultCode keep their prior
					// values. cancel() closes the dialog through the cancel path.
					loaded = false;
					
					MeetingEventDialog.this.cancel();
				}
			}
		});
		
		closeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				int mYear   = cal.get(Calendar.YEAR);
				int mMonth  = cal.get(Calendar.MONTH) ;		
				int mDay    = cal.get(Calendar.DAY_OF_MONTH);
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				int second = cal.get(Calendar.SECOND);
				
				// Stores the current year and month with the day fixed at 1, e.g. "Y,2,1,0,0,0".
				// The today-close text instead stores the actual day.
				PrefHelper.saveString(dialogContext, "group_meeting_time_event_" + memberNumber, mYear + "," + mMonth + "," + 1 + "," + 0 + "," + 0 + "," + 0);
				
				loaded = true;
				resultType = 2;
				resultCode = 2;
				
				dismiss();
			}
		});
		
		meetingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				applyMeeting();
			}
		});
	}
	
	/**
	 * Returns -1 when no outcome was recorded, 1 after a completed apply alert, and 2 after either
	 * close control.
	 */
	@Override
	public int getState() {
		return resultCode;
	}
	
	/**
	 * A null obj or a missing result key throws and is caught, leaving the count text at its
	 * layout value. A false result changes nothing.
	 */
	private Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json =  (JSONObject)msg.obj;
			
			try {
				boolean result = json.getBoolean("result");
				
				if(result) {
					if(!json.isNull("msg")) {
						serverMessage = json.getString("msg");
					}
					
					if(!json.isNull("recv_present_count")) {
						recvPresentCount = json.getString("recv_present_count");
						eventCountText.setText(recvPresentCount);
					} else {
						eventCountText.setText("0");
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void dismiss() {
		ViewUtil.releaseViews(getWindow().getDecorView());
		System.gc();
		
		super.dismiss();
	}
	
	// 이벤트 신청
	private void applyMeeting() {
		// applyHandler is passed for both handler parameters, so any message ServerApi routes to
		// either one reaches the same code.
		ServerApi.eventPresentRecv(dialogContext, applyHandler, applyHandler, memNo);
	}
	
	/**
	 * Field initializers run before the constructor body, so this is already -1 when the listeners
	 * are created, despite being declared here.
	 */
	private int resultCode = -1;
	
	@Override
	public void onBackPressed() {
		try {
			// Back clears only loaded, so resultCode and resultType keep whatever earlier taps
			// set.
			loaded = false;
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
		super.onBackPressed();
	}
	
	/**
	 * Status 1, 2 and 3 each show their own alert. On dismissal every one sets loaded true and
	 * resultCode 1, saves today's date with zero time fields, and closes this popup. A missing or
	 * other status value does nothing, and the popup stays open.
	 */
	private Handler applyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json =  (JSONObject)msg.obj;
			
			try {
				boolean result = json.getBoolean("result");
				
				if(result) {
					if(!json.isNull("status")) {
						// Status 3 is handled like success: it also records resultCode 1 and
						// today's date.
						switch(json.getInt("status")) {
							case 1:
								CommonAlertDialog dialog = new CommonAlertDialog(dialogContext, "성공적으로 신청이 완료되었습니다.", false);
								
								dialog.setOnDismissListener(new OnDismissListener() {
									public void onDismiss(DialogInterface dialog) {
										loaded = true;
										resultCode = 1;
										
										Calendar cal = Calendar.getInstance();
										int mYear   = cal.get(Calendar.YEAR);
										int mMonth  = cal.get(Calendar.MONTH) ;		
										int mDay    = cal.get(Calendar.DAY_OF_MONTH) ;
										int hour = cal.get(Calendar.HOUR_OF_DAY);
										int minute = cal.get(Calendar.MINUTE);
										int second = cal.get(Calendar.SECOND);
										
										PrefHelper.saveString(dialogContext.getApplicationContext(), "group_meeting_time_event_" + String.valueOf(memNo), mYear + "," + mMonth + "," + mDay + "," + 0 + "," + 0 + "," + 0);
										
										dismiss();
									}
								});
								
								dialog.show();
								break;
							case 2:
								CommonAlertDialog dialog2 = new CommonAlertDialog(dialogContext, "이미 참여 완료 되었습니다.", false);
								
								dialog2.setOnDismissListener(new OnDismissListener() {
									public void onDismiss(DialogInterface dialog) {
										loaded = true;
										resultCode = 1;
										
										Calendar cal = Calendar.getInstance();
										int mYear   = cal.get(Calendar.YEAR);
										int mMonth  = cal.get(Calendar.MONTH) ;		
										int mDay    = cal.get(Calendar.DAY_OF_MONTH) ;
										int hour = cal.get(Calendar.HOUR_OF_DAY);
										int minute = cal.get(Calendar.MINUTE);
										int second = cal.get(Calendar.SECOND);
										
										PrefHelper.saveString(dialogContext.getApplicationContext(), "group_meeting_time_event_" + String.valueOf(memNo), mYear + "," + mMonth + "," + mDay + "," + 0 + "," + 0 + "," + 0);
										
										dismiss();
									}
								});
								
								dialog2.show();
								
								break;
							case 3:
								CommonAlertDialog dialog3 = new CommonAlertDialog(dialogContext, "유효하지 않는 회원입니다.", false);
								
								dialog3.setOnDismissListener(new OnDismissListener() {
									public void onDismiss(DialogInterface dialog) {
										loaded = true;
										resultCode = 1;
										
										Calendar cal = Calendar.getInstance();
										int mYear   = cal.get(Calendar.YEAR);
										int mMonth  = cal.get(Calendar.MONTH) ;		
										int mDay    = cal.get(Calendar.DAY_OF_MONTH) ;
										int hour = cal.get(Calendar.HOUR_OF_DAY);
										int minute = cal.get(Calendar.MINUTE);
										int second = cal.get(Calendar.SECOND);
										
										PrefHelper.saveString(dialogContext.getApplicationContext(), "group_meeting_time_event_" + String.valueOf(memNo), mYear + "," + mMonth + "," + mDay + "," + 0 + "," + 0 + "," + 0);
										
										dismiss();
									}
								});
								
								dialog3.show();
								
								break;
						}
					}
				} else {
					// This branch repeats the success branch case for case, so for statuses 1 to 3
					// the result flag does not change the outcome.
					if(!json.isNull("status")) {
						switch(json.getInt("status")) {
							case 1:
								CommonAlertDialog dialog = new CommonAlertDialog(dialogContext, "성공적으로 신청이 완료되었습니다.", false);
								
								dialog.setOnDismissListener(new OnDismissListener() {
									public void onDismiss(DialogInterface dialog) {
										loaded = true;
										resultCode = 1;
										
										Calendar cal = Calendar.getInstance();
										int mYear   = cal.get(Calendar.YEAR);
										int mMonth  = cal.get(Calendar.MONTH) ;		
										int mDay    = cal.get(Calendar.DAY_OF_MONTH) ;
										int hour = cal.get(Calendar.HOUR_OF_DAY);
										int minute = cal.get(Calendar.MINUTE);
										int second = cal.get(Calendar.SECOND);
										
										PrefHelper.saveString(dialogContext.getApplicationContext(), "group_meeting_time_event_" + String.valueOf(memNo), mYear + "," + mMonth + "," + mDay + "," + 0 + "," + 0 + "," + 0);
										
										dismiss();
									}
								});
								
								dialog.show();
								break;
							case 2:
								CommonAlertDialog dialog2 = new CommonAlertDialog(dialogContext, "이미 참여 완료 되었습니다.", false);
								
								dialog2.setOnDismissListener(new OnDismissListener() {
									public void onDismiss(DialogInterface dialog) {
										loaded = true;
										resultCode = 1;
										
										Calendar cal = Calendar.getInstance();
										int mYear   = cal.get(Calendar.YEAR);
										int mMonth  = cal.get(Calendar.MONTH) ;		
										int mDay    = cal.get(Calendar.DAY_OF_MONTH) ;
										int hour = cal.get(Calendar.HOUR_OF_DAY);
										int minute = cal.get(Calendar.MINUTE);
										int second = cal.get(Calendar.SECOND);
										
										PrefHelper.saveString(dialogContext.getApplicationContext(), "group_meeting_time_event_" + String.valueOf(memNo), mYear + "," + mMonth + "," + mDay + "," + 0 + "," + 0 + "," + 0);
										
										dismiss();
									}
								});
								
								dialog2.show();
								break;
							case 3:
								CommonAlertDialog dialog3 = new CommonAlertDialog(dialogContext, "유효하지 않는 회원입니다.", false);
								
								dialog3.setOnDismissListener(new OnDismissListener() {
									public void onDismiss(DialogInterface dialog) {
										loaded = true;
										resultCode = 1;
										
										Calendar cal = Calendar.getInstance();
										int mYear   = cal.get(Calendar.YEAR);
										int mMonth  = cal.get(Calendar.MONTH) ;		
										int mDay    = cal.get(Calendar.DAY_OF_MONTH) ;
										int hour = cal.get(Calendar.HOUR_OF_DAY);
										int minute = cal.get(Calendar.MINUTE);
										int second = cal.get(Calendar.SECOND);
										
										PrefHelper.saveString(dialogContext.getApplicationContext(), "group_meeting_time_event_" + String.valueOf(memNo), mYear + "," + mMonth + "," + mDay + "," + 0 + "," + 0 + "," + 0);
										
										dismiss();
									}
								});
								
								dialog3.show();
								break;
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public int getEventOption() {
		return resultType;
	}
}
