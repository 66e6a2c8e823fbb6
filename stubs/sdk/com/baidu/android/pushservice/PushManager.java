/*
 * Stand-in for Baidu Cloud Push's PushManager (not served by any registry; the real one binds to
 * Baidu's push service). It records whether push work was started or resumed; messages are
 * handed to the app's receiver by its host.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private static volatile boolean enabled;

	/**
	 * The arguments are ignored, while Baidu's PushManager registers with its push service.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		enabled = true;
	}

	public static void resumeWork(Context context) {
		enabled = true;
	}

	public static boolean isPushEnabled(Context context) {
		return enabled;
	}
}
