/*
 * Rate-checks callers by remote host: each host gets a CacheObj in cacheM, and CheckVisitTimes
 * allows the request only while that object's NumUseTimesAndTime result stays below 200.
 */
package sso.servlets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import galsalix.webhandle.cache.CacheManage;
import galsalix.webhandle.cache.CacheObj;

public class BaseServlet extends HttpServlet {

	static int AttackTimes = 200;

	public CacheManage cacheM = new CacheManage();


	public boolean CheckVisitTimes(HttpServletRequest request) {
		CacheObj obj = cacheM.Get(request.getRemoteHost());
		if (obj == null) {
			obj = new CacheObj();
			cacheM.Put(request.getRemoteHost(), obj);
		}
		if (obj != null && obj.NumUseTimesAndTime() < AttackTimes) {
			return true;
		}
		return false;
	}

}
