/*
 * A servlet filter that gates requests on login and permission checks, which it delegates to a
 * service class loaded by name from the init parameters. Each request creates the service if it
 * does not exist yet, strips the context path from the URI, and can record the visit. In "Run"
 * mode it forwards to the not-logged-in or no-permission page and stops the chain. Without a
 * service, or outside "Run" mode, every request passes through.
 */
package baselib.filters;

import baselib.cache.ServerCache;
import baselib.interfaces.IServiceInterface;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class CheckPowerFilter implements Filter {
	String ServiceClassName;
	String NoPowerUrl;
	String NotLoginUrl;
	String RecordVisitUrl;
	String PowerType;
	String UserLoginRecord;
	String Mode;
	/**
	 * Created lazily by createInstance; it stays null, and checks are skipped, if the class cannot
	 * be loaded or instantiated.
	 */
	IServiceInterface iservice;
	FilterConfig config;

	/**
	 * Replies with a script that sends the parent window to url, rather than forwarding on the
	 * server.
	 */
	private void JumpUrl(String url, ServletRequest req, ServletResponse res)
			throws ServletException, IOException {
		PrintWriter out = res.getWriter();
		String s = "<script>self.parent.location.href='" + url + "';</script>";
		out.write("" + s);
		out.flush();
		out.close();
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		this.config = config;
		System.out.println("--------CheckPowerFilter Start------------------------");
		Mode = this.config.getInitParameter("Mode");
		PowerType = this.config.getInitParameter("PowerType");
		ServiceClassName = this.config.getInitParameter("ServiceClassName");
		NoPowerUrl = this.config.getInitParameter("NoPowerUrl");
		NotLoginUrl = this.config.getInitParameter("NotLoginUrl");
		RecordVisitUrl = this.config.getInitParameter("RecordVisitUrl");
		System.out.println("--------CheckPowerFilter ConfigOk------------------------");
		System.out.println(ServiceClassName);
	}

	/**
	 * Failures are only printed and iservice stays null, so each later request tries the
	 * reflection again.
	 */
	private void createInstance() {
		if (iservice == null) {
			if (ServiceClassName != null) {
				try {
					Class<?> clazz = Class.forName(ServiceClassName);
					System.out.println(clazz.getName());
					iservice = (IServiceInterface) clazz.newInstance();
					ServerCache.LoadCache(iservice);
				} catch (ClassNotFoundException e) {
					System.out.println(e.getMessage());
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
				}
			}
		}
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {
		// The chain continues only when handleRequest returns true; on false, a forward has
		// already written the response.
		if (handleRequest(req, resp)) {
			chain.doFilter(req, resp);
		}
	}

	/**
	 * Runs the same checks outside a filter chain and discards the pass/fail result.
	 */
	public void Handle(ServletRequest req, ServletResponse resp)
			throws ServletException, IOException {
		handleRequest(req, resp);
	}

	private boolean handleRequest(ServletRequest req, ServletResponse resp)
			throws ServletException, IOException {
		createInstance();
		HttpServletRequest request = (HttpServletRequest) req;
		String currentUrl = request.getRequestURI();
		String servletRoot = request.getContextPath();
		// replaceAll treats servletRoot as a regular expression and removes every match, not just
		// the prefix. For example, "/app/x" with root "/app" becomes "/x", and an empty root
		// leaves the URI unchanged.
		currentUrl = currentUrl.replaceAll(servletRoot, "");
		System.out.println(servletRoot);
		String param = request.getQueryString();
		if (param == null) {
			param = "";
		}

		if (iservice != null) {

			// The comparison is case-sensitive, so only the exact value "True" turns recording on.
			if ("True".equals(RecordVisitUrl)) {
				iservice.SaveAction(PowerType, param, request.getRemoteAddr(),
						currentUrl);
			}
			if ("Run".equals(Mode)) {
				// CheckLogin decides whether this URL needs a login at all; if it does not, the
				// request passes without login or permission checks.
				if (iservice.CheckLogin(currentUrl, request)) {
					if (iservice.IsLogin(request)) {
						if (!iservice.CheckPower(currentUrl, request)) {
							System.out.println("没有权限 ");
							System.out.println(currentUrl + "=====" + servletRoot + NoPowerUrl);
							request.getRequestDispatcher(NoPowerUrl).forward(
									req, resp);
							return false;
						}
					} else {
						System.out.println("没有登录 ");
						request.getRequestDispatcher(NotLoginUrl).forward(req,
								resp);
						return false;
					}
				} else {
					System.out.println("无需登录页面 ");
				}
			}
		}
		return true;
	}
}
