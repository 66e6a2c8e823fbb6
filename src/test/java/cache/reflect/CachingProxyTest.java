/*
 * Wraps targets in JDK dynamic proxies with the caching invocation handlers, and tells which calls
 * reach the target from return values and a read counter. Every test starts with all cache pools
 * cleared, so an entry left by one test cannot answer another.
 */
package cache.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

import baselib.baseclass.BaseService;
import cache.client.CacheServiceInvoke;
import cache.server.CacheService;
import cache.server.SysnCacheServer.CacheEnum;
import db.IAccess;
import db.ReadWriteCacheHandle;
import test.ITest;
import test.CacheHandleDemo;

public class CachingProxyTest {

	/** A DAO as the library's caller hands it in: counts reads, a write changes the data. */
	public static class Dao implements IAccess {
		/**
		 * Counts the GetObject calls that reached the DAO, that is, the cache misses.
		 */
		public final AtomicInteger reads = new AtomicInteger();
		public String name = "first";
		public Object GetObject(Object obj) { reads.incrementAndGet(); return name + ":" + obj; }
		public Long CreateObject(Object obj) { return 1L; }
		public Integer GetCount(Object obj) { return 1; }
		/**
		 * A write changes the name that later reads return, so a stale cached read would still
		 * show "first".
		 */
		public Boolean UpdateObject(Object obj) { name = obj.toString(); return true; }
		public Boolean DeleteObject(Object obj) { return true; }
		public Boolean BatchUpdate(Object obj) { return true; }
		public Long DeleteList(Object obj) { return 0L; }
		public Boolean BatchDelete(List<Object> list) { return true; }
		public Object GetPageList(Object obj, Integer page, Integer pagesize) { return null; }
		public Object GetObjectByCondition(Object obj) { return null; }
		public Object GetList(Object obj) { return null; }
		public Object GetAllPageList(Integer page, Integer pagesize, Integer columnindex) { return null; }
	}

	@Before
	public void clear() {
		new CacheService().ClearAllCache();
	}

	@Test
	public void cacheHandleAnswersRepeatedCallsFromTheCache() {
		ITest target = new test.Test();
		ITest plain = (ITest) Proxy.newProxyInstance(ITest.class.getClassLoader(), new Class[] { ITest.class }, new CacheHandle(target));
		// With no cache client, each call reaches the target, so two ids differ.
		assertNotEquals(plain.GetID(), plain.GetID());
		ITest cached = (ITest) Proxy.newProxyInstance(ITest.class.getClassLoader(), new Class[] { ITest.class },
				new CacheHandle(target, new CacheServiceInvoke(CacheEnum._10min)));
		// With a client, the second call is answered from the cache and repeats the first id.
		assertEquals(cached.GetID(), cached.GetID());
	}

	@Test
	public void readWriteCacheHandleCachesReadsAndClearsOnWrites() throws Exception {
		Dao dao = new Dao();
		IAccess access = (IAccess) Proxy.newProxyInstance(IAccess.class.getClassLoader(), new Class[] { IAccess.class },
				new ReadWriteCacheHandle(dao, new CacheServiceInvoke(CacheEnum._1hour)));
		// Counter trace: GetObject(1) misses (1), the same call hits (still 1), GetObject(2)
		// misses (2), the update clears the cache, and GetObject(1) misses again (3) and sees
		// "second".
		assertEquals("first:1", access.GetObject(1));
		assertEquals("first:1", access.GetObject(1));
		assertEquals(1, dao.reads.get());
		assertEquals("first:2", access.GetObject(2));
		access.UpdateObject("second");
		assertEquals("second:1", access.GetObject(1));
		assertEquals(3, dao.reads.get());
	}

	@Test
	public void baseServiceCachesByMethodAndParameter() {
		BaseService service = new BaseService();
		// Before BindCache, reads give null rather than failing.
		assertNull("unbound", service.GetCacheValue("Find", "x"));
		service.BindCache(CacheEnum._5hour, null);
		service.SetCacheValue("Find", "x", "found x");
		assertEquals("found x", service.GetCacheValue("Find", "x"));
		assertNull(service.GetCacheValue("Find", "y"));
		// The same parameter under another method name misses, so the method name is part of the
		// key.
		assertNull(service.GetCacheValue("Other", "x"));
		service.ClearCache();
		assertNull(service.GetCacheValue("Find", "x"));
	}

	@Test
	public void demoMainPrintsTenIdsThroughTheProxy() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			CacheHandleDemo.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// \R splits on any line break, so the count does not depend on the platform's line
		// separator.
		List<String> lines = Arrays.asList(captured.toString().trim().split("\\R"));
		assertEquals(10, lines.size());
		assertEquals("no cache is bound there, so every id is new", 10, new HashSet<String>(lines).size());
	}
}
