/*
 * Starts the embedded server on a port the system picks, and writes the resulting /app URL to base
 * only after start. The server is assembled in the constructor, and tests add to the context
 * between construction and start. The nested Client is a small HttpURLConnection wrapper that
 * keeps cookies across requests the way a browser would, applying each response's Set-Cookie
 * headers and keeping the raw headers for assertions.
 */
package web;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Embedded Jetty 9.4 on a free loopback port for the server library's tests: context /app with
 * sessions, Jetty's JSP engine (the main code's TLD handed to it as a jar's would be) and the
 * default servlet over the given web root. Tests add their filters, servlets and listeners to
 * {@link #context} before {@link #start()}.
 */
public class Jetty {
	public final Server server = new Server();
	/**
	 * Built with session support, which the session-bound tests rely on.
	 */
	public final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
	/**
	 * Null until start() has run, because the port is only known once the connector has bound.
	 */
	public String base;

	public Jetty(String webRoot) throws Exception {
		ServerConnector connector = new ServerConnector(server);
		// No port is set, so the connector binds a free port on the loopback address at start.
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		context.setContextPath("/app");
		context.setResourceBase(webRoot);
		context.setClassLoader(new URLClassLoader(new URL[0], Jetty.class.getClassLoader()));
		// Jasper writes its generated and compiled JSP files to the servlet context's temporary
		// directory.
		context.setAttribute("javax.servlet.context.tempdir", Files.createTempDirectory("jsp").toFile());
		// Hands Jasper the main code's tag library descriptor by URL, so JSPs can use its tags.
		context.setAttribute("org.eclipse.jetty.tlds", Collections.singletonList(Jetty.class.getResource("/META-INF/baselib.tld")));
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		// Runs Jasper's initializer when the context starts, before the JSP servlet is loaded.
		context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()));
		// Init order 0 loads the JSP servlet at startup rather than on the first request.
		context.addServlet(JettyJspServlet.class, "*.jsp").setInitOrder(0);
		// Mapped to /, so it serves files from the web root for any path no other servlet claims.
		context.addServlet(DefaultServlet.class, "/");
		server.setHandler(context);
	}

	/** A servlet that answers every request with the given text. */
	public static HttpServlet text(final String text) {
		return new HttpServlet() {
			protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.setContentType("text/plain;charset=utf-8");
				resp.getWriter().print(text);
			}
		};
	}

	/** The test web root shipped as test data. */
	public static String webRoot() {
		return new File("src/test/resources/web").getAbsolutePath();
	}

	public Jetty start() throws Exception {
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
		return this;
	}

	public void stop() throws Exception {
		server.stop();
	}

	/** An HTTP client that keeps its own cookies, so each one is a browser with its own session. */
	public static class Client {
		/**
		 * Sent as one Cookie header in insertion order; updated from each response's Set-Cookie
		 * headers.
		 */
		public final Map<String, String> cookies = new LinkedHashMap<String, String>();
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		/**
		 * Replaced on every response with that response's raw Set-Cookie values, or an empty list
		 * if it had none.
		 */
		public List<String> setCookies = new ArrayList<String>();
		public int status;

		public String get(String url) throws Exception {
			return send("GET", url, null, null);
		}

		public String post(String url, String contentType, String body) throws Exception {
			return send("POST", url, contentType, body.getBytes(StandardCharsets.UTF_8));
		}

		public String send(String method, String url, String contentType, byte[] body) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are not followed, so tests see the 3xx status and the Set-Cookie headers
			// of the response itself.
			c.setInstanceFollowRedirects(false);
			c.setRequestMethod(method);
			StringBuilder cookie = new StringBuilder();
			for (Map.Entry<String, String> e : cookies.entrySet()) {
				cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
			}
			if (cookie.length() > 0) {
				c.setRequestProperty("Cookie", cookie.toString());
			}
			for (Map.Entry<String, String> e : headers.entrySet()) {
				c.setRequestProperty(e.getKey(), e.getValue());
			}
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", contentType);
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
			}
			// Reading the status sends the request; the header and body reads below depend on it.
			status = c.getResponseCode();
			List<String> got = c.getHeaderFields().get("Set-Cookie");
			setCookies = got == null ? new ArrayList<String>() : got;
			for (String s : setCookies) {
				// Example: "ticket=abc; Path=/" gives the name ticket and the value abc; the
				// attributes after the first ';' are ignored.
				String pair = s.split(";")[0];
				String name = pair.substring(0, pair.indexOf('=')).trim();
				// A cookie with Max-Age=0 is a removal, so it is deleted locally instead of being
				// stored with an empty value.
				if (s.contains("Max-Age=0")) {
					cookies.remove(name);
				} else {
					cookies.put(name, pair.substring(pair.indexOf('=') + 1));
				}
			}
			// HttpURLConnection throws from getInputStream for status 400 and above, so the error
			// body is read instead; a missing body becomes "".
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			return in == null ? "" : new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8);
		}
	}
}
