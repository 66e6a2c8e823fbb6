/*
 * Filter that blocks a POST whose request id does not match the one stored in the session. A
 * matching id triggers ServerCache.ClearRequestIdSession and lets the request through. A POST with
 * no id passes unchecked. Any other case, or an exception, forwards to the ReSubmitErrorUrl init
 * parameter, and the chain is then skipped. For example, a form posted twice with the same id
 * passes the first time; the second time it is forwarded, once the session value no longer equals
 * the posted id.
 */
package baselib.filters.resubmit;

import baselib.cache.ServerCache;
import baselib.tools.define.ConstVar;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * 防止表单重复提交的过滤器
 * </p>
 */
public class ReSubmitHandle implements Filter
{
	public void destroy()
	{

	}

	protected String GetParams(HttpServletRequest request, String name)
	{
		return "";
	}

	/**
	 * Set from the ReSubmitErrorUrl init parameter; it is the target of every rejected POST.
	 */
	String ReSubmitErrorUrl;

	protected void Handle(ServletRequest request, ServletResponse response) throws ServletException, IOException
	{
		try
		{
			HttpServletRequest req = (HttpServletRequest) request;
			HttpServletResponse response1 = (HttpServletResponse) response;
			HttpSession session = req.getSession(true);
			String reqid = ConstVar.RequestID_FieldName;
			req.getContextPath();
			// 验证表单是否有重复提交
			String requestValue = request.getParameter(reqid);
			Object sessionValue = session.getAttribute(ConstVar.RequestID_FieldName);
			// A match requires both values to be present and equal as strings; a missing session
			// value with a present request id falls through to the forward.
			if (requestValue != null && sessionValue != null && requestValue.equals(sessionValue.toString()))
			{
				ServerCache.ClearRequestIdSession(session);
				return;
			}
			else if (requestValue == null)
			{
				return;
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}

		request.getRequestDispatcher(ReSubmitErrorUrl).forward(request, response);
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
	{
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		// Only POSTs are checked; other methods go straight down the chain.
		if (httpRequest.getMethod().toLowerCase().equals("post"))
		{
			Handle(request, response);
			// A forward commits the response, so a committed response means the request was
			// rejected and must not reach the rest of the chain.
			if (response.isCommitted())
			{
				return;
			}
		}
		chain.doFilter(request, response);
	}

	public void init(FilterConfig config) throws ServletException
	{
		System.out.println("--------ReSubmitFilter Start------------------------");
		ReSubmitErrorUrl = config.getInitParameter("ReSubmitErrorUrl");
		System.out.println("--------ReSubmitFilter ConfigOk------------------------");
	}

}
