/*
 * Drives CacheService directly across expiry classes: each class has its own pool, noCache keeps
 * nothing, ClearValidCache drops only entries whose expireTime has passed, and the clear calls
 * remove the listed keys or everything.
 */
package cache.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import cache.ServerCacheObj;
import cache.server.SysnCacheServer.CacheEnum;

public class SysnCacheServerTest {

	@Test
	public void cacheServiceStoresPerExpiryClassExpiresAndClears() {
		CacheService service = new CacheService();
		service.ClearAllCache();
		service.SetResult(CacheEnum._10min, "a", "A");
		service.SetResult(CacheEnum._1day, "b", "B");
		service.SetResult(CacheEnum.noCache, "c", "C");
		assertEquals("A", service.GetResult(CacheEnum._10min, "a"));
		assertEquals("B", service.GetResult(CacheEnum._1day, "b"));
		assertNull("pools are separate", service.GetResult(CacheEnum._1day, "a"));
		assertNull("noCache keeps nothing", service.GetResult(CacheEnum.noCache, "c"));

		// age entry "a" past its ten minutes; ClearValidCache drops it and keeps "b"
		ServerCacheObj.sysnCacheServer.GetCachePool(CacheEnum._10min).nodes.get("a").expireTime = System.currentTimeMillis() - 1;
		service.ClearValidCache();
		assertEquals(0, ServerCacheObj.sysnCacheServer.GetCachePool(CacheEnum._10min).GetCurrentSize());
		assertEquals("B", service.GetResult(CacheEnum._1day, "b"));

		service.SetResult(CacheEnum._1day, "d", "D");
		// Only the listed keys leave the _1day pool; "d" stays.
		service.ClearCache(CacheEnum._1day, Arrays.asList("b"));
		assertNull(service.GetResult(CacheEnum._1day, "b"));
		assertEquals("D", service.GetResult(CacheEnum._1day, "d"));
		service.ClearAllCache();
		assertNull(service.GetResult(CacheEnum._1day, "d"));
	}
}
