/*
 * Holds the address for a remote call, plus an optional cache kind and cache-server address that
 * subclasses can read; each constructor sets a different subset.
 */
package baselib.baseclass;

import cache.server.SysnCacheServer;

/**
 * 远程调用基类
 */
public class BaseInvoke {
	
    protected String url;
    /**
     * Stays null unless the three-argument constructor is used, just as cacheEnum stays null with
     * the single-argument one.
     */
    protected String cacheServiceUrl = null;
    protected SysnCacheServer.CacheEnum cacheEnum = null;
    public BaseInvoke(String _hessionUrl){
    	 url = _hessionUrl;
    }
    public BaseInvoke(SysnCacheServer.CacheEnum _cacheEnum,String _hessionUrl,String _cacheServerUrl){
    	 url = _hessionUrl;
    	 cacheEnum = _cacheEnum;
    	 cacheServiceUrl = _cacheServerUrl;
    }
    public BaseInvoke(SysnCacheServer.CacheEnum _cacheEnum,String _hessionUrl){
    	 url = _hessionUrl;
    	 cacheEnum = _cacheEnum;
    }
}
