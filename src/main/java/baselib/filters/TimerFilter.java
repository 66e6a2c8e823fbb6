package baselib.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Puts a started Timer into each request, for ExecuteTimeTag to stop and print.
 */
public class TimerFilter implements Filter {

	/**
	 * Timing starts when the Timer is created. end stays 0 until stop() is called.
	 */
	public static class Timer {
		long begin = System.currentTimeMillis();
		long end = 0;

		public void stop() {
			end = System.currentTimeMillis();
		}

		/**
		 * Milliseconds from the start to stop(), or to now while it runs.
		 */
		public long getTime() {
			// end == 0 marks a running timer, so the value keeps growing until stop().
			return (end == 0 ? System.currentTimeMillis() : end) - begin;
		}
	}

	public void init(FilterConfig config) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		// The timer is set before the chain runs, so it also covers later filters and the servlet.
		request.setAttribute("DEFAULT_TIMER_STRING.timer", new Timer());
		chain.doFilter(request, response);
	}

	public void destroy() {
	}
}
