/*
 * Turns a banner ad response into a reusable DataNTBanner. The stream is read to text, and the
 * "adsinfo" object supplies the common response fields and the banner settings. Each entry of its
 * "ad" array becomes a DataBannerAD in a new list. getResult returns null until doParser has run
 * once. Each later call clears and refills the same instance rather than making a new one, so a
 * caller that kept an earlier result sees it change.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.data.DataBannerAD;
import com.mz.common.network.data.DataListBannerAD;
import com.mz.common.network.data.DataNTBanner;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserBanner extends ParserNTCommonResponse {
	/**
	 * Created on the first parse and reused by every later parse; callers reach it through
	 * getResult.
	 */
	private DataNTBanner bannerLoginRes = null;

	public ParserBanner() {

	}

	@Override
	public Object getResult() {
		return bannerLoginRes;
	}

	@Override
	public boolean doParser(Context context, InputStream buffer)
			throws Exception {
		if (bannerLoginRes == null) {
			bannerLoginRes = new DataNTBanner();
		} else {
			bannerLoginRes.clear();
		}

		String jsonToString = convertStreamToString(buffer);

		MzLog.ntlog("jsonToString : " + jsonToString);

		JSONObject root = new JSONObject(jsonToString);
		JSONObject vast = getObject(root, "adsinfo");

		// Without "adsinfo" the parse fails and the result stays cleared, and that cleared state
		// is still logged.
		if (vast == null || "".equals(vast)) {
			MzLog.datalog(bannerLoginRes.toString());
			return false;
		}

		// Fills the shared response fields from "adsinfo"; its return value is not checked, so the
		// banner fields below are read in every case.
		getResponse(vast, bannerLoginRes);
		bannerLoginRes.setRotatetime(getString(vast, "rotatetime"));
		bannerLoginRes.setRequest_id(getString(vast, "request_id"));
		bannerLoginRes.setAd_type(getString(vast, "ad_type"));
		bannerLoginRes.setUse_ssp(getString(vast, "use_ssp"));
		bannerLoginRes.setProduct_type(getString(vast, "product_type"));
		bannerLoginRes.setProduct_attr(getString(vast, "product_attr"));
		bannerLoginRes.setProduct(getString(vast, "product"));
		bannerLoginRes.setAd_count(getString(vast, "ad_count"));

		JSONArray jsonArray = getJSONArray(vast, "ad");
		// A new list is attached even when "ad" is absent or empty, so a successful parse always
		// leaves a list, possibly with zero entries.
		DataListBannerAD dataListBannerAD = new DataListBannerAD();
		if (jsonArray != null) {
			int adCount = jsonArray.length();
			if (adCount > 0) {
				for (int j = 0; j < adCount; j++) {
					JSONObject object = getObject(jsonArray, j);

					DataBannerAD data = new DataBannerAD();
					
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

					dataListBannerAD.add(data);
				}
			}
		}

		bannerLoginRes.setListBannerAD(dataListBannerAD);

		MzLog.datalog(bannerLoginRes.toString());
		return true;
	}
}
