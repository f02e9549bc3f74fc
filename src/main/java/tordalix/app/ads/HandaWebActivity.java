package tordalix.app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ParseException;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tordalix.app.libs.dialog.MessageDialog;
import tordalix.app.libs.network.DeviceInfo;
import tordalix.app.libs.network.HttpRequestSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HandaWebActivity extends Activity{
	private String url = null;
	/**
	 * These identifiers stay null unless the matching extra is present, and they are sent
	 * unchanged in both click-success reports.
	 */
	String adNo = null;		
	String seq = null;		
	String adType = null;
	String advertiserNo = null;		
	String platformNo = null;
	/**
	 * Cleared on the first onPageFinished so the counter update and report run once per activity
	 * instance, even when redirects finish further pages.
	 */
	boolean firstLoad = true;
	private WebView webView;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		url = intent.getExtras().getString("url");
		// A missing or empty url ends the activity before any layout is set or report is sent.
		if(url == null || url.length() == 0) { // 원도우 이동주소가 없다면 종료...
			finish();
			return;
		}
		// Extra keys mix styles (ad_no, ad_type, but advertiserNo, platformNo), so launching code
		// must use these exact names.
		if(intent.hasExtra("ad_no")) adNo = intent.getExtras().getString("ad_no");
		if(intent.hasExtra("seq")) seq = intent.getExtras().getString("seq");
		if(intent.hasExtra("ad_type")) adType = intent.getExtras().getString("ad_type");
		if(intent.hasExtra("advertiserNo")) advertiserNo = intent.getExtras().getString("advertiserNo");
		if(intent.hasExtra("platformNo")) platformNo = intent.getExtras().getString("platformNo");
		
		setContentView(R.layout.handa_activity_web);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setUseWideViewPort(true);
        // From Lollipop on, http content may load inside https pages, and the WebView accepts
        // first- and third-party cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
        }
		// Remote WebView debugging is enabled only when the app is built debuggable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
    // The check uses contains, so the scheme can appear anywhere in url. Link urls skip the
    // WebView entirely, leaving the empty layout on screen until linkHandler finishes the
    // activity.
    if(!url.contains("market://") && !url.contains("app_link://")) {
      webView.setWebChromeClient(new AlertChromeClient());
      webView.setWebViewClient(new PageWebViewClient());
      webView.loadUrl(url);
    } else {
      // 마켓/앱 링크 url이면 클릭 성공 리포팅 후 링크로 이동
      reportClickSuccess();
    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and closes the activity only at the first page;
		// other keys return false, unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	private class PageWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Defers to the default behaviour, so the WebView itself follows links.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			String message = "SSL Certificate error.";
			// Primary error codes not listed keep the generic message.
			switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					message = "The certificate authority is not trusted.";
					break;
				case SslError.SSL_EXPIRED:
					message = "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					message = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_NOTYETVALID:
					message = "The certificate is not yet valid.";
					break;
			}
			message += " Do you want to continue anyway?";
			MessageDialog messageDialog = new MessageDialog(HandaWebActivity.this, message, true);
			messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The load continues only if the user confirmed the dialog; any other
					// dismissal cancels it.
					if(messageDialog.isConfirmed()) {
						handler.proceed();
					} else {
						handler.cancel();
					}
				}
			});
			// Cancelling the dialog also cancels the load.
			messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					handler.cancel();
				}
			});
			messageDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(firstLoad) {
				firstLoad = false;

				// 플랫폼 번호가 9999인 경우 최초 페이지 로딩 시 저장 목록 갱신 후 클릭 성공 리포팅
				if("9999".equals(platformNo)) {
					// 저장 목록: 날짜(년월일), 디바이스 ID, 기존 값, 횟수 + 1
					ArrayList<String> list = AdManager2.getInstance().loadStringList(HandaWebActivity.this, adNo);
					ArrayList<String> newList = new ArrayList<>();
					String savedValue;
					String count;
					if(list.size() == 0) {
						savedValue = "0";
						count = "0";
					} else {
						savedValue = list.get(2);
						count = list.get(3);
					}
					try {
						newList.add(new SimpleDateFormat("yyyyMMdd").format(new Date()));
						newList.add(DeviceInfo.getDeviceUuid(HandaWebActivity.this));
						newList.add(savedValue);
						newList.add("" + (Integer.parseInt(count) + 1));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Saved under adNo as the key, replacing that ad's earlier list.
					AdManager2.getInstance().saveStringList(HandaWebActivity.this, adNo, newList);

					// 클릭 성공 리포팅
					HttpRequestSender httpRequestSender = new HttpRequestSender(HandaWebActivity.this);
					// Same parameters as reportClickSuccess, but with no handlers, so the page
					// stays open after reporting.
					httpRequestSender.setShowDialog(false);
					httpRequestSender.setServerHost(AdStatsReporter.getStatsHost(HandaWebActivity.this));
					httpRequestSender.setPathOverride("/office/api.stats.php");
					httpRequestSender.addParam("seq", seq);
					httpRequestSender.addParam("partner_code", "mobile_android");
					httpRequestSender.addParam("app_no", "" + AdManager2.getInstance().appNo);
					httpRequestSender.addParam("banner_no", adNo);
					httpRequestSender.addParam("platform_no", platformNo);
					httpRequestSender.addParam("ad_type", adType);
					httpRequestSender.addParam("advertiser_no", advertiserNo);
					httpRequestSender.addParam("ver", "1");
					if(AdManager2.getInstance().targetAge == null) httpRequestSender.addParam("age", "");
					else httpRequestSender.addParam("age", AdManager2.getInstance().targetAge);
					if(AdManager2.getInstance().targetGender == null) httpRequestSender.addParam("gender", "");
					else httpRequestSender.addParam("gender", AdManager2.getInstance().targetGender);
					httpRequestSender.send("set.click.success");
				}
			}
			super.onPageFinished(view, url);
		}
	}

		/**
		 * Created with the activity and bound to that thread's Looper. It serves as both the
		 * success and error handler, so the link opens whether or not the report succeeds.
		 */
		private Handler linkHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
				if(url.contains("app_link://")) {
					String appLink = url.replace("app_link://", "");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(appLink));
					startActivity(intent);
				} else{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				// Runs even when no activity can handle the link, after the caught exception, so
				// this screen never stays open.
				finish();
			}
		};

	private void reportClickSuccess() {
		// 클릭/보기 확인 앱스탯 리포팅
		HttpRequestSender httpRequestSender = new HttpRequestSender(HandaWebActivity.this);
		httpRequestSender.setShowDialog(false);
		httpRequestSender.setServerHost(AdStatsReporter.getStatsHost(HandaWebActivity.this));
		httpRequestSender.setPathOverride("/office/api.stats.php");
		httpRequestSender.addParam("seq", seq);
		httpRequestSender.addParam("partner_code", "mobile_android");
		httpRequestSender.addParam("app_no", "" + AdManager2.getInstance().appNo);
		httpRequestSender.addParam("banner_no", adNo);
		httpRequestSender.addParam("platform_no", platformNo);
		httpRequestSender.addParam("ad_type", adType);
		httpRequestSender.addParam("advertiser_no", advertiserNo);
		httpRequestSender.addParam("ver", "1");
		if(AdManager2.getInstance().targetAge == null) httpRequestSender.addParam("age", "");
		else httpRequestSender.addParam("age", AdManager2.getInstance().targetAge);
		if(AdManager2.getInstance().targetGender == null) httpRequestSender.addParam("gender", "");
		else httpRequestSender.addParam("gender", AdManager2.getInstance().targetGender);
		httpRequestSender.setSuccessHandler(linkHandler);
		httpRequestSender.setErrorHandler(linkHandler);
		httpRequestSender.send("set.click.success");
	}

	private class AlertChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			try {
				MessageDialog messageDialog = new MessageDialog(view.getContext(), message, false);
				messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						result.confirm();
					}
				});
				messageDialog.show();
			} catch(Throwable t) {
				result.confirm();
				t.printStackTrace();
			}
			return true;
		}
	}

}
