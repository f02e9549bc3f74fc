/*
 * Reads the signed-in member's stored values from PrefHelper when the dialog is constructed, gives
 * the window a transparent background and a primary-colored status bar in onCreate, and shows
 * error alerts through CommonAlertDialog. Subclasses read the protected member fields and use
 * state and loaded as their own flags. The error helpers need the constructor's context to be an
 * Activity.
 */
package tordalix.dangeori.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.util.PrefHelper;

import org.json.JSONObject;

public class BaseDialog extends Dialog {
	protected Integer state = 0;
	private Context context;
	protected Integer memType, memNo;
	protected boolean loaded;
	protected String deviceId, memId, memPhone, memEmail, memGen;

	public BaseDialog(Context context) {
		// Uses a translucent theme with no title bar and also sets the status bar state, which the
		// themed constructor below does not do.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		LibsApplication.setState(R.color.color_status_bar);
		loadUserInfo();
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		loadUserInfo();
	}

	/**
	 * The fields are read in order inside one try, so a failing read leaves that field and every
	 * later one at its previous value (null for a new dialog) and only prints the stack trace.
	 */
	private void loadUserInfo() {
		try {
			memGen = PrefHelper.getString(context, "MEM_GEN");
			memNo = PrefHelper.getInt(context, "MEM_NO");
			memId = PrefHelper.getString(context, "MEM_ID");
			memEmail = PrefHelper.getString(context, "mem_email");
			deviceId = DeviceInfo.getDeviceUuid(context);
			memPhone = PrefHelper.getString(context, "MEM_SAVE_PHONE_NUM");
			memType = PrefHelper.getInt(context, "MEM_TYPE");
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LibsApplication.setState(R.color.color_status_bar);
		Window window = getWindow();
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// The raw soft-input mode goes into the fetched attributes, which take effect only once
		// they are passed back through setAttributes.
		layoutParams.softInputMode = 0x00000010;
		window.setAttributes(layoutParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setStatusBarColor has an effect only when the window draws system bar backgrounds,
			// so this flag is added first.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int color = context.getResources().getColor(R.color.colorPrimary);
			getWindow().setStatusBarColor(color);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isConfirmed() {
		return isLoaded();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void showErrorMessage(Message msg) {
		JSONObject object = (JSONObject) msg.obj;
		try {
			// An absent, null or empty errmsg shows nothing. A null msg.obj, or a context that is
			// not an Activity, throws inside the try and is only printed.
			if (!object.isNull("errmsg") && !object.getString("errmsg").equals("")) {
				CommonAlertDialog alertDialog = new CommonAlertDialog(context, object.getString("errmsg"), false);
				// The alert is built before this check but is shown only while the owning activity
				// is not finishing.
				boolean finishing = ((Activity) context).isFinishing();
				if (!finishing) {
					alertDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showErrorText(String msg) {
		try {
			if (msg != null && msg.length() > 0) {
				CommonAlertDialog alertDialog = new CommonAlertDialog(context, msg, false);
				boolean finishing = ((Activity) context).isFinishing();
				if (!finishing) {
					alertDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
