/*
 * Shows a popup that cannot be cancelled, holding a randomly chosen line from the contact_noti
 * string array, a seek bar for a number starting at 80, and an alarm button. The reset button
 * picks another random line, and tapping the line opens it in a CommonAlertDialog. Pressing the
 * alarm button or the back key stores a comma-separated timestamp in preferences under
 * "contact_noti_time-" plus memNo. The alarm button also sets confirmed, which isLoaded() reports,
 * and getAlarmPercent returns the chosen number. bookingHandler can replace the line with a server
 * message from ServerApi.getGroupMsg.
 */
package tordalix.dangeori.mobile.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.BaseDialog;
import tordalix.dangeori.mobile.listener.DebouncedClickListener;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

public class JoinAlarmDialog extends BaseDialog {
	private Context context;
	private Button alarmButton;
	private SeekBar seekBar;
	private TextView percentText;
	private ImageButton resetButton;
	private TextView contactText;

	private ArrayList<String> messageList = new ArrayList<String>();

	private int alarmPercent;

	private boolean confirmed;

	public JoinAlarmDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;

		setContentView(R.layout.dialog_user_join_alarm);

		alarmButton = (Button) findViewById(R.id.alarmBtn);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		percentText = (TextView) findViewById(R.id.tvSeekbarPer);

		resetButton = (ImageButton) findViewById(R.id.resetIb);

		contactText = (TextView) findViewById(R.id.contactPopupTxtTv);

		// Declared final so the listeners below can read it; an empty array leaves the text
		// unchanged.
		final String[] contacts = context.getResources().getStringArray(R.array.contact_noti);

		Random rand = new Random();
		if (contacts.length > 0) {
			contactText.setText(contacts[rand.nextInt(contacts.length)]);
		}

		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap draws independently, so the same line can come up again.
				if (contacts.length > 0) {
					Random rand = new Random();
					int index = rand.nextInt(contacts.length);
					contactText.setText(contacts[index]);
				}
			}
		});

		contactText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String booking_msg = contactText.getText().toString();
				// Empty text opens no popup.
				if (!booking_msg.equals("")) {
					new CommonAlertDialog(context, booking_msg, false).show();
				}
			}
		});

		// The seek bar, its label and alarmPercent are all set to 80 together so they agree before
		// the user moves the bar.
		seekBar.setProgress(80);
		percentText.setText("80");

		alarmPercent = 80;

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// A position of 0 is reported as 1, so alarmPercent ranges from 1 up to the seek
				// bar's maximum.
				if (progress == 0) {
					progress++;
				}
				percentText.setText(progress + "");
				alarmPercent = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		alarmButton.setOnClickListener(new DebouncedClickListener() {

			@Override
			public void onDelayedClick() {
				if (alarmPercent == 0) {
					CommonAlertDialog alert = new CommonAlertDialog(context, "1~100명까지 선택가능합니다.", false);
					alert.show();
					return;
				}

				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so January is stored as 0.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);

				int userNo = memNo;
				int h = calendar.get(Calendar.HOUR_OF_DAY);
				int m = calendar.get(Calendar.MINUTE);
				int s = calendar.get(Calendar.SECOND);

				// Stores year, month and day with the three time fields written as 0;
				// onBackPressed writes the real hour, minute and second instead.
				String contents = year + "," + month + "," + day + "," + 0 + "," + 0 + "," + 0;

				PrefHelper.saveString(context, "contact_noti_time-" + userNo, contents);

				confirmed = true;
				JoinAlarmDialog.this.dismiss();
			}
		});

		// Turns off the default cancel on back and outside taps; the onBackPressed override below
		// still runs.
		setCancelable(false);
	}

	/**
	 * Created with the default constructor, so messages arrive on the looper of the thread that
	 * builds the dialog. It reads msg.obj as a JSONObject, and only a true "result" with a
	 * non-null "booking_msg" changes the text. A parsing error is printed and otherwise ignored.
	 */
	private Handler bookingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				boolean result = json.getBoolean("result");
				if (result) {
					if (!json.isNull("booking_msg")) {
						contactText.setText(json.getString("booking_msg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	private void requestBooking() {
		// Sends the request with bookingHandler as the reply target and null as the last argument.
		ServerApi.getGroupMsg(context, bookingHandler, null);
	}

	@Override
	public void onBackPressed() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		int userNo = memNo;
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		int s = calendar.get(Calendar.SECOND);

		// Uses the current hour, minute and second, where the alarm button writes zeros.
		String contents = year + "," + month + "," + day + "," + h + "," + m + "," + s;

		PrefHelper.saveString(context, "contact_noti_time-" + userNo, contents);
		// Dialog's default onBackPressed cancels only when the dialog is cancelable, so after
		// setCancelable(false) the record is written but the dialog stays open.
		super.onBackPressed();
	}

	public String getMessage() {
		// Trimmed text of the shown line, whether it came from the array or from the server reply.
		return contactText.getText().toString().trim();
	}

	@Override
	public boolean isLoaded() {
		return confirmed;
	}

	public int getAlarmPercent() {
		return alarmPercent;
	}

	@Override
	public void dismiss() {
		View view = getWindow().getDecorView();
		ViewUtil.releaseViews(view);
		System.gc();

		super.dismiss();
	}

}
