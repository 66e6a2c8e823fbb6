/*
 * Runs the WebWork FilterDispatcher, which maps /echo.action to EchoAction, and checks that the
 * text parameter loses its script and tags before the setter receives it.
 */
package baselib.interceptors;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.junit.Test;

import com.opensymphony.webwork.ServletActionContext;
import com.opensymphony.webwork.dispatcher.FilterDispatcher;
import com.opensymphony.xwork.Action;

import web.Jetty;

public class RequestHandleInterceptorTest {

	/** The action of xwork.xml: writes the text it was given. */
	public static class EchoAction implements Action {
		String text;

		public void setText(String text) {
			this.text = text;
		}

		public String execute() throws Exception {
			ServletActionContext.getResponse().getWriter().print("text=" + text);
			// NONE renders no result, so the text written here is the whole response body.
			return NONE;
		}
	}

	@Test
	public void actionParametersAreCleanedBeforeTheActionRuns() throws Exception {
		Jetty jetty = new Jetty(Jetty.webRoot());
		jetty.context.addFilter(FilterDispatcher.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		jetty.start();
		try {
			String dirty = URLEncoder.encode("<script>alert('x')</script><b>Hi</b> there", "UTF-8");
			assertEquals("text=Hi there", new Jetty.Client().get(jetty.base + "/echo.action?text=" + dirty));
		} finally {
			jetty.stop();
		}
	}
}
