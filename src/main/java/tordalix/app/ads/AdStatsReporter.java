/*
 * Sends ad statistics to a stats server picked by build type: device registration, ad requests,
 * displays, clicks and click attempts. Each static method builds a fresh HttpRequestSender with
 * its dialog off, points it at getStatsHost and the path /office/api.stats.php, adds parameters,
 * and sends under an action name. Most reports also carry app_no from AdManager2's singleton, and
 * three of them also record the event in AdLog. The Context's application must be an AdApplication
 * with an AdConfig set, or the host lookup fails.
 */
package tordalix.app.ads;

import android.content.Context;
import android.os.Handler;

import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.model.AdItem;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.app.libs.network.HttpRequestSender;

/**
 * Ad Stats Reporter
 *
 */
public class AdStatsReporter {

    /**
     * The test is a case-sensitive substring match on the build type from getAppConfig: "debug"
     * selects debugAdHost, while "qaDebug" does not match and falls back to adHost. A
     * non-AdApplication application object throws ClassCastException here.
     */
    public static String getAdHost(Context context) {
        return (((AdApplication) context.getApplicationContext()).getAppConfig().getBuildType().contains("debug")) ? ((AdApplication) context.getApplicationContext()).getAdConfig().debugAdHost() : ((AdApplication) context.getApplicationContext()).getAdConfig().adHost();
    }
	/**
	 * Same build-type rule as getAdHost, but for the stats host that every report in this class
	 * targets.
	 */
	public static String getStatsHost(Context context) {
		return (((AdApplication) context.getApplicationContext()).getAppConfig().getBuildType().contains("debug")) ? ((AdApplication) context.getApplicationContext()).getAdConfig().debugStatsHost() : ((AdApplication) context.getApplicationContext()).getAdConfig().statsHost();
	}
	/**
	 * 모바일 디바이스 정보 등록
	 */
	public static void reportDeviceInfo(Context context) {
		HttpRequestSender httpRequestSender = new HttpRequestSender(context);
		httpRequestSender.setShowDialog(false);
		httpRequestSender.setServerHost(getStatsHost(context));
		httpRequestSender.setPathOverride("/office/api.stats.php");
		httpRequestSender.addParam("device_name", DeviceInfo.getDeviceName(context));
		httpRequestSender.addParam("device_os_ver", DeviceInfo.getOsVersion(context));
		// partner_code and ver are fixed constants sent with every request built in this class.
		httpRequestSender.addParam("partner_code", "mobile_android");
		httpRequestSender.addParam("ver", "1");
		httpRequestSender.send("set.stats.device");
	}

	/**
	 * 광고 요청 로그 등록
	 */
	public static void reportBannerRequest(Context context, int adType, int platformNo) {
		HttpRequestSender httpRequestSender = new HttpRequestSender(context);
		httpRequestSender.setShowDialog(false);
		httpRequestSender.setServerHost(getStatsHost(context));
		httpRequestSender.setPathOverride("/office/api.stats.php");
		httpRequestSender.addParam("partner_code", "mobile_android");
		// app_no holds whatever AdManager2's singleton has at call time, so it must be set before
		// any report is sent.
		httpRequestSender.addParam("app_no", "" + AdManager2.getInstance().appNo);
		// Ints go out as decimal strings, so an adType of 3 is sent as "3".
		httpRequestSender.addParam("ad_type", adType + "");
		httpRequestSender.addParam("platform_no", platformNo + "");
		httpRequestSender.addParam("ver", "1");
		// The AdLog entry below is written right after send is called; no result handler is
		// attached, so it does not depend on the server's answer.
		httpRequestSender.send("set.banner.request");

		// AdLog 기록
		AdLog.logRequest(adType, platformNo);
	}

