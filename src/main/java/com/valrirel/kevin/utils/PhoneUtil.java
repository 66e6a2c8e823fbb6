package com.valrirel.kevin.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

/** Screen size and a device id. */
public class PhoneUtil {

	/** What newer systems answer instead of the real WiFi address. */
	private static final String HIDDEN_MAC = "02:00:00:00:00:00";

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * The WiFi MAC address; where the system hides it, the device's Android id. Null only when
	 * neither is known.
	 */
	public static String getMacAddress(Context context) {
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			mac = info == null ? null : info.getMacAddress();
		} catch (SecurityException e) {
			mac = null;
		}
		if (mac == null || HIDDEN_MAC.equals(mac)) {
			mac = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return mac;
	}
}
