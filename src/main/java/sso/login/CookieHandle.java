/*
 * Static helpers that read, add and expire HTTP cookies, shaped by the shared static settings
 * domain, ssl and CookieTimeout. Added and removed cookies both use path "/" and, when domain is
 * non-empty, that domain, so a removal matches the cookie it replaces.
 */
package sso.login;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CookieHandle {

	public static String DomainFieldName = "Domain";
	public static String SSLFieldName = "SSL";
	public static String domain = null;
	public static String ssl = "false";
	/**
	 * Passed to setMaxAge; -1 makes added cookies session cookies that the browser drops on exit.
	 */
	public static Integer CookieTimeout = -1;

	protected static Cookie GetCookieByName(HttpServletRequest req,
			HttpServletResponse resp, String cookieName) {

		
		Cookie[] cookies = req.getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				// Returns the first exact name match; null if the request has no cookies or none
				// match.
				if (cookies[i].getName().equals(cookieName)) {
					return cookies[i];
				}
			}
		}
		return null;
	}

	//获取指定Cookie值
	public static String GetCookieValueByName(HttpServletRequest req,
			HttpServletResponse resp, String cookieName) {
		String cookieValue = null;
		Cookie cookie = GetCookieByName(req, resp, cookieName);
		if(cookie!=null)
			cookieValue = cookie.getValue();
		return cookieValue;
	}
 
	//添加Cookie信息
	public static void AddCookie(HttpServletResponse resp, String cookieName,
			String cookieValue) {
		AddCookie(resp,cookieName,cookieValue,false);
	}
	//添加Cookie信息
	public static void AddCookie(HttpServletResponse resp, String cookieName,
			String cookieValue,Boolean flag) {
		Cookie ssoCookie = new Cookie(cookieName, cookieValue);
 
		if (domain != null &&!"".equals(domain)) {
		   ssoCookie.setDomain(domain);
		}
		
		// Secure is set only when ssl is exactly "true"; a true flag forces it on regardless.
		if (ssl != null &&"true".equals(ssl)) {
			ssoCookie.setSecure(true);
		}
		else
		{
			ssoCookie.setSecure(false);
		}
		ssoCookie.setMaxAge(CookieTimeout);
		ssoCookie.setValue(cookieValue);
		ssoCookie.setPath("/");
		if (flag)
			ssoCookie.setSecure(true);
		resp.addCookie(ssoCookie);		
	}

	//移除指定Cookie信息
	public static void RemoveCookie(HttpServletRequest req,
			HttpServletResponse resp, String cookieName) {
		Cookie cookie = GetCookieByName(req,resp,cookieName);
		if (cookie == null)
			return;
		// Max-age 0 makes the browser delete the cookie, provided path and domain match those used
		// when it was set.
		cookie.setMaxAge(0);
		cookie.setPath("/");
		if (domain != null &&!"".equals(domain)) {
		   cookie.setDomain(domain);
		}
		cookie.setValue(null);
		resp.addCookie(cookie);
	}
}
