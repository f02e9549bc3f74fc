/*
 * Shows a terms web page in a WebView on a user-session screen. onCreate reads the terms type from
 * the launching Intent and picks the toolbar title from it. It then sets up the WebView and loads
 * the address that CommonUtils.getTermUrl returns for that type. TermsChromeClient mirrors load
 * progress on the progress bar, and TermsWebViewClient keeps links inside the same WebView and
 * logs load errors. The back key steps through the WebView history before it closes the screen.
 */
package tordalix.dangeori.mobile.main.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.base.UserSessionActivity;
import tordalix.dangeori.mobile.util2.CommonUtils;

public class TermsInformationActivity extends UserSessionActivity {
    // web 정보 출력for 약관동의, 서비스약관, 개인정보 이용 등
    public static TermsInformationActivity instance;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Terms type from the Intent extra; stays null when the extra is absent, and the title checks
     * test for null first, so a missing type gives an empty title.
     */
    private String infoType;
    private String extraText;

    public static TermsInformationActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Registers this screen in the arrActivity list inherited from UserSessionActivity.
        arrActivity.add(this);
        setContentView(R.layout.activity_terms_infomation_new);

        Intent intent = getIntent();
        // Any failure while reading the extra is printed and swallowed, which leaves infoType null
        // so the screen still opens.
        try {
            if (intent.hasExtra("TYPE_INTENT_TERMS_INFO_TYPE"))
                infoType = intent.getExtras().getString("TYPE_INTENT_TERMS_INFO_TYPE");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Stays hidden until TermsChromeClient reports progress below 100.
        progressBar.setVisibility(View.GONE);

        // Only the three known types map to a title string; any other value, or none, leaves the
        // toolbar title empty.
        String title = "";
        if (infoType != null && infoType.equals("term_clause")) {
            title = getResources().getString(R.string.convert_text_01);
        } else if (infoType != null && infoType.equals("term_personal")) {
            title = getResources().getString(R.string.convert_text_02);
        } else if (infoType != null && infoType.equals("term_sms")) {
            title = getResources().getString(R.string.convert_text_03);
        }
        setToolbarTitle(title);

        webView.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        webView.setBackgroundColor(Color.TRANSPARENT);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Maps the screen density bucket to a default zoom: high gets FAR, medium gets MEDIUM and
        // low gets CLOSE, while other buckets such as xhdpi match no branch here.
        int density = metrics.densityDpi;

        if (density == DisplayMetrics.DENSITY_HIGH) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }

        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportMultipleWindows(false); //새 윈도우 허용 여부
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true); //로컬 스토리지 사용
        settings.setSaveFormData(true); // save form data
        settings.setDefaultFontSize(13);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The chrome client owns the progress bar and the view client owns navigation; both are
        // set before loadUrl so the first load is already tracked and routed.
        webView.setWebChromeClient(new TermsChromeClient());
        webView.setWebViewClient(new TermsWebViewClient());

        // The address comes from CommonUtils.getTermUrl with the raw infoType, which may be null.
        webView.loadUrl(CommonUtils.getTermUrl(this, infoType));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages opened inside the WebView and closes the screen only when
        // there is no history. Returning true consumes the key in both cases, while every other
        // key returns false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) webView.goBack();
            else {
                this.finish();
            }
            return true;
        } else {
            return false;
        }
    }

    private class TermsChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 shows the bar and exactly 100 hides it; for example, 40 shows the bar at
            // 40 percent, and a later 100 hides it once the page is done.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    private class TermsWebViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each requested link into this same WebView and returns true, so links stay on
            // this screen and each page joins the history that onKeyDown walks back through.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Every error code falls to the default branch, which logs the code and leaves the
            // page as the WebView shows it.
            switch (errorCode) {

                default:
                    Log.e("TAG", "errorCode : " + errorCode);
                    break;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
}
