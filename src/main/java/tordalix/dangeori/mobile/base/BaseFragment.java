/*
 * Copies the signed-in member's stored values from PrefHelper into protected fields and keeps a
 * Glide RequestManager paused and resumed with the fragment. A static instance holds the fragment
 * whose view was created last. onCreate and onCreateView both load the member fields and fetch the
 * manager, onResume refreshes some of the fields, and onDestroyView clears the static slot. Every
 * lifecycle log and both error helpers call getActivity, so they expect the fragment to be
 * attached.
 */
package tordalix.dangeori.mobile.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.dialog.CommonAlertDialog;
import tordalix.dangeori.mobile.util.PrefHelper;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
	/**
	 * Set in onCreateView and cleared in onDestroyView only if it still holds the same fragment,
	 * so an older fragment's teardown does not wipe a newer fragment's reference.
	 */
	public static BaseFragment instance = null;
	protected Integer memType, memNo;
	protected String deviceId, memId, memPhone, memEmail, memGen;
	protected RequestManager requestManager;

	public static BaseFragment getInstance() {
		return instance;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LibsApplication.setState(R.color.color_status_bar);
		onMoreRequested();
		requestManager = Glide.with(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		onMoreRequested();
		// Re-fetches the activity's manager, which Glide releases with the activity's lifecycle.
		requestManager = Glide.with(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Each value is read in order from the attached activity's preferences. A Throwable from any
	 * read stops the remaining assignments and is only printed.
	 */
	private void onMoreRequested() {
		try {
			memGen = PrefHelper.getString(getActivity(), "MEM_GEN");
			memNo = PrefHelper.getInt(getActivity(), "MEM_NO");
			memId = PrefHelper.getString(getActivity(), "MEM_ID");
			memEmail = PrefHelper.getString(getActivity(), "mem_email");
			deviceId = DeviceInfo.getDeviceUuid(getActivity());
			memPhone = PrefHelper.getString(getActivity(), "MEM_SAVE_PHONE_NUM");
			memType = PrefHelper.getInt(getActivity(), "MEM_TYPE");
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("TAG", getActivity().getClass().getName() + "Fragment onDestory");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only five fields are refreshed here; memEmail and memType keep the values read in
		// onCreate or onCreateView.
		memGen = PrefHelper.getString(getActivity(), "MEM_GEN");
		memNo = PrefHelper.getInt(getActivity(), "MEM_NO");
		memId = PrefHelper.getString(getActivity(), "MEM_ID");
		deviceId = DeviceInfo.getDeviceUuid(getActivity());
		memPhone = PrefHelper.getString(getActivity(), "MEM_SAVE_PHONE_NUM");
		Log.e("TAG", getActivity().getClass().getName() + "Fragment onResume");
		// Paired with pauseRequests in onPause, so image loads run only while the fragment is
		// resumed.
		requestManager.resumeRequests();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("TAG", getActivity().getClass().getName() + "Fragment onPause");
		requestManager.pauseRequests();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("TAG", getActivity().getClass().getName() + "Fragment onDestroyView");
		if (instance == this) {
			instance = null;
		}
	}

	public void showErrorMessage(Message msg) {
		JSONObject object = (JSONObject) msg.obj;
		try {
			// Nothing is shown when errmsg is absent, null or empty. A null msg.obj or a detached
			// fragment throws inside the try and is only printed.
			if (!object.isNull("errmsg") && !object.getString("errmsg").equals("")) {
				CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), object.getString("errmsg"), false);
				Activity activity = getActivity();
				boolean finishing = activity.isFinishing();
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
			// Null or empty text shows nothing, and the alert is shown only while the host
			// activity is not finishing.
			if (msg != null && msg.length() > 0) {
				CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), msg, false);
				Activity activity = getActivity();
				boolean finishing = activity.isFinishing();
				if (!finishing) {
					alertDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
