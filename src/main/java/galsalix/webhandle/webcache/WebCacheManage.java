/*
 * Keeps an in-memory cache of WebCacheObj entries by key, alongside a map of per-key lock objects
 * created on demand. Get drops an entry it finds timed out and counts each successful read. Put
 * evicts one entry when the limit is reached, then stores only if the key is absent. Remove clears
 * a key from both maps.
 */
package galsalix.webhandle.webcache;

import baselib.tools.log.LogInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import galsalix.webhandle.globe.DefineClass;

public class WebCacheManage{
	 /**
	  * Built once per class load with a random UUID suffix, so its value differs between runs.
	  */
	 public static String GlobeID="__CacheManageObj__"+UUID.randomUUID().toString();
	
	HashMap<String, WebCacheObj> map = new HashMap<String,WebCacheObj>();
	HashMap<String, LockedObj> lockMap = new HashMap<String,LockedObj>();
	/**
	 * 获取Cache对象
	 * @param key 键名
	 * @return WebCacheObj 参考对象，找不到存在对象或者存在对象已经过期返回null
	 */
	public synchronized WebCacheObj Get(String key)
	{
		WebCacheObj obj=null;
		//查找Key 是否存在
		 if (map.containsKey(key)) {
			 obj=map.get(key);
			 if(obj!=null)
			 {
				 //验证数据是否过期
				 if(obj.IsTimeout())
				 {
					 LogInfo.println(obj+"已经过期！自动移除！");
					 // This also discards the key's lock object, so a later GetLockObj returns a
					 // fresh one.
					 Remove(key);
					 obj=null;
				 }
			 }
	     }
		//更新对象的使用次数
		 if(obj!=null)
		 {
			 obj.UpdateUseTimes();
		 }
		 return obj;
	}
	
	/**
	 * 获取现有数据对象长度
	 * @return int 数据长度
	 */
	public int size()
	{
		return map.size();
	}
	
	/**
	 * 获取锁定对象
	 * @param key 键名
	 * @return LockedObj 锁定对象
	 */
	public synchronized LockedObj GetLockObj(String key)
	{
		if (!lockMap.containsKey(key)) {
			// The first request for a key creates its lock, and later calls return that same
			// instance.
			lockMap.put(key, new LockedObj());
		}
		return lockMap.get(key);
	}
	
	/**
	 * 设置锁定对象
	 * @param key 键名
	 * @param lockObj 锁定对象
	 */
	public synchronized void SetLockObj(String key,LockedObj lockObj)
	{
		lockMap.put(key, lockObj);
	}
	

	
	/**
	 * 加入对象到Map
	 * @param key 键名
	 * @param obj 对象
	 */
	public synchronized void Put(String key,WebCacheObj obj)
	{
		  //加入数据之前先判断Cache 是否溢出
		  CheckCache();
		  //Key 不存在时才加入对象
		 if (!map.containsKey(key)) {
	        // An existing key keeps its old object, even though CheckCache may already have
	        // evicted another entry.
	        map.put(key, obj);
	     }
	}

	/**
	 * 移除Map中的对象
	 * @param key 键名
	 */
	public synchronized void Remove(String key)
	{
		map.remove(key);
		lockMap.remove(key);
	}
	
	/**
	 * 检测队列是否已经满将清除列队中闲置的对象
	 */
	 protected void CheckCache()
	 {
		 Map.Entry  willDeleteEntry=null;
		 // With MaxNum 100 and 100 stored entries, one entry is evicted before adding; a MaxNum of
		 // zero or less disables the limit.
		 if(DefineClass.MaxNum>0 && map.size()>=DefineClass.MaxNum)
		 {
				 Iterator<Map.Entry<String, WebCacheObj>> it = map.entrySet().iterator();
				 while (it.hasNext())
			     {
					 Map.Entry<String, WebCacheObj> entry = (Map.Entry<String, WebCacheObj>)it.next();
						 if(entry!=null)
						 {
							 WebCacheObj obj=entry.getValue();
							 // The first timed-out entry met in iteration is chosen at once.
							 if(obj!=null && obj.IsTimeout())
							 {
								 willDeleteEntry=entry;
								 break;
							 }
							 if(willDeleteEntry==null)
							 {
								 willDeleteEntry=entry;
							 }else 
								 {
									 WebCacheObj oldObj=(WebCacheObj)willDeleteEntry.getValue();
									 // Otherwise the smallest NumUseTimesAndTime wins, and on a
									 // tie the later entry replaces the earlier one.
									 if(obj!=null && oldObj!=null && obj.NumUseTimesAndTime()<=oldObj.NumUseTimesAndTime())
									 {
										 willDeleteEntry=entry;
									 }
 								 } 
						 }
			     }
				 //如果有删除则执行删除计划
				 if(willDeleteEntry!=null)
				 {
					 Remove((String) willDeleteEntry.getKey());
				 }
			 }
	 }
}
