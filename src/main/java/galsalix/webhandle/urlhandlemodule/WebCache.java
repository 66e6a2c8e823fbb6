/*
 * Matches a request URL against configured rewrite rules in list order and serves the first match,
 * either by forwarding directly to the target or through a per-URL page cache shared in
 * SystemObj.webCacheM. Init must run first: it copies the rules from XmlConfig, stores the servlet
 * context, also in SystemObj.application, and loads the optional callback class named by
 * XmlConfig.UrlRewriteModuleName. Handle calls that callback before and after matching and returns
 * true only when a rule matched.
 */
package galsalix.webhandle.urlhandlemodule;

import baselib.tools.log.LogInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import galsalix.webhandle.globe.SystemObj;
import galsalix.webhandle.setting.UrlPattern;
import galsalix.webhandle.setting.XmlConfig;
import galsalix.webhandle.webcache.WebCacheObj;

public class WebCache extends UrlHandle implements IUrlHandle {
	ServletContext application;

	/**
	 * URL重写前后的回调处理对象
	 */
	private IUrlRewrite urlRewriteHandle;
	private List<UrlPattern> list = new LinkedList<UrlPattern>();

	/**
	 * Moves the query into path segments before the file part to form a cache key:
	 * /a/b.jsp?x=1&y=2 becomes /x/1/y/2/a/b.jsp, with & and = turned into slashes, < and > dropped
	 * and double slashes collapsed; null and URLs without ? are returned unchanged.
	 */
	private String HandleUrl(String url) {
		String ptrStr = "([\\s\\S]*?)\\?([\\s\\S]*)";
		Pattern ptn = Pattern.compile(ptrStr);

		// 修改URL中的特殊字符，把参数部分转换成路径放在文件名前面
		if (url != null) {
			Matcher m = ptn.matcher(url);
			boolean result = m.find();
			if (result) {
				String head = "";
				if (url.indexOf("/") == 0) {
					head = "/";
				}

				String file = "/" + url.replaceAll(ptrStr, "$1");
				String path = url.replaceAll(ptrStr, "$2").replace("&", "/")
						.replace("=", "/").replace("<", "").replace(">", "");
				url = head + path + file;
				url = url.replace("//", "/");
			}
		}
		return url;
	}

	/**
	 * URL处理函数（实现URL的转换）
	 * 
	 * @param req
	 *            请求类
	 * @return 返回true表则已经进行了重定向 false 表示未重定向
	 */
	public Boolean Handle(ServletRequest req, ServletResponse resp) {
		String url = GetRequestUrl(req);
		if (urlRewriteHandle != null) {
			urlRewriteHandle.BeforeUrlRewrite(url);
		}
		// 遍历数据结果集
		for (int i = 0; i < list.size(); i++) {
			Pattern fromPtn = list.get(i).getFromPtn();
			Matcher m = fromPtn.matcher(url);
			// find() is unanchored, so a rule matches if its pattern occurs anywhere in the URL.
			boolean result = m.find();
			// 如果找到匹配项则进行URL匹配处理
			if (result) {
				String toPtn = list.get(i).toUrlReg;
				// The target is built from the URL with its query still present, before HandleUrl
				// turns url into the cache key.
				String toUrl = m.replaceAll(toPtn);
				url = HandleUrl(url);
				System.out.println(url);
				HandleCacheAndHtml(req, resp, url, toUrl, list.get(i));
				if (urlRewriteHandle != null) {
					urlRewriteHandle.AfterUrlRewrite(toUrl);
				}
				return true;
			}
		}
		if (urlRewriteHandle != null) {
			urlRewriteHandle.AfterUrlRewrite(url);
		}
		return false;
	}

	protected void HandleCacheAndHtml(ServletRequest req, ServletResponse resp,
			String fromUrl, String toUrl, UrlPattern urlPtn) {
		WebCacheObj cache;
		// A timeout of zero or less skips caching and just forwards to the target.
		if (urlPtn.timeout <= 0) {
			cache = new WebCacheObj(application, ContentType);
			cache.RedirectUrl(req, resp, toUrl);
		} else {
			cache = SystemObj.webCacheM.Get(fromUrl);
			if (cache == null) {
				cache = new WebCacheObj(application, ContentType);
				// The new id is the number of entries before this one is added.
				cache.id = SystemObj.webCacheM.size();
				cache.BuildHtml = urlPtn.bHtml;
				cache.timeout = urlPtn.timeout;
				SystemObj.webCacheM.Put(fromUrl, cache);

				System.out.println("------------cache is be created!");
			}
			// Cached pages are fetched and written with a fixed utf-8 encoding.
			cache.ExecuteCache(req, resp, fromUrl, toUrl, "utf-8");
		}
	}

	private String ContentType = "text/html";

	/**
	 * 初始化函数
	 * 
	 * @param config
	 *            过滤器配置
	 * @param xmlConfig
	 *            XML配置信息
	 * @param contentType
	 *            输出的内容类型
	 */
	public void Init(FilterConfig config, XmlConfig xmlConfig,
			String contentType) {
		if (contentType != null && !"".equals(contentType)) {
			ContentType = contentType;
		}
		application = config.getServletContext();
		SystemObj.application = application;
		Map<Integer, UrlPattern> urlList = xmlConfig.getUrlPatternList();
		Iterator<Map.Entry<Integer, UrlPattern>> it = urlList.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, UrlPattern> entry = it.next();
			if (entry != null) {
				UrlPattern pattern = entry.getValue();
				list.add(pattern);
			}
		}

		// A missing or unloadable class is only logged; the null handle then makes every callback
		// a no-op.
		try {
			urlRewriteHandle = (IUrlRewrite) Class.forName(
					XmlConfig.UrlRewriteModuleName).newInstance();
		} catch (Exception e) {
			LogInfo.println(e);
		}
	}

	public void AfterUrlRewrite(String url) {
		if (urlRewriteHandle != null) {
			urlRewriteHandle.AfterUrlRewrite(url);
		}
	}

	public void BeforeUrlRewrite(String url) {
		if (urlRewriteHandle != null) {
			urlRewriteHandle.BeforeUrlRewrite(url);
		}
	}

}
