/*
 * Asks ConnectivityManager for the active network. No active network (null) counts as not
 * connected, and so does one that is still connecting.
 */
package pelnovex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {

	/**
	 * Whether the active network is connected.
	 */
	public static boolean checkConnection(Context c) {
		NetworkInfo info = ((ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