	/**
	 * 광고보기 로그 등록
	 */
	public static void reportAdDisplay(Context context, int adType, int platformNo, int bannerNo, String advertiserNo, String age, String gender) {
		HttpRequestSender httpRequestSender = new HttpRequestSender(context);
		httpRequestSender.setShowDialog(false);
		httpRequestSender.setServerHost(getStatsHost(context));
		httpRequestSender.setPathOverride("/office/api.stats.php");
		httpRequestSender.addParam("partner_code", "mobile_android");
		httpRequestSender.addParam("app_no", "" + AdManager2.getInstance().appNo);
		httpRequestSender.addParam("ad_type", adType + "");
		httpRequestSender.addParam("platform_no", platformNo + "");
		httpRequestSender.addParam("banner_no", bannerNo + "");
		httpRequestSender.addParam("advertiser_no", advertiserNo);
		// A null age or gender is sent as an empty string rather than left out, so the server
		// always receives both keys.
		if(age == null) httpRequestSender.addParam("age", "");
		else httpRequestSender.addParam("age", age);
		if(gender == null) httpRequestSender.addParam("gender", "");
		else httpRequestSender.addParam("gender", gender);
		httpRequestSender.addParam("ver", "1");
		httpRequestSender.send("set.ad.display");

		// AdLog 기록
		AdLog.logDisplay(adType, platformNo);
	}

	/**
	 * 광고클릭 로그 등록
	 */
	public static void reportAdClick(Context context, int adType, int platformNo, int bannerNo, String advertiserNo, String age, String gender, String pageId) {
		HttpRequestSender httpRequestSender = new HttpRequestSender(context);
		httpRequestSender.setShowDialog(false);
		httpRequestSender.setServerHost(getStatsHost(context));
		httpRequestSender.setPathOverride("/office/api.stats.php");
		httpRequestSender.addParam("partner_code", "mobile_android");
		httpRequestSender.addParam("app_no", "" + AdManager2.getInstance().appNo);
		httpRequestSender.addParam("ad_type", adType + "");
		httpRequestSender.addParam("platform_no", platformNo + "");
		httpRequestSender.addParam("banner_no", bannerNo + "");
		httpRequestSender.addParam("advertiser_no", advertiserNo);
		// Only click reports add the device UUID and page_id; pageId is passed through unchanged.
		httpRequestSender.addParam("device_id", DeviceInfo.getDeviceUuid(context));
		httpRequestSender.addParam("page_id", pageId);
		if(age == null) httpRequestSender.addParam("age", "");
		else httpRequestSender.addParam("age", age);
		if(gender == null) httpRequestSender.addParam("gender", "");
		else httpRequestSender.addParam("gender", gender);
		httpRequestSender.addParam("ver", "1");
		httpRequestSender.send("set.ad.click");

		// AdLog 기록
		AdLog.logClick(adType, platformNo);
	}

	/**
	 * 광고클릭 시도 로그 등록
     */
	public static void reportClickAttempt(Context context, String adType, String platformNo, AdItem adItem, Handler handler, String age, String gender) {
		// Unlike the other reports, this one takes adType and platformNo as strings, takes the
		// banner and advertiser numbers from adItem, and writes nothing to AdLog.
		HttpRequestSender httpRequestSender = new HttpRequestSender(context);
		httpRequestSender.setShowDialog(false);
		httpRequestSender.setServerHost(getStatsHost(context));
		httpRequestSender.setPathOverride("/office/api.stats.php");
		httpRequestSender.addParam("partner_code", "mobile_android");
		httpRequestSender.addParam("app_no", "" + AdManager2.getInstance().appNo);
		httpRequestSender.addParam("banner_no", adItem.getAdNo());
		httpRequestSender.addParam("ad_type", adType);
		httpRequestSender.addParam("platform_no", platformNo);
		httpRequestSender.addParam("advertiser_no", adItem.getAdvertiserNo());
		if(age == null) httpRequestSender.addParam("age", "");
		else httpRequestSender.addParam("age", age);
		if(gender == null) httpRequestSender.addParam("gender", "");
		else httpRequestSender.addParam("gender", gender);
		httpRequestSender.addParam("ver", "1");
		// The caller's handler is attached only as the success handler, so it hears back only when
		// the request succeeds.
		httpRequestSender.setSuccessHandler(handler);
		httpRequestSender.send("set.click.try");
	}
}
