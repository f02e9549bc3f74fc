/*
 * Reads the "init_info" object from a JSON response into a DataNTInitInfo. That object is cleared
 * and reused on every doParser call and returned by getResult, which gives null before the first
 * parse.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.data.DataNTInitInfo;

import java.io.InputStream;

import org.json.JSONObject;

public class ParserInitInfo extends ParserNTCommonResponse {
	private DataNTInitInfo initInfo = null;

	public ParserInitInfo() {

	}

	@Override
	public Object getResult() {
		return initInfo;
	}

	@Override
	public boolean doParser(Context context, InputStream buffer)
			throws Exception {

		if (initInfo == null) {
			initInfo = new DataNTInitInfo();
		} else {
			initInfo.clear();
		}

		String jsonToString = convertStreamToString(buffer);

		MzLog.ntlog("jsonToString : " + jsonToString);

		JSONObject root = new JSONObject(jsonToString);
		JSONObject vast = getObject(root, "init_info");

		// No shared response fields are read here. When "init_info" is missing, the method returns
		// false without logging and leaves the result cleared.
		if (vast != null) {
			initInfo.setVersion(getString(vast, "version"));
			initInfo.setPkg_target_use(getString(vast, "pkg_target_use"));
			initInfo.setPkg_target_info_ver(getString(vast,
					"pkg_target_info_ver"));
			initInfo.setPkg_target_period(getString(vast, "pkg_target_period"));
			initInfo.setConf_period(getString(vast, "conf_period"));
			initInfo.setAb_interval(getString(vast, "ab_interval"));

			MzLog.datalog(initInfo.toString());
			return true;
		}

		return false;
	}
}
