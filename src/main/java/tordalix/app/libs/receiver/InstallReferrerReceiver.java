/*
 * On the install referrer broadcast, sends the referrer string with this device's id to the server
 * call "set.path.inflow".
 */
package tordalix.app.libs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tordalix.app.libs.network.DeviceInfo;
import tordalix.app.libs.network.HttpProtocol;

public class InstallReferrerReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		if( intent.getAction().equals("com.android.vending.INSTALL_REFERRER") ) {
			try {
				// Any failure here, including missing extras, is only logged.
				String referrer = intent.getExtras().getString( "referrer" );
				
				HttpProtocol protocol = new HttpProtocol( context );
				// No progress UI, since a receiver has no screen to show it on.
				protocol.setShowProgress( false );
				protocol.addParam("path_inflow", referrer );
				protocol.addParam("device_id", DeviceInfo.getDeviceUuid(context) );
				protocol.request("set.path.inflow" );
			} catch( Exception e ) {
				e.printStackTrace();
			}   
		}
	}  
}
