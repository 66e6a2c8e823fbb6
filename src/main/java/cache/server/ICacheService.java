/*
 * Contract for a tiered cache: every get and set names a CacheEnum tier, and clearing can target
 * listed keys, expired entries or everything.
 */
package cache.server;

import cache.server.SysnCacheServer.CacheEnum;

import java.util.List;

public interface ICacheService
{
	public abstract Object GetResult(CacheEnum cacheEnum, String key);
	public abstract void SetResult(CacheEnum cacheEnum, String key, Object obj);
	public abstract void ClearValidCache();
	public abstract void ClearAllCache();
	public void ClearCache(CacheEnum cacheEnum, List<String> keyList);

}
