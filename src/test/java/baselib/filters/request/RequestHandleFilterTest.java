/*
 * Runs RequestHandleFilter, with a FilterPattern that matches any HTML tag, in front of an echo
 * servlet. The same three fields are sent three ways: as a query string, as a url-encoded form
 * body and as a multipart body. The servlet prints the parameter map in sorted key order, followed
 * by getParameter("msg"). One expected string therefore checks both the array view and the
 * single-value view in all three cases.
 */
package baselib.filters.request;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import web.Jetty;

public class RequestHandleFilterTest {
	static final String DIRTY = "<script>alert('x')</script><b>Hi</b> there";

	@Test
	public void scriptAndHtmlAreStrippedFromQueryFormAndMultipartParameters() throws Exception {
		Jetty jetty = new Jetty(Jetty.webRoot());
		FilterHolder filter = jetty.context.addFilter(RequestHandleFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		filter.setInitParameter("FilterPattern", "<[^>]+>");
		jetty.context.addServlet(new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.setContentType("text/plain;charset=utf-8");
				for (Map.Entry<String, String[]> e : new TreeMap<String, String[]>(req.getParameterMap()).entrySet()) {
					resp.getWriter().print(e.getKey() + "=" + Arrays.toString(e.getValue()) + ";");
				}
				resp.getWriter().print("first=" + req.getParameter("msg"));
			}
		}), "/echo");
		jetty.start();
		try {
			Jetty.Client client = new Jetty.Client();
			// The second tag value is the percent-encoded form of the multipart field "<i>日</i>",
			// so stripping must keep the multibyte text correctly decoded.
			String query = "msg=" + URLEncoder.encode(DIRTY, "UTF-8") + "&tag=a&tag=%3Ci%3E%E6%97%A5%3C%2Fi%3E";
			// Expected values: the script element disappears along with its content, while the
			// other tags are stripped and the text around them is kept.
			String clean = "msg=[Hi there];tag=[a, 日];first=Hi there";
			assertEquals(clean, client.get(jetty.base + "/echo?" + query));
			assertEquals(clean, client.post(jetty.base + "/echo", "application/x-www-form-urlencoded", query));

			String boundary = "----b0undary";
			StringBuilder body = new StringBuilder();
			for (String[] field : new String[][] { { "msg", DIRTY }, { "tag", "a" }, { "tag", "<i>日</i>" } }) {
				body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n");
			}
			// The file part also carries tag markup but has no entry in the expected output, so a
			// file field must not show up among the parameters.
			body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"a.txt\"\r\n"
					+ "Content-Type: text/plain\r\n\r\n<b>file</b>\r\n--" + boundary + "--\r\n");
			assertEquals(clean, client.send("POST", jetty.base + "/echo", "multipart/form-data; boundary=" + boundary,
					body.toString().getBytes(StandardCharsets.UTF_8)));
		} finally {
			jetty.stop();
		}
	}
}
