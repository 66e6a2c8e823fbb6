/*
 * Starts one loopback HTTP server for the whole class on a free port, then exercises NetRead,
 * CodeReader and FileUtils.ReadContentString against it. The handler routes by path: /page returns
 * a fixed UTF-8 page, /form echoes the request method and posted body, and anything else gets 404.
 * Tests build URLs from base, which start sets, so start must run before them; stop shuts the
 * server afterwards.
 */
package baselib.tools.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import baselib.tools.file.FileUtils;

import com.sun.net.httpserver.HttpServer;

/** Fetches from a loopback HTTP server: a page, a posted form echoed back, and a missing page. */
public class NetReadTest {
	static HttpServer server;
	static String base;
	/**
	 * Mixes a non-ASCII first line with a <!ww: tag so tests can check charset decoding and the
	 * tag rewrite in SaveJspFile; the trailing newline is dropped by ReadCode.
	 */
	static final String PAGE = "第一行\nline two <!ww:property value=\"name\"/>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick any free port; the second 0 keeps the default connection
		// backlog.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body;
			int status = 200;
			if (exchange.getRequestURI().getPath().equals("/page")) {
				body = PAGE.getBytes(StandardCharsets.UTF_8);
			} else if (exchange.getRequestURI().getPath().equals("/form")) {
				ByteArrayOutputStream posted = new ByteArrayOutputStream();
				byte[] buff = new byte[256];
				// Loops until read returns -1 at end of stream, so a posted body longer than the
				// buffer is echoed whole.
				for (int n; (n = exchange.getRequestBody().read(buff)) > 0;) {
					posted.write(buff, 0, n);
				}
				// Posting a=1&b=2 yields "POST a=1&b=2" with no newline, so the newline the test
				// expects comes from GetContentFromPostUrl.
				body = (exchange.getRequestMethod() + " " + posted.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				body = "missing".getBytes(StandardCharsets.UTF_8);
			}
			// Content-Length is sent before the body; closing the stream in the try ends the
			// exchange.
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The real port is known only after binding, so base is built from the bound address.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void netReadGetsPostsAndSavesToFiles() throws Exception {
		assertEquals(PAGE, NetRead.GetContentFromGetUrl(base + "/page", "UTF-8"));
		assertEquals("POST a=1&b=2\n", NetRead.GetContentFromPostUrl(base + "/form", "a=1&b=2", "UTF-8"));
		// The deep subfolder does not exist yet, so WriteUrlFile must create parent folders.
		File saved = new File(folder.getRoot(), "deep/page.html");
		NetRead.WriteUrlFile(saved, base + "/page");
		assertArrayEquals(PAGE.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		NetRead.WriteGetUrlFile(bytes, base + "/page");
		assertEquals(PAGE, bytes.toString("UTF-8"));
	}

	@Test
	public void codeReaderAndFileUtilsReadPagesAndSaveJsp() throws Exception {
		// ReadCode joins lines with CRLF and leaves no line ending after the last line.
		String expected = "第一行\r\nline two <!ww:property value=\"name\"/>";
		assertEquals(expected, new CodeReader().ReadCode(base + "/page", "UTF-8"));
		// A 404 path gives an empty string from ReadCode but null from FileUtils.ReadContentString
		// below.
		assertEquals("", new CodeReader().ReadCode(base + "/none", "UTF-8"));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// A URL with no scheme makes ReadCode print a MalformedURLException and return null, so
		// output is captured; finally restores System.out even if the assertion fails.
		System.setOut(new PrintStream(printed, true));
		try {
			assertNull(new CodeReader().ReadCode("page", "UTF-8"));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("MalformedURLException"));
		assertEquals(expected, FileUtils.ReadContentString(base + "/page", "UTF-8"));
		assertNull(FileUtils.ReadContentString(base + "/none", "UTF-8"));

		File jsp = new File(folder.getRoot(), "pages/page.jsp");
		new CodeReader().SaveJspFile(base + "/page", jsp.getPath(), "UTF-8");
		String saved = new String(Files.readAllBytes(jsp.toPath()), StandardCharsets.UTF_8);
		// The saved JSP gains a page directive and a ww taglib header, and the page's <!ww: tag
		// becomes <ww:.
		assertTrue(saved, saved.startsWith("<%@ page language=\"java\""));
		assertTrue(saved, saved.contains("<%@ taglib prefix=\"ww\" uri=\"/webwork\" %>"));
		assertTrue(saved, saved.endsWith("line two <ww:property value=\"name\"/>"));
	}
}
