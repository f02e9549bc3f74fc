/*
 * Parses a package-targeting response into a DataNTPkgAgList. The full JSON text is stored first.
 * The "pkginfo" object then gives version, error code and section count. Its "section" array
 * becomes a list of DataSection, each holding its own list of DataAD built from that section's
 * "ad" array. The result is cleared and reused between calls and returned by getResult.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.data.DataAD;
import com.mz.common.network.data.DataListAD;
import com.mz.common.network.data.DataListSection;
import com.mz.common.network.data.DataNTPkgAgList;
import com.mz.common.network.data.DataSection;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserPkgAgList extends ParserNTCommonResponse {
	private DataNTPkgAgList pkgInfo = null;

	public ParserPkgAgList() {

	}

	@Override
	public Object getResult() {
		return pkgInfo;
	}

	@Override
	public boolean doParser(Context context, InputStream buffer)
			throws Exception {
		if (pkgInfo == null) {
			pkgInfo = new DataNTPkgAgList();
		} else {
			pkgInfo.clear();
		}

		String jsonToString = convertStreamToString(buffer);

		MzLog.ntlog("jsonToString : " + jsonToString);

		JSONObject root = new JSONObject(jsonToString);
		JSONObject vast = getObject(root, "pkginfo");

		// Stored before the "pkginfo" check, so the raw response text is kept even when the parse
		// returns false.
		pkgInfo.setPackage_info(jsonToString);

		if (vast == null || "".equals(vast)) {
			MzLog.datalog(pkgInfo.toString());
			return false;
		}

		pkgInfo.setVersion(getString(vast, "version"));
		pkgInfo.setError_code(getString(vast, "error_code"));		
		pkgInfo.setSection_count(getString(vast, "section_count"));

		JSONArray jsonArray = getJSONArray(vast, "section");
		DataListSection dataListPkgAG = new DataListSection();
		if (jsonArray != null) {
			int cpnCount = jsonArray.length();
			if (cpnCount > 0) {
				for (int j = 0; j < cpnCount; j++) {
					DataSection dataPkgAG = new DataSection();
					JSONObject object = getObject(jsonArray, j);
					dataPkgAG.setPublisher_no(getString(object, "publisher_no"));
					dataPkgAG.setMedia_no(getString(object, "media_no"));
					dataPkgAG.setSection_no(getString(object, "section_no"));
					dataPkgAG.setAd_count(getString(object, "ad_count"));

					JSONArray adArray = getJSONArray(object, "ad");						
					DataListAD listAD = new DataListAD();
					if (adArray != null) {
						int adCount = adArray.length();
						if (adCount > 0) {
							for (int k = 0; k < adCount; k++) {
								JSONObject jsonObject = getObject(adArray, k);
								// Null ad entries are skipped, so a section's list can hold fewer
								// items than its "ad" array.
								if (jsonObject != null) {
									DataAD dataAG = new DataAD();

									dataAG.setAd_group_no(getString(jsonObject, "ad_group_no"));
									dataAG.setPkg_target(getString(jsonObject, "pkg_target"));
									dataAG.setPkg_target_list(getString(jsonObject, "pkg_target_list"));
									dataAG.setPkg_filter(getString(jsonObject, "pkg_filter"));
									dataAG.setPkg_filter_list(getString(jsonObject, "pkg_filter_list"));

									// -1 counts as true, otherwise only 1 is true
									int andYn = getInt(jsonObject, "and_yn");
									// For example, "and_yn" values 1 and -1 give true, while 0 or
									// 2 give false.
									if (andYn == -1) {
										dataAG.setAnd_yn(true);
									} else {
										dataAG.setAnd_yn(andYn == 1 ? true : false);
									}

									listAD.add(dataAG);
								}
							}
						}
					}

					// Each section gets its own new list, attached even when the section has no
					// ads.
					dataPkgAG.setListAD(listAD);
					dataListPkgAG.add(dataPkgAG);
				}
			}
		}

		// The section list replaces any earlier one and is set even when "section" is missing.
		pkgInfo.setListSection(dataListPkgAG);

		MzLog.datalog(pkgInfo.toString());
		return true;
	}
}
