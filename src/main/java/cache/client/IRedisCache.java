/*
 * Contract for a serializable key-value cache: store, read or delete one key, or clear everything.
 */
package cache.client;

import java.io.Serializable;

/**
 * <dl>
 * <dd>Description: Redis缓存操作接口</dd>
 * </dl>
 */
public interface IRedisCache extends Serializable{

	public void Clear();
	public void Set(String key,Object value);
	public Object Get(String key);
	public void Del(String key);
	
}
