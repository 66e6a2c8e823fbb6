/*
 * Sets DefineClass.MaxNum to one so a second Put pushes the first page out, then checks that its
 * lock entry leaves lockMap too; finally restores the global limit for other tests.
 */
package galsalix.webhandle.webcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import galsalix.webhandle.globe.DefineClass;

public class WebCacheManageTest {
	@Test
	public void aPageLeavingTheCacheTakesItsLockWithIt() {
		int maxNum = DefineClass.MaxNum;
		DefineClass.MaxNum = 1;
		try {
			WebCacheManage cache = new WebCacheManage();
			cache.Put("/news/1.html", new WebCacheObj(null));
			cache.GetLockObj("/news/1.html");
			cache.Put("/news/2.html", new WebCacheObj(null));
			assertEquals(1, cache.size());
			assertFalse(cache.lockMap.containsKey("/news/1.html"));
		} finally {
			DefineClass.MaxNum = maxNum;
		}
	}
}
