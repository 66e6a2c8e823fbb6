/*
 * Reports connectivity from the active network: getAPNType sorts it into NONE, WIFI or MOBILE, and
 * isNetConnected only checks that the answer is not NONE.
 */
package com.valrirel.kevin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state. */
public class NetUtil {

	public static final int NONE = -1;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	/** -1 when there is no connection, else the kind of the active connection. */
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and a missing active network both end up as NONE, as does a network
		// that is present but not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		// Any connected type other than WiFi is reported as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
	}

	public static boolean isNetConnected(Context context) {
		return getAPNType(context) != NONE;
	}
}
