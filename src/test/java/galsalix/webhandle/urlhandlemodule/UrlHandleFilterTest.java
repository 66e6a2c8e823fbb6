/*
 * Starts an embedded server on a temporary web root whose urlrewrite.xml maps virtual .html paths
 * to servlets, with the rewrite filter in front of every request. The news servlet counts how
 * often it renders and can be made to fail. Between requests the test sleeps past the rule's
 * timeout, so its assertions show the page being rewritten, written to HtmlFiles, served again
 * from cache, refreshed, and kept when a refresh fails.
 */
package galsalix.webhandle.urlhandlemodule;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import web.Jetty;

public class UrlHandleFilterTest {
	/**
	 * Counts the renders of the real news servlet; the page text embeds it as the version.
	 */
	static final AtomicInteger fetches = new AtomicInteger();
	/**
	 * When set, the news servlet answers 500 so that a refresh fails. It is volatile because the
	 * servlet runs on server threads.
	 */
	static volatile boolean down = false;

	@Test
	public void virtualUrlsAreRewrittenCachedWrittenAsHtmlAndRefreshed() throws Exception {
		File root = Files.createTempDirectory("webroot").toFile();
		new File(root, "WEB-INF").mkdir();
		// The news rule caches for 1 second and writes an .html copy; the about rule only rewrites
		// the path.
		Files.write(new File(root, "WEB-INF/urlrewrite.xml").toPath(), ("<urlrewrite>\n"
				+ "  <rule from=\"^/news/(\\d+)\\.html$\" to=\"/real/news?id=$1\" timeout=\"1\" html=\"true\"/>\n"
				+ "  <rule from=\"^/about\\.html$\" to=\"/real/about\"/>\n"
				+ "</urlrewrite>\n").getBytes(StandardCharsets.UTF_8));
		Jetty jetty = new Jetty(root.getPath());
		// The filter sees direct requests only, not forwards or includes.
		jetty.context.addFilter(UrlHandleFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		jetty.context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				if (down) {
					resp.sendError(500);
				} else {
					resp.getWriter().print("news " + req.getParameter("id") + " version " + fetches.incrementAndGet());
				}
			}
		}), "/real/news");
		jetty.context.addServlet(new ServletHolder(Jetty.text("about us")), "/real/about");
		jetty.start();
		try {
			Jetty.Client client = new Jetty.Client();
			String news = jetty.base + "/news/7.html";
			assertEquals("news 7 version 1", client.get(news).trim());
			// The written copy sits under HtmlFiles at the same path as the virtual URL.
			File html = new File(root, "HtmlFiles/news/7.html");
			assertEquals("news 7 version 1", new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8).trim());
			assertEquals("news 7 version 1", client.get(news).trim());
			// The second request was served from the cache, so the servlet rendered only once.
			assertEquals(1, fetches.get());

			// Waits longer than the 1-second timeout, so the next request must render version 2.
			Thread.sleep(1100);
			assertEquals("news 7 version 2", client.get(news).trim());
			assertEquals("about us", client.get(jetty.base + "/about.html"));

			down = true;
			Thread.sleep(1100);
			// The refresh after the timeout fails, so the last good version 2 is expected to be
			// served.
			assertEquals("news 7 version 2", client.get(news).trim());
		} finally {
			jetty.stop();
		}
	}
}
