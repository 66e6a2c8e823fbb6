package baselib.filters;

import static org.junit.Assert.assertEquals;

import baselib.interfaces.IServiceInterface;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import web.Jetty;

public class FiltersTest {
	static Jetty jetty;

	/** The application's service: pages under /admin/ need a login; only "boss" holds their power. */
	public static class PowerService implements IServiceInterface {
		/**
		 * Static because the filter is given only this class's name, so the test reads the
		 * recorded actions back through the class.
		 */
		static List<String> actions = new ArrayList<String>();

		public void RecordLogin(HttpServletRequest request, String sessionName, String ipAddr, String mothodName, String actionType) {
		}

		public Boolean IsLogin(HttpServletRequest request) {
			return request.getHeader("User") != null;
		}

		public void SaveAction(String actionType, String actionName, String ipAddr, String url) {
			actions.add(actionType + "|" + actionName + "|" + ipAddr + "|" + url);
		}

		public Boolean CheckPower(String powerCode, HttpServletRequest request) {
			return "boss".equals(request.getHeader("User"));
		}

		public Boolean CheckLogin(String url, HttpServletRequest request) {
			// Only the path decides whether a login is needed, so /public is reached without any
			// User header.
			return url.startsWith("/admin/");
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		jetty = new Jetty(Jetty.webRoot());
		FilterHolder power = jetty.context.addFilter(CheckPowerFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		power.setInitParameter("Mode", "Run");
		power.setInitParameter("ServiceClassName", PowerService.class.getName());
		power.setInitParameter("NoPowerUrl", "/nopower");
		power.setInitParameter("NotLoginUrl", "/login");
		power.setInitParameter("RecordVisitUrl", "True");
		power.setInitParameter("PowerType", "visit");
		jetty.context.addFilter(ErrorLogFilter.class, "/broken/*", EnumSet.of(DispatcherType.REQUEST))
				.setInitParameter("ErrorUrl", "/error");
		jetty.context.addServlet(new ServletHolder(Jetty.text("admin page")), "/admin/page");
		jetty.context.addServlet(new ServletHolder(Jetty.text("public page")), "/public");
		jetty.context.addServlet(new ServletHolder(Jetty.text("no power")), "/nopower");
		jetty.context.addServlet(new ServletHolder(Jetty.text("please log in")), "/login");
		jetty.context.addServlet(new ServletHolder(Jetty.text("error page")), "/error");
		jetty.context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException {
				throw new ServletException("broken page");
			}
		}), "/broken/page");
		jetty.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		jetty.stop();
	}

	@Test
	public void checkPowerFilterForwardsByLoginAndPowerAndRecordsVisits() throws Exception {
		// Cleared first because the list is static and would otherwise still hold entries from
		// earlier requests in the same JVM.
		PowerService.actions.clear();
		Jetty.Client anonymous = new Jetty.Client();
		assertEquals("please log in", anonymous.get(jetty.base + "/admin/page?tab=2"));
		assertEquals("public page", anonymous.get(jetty.base + "/public"));
		Jetty.Client clerk = new Jetty.Client();
		clerk.headers.put("User", "clerk");
		assertEquals("no power", clerk.get(jetty.base + "/admin/page"));
		Jetty.Client boss = new Jetty.Client();
		boss.headers.put("User", "boss");
		assertEquals("admin page", boss.get(jetty.base + "/admin/page"));
		// Only the first two records are checked. The first is the anonymous admin request: its
		// query string fills the action name even though the request was sent on to the login
		// page. The second is the public page, whose missing query leaves that field empty.
		assertEquals("visit|tab=2|127.0.0.1|/admin/page", PowerService.actions.get(0));
		assertEquals("visit||127.0.0.1|/public", PowerService.actions.get(1));
	}

	@Test
	public void errorLogFilterForwardsAnExceptionToErrorUrl() throws Exception {
		Jetty.Client client = new Jetty.Client();
		assertEquals("error page", client.get(jetty.base + "/broken/page"));
		// Status 200 shows that the error page was served in place of the exception, not sent as
		// an error response.
		assertEquals(200, client.status);
	}
}
