/*
 * Runs a credit card payment inside a WebView. onCreate checks the member and item numbers,
 * configures the WebView and sends a "pay.card" request whose reply supplies the payment page URL.
 * CardPayUrlClient then routes each navigation: links that match a list of external app patterns
 * are handed to other apps, an account-transfer link starts a separate bank app for a result,
 * "toapp:" URLs report the outcome, and a URL ending in "/close" finishes the screen. When the
 * bank app returns, onActivityResult posts its result together with the three stored callback
 * parameters back into the WebView. Subclasses implement onPaymentSucceeded and onPaymentFailed.
 */
package tordalix.app.libs.payment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import tordalix.app.libs.LibsApplication;
import tordalix.app.libs.R;
import tordalix.app.libs.dialog.MessageDialog;
import tordalix.app.libs.network.HttpProtocol;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * 신용카드 결제 Activity
 */
public abstract class CardPayActivity extends Activity {

	/** PG 스마트폰 결제 후 Callback 받을 값 */
	private String callbackParam1, callbackParam2, callbackParam3;
	    
	/** Web view */
	private WebView webView;
	
	/** Request Code */
	private final int bankPayRequestCode = 1;
	
	/** 결제 할 상품번호 */
	String itemNo = null;
	
	/** 회원 번호 */
	private String memNo = null;
	
	/** 처리로직 부분을 Handling 할 Method명을 표기 */
	String fromMethod = null;
		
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
		// An empty or missing member number ends the screen before any layout is built or any
		// request is sent.
		if(memNo==null || memNo.length()==0){
			finish();
			return;
		}
		
		// 주문번호 체크
		itemNo = intent.getExtras().getString("item_no");
		// The item number must also be present and non-empty, or the activity finishes.
		if(itemNo==null ||(itemNo!=null && itemNo.toString().length()==0)){
			finish();
			return;
		}		
		
		// 주문 옵션값 체크
		String itemCodeOpt = intent.getExtras().getString("item_code_opt");
		
