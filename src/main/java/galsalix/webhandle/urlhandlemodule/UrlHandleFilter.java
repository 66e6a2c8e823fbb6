package galsalix.webhandle.urlhandlemodule;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import galsalix.webhandle.setting.XmlConfig;

/**
 * Drives the URL handling module. Init-params: ConfigFile, the rule file's path in the webapp
 * (default /WEB-INF/urlrewrite.xml); HandleClassName, the IUrlHandle (default WebCache);
 * ContentType of the pages it writes. A request that no rule takes goes on down the chain.
 */
public class UrlHandleFilter implements Filter {
	/**
	 * Set once in init; doFilter relies on init having succeeded.
	 */
	IUrlHandle handle;

	public void init(FilterConfig config) throws ServletException {
		String file = config.getInitParameter("ConfigFile");
		String className = config.getInitParameter("HandleClassName");
		// A missing resource gives a null stream, which the parse rejects, so the filter fails to
		// start rather than running without rules.
		try (InputStream in = config.getServletContext().getResourceAsStream(file == null ? "/WEB-INF/urlrewrite.xml" : file)) {
			// The class needs a public no-argument constructor and must implement IUrlHandle, or
			// init fails.
			handle = (IUrlHandle) Class.forName(className == null ? WebCache.class.getName() : className).newInstance();
			// ContentType is null when the init-param is not set.
			handle.Init(config, new XmlConfig(in), config.getInitParameter("ContentType"));
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
			throws IOException, ServletException {
		// A false result means no rule took the request, so it goes on untouched.
		if (!handle.Handle(req, resp)) {
			chain.doFilter(req, resp);
		}
	}

	public void destroy() {
	}
}
