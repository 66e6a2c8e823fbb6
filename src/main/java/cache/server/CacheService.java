/*
 * Exposes the ICacheService operations by forwarding each one to the shared SysnCacheServer held
 * in the static ServerCacheObj.sysnCacheServer field.
 */
package cache.server;

import cache.ServerCacheObj;
import cache.server.SysnCacheServer.CacheEnum;

import java.util.List;

public class CacheService implements ICacheService
{
	private static final long serialVersionUID = 1602162484362844922L;
	@Override
	public Object GetResult(CacheEnum cacheEnum, String key)
	{
		// While that field is null, a lookup reports a miss (null) and the set and clear methods
		// below do nothing, so callers need no separate check.
		return ServerCacheObj.sysnCacheServer == null ? null : ServerCacheObj.sysnCacheServer.GetResult(cacheEnum, key);
	}
	
	@Override
	public void SetResult(CacheEnum cacheEnum, String key, Object obj)
	{
		if(ServerCacheObj.sysnCacheServer != null)
		{
			ServerCacheObj.sysnCacheServer.SetResult(cacheEnum, key, obj);
		}
	}
	
	@Override
	public void ClearCache(CacheEnum cacheEnum, List<String> keyList)
	{
		if(ServerCacheObj.sysnCacheServer != null)
		{
			ServerCacheObj.sysnCacheServer.ClearCache(cacheEnum, keyList);
		}
	}
	@Override
	public void ClearValidCache()
	{
		if(ServerCacheObj.sysnCacheServer != null)
		{
			ServerCacheObj.sysnCacheServer.ClearValidCache();
		}
	}
	@Override
	public void ClearAllCache()
	{
		if(ServerCacheObj.sysnCacheServer != null)
		{
			ServerCacheObj.sysnCacheServer.ClearAllCache();
		}
	}
}
