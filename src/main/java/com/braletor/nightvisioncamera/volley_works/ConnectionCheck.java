/*
 * Reports whether the device is online, asking the system connectivity service afresh on each
 * call.
 */
package com.braletor.nightvisioncamera.volley_works;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has an active, connected network.
 */
public class ConnectionCheck {

	private Context mt_context;

	public ConnectionCheck(Context context) {
		this.mt_context = context;
	}

	public boolean isConnectionAvailable() {
		ConnectivityManager mt_connectivity = (ConnectivityManager) mt_context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mt_info = mt_connectivity.getActiveNetworkInfo();
		// A null active network, as when none exists, counts as offline.
		return mt_info != null && mt_info.isConnected();
	}
}