		// From Method 가져오기
		if(intent.hasExtra("from_method")){
			// from_method is optional. Without it the field stays null and the parameter is left
			// out of the request.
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
		
		// Sets the default zoom by density: 240 dpi maps to FAR, 160 to MEDIUM and 120 to CLOSE.
		// Other densities keep the default.
		if (mDensity == 240){
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else if (mDensity == 160){
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}else if (mDensity==120){
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}		

		// 웹뷰 설정
		webView.getSettings().setLoadWithOverviewMode(true);
		// Script must be enabled for the payment page and for the "android" bridge below to work.
		webView.getSettings().setJavaScriptEnabled(true);
		
		// 웹뷰 설정값 설정
		webView.setWebChromeClient(new CardPayChromeClient());
		webView.setWebViewClient(new CardPayUrlClient());
		// Page script can call the bridge's @JavascriptInterface methods as window.android.
		webView.addJavascriptInterface(new CardPayJsBridge(),"android");

		// 웹뷰 사용 설정
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Together with overview mode, a wide viewport lets the page's own viewport width apply,
		// zoomed out to fit the screen.
		webView.getSettings().setUseWideViewPort(true);

		// 프로토콜 전송
		HttpProtocol protocol = new HttpProtocol(this);
		protocol.addParam("mem_no", memNo);
		protocol.addParam("item_no", itemNo);
		if(itemCodeOpt!=null) protocol.addParam("item_code_opt", itemCodeOpt);
		// by_app is always sent as "true". item_code_opt and from_method are sent only when they
		// are non-null.
		protocol.addParam("by_app", "true");
		if(fromMethod!=null)protocol.addParam("from_method", fromMethod);
		
		protocol.setSuccessHandler(resultHandler);
		// The reply arrives in resultHandler, which loads poq_url into the already configured
		// WebView.
		protocol.request("pay.card");
		
		return;
	}

	/**
	 * Back Key 처리 Program
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown (final int keyCode, KeyEvent event){
		// Back asks whether to stop the payment and finishes only if the user confirms. The key is
		// consumed in both cases, and other keys return false.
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

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		// Handles only the result of the bank app launch. The bank app's three extras are joined
		// into a form body with the callback parameters saved earlier by parseCallbackParams, and
		// launchmode is fixed to android_app. A callback value that was never set appears as the
		// text "null".
		if (requestCode == bankPayRequestCode){ 
			String param = "bankpay_code=" + data.getExtras().getString("bankpay_code") + 
					"&bankpay_value=" + data.getExtras().getString("bankpay_value") + 
					"&hd_ep_type=" + data.getExtras().getString("hd_ep_type") + 
					"&callbackparam1=" + callbackParam1 + 
					"&callbackparam2=" + callbackParam2 + 
					"&callbackparam3=" + callbackParam3 + 
					"&launchmode=android_app";

			// Clearing history first means goBack cannot return to the pages shown before the
			// transfer.
			webView.clearHistory(); 
			// The result is sent as a POST body to the callback address instead of being loaded as
			// a GET.
			webView.postUrl("https://pg1.payletter.com/PGSVC/SmartKFTC/KFTCCallBack.asp", EncodingUtils.getBytes(param, "BASE64")); 
		} 		
	}
	
    /** 
     * Callback 파라미터 분석 
     * 
     * @param param 
     */ 
    private void parseCallbackParams(String param) {	
        // Splits on "&" and keeps the text after each of the three known prefixes. Other pairs are
        // ignored, and a repeated key keeps its last value. Example: "&callbackparam2=xy&x=1&"
        // sets callbackParam2 to "xy" and leaves the other two unchanged.
        String[] arrParam = param.split("&");
        
        for(int i=0; i<arrParam.length; i++) { 
            if(arrParam[i].startsWith("callbackparam1=")) 
                callbackParam1 = arrParam[i].substring("callbackparam1=".length());                
            else if(arrParam[i].startsWith("callbackparam2=")) 
                callbackParam2 = arrParam[i].substring("callbackparam2=".length());                
            else if(arrParam[i].startsWith("callbackparam3=")) 
                callbackParam3 = arrParam[i].substring("callbackparam3=".length());                
        }         
    } 	

	/**
	 * 결제 성공시 처리 루틴
	 */
	public abstract void onPaymentSucceeded(String itemNo);

	/**
	 * 결제 실패시 처리 루틴
	 */
	public abstract void onPaymentFailed();
	
	private class CardPayUrlClient extends WebViewClient{
		
		/**
		 * 각 URL 링크 처리 루틴
		 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
		 */
		@Override
	    public boolean shouldOverrideUrlLoading (WebView view, String url) {
							
			 // 백신, 카드사, 은행 등 외부 앱 실행 URL 처리
			 if(url.contains("DroidXAntivirus.apk") ||
				url.contains("droidxantivirus") ||
				url.contains("droidx3host") ||
				url.contains("vguardstart") ||
				url.contains("vguardcheck") ||
				url.contains("vguardend") ||
				url.contains("ahnlabv3mobileplus") ||
				url.contains("lottecard") ||
				url.contains("smshinhanansimclick") ||
				url.contains("smhyundaiansimclick") ||
				url.contains("hdcardappcardansimclick") ||
				url.contains("http://m.ahnlab.com/kr/site/download") ||
				url.contains(".apk") ||
				url.contains("shinhan-sr-ansimclick") ||
				url.contains("lottesmartpay") ||
				url.contains("mpocket.online.ansimclick") ||
				url.contains("ansimclickscard") ||
				url.contains("ispmobile") ||
				url.contains("market") ||
				url.contains("mvaccinestart") ||
				url.contains("kftc-bankpay")||
				url.contains("cloudpay")||
				url.contains("hanaansim")||
				url.contains("citispayapp")||
				url.contains("appcard")
                        ){
				 // Reached when the URL contains any listed substring anywhere in it. Each path
				 // below either starts another activity and returns true, or returns false so the
				 // WebView loads the URL itself.
				 try {
						Intent intent;    
					 	// app 실행    
						try {    
							// With URI_INTENT_SCHEME, an "intent:" URL becomes an Intent carrying
							// its package and data. A malformed URL returns false.
							intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);    
						}catch (URISyntaxException ex) {    
							return false;    
						}        
						
						// 스킴 체크       
						if(url.startsWith("intent")){ 
							// If no installed activity resolves the intent and the URL names a
							// package, a store search for that package opens instead. With no
							// package the code falls through and still tries to launch the app.
							if(getPackageManager().resolveActivity(intent, 0) == null){  
								String packagename = intent.getPackage();    
								if (packagename != null){    
									Uri uri = Uri.parse("market://search?q=pname:" + packagename);    
									intent = new Intent(Intent.ACTION_VIEW, uri);    
									startActivity(intent);    
									return true;    
								}    
							}  
						
							// 인터넷뱅킹 처리
							if(url.contains("kftc-bankpay")){
								// Removes a fixed prefix from the data string: the scheme, the
								// callbackfunc key, the app's configured callback prefix and the
								// callback address. Only the parameters that follow are kept, and
								// a trailing "&" is added so the last pair ends like the others.
								// Example: a data string of that prefix followed by
								// "&callbackparam1=A" gives "&callbackparam1=A&".
								String param = intent.getDataString().substring( ("kftc-bankpay://eftpay?callbackfunc=" + ( (LibsApplication) getApplicationContext()).getAppConfig().getCallbackPrefix() + "https://pg1.payletter.com/PGSVC/SmartKFTC/KFTCCallBack.asp").length()) + "&"; 
								try { 
									// Decoding happens before parsing, so the callback values are
									// stored already decoded.
									param = URLDecoder.decode(param,"utf-8"); 
								} catch (UnsupportedEncodingException e) { 
									e.printStackTrace(); 
								}     
								// 파라미터 분석 
								parseCallbackParams(param);    
					  
								// 계좌이체를 시작 
								Intent paybankIntent = null; 
								paybankIntent = new Intent(Intent.ACTION_MAIN); 
								// Starts the bank app by explicit component with the whole
								// parameter string as requestInfo. Its result comes back in
								// onActivityResult under bankPayRequestCode.
								paybankIntent.setComponent( new ComponentName( "com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.MainActivity" ) ); 
								paybankIntent.putExtra("requestInfo", param); 
								CardPayActivity.this.startActivityForResult(paybankIntent, bankPayRequestCode); 
								
								return true;    
							}
							
							// 앱 실행  
							Uri uri = Uri.parse(intent.getDataString());    
							// Any other "intent:" URL is reopened as a browsable VIEW of its data
							// string only; the parsed package and extras are dropped.
							intent = new Intent(Intent.ACTION_VIEW, uri);    
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							startActivity(intent);    
							return true;
						}else{
							// A non-intent URL, such as a custom app scheme, is opened directly as
							// a browsable VIEW intent.
							Uri uri = Uri.parse(url);    
							intent = new Intent(Intent.ACTION_VIEW, uri);    
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							startActivity(intent);
							return true;
						}    
						 
					} catch (ActivityNotFoundException e2) { 
						// When no app can handle the intent, the trace is printed and false lets
						// the WebView try the URL itself.
						e2.printStackTrace(); 
						return false;
					} 				 
			 }

			// 결제 완료 처리
	 		String[] urlArray = url.split(":");
	 		
			// A URL of exactly three colon-separated parts is the page's result signal:
			// "toapp:success:x" reports success and "toapp:fail:x" reports failure. Every
			// three-part URL is consumed with true, whatever its first part, so the WebView never
			// loads it.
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

			// 특정 URL Callback Close 요청은 웹뷰 닫기
	 		String urlCode = url.substring(url.lastIndexOf("/")+1);
			// A last path segment of "close" finishes the activity. The superclass result is still
			// returned afterward.
			if(urlCode.equals("close")){
				finish();
			}
	 		
			return super.shouldOverrideUrlLoading(view, url);
		}
		
	}
	
