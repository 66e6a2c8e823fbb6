/*
 * Every method locks the pool, so one pool can serve several threads. Entries sit in a
 * LinkedHashMap in put order, and expiry is lazy: an expired node stays until get finds it or
 * eviction reaches it.
 */
package cache.server;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 限定容量、限定时长的缓存池：最多保存 maxSize 项，每项在放入 timeoutMinutes 分钟后失效；
 * 满时移除最早放入的一项。
 */
public class CachePool implements Serializable {
	private static final long serialVersionUID = 1L;
	protected int maxSize;
	protected long timeoutMillis;
	public Map<String, CacheNode> nodes = new LinkedHashMap<String, CacheNode>();

	public CachePool(int maxSize, int timeoutMinutes) {
		this.maxSize = maxSize;
		// Long arithmetic keeps large minute counts from overflowing int, e.g. 60000 minutes is
		// 3,600,000,000 ms.
		this.timeoutMillis = timeoutMinutes * 60L * 1000L;
	}

	public synchronized Object get(String key) {
		CacheNode node = nodes.get(key);
		if (node == null) {
			return null;
		}
		if (node.IsTimeout()) {
			nodes.remove(key);
			return null;
		}
		return node.value;
	}

	public synchronized void put(String key, Object value) {
		// Removing first makes a re-put the newest entry, and at capacity it frees the key's own
		// slot, so nothing else is evicted.
		nodes.remove(key);
		// A size of zero or less turns the pool off: a put then only removes its key.
		if (maxSize <= 0) {
			return;
		}
		if (nodes.size() >= maxSize) {
			// The first key in put order is evicted, even when other entries have already expired.
			Iterator<String> eldest = nodes.keySet().iterator();
			eldest.next();
			eldest.remove();
		}
		nodes.put(key, new CacheNode(value, System.currentTimeMillis() + timeoutMillis));
	}

	public synchronized void remove(String key) {
		nodes.remove(key);
	}

	public synchronized void clear() {
		nodes.clear();
	}

	public synchronized int GetCurrentSize() {
		return nodes.size();
	}

	public static class CacheNode implements Serializable {
		private static final long serialVersionUID = 1L;
		Object value;
		long expireTime;

		CacheNode(Object value, long expireTime) {
			this.value = value;
			this.expireTime = expireTime;
		}

		public boolean IsTimeout() {
			// A node is still valid at exactly its expire time.
			return System.currentTimeMillis() > expireTime;
		}
	}
}
