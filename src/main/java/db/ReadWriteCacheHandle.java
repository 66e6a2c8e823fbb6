/*
 * Wraps a delegate as a reflective invocation handler. Calls whose method name contains update,
 * delete, create or edit, in any case, clear the domain cache before and after they run. All other
 * calls go to the base CacheHandle. With no cache, every call goes straight to the delegate.
 */
package db;

import cache.client.CacheServiceInvoke;
import cache.reflect.CacheHandle;

import java.lang.reflect.Method;

public class ReadWriteCacheHandle  extends CacheHandle{

	public ReadWriteCacheHandle(Object delegate)
	{
		super(delegate);
	}
	public ReadWriteCacheHandle(Object delegate,CacheServiceInvoke _cacheObj)
	{
		super(delegate,_cacheObj);
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		if(cache==null)
		{
			// Reflection wraps any exception from the delegate in InvocationTargetException, and
			// that wrapper is what propagates.
			return method.invoke(delegate, args);
		} else if (method.getName().toLowerCase().indexOf("update") >= 0
			|| method.getName().toLowerCase().indexOf("delete") >= 0
			|| method.getName().toLowerCase().indexOf("create") >= 0
			|| method.getName().toLowerCase().indexOf("edit") >= 0)
		{
			// Write methods invalidate the domain cache before and after running
			this.cache.ClearDomainCache();
			try {
				return method.invoke(delegate, args);
			} finally {
				this.cache.ClearDomainCache();
			}
		}
		return super.invoke(proxy, method, args);
	}
}
