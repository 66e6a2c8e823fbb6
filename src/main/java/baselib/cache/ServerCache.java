/*
 * Static, process-wide state for a timed cache window. LoadCache restarts the window when it has
 * lapsed or was never started: it calls ClearCache, which nulls the three list objects and resets
 * IsStart, then marks it started and stamps the time.
 */
package baselib.cache;

import baselib.interfaces.IServiceInterface;
import baselib.tools.define.ConstVar;

import java.util.Date;

import javax.servlet.http.HttpSession;

public final class ServerCache {
	public static Object CheckList = new Object();
	public static Object NoCheckList = new Object();
	public static Object FilterList = new Object();

	
	public static Boolean IsStart = false;
	public static Date updateTime = new Date();
	/**
	 * Window length in seconds. IsValid multiplies it by 1000 to compare with the elapsed
	 * milliseconds, so 3600 means 3,600,000 ms, one hour.
	 */
	public static int timeOut = 60 * 60;
	/**
	 * Sets the attribute to null before removing it, so any session attribute listeners see both
	 * steps.
	 */
	public static void ClearRequestIdSession(HttpSession sess) {
		sess.setAttribute(ConstVar.RequestID_FieldName, null);
		sess.removeAttribute(ConstVar.RequestID_FieldName);
	}
	public static Boolean IsValid() {
		Long timeSpan = (new Date()).getTime() - updateTime.getTime();
		Boolean result = timeSpan < (timeOut * 1000);
		System.out.println(result);
		return result;
	}
	public static void ClearCache() {
		if (CheckList != null) {
			CheckList = null;
		}
		if (FilterList != null) {
			FilterList = null;
		}
		if (NoCheckList != null) {
			NoCheckList = null;
		}
		IsStart = false;
	}
	public static void LoadCache(IServiceInterface service) {
		if (!IsValid() || !IsStart) {
			ClearCache();
			IsStart = true;
			updateTime = new Date();
		}
	}
}
