/*
 * Turns an end-screen ad response into a reusable DataNTEnd. The "adsinfo" object supplies the
 * common response fields plus close and logo locations, response time and product settings. Each
 * entry of its "ad" array becomes a DataIEndAD in a new DataListEndAD. The result is created on
 * the first doParser call and only cleared on later ones, so getResult hands out the same instance
 * each time. It returns null before any parse.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.data.DataIEndAD;
import com.mz.common.network.data.DataListEndAD;
import com.mz.common.network.data.DataNTEnd;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserEnd extends ParserNTCommonResponse {
	/**
	 * Reused across parses; a reference taken from getResult is refilled by the next doParser
	 * call.
	 */
	private DataNTEnd endLoginRes = null;

	public ParserEnd() {

	}

	@Override
	public Object getResult() {
		return endLoginRes;
	}

	@Override
	public boolean doParser(Context context, InputStream buffer)
			throws Exception {
		if (endLoginRes == null) {
			endLoginRes = new DataNTEnd();
		} else {
			endLoginRes.clear();
		}

		String jsonToString = convertStreamToString(buffer);

		MzLog.ntlog("jsonToString : " + jsonToString);

		JSONObject root = new JSONObject(jsonToString);
		JSONObject vast = getObject(root, "adsinfo");

		// A missing "adsinfo" fails the parse and leaves the result cleared, though it is still
		// logged.
		if (vast == null || "".equals(vast)) {
			MzLog.datalog(endLoginRes.toString());
			return false;
		}

		// The boolean from getResponse is ignored here, so the end-screen fields are read whatever
		// it reports.
		getResponse(vast, endLoginRes);
		endLoginRes.setClose_location(getString(vast, "close_location"));
		endLoginRes.setLogo_location(getString(vast, "logo_location"));
		endLoginRes.setResponse_time(getString(vast, "response_time"));
		endLoginRes.setRequest_id(getString(vast, "request_id"));
		endLoginRes.setAd_type(getString(vast, "ad_type"));
		endLoginRes.setUse_ssp(getString(vast, "use_ssp"));
		endLoginRes.setProduct_type(getString(vast, "product_type"));
		endLoginRes.setProduct_attr(getString(vast, "product_attr"));
		endLoginRes.setProduct(getString(vast, "product"));
		endLoginRes.setAd_count(getString(vast, "ad_count"));

		JSONArray jsonArray = getJSONArray(vast, "ad");
		// Always attached after a successful parse, holding zero items when the "ad" array is
		// missing or empty.
		DataListEndAD dataListEndAD = new DataListEndAD();
		if (jsonArray != null) {
			int adCount = jsonArray.length();
			if (adCount > 0) {
				for (int j = 0; j < adCount; j++) {
					JSONObject object = getObject(jsonArray, j);

					DataIEndAD data = new DataIEndAD();

					data.setCmp_no(getString(object, "cmp_no"));
					data.setAd_group_no(getString(object, "ad_group_no"));
					data.setAd_no(getString(object, "ad_no"));
					data.setImg_path(getString(object, "img_path"));
					data.setImg_name(getString(object, "img_name"));
					data.setClick_option(getString(object, "click_option"));
					data.setClick_action_type(getString(object, "click_action_type"));
					data.setLanding_url(getString(object, "landing_url"));
					data.setBg_color(getString(object, "bg_color"));
					data.setWidth(getString(object, "width"));
					data.setHeight(getString(object, "height"));					
					data.setEnd_datetime(getString(object, "end_datetime"));
					data.setImpression_api(getString(object, "impression_api"));
					data.setClick_api(getString(object, "click_api"));
					data.setClick_tracking_api(getString(object, "click_tracking_api"));
					data.setHtml(getString(object, "html"));

					dataListEndAD.add(data);
				}
			}
		}

		endLoginRes.setListEndAD(dataListEndAD);

		MzLog.datalog(endLoginRes.toString());
		return true;
	}
}
