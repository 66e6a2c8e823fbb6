/*
 * Stand-in for Umeng analytics' MobclickAgent (not served by any registry). It records the calls
 * in memory and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private static boolean debugMode;
	private static String resumed;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void onResume(Context context) {
		resumed = context.getClass().getName();
	}

	public static void onPause(Context context) {
		resumed = null;
	}
}
