/*
 * A servlet filter that, when an ErrorUrl init parameter is set, catches any exception thrown
 * further down the chain and forwards the request to that page. Without the parameter, requests
 * pass through untouched.
 */
package baselib.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ErrorLogFilter implements Filter {
	String ErrorUrl;

	public void destroy() {

	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		if (ErrorUrl != null) {
			try {
				chain.doFilter(request, response);
			} catch (Exception e) {
				request.getRequestDispatcher(ErrorUrl).forward(request, response);
			}
		} else {
			chain.doFilter(request, response);
		}
		
		} 

	public void init(FilterConfig filterConfig) throws ServletException {
		this.ErrorUrl = filterConfig.getInitParameter("ErrorUrl");
	}
}
