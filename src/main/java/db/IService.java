/*
 * Declares a service's cache operations: bind to a cache type and an optional URL, then get, set
 * or clear values.
 */
package db;

import cache.server.SysnCacheServer;

public interface IService {
	 Object GetCacheValue(String cacheID, Object obj);

	 void SetCacheValue(String cacheID, Object key, Object value);
	
	 void ClearCache();
	 
	 void BindCache(SysnCacheServer.CacheEnum cacheType,String cacheUrl);
}
