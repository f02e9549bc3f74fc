/*
 * Keeps the signed-in member's session for activities built on this base. It writes a login
 * response's user data into PrefHelper and reloads the inherited member fields from there, and it
 * pauses and resumes a Glide RequestManager and the application's active state along with the
 * activity. A static slot exposes the most recently created or resumed instance.
 * handleLoginResponse parses the JSON reply, saves it, persists the meeting and event flags, may
 * configure room auto-creation, and then runs the inherited suspicious-user check, reporting
 * outcomes to the caller's Handler by message code.
 */
package tordalix.dangeori.mobile.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.tsengvn.typekit.TypekitContextWrapper;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.UserData;
import tordalix.dangeori.mobile.util.PrefHelper;

import org.json.JSONObject;

public class UserSessionActivity extends MemberBaseActivity {
	/**
	 * Points at the most recently created or resumed instance; getInstance returns whatever
	 * onCreate or onResume stored last, or null once that instance is destroyed.
	 */
	public static UserSessionActivity instance = null;
	protected RequestManager requestManager;

	public static UserSessionActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LibsApplication.setState(R.color.color_status_bar);
		super.onCreate(savedInstanceState);
		instance = this;
		requestManager = Glide.with(UserSessionActivity.this);
	}

	/**
	 * A null data object changes nothing. Values are first stored, then the inherited fields are
	 * read back from preferences so they match what was persisted.
	 */
	public void saveUserData(UserData data) {
		if (data != null) {
			PrefHelper.saveString(UserSessionActivity.this, "MEM_INACTIVE_TYPE", data.getInactive_type());
			PrefHelper.saveString(UserSessionActivity.this, "MEM_ID", data.getMem_id());
			PrefHelper.saveString(UserSessionActivity.this, "mem_email", data.getMem_id());
			PrefHelper.saveString(UserSessionActivity.this, "MEM_GEN", data.getMem_gen());
			PrefHelper.saveString(UserSessionActivity.this, "MEM_BIRTH", data.getMem_birthdate());
			PrefHelper.saveString(UserSessionActivity.this, "MEM_SAVE_PHONE_NUM", data.getMem_mobile());
			PrefHelper.saveInt(UserSessionActivity.this, "MEM_NO", data.getMem_no());
			PrefHelper.saveInt(UserSessionActivity.this, "MEM_TYPE", data.getMem_type());
			user_gen = PrefHelper.getString(UserSessionActivity.this, "MEM_GEN");
			id = PrefHelper.getString(UserSessionActivity.this, "MEM_ID");
			user_no = PrefHelper.getInt(UserSessionActivity.this, "MEM_NO");
			user_phone_num = PrefHelper.getString(UserSessionActivity.this, "MEM_SAVE_PHONE_NUM");
			mem_email = PrefHelper.getString(UserSessionActivity.this, "mem_email");
			mem_inactive_type = PrefHelper.getString(UserSessionActivity.this, "MEM_INACTIVE_TYPE");
			// device_id is refreshed only when the stored permission_check_complet value equals Y;
			// otherwise it keeps its previous value.
			if (PrefHelper.getString(UserSessionActivity.this, "permission_check_complet") != null && PrefHelper.getString(UserSessionActivity.this, "permission_check_complet").equals("Y")) {
				device_id = DeviceInfo.getDeviceUuid(UserSessionActivity.this);
			}
			user_phone_num = PrefHelper.getString(UserSessionActivity.this, "MEM_SAVE_PHONE_NUM");
			mem_type = PrefHelper.getInt(UserSessionActivity.this, "MEM_TYPE");
		}
	}

	/**
	 * The JSON in msg.obj must carry a boolean result. On true, the data is saved and the optional
	 * flags are read. On false, or on any Throwable, code 3 goes to msgHandler and auto room
	 * creation is switched off, and the error dialog is shown only for a false result.
	 */
	public void handleLoginResponse(Message msg, Handler msgHandler, int apiType, boolean logoutNeeded) {
		JSONObject object = (JSONObject) msg.obj;
		try {
			boolean result = object.getBoolean("result");
			if (result) {
				UserData data = new Gson().fromJson(object.toString(), UserData.class);
				errorDialog(msg);
				saveUserData(data);

				// group_meet and event_present are read only when present and non-null, so a reply
				// without them persists the values the fields already held.
				if (!object.isNull("group_meet")) {
					isGroupMeet = object.getBoolean("group_meet");
				}
				if (!object.isNull("event_present")) {
					isEvent_present = object.getBoolean("event_present");
				}
				PrefHelper.saveBoolean(UserSessionActivity.this, "event_present", isEvent_present);
				PrefHelper.saveBoolean(UserSessionActivity.this, "alert_meeting", isGroupMeet);
				// The auto_create_room flag counts as true until it is stored otherwise, and
				// resetAutoCreateRoom stores false after a failed login.
				if (PrefHelper.getFlagDefaultTrue(UserSessionActivity.this, "auto_create_room")) {
					configAutoCreateRoom(user_no);
				}
				checkSuspiciousUser(msgHandler, data, object, apiType, logoutNeeded);
			} else {
				msgHandler.sendEmptyMessage(3);
				resetAutoCreateRoom();
				errorDialog(msg);
			}
		} catch (Throwable throwable) {
			msgHandler.sendEmptyMessage(3);
			resetAutoCreateRoom();
			throwable.printStackTrace();
		}
	}

	public void resetAutoCreateRoom() {
		PrefHelper.saveBoolean(UserSessionActivity.this, "auto_create_room", false);
	}

	public void checkSuspiciousUser(Handler msgHandler, UserData data, JSONObject object, int apiType, boolean logoutNeeded) {
		// Code 2 goes to msgHandler only when the inherited check returns true; otherwise nothing
		// is sent.
		if (requestSusPiciousUserCheck(object, apiType, data, logoutNeeded)) {
			msgHandler.sendEmptyMessage(2);
		}
	}

	public void onMessageResult(Message msg, Handler msgHandler, boolean logoutNeeded) {
	}

	/**
	 * The current layout must contain LLayoutForTitle with tvTitle and btnBack inside it, or a
	 * NullPointerException is thrown. The back button routes through onBackPressed.
	 */
	public void setToolbarTitle(String title) {
		View layout = findViewById(R.id.LLayoutForTitle);
		TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		RelativeLayout btnBack = (RelativeLayout) layout.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}

		});
	}

	public void setFullScreen(boolean isFull) {
		if (isFull) {
			// Before Jelly Bean, the decor view's UI visibility and the action bar are toggled,
			// and a missing action bar is only printed. From Jelly Bean on, only the window's
			// FLAG_FULLSCREEN is set or cleared.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
				try {
					this.getActionBar().hide();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			} else {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				try {
					this.getActionBar().show();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static slot is taken again on every resume, so after switching between activities it
		// points at the one in front.
		instance = this;
		Log.e("TAG", UserSessionActivity.class.getName() + " onResume");
		requestManager.resumeRequests();
		// Each resume calls markActive and each pause calls markIdle on the application.
		DangeoriApplication.markActive();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("TAG", UserSessionActivity.class.getName() + " onPause");
		requestManager.pauseRequests();
		DangeoriApplication.markIdle();
	}

	@Override
	public void logout() {
		// When the stored MEM_NO is -1, clearData is skipped entirely.
		if (PrefHelper.getInt(UserSessionActivity.this, "MEM_NO") == -1) {
			return;
		}
		clearData();
	}

	@Override
	protected void onDestroy() {
		Log.e("TAG", UserSessionActivity.class.getName() + " onDestroy");
		requestManager.onDestroy();
		// Cleared only when it still holds this instance, since a newer activity may already have
		// taken the slot in its onCreate or onResume.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Every context the activity uses is the TypekitContextWrapper around the base context.
		super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
	}
}
