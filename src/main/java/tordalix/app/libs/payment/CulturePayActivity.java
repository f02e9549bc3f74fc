/*
 * Runs a "pay.culture" payment in a WebView. onCreate checks the member and item numbers,
 * configures the WebView with a script bridge and sends the request, and resultHandler loads the
 * returned poq_url or reports failure. The loaded page then signals the outcome in one of three
 * ways: navigating to a "toapp:success:..." or "toapp:fail:..." URL, calling notifySuccess on the
 * "android" bridge, or closing through close or a URL ending in "/close". Subclasses implement
 * onPaymentSucceeded and onPaymentFailed.
 */
package tordalix.app.libs.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tordalix.app.libs.R;
import tordalix.app.libs.dialog.MessageDialog;
import tordalix.app.libs.network.HttpProtocol;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * pay.culture 결제 Activity
 */
public abstract class CulturePayActivity extends Activity {

	/** Web view */
	private WebView webView;
	
	/** 회원 번호*/
	private String memNo = null;
	
	/** 처리로직 부분을 Handling 할 Method명을 표기 */
	String fromMethod = null;
	
	/** 결제 할 상품번호 */
	String itemNo = null;
	
	/**
	 * {@inheritDoc}
	 * Intent 값을 확인하고 결제 화면을 구성한다.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		// 회원번호 체크
		memNo = intent.getExtras().getString("mem_no");
		// A missing or empty member number finishes the activity before any view or request is
		// created.
		if(memNo==null || memNo.length()==0){
			finish();
			return;
		}
		
		itemNo = intent.getExtras().getString("item_no");
		// The item number must likewise be non-null and non-empty.
		if(itemNo==null ||(itemNo!=null && itemNo.toString().length()==0)){
			finish();
			return;
		}		
		
		// item_code_opt may be null. It is then simply not sent.
		String itemCodeOpt = intent.getExtras().getString("item_code_opt");
		
		// From Method 가져오기
		if(intent.hasExtra("from_method")){
			// from_method is read only when the extra exists; otherwise it stays null and is
			// omitted from the request.
			fromMethod = intent.getExtras().getString("from_method");
		}		
		
		// 화면 구성
		setContentView(R.layout.handa_activity_common_payment);

		// 웹뷰 생성
		webView = (WebView)findViewById(R.id.webview);

		// 웹뷰 줌 설정
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// Picks a zoom from the screen density: 240 dpi gives FAR, 160 gives MEDIUM, 120 gives
		// CLOSE. Other values leave the default.
		if (mDensity == 240){
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else if (mDensity == 160){
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}else if (mDensity==120){
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		
		// 웹뷰 설정
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		
		// 웹뷰 설정값 설정
		webView.setWebChromeClient(new CulturePayChromeClient());
		webView.setWebViewClient(new CulturePayUrlClient());
		// Page script calls these bridge methods as window.android, and only those with
		// @JavascriptInterface are exposed.
		webView.addJavascriptInterface(new CulturePayJsBridge(),"android");
		
		// 프로토콜 전송
		HttpProtocol protocol = new HttpProtocol(this);
		protocol.addParam("mem_no", memNo);
		protocol.addParam("item_no", itemNo);
		// by_app is sent as "true" with every request, and the optional values only when set.
		if(itemCodeOpt!=null) protocol.addParam("item_code_opt", itemCodeOpt);
		protocol.addParam("by_app", "true");
		if(fromMethod!=null)protocol.addParam("from_method", fromMethod);
		
		protocol.setSuccessHandler(resultHandler);
		// The reply goes to resultHandler, so webView must already be assigned, as it is above.
		protocol.request("pay.culture");
		
		return;
	}

	/**
	 * Back Key 처리 Program
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown (final int keyCode, KeyEvent event){
		// Back opens a confirmation dialog and finishes only when it is confirmed. Returning true
		// consumes the key in either case.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			final MessageDialog dialog = new MessageDialog(this,"결제를 중단하시겠습니까?",true);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        	@Override
	        	public void onDismiss(DialogInterface dlg) {
	        		if(dialog.isConfirmed())finish();
	        	}
	        });			
			dialog.show();
			
            return true;
		}
        return false;
	}
	
	/**
	 * 결제 성공시 처리 루틴
	 */
	public abstract void onPaymentSucceeded(String itemNo);
	
