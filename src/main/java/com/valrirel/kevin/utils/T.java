/*
 * Each call builds a new Toast and shows it at once, with the short or long duration.
 */
package com.valrirel.kevin.utils;

import android.content.Context;
import android.widget.Toast;

/** Toast wrappers. */
public class T {

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
