/*
 * Turns a multi-interstitial ad response into a reusable DataNTMutiInter. The "adsinfo" object
 * supplies the shared response fields, close and logo locations, response time and product
 * settings. Each entry of the "ad" array becomes a DataMutiInterAD in a new DataListMutiInterAD.
 * doParser creates the result on its first call and clears it on later calls, so getResult always
 * returns that one instance once parsing has happened. Before the first parse it returns null.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.data.DataListMutiInterAD;
import com.mz.common.network.data.DataMutiInterAD;
import com.mz.common.network.data.DataNTMutiInter;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserMutiInter extends ParserNTCommonResponse {
	/**
	 * Null until the first parse, then shared by every later parse instead of being replaced.
	 */
	private DataNTMutiInter mutiInterLoginRes = null;

	public ParserMutiInter() {

	}

	@Override
	public Object getResult() {
		return mutiInterLoginRes;
	}

	@Override
	public boolean doParser(Context context, InputStream buffer)
			throws Exception {
		if (mutiInterLoginRes == null) {
			mutiInterLoginRes = new DataNTMutiInter();
		} else {
			mutiInterLoginRes.clear();
		}

		String jsonToString = convertStreamToString(buffer);

		MzLog.ntlog("jsonToString : " + jsonToString);

		JSONObject root = new JSONObject(jsonToString);
		JSONObject vast = getObject(root, "adsinfo");

		// Fails when "adsinfo" is absent; the result is left cleared and still written to the data
		// log.
		if (vast == null || "".equals(vast)) {
			MzLog.datalog(mutiInterLoginRes.toString());
			return false;
		}

		// getResponse's return value is not used, so the interstitial fields are read whatever the
		// common fields contain.
		getResponse(vast, mutiInterLoginRes);
		mutiInterLoginRes.setClose_location(getString(vast, "close_location"));
		mutiInterLoginRes.setLogo_location(getString(vast, "logo_location"));
		mutiInterLoginRes.setResponse_time(getString(vast, "response_time"));
		mutiInterLoginRes.setRequest_id(getString(vast, "request_id"));
		mutiInterLoginRes.setAd_type(getString(vast, "ad_type"));
		mutiInterLoginRes.setUse_ssp(getString(vast, "use_ssp"));
		mutiInterLoginRes.setProduct_type(getString(vast, "product_type"));		
		mutiInterLoginRes.setProduct_attr(getString(vast, "product_attr"));
		mutiInterLoginRes.setProduct(getString(vast, "product"));
		mutiInterLoginRes.setAd_count(getString(vast, "ad_count"));

		JSONArray jsonArray = getJSONArray(vast, "ad");
		// Built fresh each parse and attached even with zero ads, so a successful parse never
		// leaves the list unset.
		DataListMutiInterAD dataListMutiInterAD = new DataListMutiInterAD();
		if (jsonArray != null) {
			int adCount = jsonArray.length();
			if (adCount > 0) {
				for (int j = 0; j < adCount; j++) {
					JSONObject object = getObject(jsonArray, j);

					DataMutiInterAD data = new DataMutiInterAD();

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

					dataListMutiInterAD.add(data);
				}
			}
		}

		// The list is stored through setListInterAD after all "ad" entries have been added.
		mutiInterLoginRes.setListInterAD(dataListMutiInterAD);

		MzLog.datalog(mutiInterLoginRes.toString());
		return true;
	}
}