	/**
	 * 결제 실패시 처리 루틴
	 */
	public abstract void onPaymentFailed();
	
	private class CulturePayUrlClient extends WebViewClient{
		
		/**
		 * 각 URL 링크 처리 루틴
		 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
		 */
		@Override
	    public boolean shouldOverrideUrlLoading (WebView view, String url) {
			// 결제 완료 처리
	 		String[] urlArray = url.split(":");
	 		
			// Three colon parts mark a result URL: "toapp:success:x" calls onPaymentSucceeded and
			// "toapp:fail:x" calls onPaymentFailed. Every three-part URL returns true, so the
			// WebView never loads it.
			if(urlArray.length == 3){
				if(urlArray[0].compareTo("toapp") == 0){
					try{URLDecoder.decode(urlArray[2], "utf-8");}catch(UnsupportedEncodingException e){}				
					if(urlArray[1].compareTo("success") == 0){
						onPaymentSucceeded(itemNo);
					}else if(urlArray[1].compareTo("fail") == 0){
						onPaymentFailed();
					}
				}
				return true;
			}
						
	 		// URL 처리
	 		String urlCode = url.substring(url.lastIndexOf("/")+1);
			// A last path segment of "close" finishes the activity, for example ".../done/close".
			// A URL without a slash is compared whole.
			if(urlCode.equals("close")){
				finish();
			}

			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	private class CulturePayChromeClient extends WebChromeClient{
		/**
		 * Javascript Alert창을 Popup창으로 보여주고, 닫힐 때 Callback 처리 부분
		 */
		@Override 
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
			// Shows the alert in a MessageDialog and confirms the JsResult when the dialog is
			// dismissed, so the page's script resumes. On any failure the result is confirmed at
			// once.
			try{
				MessageDialog dialog = new MessageDialog(view.getContext(),message,false);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		        	@Override
		        	public void onDismiss(DialogInterface dlg) {
		        		result.confirm();	
		        	}
		        });
		        dialog.show();
			}catch(Throwable e){
				result.confirm();	
				e.printStackTrace();
			}
            return true;
        }		
	}
	
    private Handler resultHandler = new Handler() {  
    	public void handleMessage(Message msg) {
    		// Ignores messages with no obj. When result is true the payment page from poq_url is
    		// loaded. Otherwise onPaymentFailed runs and any non-null errmsg is displayed. JSON
    		// errors are only printed.
    		if(msg.obj!=null){
				JSONObject json = (JSONObject)msg.obj;
				
				// 결과값 조사
				try{
					if(json.getBoolean("result")){
						// 결제 성공시 URL 가져 오기
						String poqUrl = json.getString("poq_url");
						
						// 웹뷰에 URL 로딩
						webView.loadUrl(poqUrl);
					}else{
						onPaymentFailed();
						if(json.isNull("errmsg")==false){
							new MessageDialog(CulturePayActivity.this, json.getString("errmsg"), false).show();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
    		}
    	}  
    };    
	
	Handler backHandler = new Handler(){
		public void handleMessage(Message message){
			// Moves back only for what 0 and only when the WebView has history.
			if(message.what == 0 && webView.canGoBack()){
				webView.goBack();
			}
		}
	};	
	
	/**
	 * 자바 스크립 Interface 생성
	 */
	private class CulturePayJsBridge{
		/**
		 * 자바스크립트 인터페이스를 통한 close 접속 처리부분
		 */
		@JavascriptInterface
		public void close(){
			finish();
		}
		
		/**
		 * 자바스크립트 인터페이스를 통한 결제 성공 처리부분
		 */
		@JavascriptInterface
		public void notifySuccess(String value){
			// The value passed from script is ignored; success uses the item number given at
			// launch.
			onPaymentSucceeded(itemNo);
		}

		/**
		 * 자바스크립트 인터페이스를 통한 goBackIfPossible 접속 처리부분
		 */
		@JavascriptInterface
		public void goBackIfPossible(){
			// Goes through backHandler so that goBack runs on the handler's thread rather than
			// inside the bridge call.
			backHandler.sendEmptyMessage(0);
		}
		
		public void ignore(String value){
			
		}
	}	
}
