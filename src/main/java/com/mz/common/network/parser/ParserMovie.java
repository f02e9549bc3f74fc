/*
 * Maps a video ad response into a DataNTMovie. Under the root "vast" object it reads version, ad
 * type and the SSP flag. It then turns each element of the "ad" array into a DataMovieAD by
 * descending through inline, creatives, creative and linear. A missing intermediate object stops
 * the descent, so an ad may carry only its id and sequence. The result object is created once,
 * cleared on each later doParser call and returned by getResult. getResponse is never called here,
 * and success needs only the "vast" object.
 */
package com.mz.common.network.parser;

import android.content.Context;

import com.mz.common.MzLog;
import com.mz.common.network.data.DataMovieAD;
import com.mz.common.network.data.DataNTMovie;
import com.mz.common.network.data.DataTracking;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserMovie extends ParserNTCommonResponse {
	private DataNTMovie movieRes = null;

	public ParserMovie() {

	}

	@Override
	public Object getResult() {
		return movieRes;
	}

	@Override
	public boolean doParser(Context context, InputStream buffer)
			throws Exception {
		if (movieRes == null) {
			movieRes = new DataNTMovie();
		} else {
			movieRes.clear();
		}

		String jsonToString = convertStreamToString(buffer);

		MzLog.ntlog("jsonToString : " + jsonToString);

		JSONObject root = new JSONObject(jsonToString);

		JSONObject vast = getObject(root, "vast");
		if (vast == null || "".equals(vast)) {
			MzLog.datalog(movieRes.toString());
			return false;
		}

		// Once "vast" exists the method returns true even if "ad" is missing, in which case no ads
		// are added.
		movieRes.setVersion(getString(vast, "version"));
		movieRes.setAd_type(getString(vast, "ad_type"));		
		movieRes.setUse_ssp(getString(vast, "use_ssp"));
		
		JSONArray ad = getJSONArray(vast, "ad");

		if (ad != null) {
			int count = ad.length();

			for (int i = 0; i < count; i++) {
				JSONObject temp = getObject(ad, i);

				DataMovieAD dataMovieAD = new DataMovieAD();

				dataMovieAD.setId(getString(temp, "id"));
				dataMovieAD.setSequence(getString(temp, "sequence"));

				JSONObject inline;

				inline = getObject(temp, "inline");

				if (inline != null) {

					JSONObject adsystem;

					adsystem = getObject(inline, "adsystem");
					if (adsystem != null) {
						dataMovieAD.setAdsystem_version(getString(adsystem, "version"));
					}
					
					dataMovieAD.setAdtitle(getString(inline, "adtitle"));

					JSONObject extensions = getObject(inline, "extensions");
					if (extensions != null) {
						dataMovieAD.setRequestid(getString(extensions, "requestid"));
					}

					dataMovieAD.setError(getString(inline, "error"));
					
					// Adds a single value to the ad's own impression list; only one impression
					// string is read per ad.
					dataMovieAD.getImpression().add(
							getString(inline, "impression"));

					JSONObject creatives;

					creatives = getObject(inline, "creatives");

					if (creatives != null) {
						JSONObject creative;

						// "creatives" and "creative" are read as single objects, not arrays, so at
						// most one creative per ad is mapped.
						creative = getObject(creatives, "creative");
						

						if (creative != null) {
							dataMovieAD.setCreative_id(getString(creative, "id"));
							dataMovieAD.setCreative_sequence(getString(creative, "sequence"));

							JSONObject linear;

							linear = getObject(creative, "linear");

							if (linear != null) {
								dataMovieAD.setSkipoffset(getString(linear, "skipoffset"));
								dataMovieAD.setDuration(getString(linear, "duration"));

								JSONObject trackingevents;

								trackingevents = getObject(linear, "trackingevents");
								
								if (trackingevents != null) {
									JSONArray tracking;

									tracking = getJSONArray(trackingevents, "tracking");
									if (tracking != null) {
										int trackingCount = tracking.length();
										
										if(trackingCount>0){
											for (int j = 0; j < trackingCount; j++) {
												DataTracking dataTracking = new DataTracking();
												JSONObject jsonObject = getObject(tracking, j);
												
												dataTracking.setEvent(getString(jsonObject, "event"));
												dataTracking.setEvent_traking(getString(jsonObject, "event_traking"));
												dataTracking.setOffset(getString(jsonObject, "offset"));
												
												// every event except "skip" is checked
												if(!"skip".equalsIgnoreCase(dataTracking.getEvent())) {
													dataTracking.setCheck(true);
												} else {
													dataTracking.setCheck(false);
												}
												// The sent flag starts false for every event, skip
												// included. For example, events "start" and "SKIP"
												// give check true and false, both with send false.
												dataTracking.setSend(false);
												dataMovieAD.addTrack(dataTracking);
											}
										}
									}
								}

								JSONObject videoClicks;

								videoClicks = getObject(linear, "videoclicks");

								if (videoClicks != null) {
									dataMovieAD.setClickthrough(getString(videoClicks, "clickthrough"));
									
									// A new one-element list replaces the ad's click tracking,
									// holding just the single "clicktracking" value.
									ArrayList<String> clicktracking = new ArrayList<String>();
									
									clicktracking.add(getString(videoClicks, "clicktracking"));
									dataMovieAD.setClicktracking(clicktracking);
									
									dataMovieAD.setOffset(getString(videoClicks, "offset"));
								}

								JSONObject mediafiles;

								mediafiles = getObject(linear, "mediafiles");

								if (mediafiles != null) {
									JSONObject mediafile;

									// Only one mediafile object is read, and its "mediafile_src"
									// fills the ad's media source.
									mediafile = getObject(mediafiles, "mediafile");

									if (mediafile != null) {
										dataMovieAD.setDelivery(getString(mediafile, "delivery"));
										dataMovieAD.setType(getString(mediafile, "type"));
										dataMovieAD.setWidth(getString(mediafile, "width"));
										dataMovieAD.setHeight(getString(mediafile, "height"));
										dataMovieAD.setBitrate(getString(mediafile, "bitrate"));
										dataMovieAD.setMediafile_src(getString(mediafile, "mediafile_src"));
									}
								}
							}
						}
					}
				}

				// Every array element yields one ad, even when "inline" is missing, so the number
				// of ads added equals the array length.
				movieRes.addAdList(dataMovieAD);
			}
		}

		MzLog.datalog(movieRes.toString());
		return true;
	}
}
