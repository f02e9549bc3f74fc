/*
 * Fetches an app's ad configuration from the ad server, keeps it in one shared instance, and
 * answers queries about which ad platforms, banners and display rates apply. init or
 * initWithTarget stores the context and calls requestAdInfo, which clears the current state and
 * sends a get.ad.info request. responseHandler parses the reply into the public fields, records
 * the first-install time and the Korean-only flag, and writes everything as JSON into Storage
 * under HandaAdData. Only then does it report to the AdCallback. Query methods such as hasPlatform
 * call loadCache, which refills fields still empty or at their defaults from that stored JSON, so
 * earlier data serves until a reply arrives. Pay banner caps are checked against per-banner
 * records kept as JSON string lists in default SharedPreferences.
 */
package tordalix.app.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;

import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.log.Storage;
import tordalix.app.ads.model.AdItem;
import tordalix.app.ads.model.AdSettings;
import tordalix.app.ads.model.AdSlot;
import tordalix.app.ads.model.AdWeightedItem;
import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.dialog.MessageDialog;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.app.libs.network.HttpRequestSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager2 {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed object
	 * to other threads.
	 */
	private static volatile AdManager2 instance = null;

	public String appName;
	public int appNo;
	/**
	 * Bit set from the server reply: 2 when google_is_display is Y, 4 when tstore_is_display is Y,
	 * so 6 means both; these match the store codes used in requestAdInfo.
	 */
	private int storeFlags = 0;
	/**
	 * Platform numbers per ad type, in the order parsed from comma-separated server strings; each
	 * is null before any data, and empty when that type's display flag is not Y.
	 */
	public ArrayList<Integer> linePlatforms, fullPlatforms, endPlatforms, videoPlatforms, nativePlatforms;
	public ArrayList<AdWeightedItem> linePercentList, fullPercentList;	// 광고 플랫폼별 가중치
	public ArrayList<AdItem> payBanners;
	public ArrayList<AdItem> houseBanners;
	public ArrayList<AdSlot> appMonitors;
	public boolean lineAdDisplay, fullAdDisplay, endAdDisplay, videoAdDisplay, nativeAdDisplay;	// 광고 타입별 노출 여부
	public int lineRotation = 0, fullRotation = 0, endRotation = 0;										// 플랫폼 순환 카운터
	public int linePlatform, fullPlatform, endPlatform, videoPlatform;					// 현재 표시할 플랫폼
	/**
	 * Value of app_full_ad_install, forced to 0 when it is not positive.
	 */
	public int fullAdInstallDelay;
	/**
	 * Values of line_ad_interval_start and line_ad_interval_end, each forced to 0 when not
	 * positive; 0 also tells loadCache the field is unset.
	 */
	public int lineIntervalStart, lineIntervalEnd;
	public boolean lineIntervalControl = false;
	/**
	 * Server value of app_line_ad_interval, falling back to 5 when not positive; because 5 is also
	 * the default, loadCache treats 5 as unset and may replace it from the cache.
	 */
	public int lineAdInterval = 5;
	/**
	 * Both fall back to 2 when the server sends a non-positive value, and, as with lineAdInterval,
	 * loadCache treats 2 as unset.
	 */
	public int platformSortType = 2, platformSortTypeFull = 2;
	/**
	 * Starts true and can only be cleared, by a successful reply, when the SIM country or, lacking
	 * one, the locale language is not Korean.
	 */
	public boolean koreanOnly = true;
	public boolean adsAllowed = false;
    public String targetGender, targetAge;	// 타겟 성별, 나이
    /**
     * Cleared by resetFullAdTimer and set again by its timer thread after fullAdIntervalSec
     * seconds.
     */
    public boolean canShowFull = true;		// 전면 광고 가능 여부
    public boolean appStartDisplay = false;	// 앱시작시 광고노출 여부
    public boolean displayed = false;		// 광고 노출 여부
    /**
     * Set by init or initWithTarget; requestAdInfo and responseHandler use it, so one of those
     * must run before any request.
     */
    private Context context;				// 인터널에서만 사용
    /**
     * Seconds between full ads, from app_full_ad_interval; 0 means resetFullAdTimer never blocks.
     */
    public int fullAdIntervalSec = 0;
    /**
     * Called with true after a reply is parsed and cached, and with false on a network error, a
     * false result or any exception while parsing.
     */
    private AdCallback listener;			// 광고 데이터를 성공적으로 받아왔는지 여부

    private AdManager2() {}

    /**
     * The unsynchronized read skips the lock once the instance exists, and the second check inside
     * the lock stops two threads that both saw null from each making one. Because responseHandler
     * is created with the object, the first call must come from a thread with a Looper.
     */
    public static AdManager2 getInstance() {
		if (instance == null) {
			synchronized (AdManager2.class) {
				if (instance == null) instance = new AdManager2();
			}
		}
		return instance;
	}

	/**
	 * 광고 데이터 수신 결과 콜백
	 * @param _listener
	 */
	public void setListener(AdCallback _listener) {
		// Replaces any earlier listener; since the instance is shared, only the last one set hears
		// results.
		this.listener = _listener;
	}

    // 광고 타입: 1 라인, 2 전면, 3 네이티브, 4 종료, 5 비디오
    public boolean hasPlatform(Context context, int type, int platformNo) {
    	// Refills any list still null or empty from the stored cache before searching, so the
    	// answer can come from an earlier session's reply when no reply has arrived yet. Types
    	// other than 1 to 5 leave result false.
    	loadCache(context);

    	boolean result = false;

    	if (type == 1) {
    		if (linePlatforms != null) {
	    		for (int i = 0; i < linePlatforms.size(); i++) {
	    			// One side is an int, so the Integer element is unboxed and the comparison is
	    			// by value.
	    			if (platformNo == linePlatforms.get(i)) {
	    				result = true;
	    				break;
	    			}
	    		}
    		}
    	} else if (type == 2) {
    		if (fullPlatforms != null) {
	    		for (int i = 0; i < fullPlatforms.size(); i++) {
	    			if (platformNo == fullPlatforms.get(i)) {
	    				result = true;
	    				break;
	    			}
	    		}
    		}
    	} else if (type == 5) {
    		if (videoPlatforms != null) {
	    		for (int i = 0; i < videoPlatforms.size(); i++) {
	    			if (platformNo == videoPlatforms.get(i)) {
	    				result = true;
	    				break;
	    			}
	    		}
    		}
    	} else if (type == 4) {
    		if (endPlatforms != null) {
	    		for (int i = 0; i < endPlatforms.size(); i++) {
	    			if (platformNo == endPlatforms.get(i)) {
	    				result = true;
	    				break;
	    			}
	    		}
    		}
    	} else if (type == 3) {
    		if (nativePlatforms != null) {
	    		for (int i = 0; i < nativePlatforms.size(); i++) {
	    			if (platformNo == nativePlatforms.get(i)) {
	    				result = true;
	    				break;
	    			}
	    		}
    		}
    	}

    	return result;
    }

    public int getStoreFlags() {
    	return this.storeFlags;
    }

    public void loadCache(Context context) {

		Gson gson = new Gson();

		AdSettings settings;

		try {
			// A null string gives null from Gson and bad JSON throws; either way no field changes.
			settings = gson.fromJson(Storage.loadString(context, "HandaAdData"), AdSettings.class);
		} catch (Exception e) {
			return;
		}

		if (settings == null) return;

		// Each field is taken from the cache only while it still holds its unset value (0, null,
		// empty, false or the default). Because requestAdInfo sets appNo to -1, the cached number
		// is not applied between a request and its reply.
		if (appNo == 0 && settings.currentIndex != 0) appNo = settings.currentIndex;

		// Cache field names differ from the members they fill; the pairing mirrors the writes at
		// the end of responseHandler, e.g. bannerIds holds linePlatforms and endAds holds
		// fullPercentList.
		if ((linePlatforms == null || linePlatforms.size() == 0) && settings.bannerIds != null) linePlatforms = settings.bannerIds;
		if ((fullPlatforms == null || fullPlatforms.size() == 0) && settings.interstitialIds != null) fullPlatforms = settings.interstitialIds;
		if ((endPlatforms == null || endPlatforms.size() == 0) && settings.endIds != null) endPlatforms = settings.endIds;

		if ((linePercentList == null || linePercentList.size() == 0) && settings.bannerAds != null) linePercentList = settings.bannerAds;
		if ((fullPercentList == null || fullPercentList.size() == 0) && settings.endAds != null) fullPercentList = settings.endAds;

		if ((nativePlatforms == null || nativePlatforms.size() == 0) && settings.shownBannerIds != null) nativePlatforms = settings.shownBannerIds;
		if ((videoPlatforms == null || videoPlatforms.size() == 0) && settings.shownEndIds != null) videoPlatforms = settings.shownEndIds;

		if ((payBanners == null || payBanners.size() == 0) && settings.bannerItems != null) payBanners = settings.bannerItems;
		if ((houseBanners == null || houseBanners.size() == 0) && settings.endItems != null) houseBanners = settings.endItems;
		if ((appMonitors == null || appMonitors.size() == 0) && settings.interstitialItems != null) appMonitors = settings.interstitialItems;

		// storeFlags and the interval fields use 0 as unset, so a real 0 in the cache is never
		// applied.
		if (storeFlags == 0 && settings.count != 0) storeFlags = settings.count;

		if (!lineIntervalControl && settings.loaded) lineIntervalControl = settings.loaded;
		if (lineIntervalStart == 0 && settings.pageIndex != 0) lineIntervalStart = settings.pageIndex;
		if (lineIntervalEnd == 0 && settings.pageSize != 0) lineIntervalEnd = settings.pageSize;
		// Example: lineAdInterval still 5 and cached maxWeight 8 gives 8; a field already changed
		// to 10 by a reply stays 10.
		if (lineAdInterval == 5 && settings.maxWeight != 5) lineAdInterval = settings.maxWeight;
		if (platformSortType == 2 && settings.retryCount != 2) platformSortType = settings.retryCount;
		if (platformSortTypeFull == 2 && settings.intervalSeconds != 2) platformSortTypeFull = settings.intervalSeconds;
	}

    public void resetFullAdTimer() {
    	// Cleared first so full ads are blocked until the interval passes; with an interval of 0
    	// it is set back at once.
    	canShowFull = false;
    	if (fullAdIntervalSec == 0) {
    		canShowFull = true;
    	} else {
    		// Each call makes its own Timer with its own thread, and the task cancels that timer
    		// after running so the thread ends. A second call before the first fires starts
    		// another timer, and whichever fires first sets the flag.
    		final Timer adTimer = new Timer();
    		TimerTask adTimerTask = new TimerTask() {
    			public void run() {
    				canShowFull = true;
    				adTimer.cancel();
    			}
    		};
    		// Delay in milliseconds: an interval of 30 seconds schedules the task 30000 ms later.
    		adTimer.schedule(adTimerTask, fullAdIntervalSec * 1000);
    	}
    }

    public boolean hasAppMonitor(String adType) {
    	// Matches when adType contains a monitor id anywhere as a substring, so id "main" matches
    	// "main_full"; rollPercent and getMonitorPosition require an exact match instead. Monitors
    	// with a null id are skipped.
    	if (appMonitors != null) {
    		for (int i = 0; i < appMonitors.size(); i++) {
    			if (appMonitors.get(i).getId() != null) {
    				if (adType.indexOf(appMonitors.get(i).getId()) != -1) {
    					return true;
    				}
    			}
    		}
    	}
    	return false;
    }

    /**
     * random is in 0..99. With percent 30 the result is true for 30 of the 100 values, and with
     * percent 0 it is never true. If monitors have not been loaded, this always
     * returns true.
     */
    public boolean rollPercent(String adType) {
    	if (appMonitors != null) {
	    	int random = (int)(Math.random() * 100.0);

	    	// AdType별 노출 퍼센트
	    	int percent = 0;
	    	// The first monitor whose id equals adType supplies the percent; when none matches, or
	    	// the list is empty, percent stays 0 and the result is false.
	    	for (int i = 0; i < appMonitors.size(); i++) {
	    		if (appMonitors.get(i).getId() != null) {
	    			if (adType.equals(appMonitors.get(i).getId())) {
	    				percent = appMonitors.get(i).getFullAdDisplayPercent();
	    				break;
	    			}
	    		}
	    	}

			AdLog.log("percent:" + percent);
			AdLog.log("random:" + random);

	    	if (random < percent) return true;
	    	else return false;
    	} else {
    		return true;
    	}
    }

    public String getMonitorPosition(String adType) {
    	// Returns the line ad position of the first monitor whose id equals adType, or "A" when
    	// monitors are not loaded or none match.
    	if (appMonitors != null) {
    		for (int i = 0; i < appMonitors.size(); i++) {
    			if (appMonitors.get(i).getId() != null) {
    				if (adType.equals(appMonitors.get(i).getId())) {
    					return appMonitors.get(i).getLineAdPosition();
    				}
    			}
    		}
    	}

    	return "A";
    }

    /**
     * All bits of adType must be set on a banner: 1 line, 2 full, 4 end. Asking for 3 needs a
     * banner with both line and full. houseBanners is filled by a response or by loadCache;
     * while it is not filled, false is returned.
     */
    public boolean hasHouseBannerType(int adType) {
    	boolean result = false;
    	if (houseBanners == null) return result;
    	// Example: a banner parsed from ad_type "1,3" has flags 5, so it satisfies adType 1, 4 or
    	// 5 but not 2.
    	for (int i = 0; i < houseBanners.size(); i++) {
    		if ((houseBanners.get(i).getFlags() & adType) == adType) {
    			result = true;
    			break;
    		}
    	}
    	return result;
    }

    public boolean canShowPayBanner(Context context, String type) {
		// The record is keyed by the banner number passed as type and is read from default
		// SharedPreferences as a JSON string list.
		ArrayList<String> list = loadStringList(context, type);

		boolean result = true;

		// A record has four entries in order: date as yyyyMMdd, device id, display count and click
		// count. Any other length, including the empty list for a missing key, skips straight to
		// false.
		if (list.size() == 4) {
			String deviceId = DeviceInfo.getDeviceUuid(context);

			String _date = list.get(0);
			String _deviceId = list.get(1);
			String _headSeq = list.get(2);
			String _priority = list.get(3);

			String date = null;

			try {
				// SimpleDateFormat uses the device's default time zone, so the day boundary is
				// local.
				date = new SimpleDateFormat("yyyyMMdd").format(new Date());
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}

			// Only a record from today for this device counts. The display cap is compared with
			// entry 2 and the getPriority (daily click cap) value with entry 3, and true is returned when
			// either cap is less than or equal to its count. A non-numeric entry throws
			// NumberFormatException.
			if (date != null && date.equals(_date) && deviceId.equals(_deviceId) && payBanners != null) {
				for (int i = 0; i < payBanners.size(); i++) {
					AdItem banner = payBanners.get(i);
					// Every banner with this number is checked; one that hits neither cap lets the
					// loop go on to the next, and if none does, false is returned.
					if (banner.getAdNo().equals(type)) {

						// Both caps come from the reply: getSeq holds daily_per_head_display and
						// getPriority holds daily_per_head_click. Example: display cap 3 with
						// stored count 3 returns true; display cap 3 with count 2 and click cap 5
						// with count 1 moves on.
						int dailyPerHeadDisplay = banner.getSeq();
						int dailyPerPriorityDisplay = banner.getPriority();

						if (dailyPerHeadDisplay <= Integer.parseInt(_headSeq) || dailyPerPriorityDisplay <= Integer.parseInt(_priority)) return result;
					}
				}
			}
		}

		return false;
	}

	public void saveStringList(Context context, String key, ArrayList<String> list) {
    	// Stores the list as one JSON array string under key; commit writes synchronously and
    	// blocks until done.
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) array.put(list.get(i));
		if (!list.isEmpty()) {
			editor.putString(key, array.toString());
		} else {
			// A null value makes the editor remove key, so saving an empty list deletes the record
			// and loadStringList later returns an empty list.
			editor.putString(key, null);
		}
		editor.commit();
	}

	public ArrayList<String> loadStringList(Context context, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String json = prefs.getString(key, null);
		ArrayList<String> items = new ArrayList<String>();
		// Non-string entries come back through optString as text; if the stored string is not a
		// JSON array the exception is printed and an empty list is returned.
		if (json != null) {
			JSONArray array = null;
			try {
				array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) items.add(array.optString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return items;
	}

    void resetRotation(int adType) {
		// Points the current platform of line (1), full (2) or end (4) ads back at the first entry
		// and zeroes its rotation counter; a null or empty list, or any other type, leaves
		// everything unchanged.
		if (adType == 1) {
			if (linePlatforms != null && linePlatforms.size() > 0) {
				lineRotation = 0;
				linePlatform = linePlatforms.get(0);
			}
		} else if (adType == 2) {
			if (fullPlatforms != null && fullPlatforms.size() > 0) {
				fullRotation = 0;
				fullPlatform = fullPlatforms.get(0);
			}
		} else if (adType == 4) {
			if (endPlatforms != null && endPlatforms.size() > 0) {
				endRotation = 0;
				endPlatform = endPlatforms.get(0);
			}
		}
	}

	public void init(Context context, boolean showDialog, String store) {
		// Kept for requestAdInfo and the response handler, which run later and need a context.
		this.context = context;

		// When the ad host contains "dev", a centred toast is shown before the request is sent.
		if (AdStatsReporter.getAdHost(this.context).contains("dev")) {
			Toast toast = Toast.makeText(this.context, "광고 개발서버 입니다.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

        // The request is asynchronous; its outcome comes back through responseHandler or the error
        // handler to the listener, so setListener should be called before init.
        requestAdInfo(showDialog);

        if (AdStatsReporter.getStatsHost(this.context).contains("dev")) {
			Toast.makeText(this.context, "통계 개발서버 입니다.", Toast.LENGTH_SHORT).show();
		}

		// Device info goes to the stats server on every init call.
		AdStatsReporter.reportDeviceInfo(context);
	}

	public void initWithTarget(Context context, boolean showDialog, String store, String age, String gender) {
		// Same steps as init, but target age and gender are stored first because requestAdInfo
		// sends them. They stay set on the shared instance, so a later plain init sends them
		// again.
		this.context = context;
		this.targetAge = age;
		this.targetGender = gender;

		if (AdStatsReporter.getAdHost(this.context).contains("dev")) {
			Toast toast = Toast.makeText(this.context, "광고 개발서버 입니다.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		requestAdInfo(showDialog);

		if (AdStatsReporter.getStatsHost(this.context).contains("dev")) {
			Toast.makeText(this.context, "통계 개발서버 입니다.", Toast.LENGTH_SHORT).show();
		}

		AdStatsReporter.reportDeviceInfo(context);
	}

	private void requestAdInfo(boolean showDialog) {
		// Clearing state first means that, until a reply arrives, queries see empty data except
		// what loadCache refills from the stored copy.
		appName = null;
		appNo = -1;

		displayed = false;

		nativeAdDisplay = false;

		lineAdDisplay = false;
		fullAdDisplay = false;
		endAdDisplay = false;

		// clear() empties the list object itself, so any other holder of the same reference also
		// sees it empty, before the field is dropped.
		if (linePlatforms != null) {
			linePlatforms.clear();
			linePlatforms = null;
		}
		if (fullPlatforms != null) {
			fullPlatforms.clear();
			fullPlatforms = null;
		}
		if (endPlatforms != null) {
			endPlatforms.clear();
			endPlatforms = null;
		}

		if (nativePlatforms != null) {
			nativePlatforms.clear();
			nativePlatforms = null;
		}

		if (videoPlatforms != null) {
			videoPlatforms.clear();
			videoPlatforms = null;
		}

		if (appMonitors != null) {
			appMonitors.clear();
			appMonitors = null;
		}

		if (payBanners != null) {
			payBanners.clear();
			payBanners = null;
		}

		if (houseBanners != null) {
			houseBanners.clear();
			houseBanners = null;
		}

		// Current line, full and end platforms return to 0; videoPlatform and the rotation
		// counters are left as they were.
		linePlatform = 0;
		fullPlatform = 0;
		endPlatform = 0;

		HttpRequestSender sender = new HttpRequestSender(context);
		sender.setShowDialog(showDialog);

		sender.setServerHost(AdStatsReporter.getAdHost(context));
		sender.setPathOverride("/office/api_v2.php");

		sender.addParam("package_id", context.getApplicationInfo().packageName);

		// 스토어: 2 구글, 4 티스토어
		int store = 0;
		// The application context must be a LibsApplication or the cast throws. Only "google" and
		// "tstore" are sent: a store name with neither substring leaves store at 0 and is reported
		// as tstore.
		if (((LibsApplication)context.getApplicationContext()).getAppConfig().getStoreName().indexOf("google") != -1) store = 2;
		else if (((LibsApplication)context.getApplicationContext()).getAppConfig().getStoreName().indexOf("tstore") != -1) store = 4;

		sender.addParam("store", (store == 2) ? "google" : "tstore");
		sender.addParam("os", "android");
		sender.addParam("ver", "1");

		// Missing targets are sent as empty strings so both keys are always present.
		if (targetAge == null) sender.addParam("target_age", "");
		else sender.addParam("target_age", targetAge);
		if (targetGender == null) sender.addParam("target_gender", "");
		else sender.addParam("target_gender", targetGender);

		// responseHandler reads the parsed JSONObject from msg.obj; the error handler only tells
		// the listener false.
		sender.setSuccessHandler(responseHandler);
		sender.setErrorHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (listener != null) listener.onResult(false);
			}
		});

		sender.send("get.ad.info");
	}

	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be the JSONObject the sender parsed. A missing key makes a getX call
			// throw JSONException, caught below, which reports false while fields parsed so far
			// stay set and the cache is not written.
			JSONObject json = (JSONObject)msg.obj;

			try {
				boolean result = json.getBoolean("result");
				if (result) {
					JSONObject appInfo = json.getJSONObject("app_info");
					appName = appInfo.getString("name");

					JSONObject appAdInfo = json.getJSONObject("app_ad_info");
					appNo = Integer.parseInt(appAdInfo.getString("app_no"));
					// Each flag is true only for the exact string "Y"; any other value, including
					// lowercase, is false.
					lineAdDisplay = (appAdInfo.getString("line_ad_is_display").equals("Y")) ? true : false;
					fullAdDisplay = (appAdInfo.getString("full_ad_is_display").equals("Y")) ? true : false;
					endAdDisplay = (appAdInfo.getString("end_ad_is_display").equals("Y")) ? true : false;

					nativeAdDisplay = (appAdInfo.getString("native_ad_is_display").equals("Y")) ? true : false;

					videoAdDisplay = (appAdInfo.getString("video_ad_is_display").equals("Y")) ? true : false;

					String linePlatformIdStr = appAdInfo.getString("line_ad_platform_no");
					String[] linePlatformIds = linePlatformIdStr.split(",");

					// Numbers are added only when the matching display flag is Y, so a turned-off
					// type gets an empty list. Example: "3,7" with line display Y gives [3, 7] and
					// linePlatform 3; an empty string with display Y makes parseInt throw and the
					// whole reply fails.
					linePlatforms = new ArrayList<Integer>();
					if (linePlatformIds != null && linePlatformIds.length > 0) {
						for (String platformNoStr : linePlatformIds) {
							if (lineAdDisplay) linePlatforms.add(Integer.parseInt(platformNoStr));
						}
						if (linePlatforms.size() > 0) linePlatform = linePlatforms.get(0);
					}

					String fullPlatformIdStr = appAdInfo.getString("full_ad_platform_no");
					String[] fullPlatformIds = fullPlatformIdStr.split(",");

					fullPlatforms = new ArrayList<Integer>();
					if (fullPlatformIds != null && fullPlatformIds.length > 0) {
						for (String platformNoStr : fullPlatformIds) {
							if (fullAdDisplay) fullPlatforms.add(Integer.parseInt(platformNoStr));
						}
						if (fullPlatforms.size() > 0) fullPlatform = fullPlatforms.get(0);
					}

					String videoPlatformIdStr = appAdInfo.getString("video_ad_platform_no");
					String[] videoPlatformIds = videoPlatformIdStr.split(",");

					videoPlatforms = new ArrayList<Integer>();
					if (videoPlatformIds != null && videoPlatformIds.length > 0) {
						for (String platformNoStr : videoPlatformIds) {
							if (videoAdDisplay) videoPlatforms.add(Integer.parseInt(platformNoStr));
						}
						if (videoPlatforms.size() > 0) videoPlatform = videoPlatforms.get(0);
					}

					String endPlatformIdStr = appAdInfo.getString("end_ad_platform_no");
					String[] endPlatformIds = endPlatformIdStr.split(",");

					endPlatforms = new ArrayList<Integer>();
					if (endPlatformIds != null && endPlatformIds.length > 0) {
						for (String platformNoStr : endPlatformIds) {
							if (endAdDisplay) endPlatforms.add(Integer.parseInt(platformNoStr));
						}
						if (endPlatforms.size() > 0) endPlatform = endPlatforms.get(0);
					}

					String nativePlatformIdStr = appAdInfo.getString("native_ad_platform_no");
					String[] nativePlatformIds = nativePlatformIdStr.split(",");

					// Native ads keep only the list; no current native platform is chosen.
					nativePlatforms = new ArrayList<Integer>();
					if (nativePlatformIds != null && nativePlatformIds.length > 0) {
						for (String platformNoStr : nativePlatformIds) {
							if (nativeAdDisplay) nativePlatforms.add(Integer.parseInt(platformNoStr));
						}
					}

					// getJSONArray throws when the key is missing, so each weight list is present
					// even if empty; each entry pairs a platform number with its android_percent.
					JSONArray platformPercentList = json.getJSONArray("platform_percent_list");
					linePercentList = new ArrayList<AdWeightedItem>();
					if (platformPercentList != null && platformPercentList.length() > 0) {
						for (int i = 0; i < platformPercentList.length(); i++) {
							JSONObject item = (JSONObject)platformPercentList.get(i);

							AdWeightedItem weightedItem = new AdWeightedItem();
							weightedItem.setPlatformNo(item.getInt("platform_no"));
							weightedItem.setAndroidPercent(item.getInt("android_percent"));

							linePercentList.add(weightedItem);
						}
					}

					JSONArray fullPlatformPercentList = json.getJSONArray("platform_percent_list_full");
					fullPercentList = new ArrayList<AdWeightedItem>();
					if (fullPlatformPercentList != null && fullPlatformPercentList.length() > 0) {
						for (int i = 0; i < fullPlatformPercentList.length(); i++) {
							JSONObject item = (JSONObject)fullPlatformPercentList.get(i);

							AdWeightedItem weightedItem = new AdWeightedItem();
							weightedItem.setPlatformNo(item.getInt("platform_no"));
							weightedItem.setAndroidPercent(item.getInt("android_percent"));

							fullPercentList.add(weightedItem);
						}
					}

					// Bits are only added here, and requestAdInfo does not reset storeFlags, so a
					// bit set by an earlier reply in the same process remains.
					if (appAdInfo.getString("google_is_display").equals("Y")) storeFlags = storeFlags | 2;
					if (appAdInfo.getString("tstore_is_display").equals("Y")) storeFlags = storeFlags | 4;

					appStartDisplay = (appAdInfo.getString("app_start_is_display").equals("Y")) ? true : false;

					// A non-positive interval becomes 0, which resetFullAdTimer treats as no wait.
					int fullAdInterval = Integer.parseInt(appAdInfo.getString("app_full_ad_interval"));
					if (fullAdInterval > 0) fullAdIntervalSec = fullAdInterval;
					else fullAdIntervalSec = 0;

					int fullAdInstall = Integer.parseInt(appAdInfo.getString("app_full_ad_install"));
					if (fullAdInstall > 0) fullAdInstallDelay = fullAdInstall;
					else fullAdInstallDelay = 0;

					lineIntervalControl = appAdInfo.getString("is_line_ad_interval_control").equals("Y") ? true : false;

					// Locals share names with the fields, so AdManager2.this is needed to write
					// the members.
					int lineIntervalStart = Integer.parseInt(appAdInfo.getString("line_ad_interval_start"));
					if (lineIntervalStart > 0) AdManager2.this.lineIntervalStart = lineIntervalStart;
					else AdManager2.this.lineIntervalStart = 0;

					int lineIntervalEnd = Integer.parseInt(appAdInfo.getString("line_ad_interval_end"));
					if (lineIntervalEnd > 0) AdManager2.this.lineIntervalEnd = lineIntervalEnd;
					else AdManager2.this.lineIntervalEnd = 0;

					int lineInterval = Integer.parseInt(appAdInfo.getString("app_line_ad_interval"));
					if (lineInterval > 0) lineAdInterval = lineInterval;
					else lineAdInterval = 5;

					// A value of 0 or less falls back to 2.
					int platformSortType = Integer.parseInt(appAdInfo.getString("platform_sort_type"));
					if (platformSortType > 0) AdManager2.this.platformSortType = platformSortType;
					else AdManager2.this.platformSortType = 2;

					int platformSortTypeFull = Integer.parseInt(appAdInfo.getString("platform_sort_type_full"));
					if (platformSortTypeFull > 0) AdManager2.this.platformSortTypeFull = platformSortTypeFull;
					else AdManager2.this.platformSortTypeFull = 2;

					JSONArray appAdMonitorList = json.getJSONArray("app_ad_monitor_list");
					appMonitors = new ArrayList<AdSlot>();
					if (appAdMonitorList != null && appAdMonitorList.length() > 0) {
						for (int i = 0; i < appAdMonitorList.length(); i++) {
							JSONObject item = (JSONObject)appAdMonitorList.get(i);
							// Only monitors whose is_display is Y are kept, so a hidden monitor
							// behaves like a missing one in rollPercent and getMonitorPosition.
							boolean display = item.getString("is_display").equals("Y");
							if (display) {
								AdSlot appAdMonitor = new AdSlot();
								appAdMonitor.setId(item.getString("id"));
								appAdMonitor.setFullAdDisplayPercent(item.getInt("full_ad_display_percent"));
								appAdMonitor.setLineAdPosition(item.getString("line_ad_position"));
								appMonitors.add(appAdMonitor);
							}
						}
					}

					// 광고 타입 비트: 1 라인, 2 전면, 4 종료
					JSONArray payBannerList = json.getJSONArray("pay_banner_list");
					payBanners = new ArrayList<AdItem>();
					if (payBannerList != null && payBannerList.length() > 0) {
						for (int i = 0; i < payBannerList.length(); i++) {
							JSONObject item = (JSONObject)payBannerList.get(i);

							AdItem payBanner = new AdItem();
							payBanner.setAdNo(item.getString("banner_no"));
							payBanner.setAdvertiserNo(item.getString("advertiser_no"));

							int adType = 0;

							String adTypeStr = item.getString("ad_type");
							String[] adTypes = adTypeStr.split(",");
							if (adTypes != null && adTypes.length > 0) {
								adType = 0;

								// Server ad type 3 becomes bit 4, so "1,3" gives 5 and "2,3" gives
								// 6; unknown tokens add no bit.
								for (int j = 0; j < adTypes.length; j++) {
									if (adTypes[j].equals("1")) adType = adType | 1;
									else if (adTypes[j].equals("2")) adType = adType | 2;
									else if (adTypes[j].equals("3")) adType = adType | 4;
								}
							}

							payBanner.setFlags(adType);

							payBanner.setDisplayMode(Integer.parseInt(item.getString("line_ad_type")));
							payBanner.setBackgroundColor(item.getString("line_ad_color"));
							payBanner.setBannerImageUrl(item.getString("line_ad_image"));

							payBanner.setInterstitialImageUrl(item.getString("full_end_ad_image"));
							payBanner.setSlotType(Integer.parseInt(item.getString("full_end_ad_type")));
							payBanner.setSubtitle(item.getString("full_end_ad_color"));

							payBanner.setLandingUrl(item.getString("android_line_landing_url"));
							payBanner.setTitle(item.getString("android_full_end_landing_url"));

							// These two caps feed canShowPayBanner: seq holds the display cap and
							// priority the click cap.
							payBanner.setSeq(Integer.parseInt(item.getString("daily_per_head_display")));
							payBanner.setPriority(Integer.parseInt(item.getString("daily_per_head_click")));

							payBanner.setEndImageUrl(item.getString("end_ad_image"));
							payBanner.setUrl(item.getString("android_end_landing_url"));

							payBanner.setWeight(item.getInt("display_percent"));

							payBanners.add(payBanner);
						}
					}

					JSONArray houseBannerList = json.getJSONArray("house_banner_list");
					// House banners are parsed like pay banners but carry no advertiser number and
					// no daily caps.
					houseBanners = new ArrayList<AdItem>();
					if (houseBannerList != null && houseBannerList.length() > 0) {
						for (int i = 0; i < houseBannerList.length(); i++) {
							JSONObject item = (JSONObject)houseBannerList.get(i);

							AdItem houseBanner = new AdItem();
							houseBanner.setAdNo(item.getString("banner_no"));

							int adType = 0;

							String adTypeStr = item.getString("ad_type");
							String[] adTypes = adTypeStr.split(",");
							if (adTypes != null && adTypes.length > 0) {
								adType = 0;

								for (int j = 0; j < adTypes.length; j++) {
									if (adTypes[j].equals("1")) adType = adType | 1;
									else if (adTypes[j].equals("2")) adType = adType | 2;
									else if (adTypes[j].equals("3")) adType = adType | 4;
								}
							}

							houseBanner.setFlags(adType);

							houseBanner.setDisplayMode(Integer.parseInt(item.getString("line_ad_type")));
							houseBanner.setBackgroundColor(item.getString("line_ad_color"));
							houseBanner.setBannerImageUrl(item.getString("line_ad_image"));

							houseBanner.setInterstitialImageUrl(item.getString("full_end_ad_image"));
							houseBanner.setSlotType(Integer.parseInt(item.getString("full_end_ad_type")));
							houseBanner.setSubtitle(item.getString("full_end_ad_color"));

							houseBanner.setLandingUrl(item.getString("android_line_landing_url"));
							houseBanner.setTitle(item.getString("android_full_end_landing_url"));

							houseBanner.setEndImageUrl(item.getString("end_ad_image"));
							houseBanner.setUrl(item.getString("android_end_landing_url"));

							houseBanner.setWeight(item.getInt("display_percent"));

							houseBanners.add(houseBanner);
						}
					}

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

					// Install time is written only on the first successful reply; later replies
					// leave both keys unchanged.
					if (!prefs.getBoolean(context.getPackageName() + "_installed", false)) {
						Calendar calendar = Calendar.getInstance();

						Editor editor = prefs.edit();
						editor.putBoolean(context.getPackageName() + "_installed", true);
						editor.putLong(context.getPackageName() + "_installed_time", calendar.getTimeInMillis());
						editor.commit();
					}

					TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

					// The SIM country decides when present, otherwise the locale language.
					// Example: SIM country us clears koreanOnly even if the locale is Korean.
					if (telephonyManager != null && telephonyManager.getSimCountryIso() != null && telephonyManager.getSimCountryIso().length() > 0) {
						if (!telephonyManager.getSimCountryIso().equals("kr")) koreanOnly = false;
					} else {
						if (!Locale.getDefault().getLanguage().equals("ko")) koreanOnly = false;
					}

                    // The stored copy reuses general-purpose AdSettings fields, so this pairing
                    // must match loadCache; koreanOnly and adsAllowed are written as enabled and
                    // debug.
                    AdSettings settings = new AdSettings();
                    settings.currentIndex = appNo;
                    settings.bannerIds = linePlatforms;
                    settings.interstitialIds = fullPlatforms;
                    settings.endIds = endPlatforms;
                    settings.shownBannerIds = nativePlatforms;
                    settings.shownEndIds = videoPlatforms;
                    settings.bannerAds = linePercentList;
                    settings.endAds = fullPercentList;
                    settings.bannerItems = payBanners;
                    settings.endItems = houseBanners;
                    settings.interstitialItems = appMonitors;
                    settings.count = storeFlags;
                    settings.loaded = lineIntervalControl;
                    settings.pageIndex = AdManager2.this.lineIntervalStart;
                    settings.pageSize = AdManager2.this.lineIntervalEnd;
                    settings.maxWeight = lineAdInterval;
                    settings.retryCount = AdManager2.this.platformSortType;
                    settings.intervalSeconds = AdManager2.this.platformSortTypeFull;
                    settings.enabled = koreanOnly;
                    settings.debug = adsAllowed;

                    Gson gson = new Gson();

                    Storage.saveString(context, "HandaAdData", gson.toJson(settings));

                    // The listener hears true only after the cache write has finished.
                    if (listener != null) listener.onResult(true);
                } else {
					// When result is false and errmsg is missing, the listener is called at once.
					// When errmsg is present, the listener is called once the dialog is dismissed.
					if (!json.isNull("errmsg")) {
						String errmsg = json.getString("errmsg");
						MessageDialog dialog = new MessageDialog(context, errmsg, false);

						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (listener != null) listener.onResult(false);
							}
						});
						dialog.show();
					} else {
						if (listener != null) listener.onResult(false);
					}
				}
			} catch (Exception e) {
				// Covers JSONException, NumberFormatException from parseInt, and
				// ClassCastException for list entries that are not objects.
				if (listener != null) listener.onResult(false);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Receives true only after a reply was parsed and cached, and false on each failure path; with
	 * an errmsg dialog, false arrives when it is dismissed.
	 */
	public interface AdCallback {
		void onResult(boolean result);
	}
}
