/*
 * Logs through android.util.Log, and String.valueOf turns a null message into the text "null"
 * rather than passing null on.
 */
package com.valrirel.kevin.utils;

import android.util.Log;

/** Log wrappers under the app's tag. */
public class L {

	private static final String TAG = "valrirel";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
