/*
 * Parses a flat SSP ad response, read from the JSON root rather than a nested object, into a
 * reused DataNTSSP that getResult returns.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.data.DataNTSSP;

import java.io.InputStream;

import org.json.JSONObject;

public class ParserSSP extends ParserNTCommonResponse {
	private DataNTSSP sspRes = null;

	public ParserSSP() {
	}

	@Override
	public Object getResult() {
		return sspRes;
	}

	@Override
	public boolean doParser(Context context, InputStream buffer)
			throws Exception {

		if (sspRes == null) {
			sspRes = new DataNTSSP();
		} else {
			sspRes.clear();
		}

		String jsonToString = convertStreamToString(buffer);

		MzLog.ntlog("jsonToString : " + jsonToString);

		JSONObject vast = new JSONObject(jsonToString);

		// getResponse decides success. Ad fields are filled only when the error code equals "0",
		// ignoring case. For any other code the method still returns true, with just the common
		// fields set.
		if (getResponse(vast, sspRes)) {
			if (sspRes.getError_code().equalsIgnoreCase("0")) {
				sspRes.setAd_pd_attr(getString(vast, "ad_pd_attr"));
				sspRes.setCode_type(getString(vast, "code_type"));
				sspRes.setImg_path(getString(vast, "img_path"));
				sspRes.setLanding_url(getString(vast, "landing_url"));
				sspRes.setWidth(getString(vast, "width"));
				sspRes.setHeight(getString(vast, "height"));
				sspRes.setSsp_imp(getString(vast, "ssp_imp"));
				sspRes.setDsp_imp(getString(vast, "dsp_imp"));
				sspRes.setSsp_click(getString(vast, "ssp_click"));
				// The click-check flag is reset to NO on every filled response rather than being
				// read from the JSON.
				sspRes.setChk_ssp_click(DataNTSSP.SSPCLICK.NO);
				sspRes.setDsp_click(getString(vast, "dsp_click"));
				sspRes.setHtml(getString(vast, "html"));
				
				sspRes.setAdm(getString(vast, "adm"));
				sspRes.setBg_color(getString(vast, "bg_color"));
			}
			return true;
		}
		return false;
	}
}
