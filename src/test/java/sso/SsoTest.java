/*
 * Tests the single sign-on helpers through small servlets on one embedded server that all tests
 * share. A ticket servlet logs in by setting an encrypted ticket cookie and a signature cookie. It
 * checks a login by decrypting the ticket and comparing a freshly computed signature with the
 * signature cookie, and it logs out by removing the ticket cookie. Other servlets expose the visit
 * limit and the session-bound dynamic URL codes. Tests that change the static cookie settings
 * restore them in finally, so the settings do not leak into other tests.
 */
package sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.utils.DynamicUrlUtils;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sso.login.CookieHandle;
import sso.login.SecuretyHandle;
import sso.servlets.BaseServlet;
import web.Jetty;

public class SsoTest {
	/**
	 * One server for the whole class, started before the first test and stopped after the last.
	 */
	static Jetty jetty;

	/** Login, check and logout of a ticket kept in cookies, sealed and signed with the key file. */
	public static class TicketServlet extends HttpServlet {
		SecuretyHandle securety = new SecuretyHandle(null);

		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			// The path after /sso chooses the action; any path other than /login or /check logs
			// out.
			String op = req.getPathInfo();
			if (op.equals("/login")) {
				String user = req.getParameter("user");
				CookieHandle.AddCookie(resp, "ticket", securety.Encrpt(req, user));
				CookieHandle.AddCookie(resp, "sign", securety.GetSignFromTicket(req, user, "salt"));
				resp.getWriter().print("logged in");
			} else if (op.equals("/check")) {
				// A key parameter switches to a handle built from that key path; with a missing
				// key file the check is expected to refuse.
				SecuretyHandle handle = req.getParameter("key") == null ? securety : new SecuretyHandle(req.getParameter("key"));
				Object ticket = handle.Decrpt(req, CookieHandle.GetCookieValueByName(req, resp, "ticket"));
				// A valid ticket alone is not enough: the signature recomputed from the decrypted
				// ticket must equal the sign cookie.
				boolean signed = ticket != null && handle.GetSignFromTicket(req, ticket, "salt")
						.equals(CookieHandle.GetCookieValueByName(req, resp, "sign"));
				resp.getWriter().print(signed ? "user " + ticket : "refused");
			} else {
				CookieHandle.RemoveCookie(req, resp, "ticket");
				resp.getWriter().print("logged out");
			}
		}
	}

	public static class VisitServlet extends BaseServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.getWriter().print(CheckVisitTimes(req) ? "welcome" : "too many visits");
		}
	}

	public static class DynamicUrlServlet extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			DynamicUrlUtils urls = new DynamicUrlUtils(req);
			String url = req.getParameter("url");
			// With a url parameter it returns the code for that URL; otherwise it turns the code
			// parameter back into a URL.
			resp.getWriter().print(url != null ? urls.BuildUrl(url) : urls.GetKeyFromUrl(req.getParameter("code")));
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		jetty = new Jetty(Jetty.webRoot());
		jetty.context.addServlet(new ServletHolder(new TicketServlet()), "/sso/*");
		jetty.context.addServlet(new ServletHolder(new VisitServlet()), "/visit");
		jetty.context.addServlet(new ServletHolder(new DynamicUrlServlet()), "/dynamic");
		jetty.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		jetty.stop();
	}

	@Test
	public void ticketCookieIsSetSignedCheckedAndRemoved() throws Exception {
		Jetty.Client alice = new Jetty.Client();
		alice.get(jetty.base + "/sso/login?user=alice");
		assertEquals("user alice", alice.get(jetty.base + "/sso/check"));
		assertEquals("refused", alice.get(jetty.base + "/sso/check?key=/WEB-INF/keys/missing.key"));

		Jetty.Client bob = new Jetty.Client();
		bob.get(jetty.base + "/sso/login?user=bob");
		// Bob's own ticket paired with Alice's signature must fail the comparison.
		bob.cookies.put("sign", alice.cookies.get("sign"));
		assertEquals("refused", bob.get(jetty.base + "/sso/check"));

		alice.get(jetty.base + "/sso/logout");
		// The removal cookie has an empty value and Max-Age=0, which also makes the client drop
		// the ticket, so the next check is refused.
		assertTrue(alice.setCookies.toString(), alice.setCookies.get(0).startsWith("ticket=;") && alice.setCookies.get(0).contains("Max-Age=0"));
		assertEquals("refused", alice.get(jetty.base + "/sso/check"));

		// The static ssl setting is a string; "true" is expected to add the Secure attribute, and
		// it is reset so other tests get plain cookies.
		CookieHandle.ssl = "true";
		try {
			alice.get(jetty.base + "/sso/login?user=alice");
			assertTrue(alice.setCookies.toString(), alice.setCookies.get(0).contains("Secure"));
		} finally {
			CookieHandle.ssl = "false";
		}
	}

	@Test
	public void logoutRemovesTheCookieOfTheConfiguredDomain() throws Exception {
		CookieHandle.domain = "valrirel.example";
		try {
			Jetty.Client carol = new Jetty.Client();
			carol.get(jetty.base + "/sso/login?user=carol");
			carol.get(jetty.base + "/sso/logout");
			// The removal cookie must carry the configured domain, or a browser would not replace
			// the cookie set for that domain.
			assertTrue(carol.setCookies.toString(), carol.setCookies.get(0).contains("Domain=valrirel.example"));
		} finally {
			CookieHandle.domain = null;
		}
	}

	@Test
	public void visitCheckRefusesAHostAfterTwoHundredVisits() throws Exception {
		Jetty.Client client = new Jetty.Client();
		// Visits 0 to 199 are welcomed; the 201st request from the same host is refused.
		for (int i = 0; i < 200; i++) {
			assertEquals("visit " + i, "welcome", client.get(jetty.base + "/visit"));
		}
		assertEquals("too many visits", client.get(jetty.base + "/visit"));
	}

	@Test
	public void dynamicUrlIsReadBackOnlyInItsSession() throws Exception {
		Jetty.Client client = new Jetty.Client();
		String code = client.get(jetty.base + "/dynamic?url=" + URLEncoder.encode("/news.jsp?id=7", "UTF-8"));
		// The code is expected to be a hex string.
		assertTrue(code, code.matches("[0-9A-Fa-f]+"));
		assertEquals("/news.jsp?id=7", client.get(jetty.base + "/dynamic?code=" + code));
		// A new client has a new session, so the same code must not give back the URL.
		assertNotEquals("/news.jsp?id=7", new Jetty.Client().get(jetty.base + "/dynamic?code=" + code));
	}
}
