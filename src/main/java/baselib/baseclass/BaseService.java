/*
 * Gives subclasses a cache of method results, keyed on the method and its serialized parameters.
 * BindCache must run first to create the cache client. Otherwise GetCacheValue returns null and
 * SetCacheValue does nothing. Keys written through this instance are remembered so that ClearCache
 * can remove only those.
 */
package baselib.baseclass;

import baselib.security.Serieses;
import baselib.tools.log.LogInfo;
import baselib.tools.secrety.Md5Encrypt;
import baselib.tools.secrety.ThreeDes;

import cache.client.CacheServiceInvoke;
import cache.server.SysnCacheServer;

import java.util.ArrayList;
import java.util.List;

public class BaseService {
		private CacheServiceInvoke cacheInvoke;
		
		/**
		 * Keys this instance has written, with no repeats; ClearCache passes them to the client
		 * and then empties the list.
		 */
		List<String> keyList = new ArrayList<String>();
		/**
		 * A null kind or noCache leaves caching off; a null service address selects the client
		 * constructor that takes no address.
		 */
		public void BindCache(SysnCacheServer.CacheEnum cacheEnum,String cacheServiceUrl) {
			if (cacheEnum == null || cacheEnum.equals(SysnCacheServer.CacheEnum.noCache)) {
				cacheInvoke = null;
			} else {
				if (cacheServiceUrl == null) {
					cacheInvoke = new CacheServiceInvoke(cacheEnum);
				} else {
					cacheInvoke = new CacheServiceInvoke(cacheEnum,
							cacheServiceUrl);
				}
			}
		}
		public Object GetCacheValue(String methodInfo, Object paramInfo) {
			Object result = null;
			if (cacheInvoke != null) {
				LogInfo.println("methodInfo :" + methodInfo + "paramInfo:"
						+ paramInfo);
				byte[] buff = Serieses.ObjectToByte(paramInfo);
				// The key is the md5 of the byte2hex text of the serialized parameters followed by
				// methodInfo, so equal parameters and method give the same key.
				String key = Md5Encrypt.md5(ThreeDes.byte2hex(buff) + methodInfo);
				result = cacheInvoke.GetResult(key);
				if (result != null) {
					LogInfo.println("Cache命中，key:" + key);
				}
				// When the client has an address, stored values are byte arrays and are
				// deserialized here; otherwise the stored object is returned as is.
				if (cacheInvoke.url != null && result != null) {
					result = Serieses.BytesToObject((byte[]) result);
				}
			}
			return result;
		}

		public void SetCacheValue(String methodInfo, Object paramInfo,
				Object value) {
			if (cacheInvoke != null) {
				LogInfo.println("methodInfo :" + methodInfo + "paramInfo:"
						+ paramInfo);
				byte[] buff = Serieses.ObjectToByte(paramInfo);
				String key = Md5Encrypt.md5(ThreeDes.byte2hex(buff) + methodInfo);
				// This mirrors the read side: with an address set, non-null values are stored
				// serialized, and null values are passed through unchanged.
				if (cacheInvoke.url != null && value != null) {
					byte[] objBytes = Serieses.ObjectToByte(value);
					cacheInvoke.SetResult(key, objBytes);
				} else {
					cacheInvoke.SetResult(key, value);
				}
				if (!keyList.contains(key)) {
					keyList.add(key);
				}
			}
		}

		public void ClearCache() {
			if (cacheInvoke != null) {
				cacheInvoke.ClearCache(keyList);
			}
			// The key list is emptied even when no cache is bound.
			keyList.clear();
		}
}
