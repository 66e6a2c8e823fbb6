/*
 * Fills the service cache contract, but only BindCache does work: it creates a CacheServiceInvoke
 * for the given cache type, passing the URL when one is given. The other three methods are empty.
 */
package db;

import cache.client.CacheServiceInvoke;
import cache.server.SysnCacheServer;

public class BaseService  implements IService{

	@Override
	public void BindCache(SysnCacheServer.CacheEnum cacheType,String url)
	{
		// A null URL picks the constructor that takes only the cache type.
		if(url==null){
			cache=new CacheServiceInvoke(cacheType);
		}else{
			cache=new CacheServiceInvoke(cacheType,url);
		}
	}

	@Override
	public Object GetCacheValue(String cacheID, Object obj) {
		
		return null;
	}

	@Override
	public void SetCacheValue(String cacheID, Object key, Object value) {
		
		
	}

	@Override
	public void ClearCache() {
		
		
	}
	
	/**
	 * Stays null until BindCache is called. Each call to BindCache replaces it.
	 */
	protected CacheServiceInvoke cache;
	

}
