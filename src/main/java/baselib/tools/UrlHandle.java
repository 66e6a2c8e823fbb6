/*
 * Builds request paths with optional query strings, either with the context path removed or kept;
 * the instance method strips a configurable ContextPath by regex and logs the result.
 */
package baselib.tools;

import baselib.tools.log.LogInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class UrlHandle {
	
	public String ContextPath = "";
	
	public static String GetRelativeUrl(HttpServletRequest req) {
		// String replace removes every occurrence of the context path, not just the leading one:
		// with context /app, /app/x/app becomes /x.
		return req.getRequestURI().replace(req.getContextPath(), "");
	}
	public static String GetRelativeUrlAndParam(HttpServletRequest req) {
		String url = req.getRequestURI().replace(req.getContextPath(), "");
		String param = req.getQueryString();
		if(param == null || param.equals("")){
			param = "";
		}else{
			param = "?" + param;
		}
		return url + param;
	}
	
	public static String GetUrlAndParam(HttpServletRequest req) {
		String url = req.getRequestURI();
		String param = req.getQueryString();
		if(param == null || param.equals("")){
			param = "";
		}else{
			param = "?" + param;
		}
		return url + param;
	}
	
	public String GetRequestUrl(ServletRequest req){
		HttpServletRequest request = (HttpServletRequest) req;
		String path = request.getRequestURI();
		
		String param = request.getQueryString();
		param = (param == null) ? "" : param;
		param = (param.equals(""))? "" : ( "?" + param );
		
		// 去掉路径中的上下文前缀
		Pattern ptn = Pattern.compile("(" + ContextPath + "/)");
        // ContextPath is read as a regex; the first match of it plus a slash is replaced by "/",
        // so with "/app" the path /app/list becomes /list.
        Matcher m = null;
        m = ptn.matcher(path);
        
        boolean result = m.find();
        if(result){
        	path = m.replaceFirst("/");
        }
        
		String requestUrl = path + param;
		LogInfo.println(requestUrl);
		return requestUrl;
	}
	
}
