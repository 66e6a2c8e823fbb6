/*
 * Stand-in for Baidu's map SDK (not served by any registry; the real one renders map tiles with
 * native code).
 * It keeps the application context, from which resource icons are read.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext;
	}

	public static Context getContext() {
		return context;
	}
}
