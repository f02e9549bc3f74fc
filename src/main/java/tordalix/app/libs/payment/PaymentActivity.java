/*
 * Runs a payment in a WebView and reports the outcome to a subclass. onCreate checks the member
 * and item extras and closes the screen if either is missing. It then sets up the WebView and asks
 * the server "pay.phone" for a payment page; resultHandler loads the returned URL or reports
 * failure. The page answers back through calls on the JavaScript object "android", navigations to
 * "toapp:" URLs, or a URL ending in "close". Subclasses supply onPaymentSuccess and
 * onPaymentFailed.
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

public abstract class PaymentActivity extends Activity {
	private String memberNo = null;
	/**
	 * fromMethod is forwarded to the server only when the intent carries it; itemNo is reused by
	 * every success callback.
	 */
	String fromMethod = null;
	String itemNo = null;
	
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		Intent i = getIntent();
		memberNo = i.getExtras().getString("mem_no");
		if( memberNo == null || memberNo.length() == 0 ) {
			finish();
			return;
		}
		
		itemNo = i.getExtras().getString("item_no"); 
		// Finishes when itemNo is null or empty, the same rule as for memberNo.
		if( itemNo == null || itemNo != null && itemNo.toString().length() == 0) {
			finish();
			return;
		}
		
		String itemCodeOpt = i.getExtras().getString("item_code_opt");
		if( i.hasExtra("from_method" ) )
			fromMethod = i.getExtras().getString("from_method");
		
		setContentView( R.layout.handa_activity_common_payment );
		
		webView = (WebView) findViewById( R.id.webview );
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( metrics );
		int mDensity = metrics.densityDpi;
  	
		// Only high, medium and low densities set a zoom; other densities keep the WebView
		// default.
		if( mDensity == DisplayMetrics.DENSITY_HIGH )
			webView.getSettings().setDefaultZoom( WebSettings.ZoomDensity.FAR );
	    else if( mDensity == DisplayMetrics.DENSITY_MEDIUM)
	    	webView.getSettings().setDefaultZoom( WebSettings.ZoomDensity.MEDIUM );
	    else if( mDensity == DisplayMetrics.DENSITY_LOW )
	    	webView.getSettings().setDefaultZoom( WebSettings.ZoomDensity.CLOSE );
		
		WebSettings wvSettings = webView.getSettings();
		wvSettings.setJavaScriptEnabled( true );
		wvSettings.setJavaScriptCanOpenWindowsAutomatically( true );
		wvSettings.setPluginState( WebSettings.PluginState.ON );
		 
		webView.setWebChromeClient( new PaymentChromeClient() );
		webView.setWebViewClient( new PaymentWebViewClient() );
		// Pages reach PaymentJsBridge as window.android; on newer Android versions only its
		// @JavascriptInterface methods can be called from script.
		webView.addJavascriptInterface( new PaymentJsBridge(), "android" );
		 
		HttpProtocol protocol = new HttpProtocol( this );
		protocol.addParam( "mem_no", memberNo );
		protocol.addParam( "item_no", itemNo );
		if( itemCodeOpt != null )
			protocol.addParam( "item_code_opt",itemCodeOpt );
		protocol.addParam( "by_app", "true" );
		
		if( fromMethod != null )
			protocol.addParam( "from_method", fromMethod );
		
		// The handler receives the parsed JSON reply in msg.obj.
		protocol.setSuccessHandler( resultHandler );
		protocol.request( "pay.phone" );
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: a confirm dialog opens, and the activity finishes on dismiss
		// only if the user confirmed. Other keys return false without going through super.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			// ask before leaving the payment
			final MessageDialog dialog = new MessageDialog( this, "\uacb0\uc81c\ub97c \uc911\ub2e8\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?", true );
			dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface di) {
					if( dialog.isConfirmed() )
						finish();
				}
			});
			dialog.show();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Created along with the activity, so it runs on the main thread and may touch the WebView. A
	 * result of true loads poq_url; false calls onPaymentFailed and shows errmsg when present. A
	 * missing key throws JSONException, which is only logged.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			if( msg.obj != null ) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if( obj.getBoolean("result") ) {
						String url = obj.getString("poq_url");
						
						webView.loadUrl( url );
					} else {
						onPaymentFailed();
						if( !obj.isNull("errmsg") ) {
							MessageDialog dialog = new MessageDialog( PaymentActivity.this, obj.getString("errmsg"), false );
							dialog.show();
						}
					}
				} catch( Exception e ) {
					e.printStackTrace();					
				}
			}
		}
	};
	
	/**
	 * Bridge methods run on a WebView thread, so goBack posts message 0 here and the WebView steps
	 * back on the main thread; with no history nothing happens.
	 */
	Handler backHandler = new Handler() {
		public void handleMessage(Message msg) {
			if( msg.what == 0 && webView.canGoBack() )
				webView.goBack();
		}
	};
	
	private class PaymentJsBridge {
		@SuppressWarnings("unused")
		public void ignore(String s) {
			
		}
		
		@JavascriptInterface
		public void close() {
			finish();
		}
		
		@JavascriptInterface
		public void notifySuccess(String s) {
			// The page's argument is ignored; the item from the intent is reported instead.
			onPaymentSuccess(itemNo);
		}
		
		@JavascriptInterface
		public void goBack() {
			backHandler.sendEmptyMessage(0);
		}
	}
	
	abstract public void onPaymentSuccess(String itemNo);
	abstract public void onPaymentFailed();
	
	private class PaymentWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {	
			// callbacks from the payment page come as "toapp:<result>:<data>"
			String[] components = url.split(":");
			if( components.length == 3 ) {
				if( components[0].compareTo("toapp") == 0 ) {
					@SuppressWarnings("unused")
					String userInfo = null;
					try {
						userInfo = URLDecoder.decode( components[2], "utf-8" );
					} catch( UnsupportedEncodingException e ) {
						
					}
					
					if( components[1].compareTo("success") == 0 )
						onPaymentSuccess(itemNo);
					else
						if( components[1].compareTo("fail") == 0 )
							onPaymentFailed();
				}
		    			    	 
				// Every URL that splits into exactly three parts is consumed here and not loaded,
				// whatever its prefix.
				return true;
			
			} else {
				String lastSegment = url.substring( url.lastIndexOf("/") + 1);
			 
				if( lastSegment.equals("close") )
					finish();
			}
			 
			return super.shouldOverrideUrlLoading( view, url );
		}
	}
	
	private class PaymentChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
			try {
				final MessageDialog dialog = new MessageDialog(view.getContext(), message, false );
				dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						result.confirm();					
					}
				});
				dialog.show();
			} catch( Throwable t ) {
				result.confirm();					
				t.printStackTrace();
			}
			
			return true;
		}
	}
}
