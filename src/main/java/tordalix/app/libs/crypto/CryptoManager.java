/*
 * Gives the app one shared RSA service and one cached public key, both held in static fields and
 * created on first use. getService builds the service lazily and registers the BouncyCastle
 * provider first. getKey reads PEM text from the raw resource named by the app config and parses
 * it through that service.
 */
package tordalix.app.libs.crypto;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.Security;

import tordalix.app.libs.LibsApplication;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CryptoManager {
	private static RsaService service = null;
	private static CryptoKey key = null;

	public static RsaService getService() {
		if( service == null ) {
			// Registered before the service exists, because key generation asks for the "BC"
			// provider by name.
			Security.addProvider( new BouncyCastleProvider());  
			service = new RsaServiceImpl();
		}
		
		return service;
	}
	
	public static CryptoKey getKey(Context context) {
		if( key == null ) {
			try {
				// A failed load leaves key null, so null is returned and the next call tries
				// again. A context whose application is not a LibsApplication also ends here,
				// because the ClassCastException is caught.
				key = getService().loadPublicKeyFromPem( readRawResource( context, ((LibsApplication) context.getApplicationContext()).getAppConfig().getPublicKeyResId() ) );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return key;
	}
	
	/**
	 * Every line is re-terminated with \n, so "A\r\nB" comes back as "A\nB\n". A null stream or
	 * any error gives an empty string.
	 */
	private static String readRawResource( Context context, int resource ) {
		try {
			InputStream inputStream = context.getResources().openRawResource( resource );
			if( inputStream != null ) {
				InputStreamReader inputreader = new InputStreamReader( inputStream );
				BufferedReader buffreader = new BufferedReader( inputreader );
				String line;
				StringBuilder text = new StringBuilder("");
				while( ( line = buffreader.readLine() ) != null ) {
					text.append( line + "\n" );
				}

				inputStream.close();
				return text.toString();				
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		return "";
	}
}
