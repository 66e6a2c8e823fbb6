/*
 * Registers LoginListener with context parameters that name the audit service class and the
 * session attribute marking a login. One session then goes through a servlet that sets that
 * attribute on /account/login and removes it on any other /account path. The test compares
 * AuditService's whole record list against two expected entries.
 */
package baselib.listeners;

import static org.junit.Assert.assertEquals;

import baselib.interfaces.IServiceInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import web.Jetty;

public class LoginListenerTest {

	/** The application's audit service: keeps each login and logout it is told of. */
	public static class AuditService implements IServiceInterface {
		/**
		 * Static because the listener receives only the class name, so the test reads the records
		 * through the class.
		 */
		static List<String> records = new ArrayList<String>();

		public void RecordLogin(HttpServletRequest request, String sessionName, String ipAddr, String mothodName, String actionType) {
			records.add(actionType + "|" + sessionName + "|" + ipAddr + "|" + mothodName + "|" + request.getRequestURI());
		}

		public Boolean IsLogin(HttpServletRequest request) {
			return true;
		}

		public void SaveAction(String actionType, String actionName, String ipAddr, String url) {
		}

		public Boolean CheckPower(String powerCode, HttpServletRequest request) {
			return true;
		}

		public Boolean CheckLogin(String url, HttpServletRequest request) {
			return false;
		}
	}

	@Test
	public void loginAndLogoutInTheSessionAreRecorded() throws Exception {
		Jetty jetty = new Jetty(Jetty.webRoot());
		jetty.context.setInitParameter("LoginServiceClassName", AuditService.class.getName());
		jetty.context.setInitParameter("SessionName", "UserIDSession");
		jetty.context.addEventListener(new LoginListener());
		jetty.context.addServlet(new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				if (req.getRequestURI().endsWith("/login")) {
					// Setting an unrelated attribute first shows that only the named attribute
					// counts as a login: the expected list holds a single login record.
					req.getSession().setAttribute("cart", "3 items");
					req.getSession().setAttribute("UserIDSession", "alice");
				} else {
					req.getSession().removeAttribute("UserIDSession");
				}
				resp.getWriter().print("done");
			}
		}), "/account/*");
		jetty.start();
		try {
			Jetty.Client client = new Jetty.Client();
			// The recorded address is the first entry of X-Forwarded-For, not the loopback address
			// of the connection.
			client.headers.put("X-Forwarded-For", "10.1.2.3, 192.168.0.1");
			client.get(jetty.base + "/account/login");
			client.post(jetty.base + "/account/logout", "application/x-www-form-urlencoded", "");
			// Each URI includes /app, the test server's context path. The logout is recorded with
			// POST, the method of the request that removed the attribute.
			assertEquals(Arrays.asList("login|UserIDSession|10.1.2.3|GET|/app/account/login",
					"logout|UserIDSession|10.1.2.3|POST|/app/account/logout"), AuditService.records);
		} finally {
			jetty.stop();
		}
	}
}
