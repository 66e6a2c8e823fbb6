/*
 * Stand-in for Umeng's UmengUpdateAgent (not served by any registry). It records its settings;
 * the update check finds no update, so nothing is shown or downloaded.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;
	private static boolean updateCheckConfig = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateCheckConfig(boolean checkConfig) {
		updateCheckConfig = checkConfig;
	}

	public static void update(Context context) {
		// no newer version than the installed one is known: no update
	}
}
