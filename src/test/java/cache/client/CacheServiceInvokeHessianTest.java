package cache.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import baselib.baseclass.BaseService;
import cache.server.SysnCacheServer.CacheEnum;

import com.caucho.hessian.server.HessianServlet;

/** The cache served by Hessian's servlet, as a web.xml would declare it, in Jetty on loopback. */
public class CacheServiceInvokeHessianTest {
	static Server jetty;
	static String url;

	@BeforeClass
	public static void startJetty() throws Exception {
		jetty = new Server();
		// No port is set, so the connector takes a free one.
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("127.0.0.1");
		jetty.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = new ServletHolder(new HessianServlet());
		// The servlet builds its service and API from these init parameters, as a web.xml would
		// supply them.
		holder.setInitParameter("service-class", "cache.server.CacheService");
		holder.setInitParameter("api-class", "cache.server.ICacheService");
		context.addServlet(holder, "/cache");
		jetty.setHandler(context);
		jetty.start();
		// The real port is known only after start, so the URL is built last.
		url = "http://127.0.0.1:" + connector.getLocalPort() + "/cache";
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		jetty.stop();
	}

	@Test
	public void remoteCacheSetsGetsAndClearsOverHessian() {
		CacheServiceInvoke client = new CacheServiceInvoke(CacheEnum._30min, url);
		// Server state lasts across the class's tests, so each run starts from empty pools.
		client.ClearAllCache();
		client.SetResult("k1", "v1");
		client.SetResult("k2", new byte[] { 1, 2, 3 });
		assertEquals("v1", client.GetResult("k1"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) client.GetResult("k2"));
		// A client for _1hour reads another pool and misses k1.
		assertNull(new CacheServiceInvoke(CacheEnum._1hour, url).GetResult("k1"));

		client.ClearCache(Arrays.asList("k1"));
		assertNull(client.GetResult("k1"));
		// ClearDomainCache removes what is left for this client, here k2.
		client.ClearDomainCache();
		assertNull(client.GetResult("k2"));
	}

	@Test
	public void baseServiceKeepsSerializedValuesInTheRemoteCache() {
		BaseService service = new BaseService();
		service.BindCache(CacheEnum._2hour, url);
		// Values are keyed by method name together with parameter, so parameter 8 misses at the
		// next step.
		service.SetCacheValue("GetUser", 7, Arrays.asList("ann", "bob"));
		assertEquals(Arrays.asList("ann", "bob"), service.GetCacheValue("GetUser", 7));
		assertNull(service.GetCacheValue("GetUser", 8));
		service.ClearCache();
		assertNull(service.GetCacheValue("GetUser", 7));
	}
}