	private class CardPayChromeClient extends WebChromeClient{
		/**
		 * Javascript Alert창을 Popup창으로 보여주고, 닫힐 때 Callback 처리 부분
		 */
		@Override 
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
			// Shows the alert text in a MessageDialog and confirms the JsResult on dismiss so the
			// page's script resumes. If the dialog fails, the result is confirmed at once, and
			// true marks the alert as handled.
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
    	@Override 
    	public void handleMessage(Message msg) {
    		// A message with no obj is ignored. On success the server's poq_url is loaded. On
    		// failure onPaymentFailed runs, then any errmsg is shown. Parsing errors are only
    		// printed.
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
							new MessageDialog(CardPayActivity.this, json.getString("errmsg"), false).show();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
    		}
    	}  
    };
    
	/**
	 * 자바 스크립 Interface 생성
	 */
	private class CardPayJsBridge{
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
			// The argument from script is not used; success is reported with the item number from
			// launch.
			onPaymentSucceeded(itemNo);
		}

		/**
		 * 자바스크립트 인터페이스를 통한 goBackIfPossible 접속 처리부분
		 */
		@JavascriptInterface
		public void goBackIfPossible(){
			// The back request is posted to backHandler instead of calling the WebView from the
			// bridge call.
			backHandler.sendEmptyMessage(0);
		}
		
		public void ignore(String value){
			
		}
	}	
	
	Handler backHandler = new Handler(){
		public void handleMessage(Message message){
			// Only what 0 is acted on, and only when the WebView has history to go back to.
			if(message.what == 0 && webView.canGoBack()){
				webView.goBack();
			}
		}
	};	
}
