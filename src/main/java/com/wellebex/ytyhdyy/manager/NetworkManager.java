/*
 * Reports whether the device has an active network that is connected; having no active network
 * counts as not connected.
 */
package com.wellebex.ytyhdyy.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {

	/** Whether a network is connected. */
	public static boolean checkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
