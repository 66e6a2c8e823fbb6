/*
 * Starts one embedded Jetty over the web root for the whole class, with the timer filter on JSP
 * requests, then fetches rendered tag pages over HTTP and checks their output with regular
 * expressions. Both tests share that server, so start runs before them and stop after them.
 */
package baselib.taglib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import baselib.filters.TimerFilter;

import java.util.EnumSet;
import java.util.regex.Pattern;

import javax.servlet.DispatcherType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import web.Jetty;

public class TagsTest {
	static Jetty jetty;

	@BeforeClass
	public static void start() throws Exception {
		jetty = new Jetty(Jetty.webRoot());
		// Only plain REQUEST dispatches of .jsp pages pass through the timer filter; forwards and
		// includes skip it.
		jetty.context.addFilter(TimerFilter.class, "*.jsp", EnumSet.of(DispatcherType.REQUEST));
		jetty.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		jetty.stop();
	}

	static void assertFinds(String regex, String page) {
		// find() rather than matches(), so the pattern may occur anywhere in the page; the message
		// holds both pattern and page, so a failure shows what was rendered.
		assertTrue(regex + " in " + page, Pattern.compile(regex).matcher(page).find());
	}

	@Test
	public void pagingTagsRenderLinksThatKeepTheRequestParameters() throws Exception {
		String page = new Jetty.Client().get(jetty.base + "/tags/paging.jsp?pageIndex=5&member=1");
		// The tag may write the two query parameters in either order, so both orders are allowed;
		// %1$d takes the page number, e.g. format(link, 6) expects pageIndex=6 beside member=1.
		String link = "/app/tags/paging\\.jsp\\?(member=1&pageIndex=%1$d|pageIndex=%1$d&member=1)";
		// user: 95 rows of 10 are 10 pages; page 5 is current, 2..8 are shown around it
		assertFinds("\\[user\\]<!-- [^>]*-->.*共<strong>10页", page);
		assertFinds("<li class='currentPage'>5</li><li><a href='" + String.format(link, 6) + "'>6</a>", page);
		assertFinds("<a href='" + String.format(link, 1) + "' class='homePage' ", page);
		// manage: its own PageObj, page 2 of 3
		assertFinds("第2页/共3页", page);
		// The manage style puts a tab between a and href and escapes & as &amp;, so it cannot
		// reuse the shared link pattern.
		assertFinds("<a\thref='/app/tags/paging\\.jsp\\?(member=1&amp;pageIndex=3|pageIndex=3&amp;member=1)'>后页</a>", page);
		// wap
		assertFinds("<div>5</div><div><a href='" + String.format(link, 6) + "'>6</a></div>", page);
		// ajax: the paging state as script globals and the page's own loader
		assertFinds("var __totalPage=10;\\s+var __totalRows=95;\\s+var __pageSize=10;\\s+var __pageIndex=5;", page);
		assertFinds("LoadList\\(index\\);", page);
	}

	@Test
	public void powerBlocksTimeAndExecuteTimeTagsRender() throws Exception {
		String page = new Jetty.Client().get(jetty.base + "/tags/blocks.jsp");
		assertTrue(page, page.contains("[admin tools]") && page.contains("[no manager]"));
		assertFalse(page, page.contains("[read only]") || page.contains("[manager tools]"));
		// time0 and time2 are the same instant in two different formats.
		assertFinds("time0=2015-03-07 09:05:03", page);
		assertFinds("time2=2015/03/07", page);
		assertFinds("<!-- \\s*页面执行时间:\\d+ms\\.", page);
	}
}
