/*
 * Records cache keys without storing any values. GetResult and SetResult append each distinct key
 * to keyList in first-seen order and ignore the tier and the value. GetResult always returns null,
 * and contains makes each call a linear scan.
 */
package cache.server;

import cache.server.SysnCacheServer.CacheEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupCacheObj implements Serializable
{
	private static final long serialVersionUID = -5402102484623921492L;
	public List<String> keyList = new ArrayList<String>();
	public GroupCacheObj()
	{
	}
	public void destroy()
	{
	}
	public void clear()
	{
	}
	public Object GetResult(CacheEnum cacheEnum, String key)
	{
		if(!this.keyList.contains(key))
		{
			this.keyList.add(key);
		}
		return null;
	}
	public void SetResult(CacheEnum cacheEnum, String key, Object obj)
	{
		if(!this.keyList.contains(key))
		{
			this.keyList.add(key);
		}
	}
}
