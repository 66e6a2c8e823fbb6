/*
 * Checks the one-use form token of ReSubmitHandle. The form page hands out a RequestID, and the
 * first post carrying it reaches the save servlet. Repeating that post goes to ReSubmitErrorUrl
 * instead.
 */
package baselib.filters.resubmit;

import static org.junit.Assert.assertEquals;

import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import web.Jetty;

public class ReSubmitHandleTest {

	@Test
	public void aFormPostedTwiceWithOneTokenIsRefusedTheSecondTime() throws Exception {
		Jetty jetty = new Jetty(Jetty.webRoot());
		jetty.context.addFilter(ReSubmitHandle.class, "/resubmit/*", EnumSet.of(DispatcherType.REQUEST))
				.setInitParameter("ReSubmitErrorUrl", "/resubmit/again");
		jetty.context.addServlet(new ServletHolder(Jetty.text("saved")), "/resubmit/save");
		jetty.context.addServlet(new ServletHolder(Jetty.text("already submitted")), "/resubmit/again");
		jetty.start();
		try {
			Jetty.Client client = new Jetty.Client();
			String form = client.get(jetty.base + "/resubmit/form.jsp");
			// The token is read from the hidden field as a 36-character value of hex digits and
			// dashes; find() must run before group().
			Matcher token = Pattern.compile("name=\"RequestID\" value=\"([0-9a-f-]{36})\"").matcher(form);
			token.find();
			String post = "RequestID=" + token.group(1) + "&title=first";
			String save = jetty.base + "/resubmit/save";
			assertEquals("saved", client.post(save, "application/x-www-form-urlencoded", post));
			assertEquals("already submitted", client.post(save, "application/x-www-form-urlencoded", post));
			// Loading the form again issues a new token but must not make the used one valid
			// again.
			client.get(jetty.base + "/resubmit/form.jsp");
			assertEquals("already submitted", client.post(save, "application/x-www-form-urlencoded", post));
		} finally {
			jetty.stop();
		}
	}
}
