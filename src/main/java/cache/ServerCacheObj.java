package cache;

import cache.server.SysnCacheServer;

/**
 * <dl>
 * <dd>Description: 缓存对象</dd>
 * </dl>
 */
public class ServerCacheObj{
	/**
	 * One shared server instance for the whole process, created when the class loads.
	 */
	public static SysnCacheServer sysnCacheServer=new SysnCacheServer();
}
