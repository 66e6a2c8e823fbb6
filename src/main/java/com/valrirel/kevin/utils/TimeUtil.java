/*
 * Formats epoch milliseconds as local clock text, and getChatTime picks a shorter label the closer
 * the time falls to now.
 */
package com.valrirel.kevin.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Time labels. */
public class TimeUtil {

	public static String getHourAndMinAndSecond(long millis) {
		return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(millis));
	}

	/** "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
	public static String getChatTime(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Date date = new Date(millis);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
		}
		// This counts days within the year, so it holds only because the years matched above. For
		// example, then on day 40 and now on day 41 give 1, which is yesterday. A future time
		// gives a negative count and falls to the MM-dd form.
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
		if (days == 0) {
			return time;
		} else if (days == 1) {
			return "昨天 " + time;
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
	}
}
