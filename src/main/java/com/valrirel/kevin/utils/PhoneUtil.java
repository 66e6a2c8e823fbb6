package com.valrirel.kevin.utils;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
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
	 * The WiFi MAC address; where the system hides it, the device's Android id; where that is
	 * unknown too, an id made once for this install and kept.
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
		// The kept id lasts across restarts but not across cleared data or a reinstall. commit
		// writes at once, so later calls read the same value.
		if (mac == null) {
			SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
			mac = sp.getString("install_id", null);
			if (mac == null) {
				mac = UUID.randomUUID().toString();
				sp.edit().putString("install_id", mac).commit();
			}
		}
		return mac;
	}
}
