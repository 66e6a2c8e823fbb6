package galsalix.webhandle.cache;

import java.util.HashMap;
import java.util.Map;

import galsalix.webhandle.globe.DefineClass;

/**
 * Keyed cache of CacheObj items, as WebCacheManage is for pages: Get drops an expired item and
 * counts a use; Put makes room first when DefineClass.MaxNum is reached.
 */
public class CacheManage {
	HashMap<String, CacheObj> map = new HashMap<String, CacheObj>();

	public CacheObj Get(String key) {
		CacheObj obj = map.get(key);
		if (obj != null && obj.IsTimeout()) {
			Remove(key);
			obj = null;
		}
		if (obj != null) {
			obj.UpdateUseTimes();
		}
		return obj;
	}

	public void Put(String key, CacheObj obj) {
		// The room check runs before the key test, so a Put of a key already present can still
		// evict another item.
		CheckCache();
		if (!map.containsKey(key)) {
			map.put(key, obj);
		}
	}

	public void Remove(String key) {
		map.remove(key);
	}

	public int size() {
		return map.size();
	}

	protected void CheckCache() {
		// Only one item is removed per Put, so the map stays at MaxNum only while every insert
		// passes through here.
		if (DefineClass.MaxNum > 0 && map.size() >= DefineClass.MaxNum) {
			String leastUsed = null;
			for (Map.Entry<String, CacheObj> entry : map.entrySet()) {
				if (entry.getValue().IsTimeout()) {
					leastUsed = entry.getKey();
					break;
				}
				// With "<=", ties go to the entry seen later. HashMap order is not defined, so
				// which of two equal items goes is not fixed.
				if (leastUsed == null || entry.getValue().NumUseTimesAndTime() <= map.get(leastUsed).NumUseTimesAndTime()) {
					leastUsed = entry.getKey();
				}
			}
			map.remove(leastUsed);
		}
	}
}
