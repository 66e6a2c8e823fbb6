/*
 * Rebuilds a request's address relative to the web application by stripping the context path and
 * re-appending the query string, giving the string that rewrite rules are matched against.
 */
package galsalix.webhandle.urlhandlemodule;

import baselib.tools.log.LogInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * 链接转换类，用于将虚拟链接转换成原始的链接
 */
public class UrlHandle {

	/**
	 * 获取请求URL地址字符串
	 * 
	 * @param req
	 *            请求父类
	 * @return 返回请求给出URL
	 */
	public String GetRequestUrl(ServletRequest req) {
		HttpServletRequest request = (HttpServletRequest) req;
		String ContextPath = request.getContextPath();// 获取项目在服务器的路径
		String path = request.getRequestURI();// 获取url的除domain外的其它部分
		String param = request.getQueryString();// 获取url后面的参数
		if (param == null) {
			param = "";
		}
		// An absent or empty query adds nothing, so no bare ? is appended.
		if (param.equals("")) {
			param = "";
		} else {
			param = "?" + param;
		}
		// 去掉path中的项目路径
		Pattern ptn = Pattern.compile("(" + ContextPath + "/)");
		Matcher m = ptn.matcher(path);
		boolean result = m.find();
		if (result) {
			// Only the first match is replaced: /app/news/list with context /app becomes
			// /news/list.
			path = m.replaceFirst("/");
		}

		// 拼装成新的Url地址
		String requestUrl = path + param;

		LogInfo.println(requestUrl);
		return requestUrl;
	}
}
