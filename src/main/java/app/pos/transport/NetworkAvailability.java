/*
 * Reports whether the device has a connected active network, offering the check both as a static
 * helper and as the open state of a ProxyConnection.
 */
package app.pos.transport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.proxy.ProxyConnection;

public class NetworkAvailability extends ProxyConnection {
	private Context context;

	public NetworkAvailability(Context context) {
		// Keeps the application context, not the caller's, so this object holds no short-lived
		// component.
		this.context = context.getApplicationContext();
	}

	public static boolean isNetworkConnected(Context context) {
		boolean result = false;
        if(context == null){
            return result;
        }
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager == null){
			return result;
		}
		try{
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if(networkInfo != null && networkInfo.isConnected()){
				result = true;
			}
		}catch (Exception e){
			// Any exception while reading network info counts as connected, so a failed lookup
			// yields true rather than false.
			result = true;
		}

		return result;
	}

	@Override
	public boolean isOpen() {
		// Re-checks on every call; nothing is cached.
		return isNetworkConnected(context);
	}
}
