/*
 * Shows error text in a CommonAlertDialog on the Activity passed to the constructor, taking the
 * text either from the "errmsg" field of a JSONObject carried in a Message or from a plain string.
 * Missing or empty text shows nothing, and no dialog is shown while the activity is finishing.
 */
package tordalix.dangeori.mobile.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import org.json.JSONObject;

import tordalix.dangeori.mobile.dialog.CommonAlertDialog;

public class ErrorDialogPresenter {

	private Activity activity;

	public ErrorDialogPresenter(Context context) {
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException at construction.
		this.activity = (Activity) context;
	}

	public void showErrorMessage(Message msg) {
		// This cast runs before the try block, so a msg.obj that is not a JSONObject throws out of
		// the method instead of being caught below.
		JSONObject jsonObj = (JSONObject) msg.obj;

		try {
			// isNull is true both when the key is absent and when it holds JSON null, so either
			// case skips the dialog, as does an empty string.
			if (jsonObj.isNull("errmsg") == false && !jsonObj.getString("errmsg").equals("")) {
				CommonAlertDialog alert = new CommonAlertDialog(activity, jsonObj.getString("errmsg"), false);
				if(!activity.isFinishing())
					alert.show();
			}
		} catch (Exception e) {
			// Exceptions inside the try, such as a null msg.obj, are printed and swallowed, so the
			// caller never sees a failure.
			e.printStackTrace();
		}
	}
	
	public void showErrorText(String text) {
		try {
			// Null or empty text returns at once, without building a dialog.
			if(text == null || text.length() == 0)
				return;
			
			CommonAlertDialog alert = new CommonAlertDialog(activity, text, false);
			if(!activity.isFinishing())
				alert.show();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
}
