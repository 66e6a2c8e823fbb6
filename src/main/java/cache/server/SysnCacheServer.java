/*
 * Keeps cached results in ten CachePool tiers, one per CacheEnum value, and routes every get, set
 * and key removal through GetCachePool. The get, set and clear methods are synchronized on the
 * instance, so they never interleave with each other. Expired entries are removed only when
 * ClearValidCache is called. ClearAllCache empties every tier, and destroy also drops the pools.
 */
package cache.server;

import baselib.define.Debugger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SysnCacheServer implements Serializable
{
	private long serialVersionUID = -6708773035296899370L;
	/**
	 * The second constructor argument equals the tier's span in minutes; for example, cachePool5
	 * serves _5hour and gets 300 = 5 × 60. The first argument falls from 10000 to 100 as the span
	 * grows, and the noCache tier gets 0 for both.
	 */
	private CachePool cachePool0 = new CachePool(0, 0);
	private CachePool cachePool1 = new CachePool(10000, 10);
	private CachePool cachePool2 = new CachePool(9000, 30);
	private CachePool cachePool3 = new CachePool(8000, 60);
	private CachePool cachePool4 = new CachePool(7000, 120);
	private CachePool cachePool5 = new CachePool(6000, 300);
	private CachePool cachePool6 = new CachePool(5000, 720);
	private CachePool cachePool7 = new CachePool(1000, 1440);
	private CachePool cachePool8 = new CachePool(500, 10080);
	private CachePool cachePool9 = new CachePool(100, 43200);			
	public SysnCacheServer()
	{
		// The constructor rebuilds the same pools the field initializers created, so each instance
		// starts with ten fresh tiers.
		this.cachePool0 = new CachePool(0, 0);
		this.cachePool1 = new CachePool(10000, 10);
		this.cachePool2 = new CachePool(9000, 30);
		this.cachePool3 = new CachePool(8000, 60);
		this.cachePool4 = new CachePool(7000, 120);
		this.cachePool5 = new CachePool(6000, 300);
		this.cachePool6 = new CachePool(5000, 720);
		this.cachePool7 = new CachePool(1000, 1440);
		this.cachePool8 = new CachePool(500, 10080);
		this.cachePool9 = new CachePool(100, 43200);			
	}
	public void destroy()
	{
    	this.cachePool0.clear();
    	this.cachePool1.clear();
    	this.cachePool2.clear();
    	this.cachePool3.clear();
    	this.cachePool4.clear();
    	this.cachePool5.clear();
    	this.cachePool6.clear();
    	this.cachePool7.clear();
    	this.cachePool8.clear();
    	this.cachePool9.clear();
    	
    	// After destroy every pool field is null, so any later get, set, clear or PrintInfo on
    	// this instance throws NullPointerException.
    	this.cachePool0 = null;
    	this.cachePool1 = null;
    	this.cachePool2 = null;
    	this.cachePool3 = null;
    	this.cachePool4 = null;
    	this.cachePool5 = null;
    	this.cachePool6 = null;
    	this.cachePool7 = null;
    	this.cachePool8 = null;
    	this.cachePool9 = null;
	}
	public synchronized void ClearCache(CacheEnum cacheEnum, List<String> keyList)
	{
		PrintInfo();
		// A null list removes nothing, though the debug sizes are still printed first.
		if(keyList != null)
		{
			CachePool pool = this.GetCachePool(cacheEnum);
			for (int i = 0; i < keyList.size(); i++)
			{
				pool.remove(keyList.get(i));
			}
		}
	}
	public synchronized void ClearValidCache()
	{
		System.out.println("清除前");
		PrintInfo();
		this.ClearValidCache(this.cachePool0);
		this.ClearValidCache(this.cachePool1);
		this.ClearValidCache(this.cachePool2);
		this.ClearValidCache(this.cachePool3);
		this.ClearValidCache(this.cachePool4);
		this.ClearValidCache(this.cachePool5);
		this.ClearValidCache(this.cachePool6);
		this.ClearValidCache(this.cachePool7);
		this.ClearValidCache(this.cachePool8);
		this.ClearValidCache(this.cachePool9);
		System.out.println("清除后");
		PrintInfo();
	}
	protected synchronized void ClearValidCache(CachePool pool)
	{
		// Timed-out keys are gathered first and removed only after the loop, so the key set is not
		// changed while its iterator is walking it.
		Set set = pool.nodes.keySet();
		Iterator iterator = set.iterator();
		List<String> keyList = new ArrayList<String>();
		if(set != null)
		{
			while(iterator.hasNext())
			{
				String key = (String)iterator.next();
				CachePool.CacheNode node = (CachePool.CacheNode)pool.nodes.get(key);
				if(node != null)
				{
					if(node.IsTimeout())
					{
						keyList.add(key);
					}
				}
			}
		}
		for (int i = 0; i < keyList.size(); i++)
		{
			pool.remove(keyList.get(i));
		}
	}
	public synchronized void ClearAllCache()
	{
		this.cachePool0.clear();
		this.cachePool1.clear();
		this.cachePool2.clear();
		this.cachePool3.clear();
		this.cachePool4.clear();
		this.cachePool5.clear();
		this.cachePool6.clear();
		this.cachePool7.clear();
		this.cachePool8.clear();
		this.cachePool9.clear();
	}
	protected void PrintInfo()
	{
		// Sizes print only when Debugger.isDebug is set. ClearValidCache prints its own before and
		// after headers whether or not debugging is on.
		if(Debugger.isDebug)
		{
			System.out.println("CachePool0 Size:" + this.cachePool0.GetCurrentSize());
			System.out.println("CachePool1 Size:" + this.cachePool1.GetCurrentSize());
			System.out.println("CachePool2 Size:" + this.cachePool2.GetCurrentSize());
			System.out.println("CachePool3 Size:" + this.cachePool3.GetCurrentSize());
			System.out.println("CachePool4 Size:" + this.cachePool4.GetCurrentSize());
			System.out.println("CachePool5 Size:" + this.cachePool5.GetCurrentSize());
			System.out.println("CachePool6 Size:" + this.cachePool6.GetCurrentSize());
			System.out.println("CachePool7 Size:" + this.cachePool7.GetCurrentSize());
			System.out.println("CachePool8 Size:" + this.cachePool8.GetCurrentSize());
			System.out.println("CachePool9 Size:" + this.cachePool9.GetCurrentSize());
		}
	}
	protected synchronized CachePool GetCachePool(CacheEnum cacheEnum)
	{
		CachePool pool;
		// A null cacheEnum makes the switch throw NullPointerException. noCache shares the default
		// branch and uses cachePool0, the tier built with (0, 0).
		switch(cacheEnum)
		{
		case _10min:
			pool = this.cachePool1;
			break;
		case _30min:
			pool = this.cachePool2;
			break;
		case _1hour :
			pool = this.cachePool3;
			break;
		case _2hour :
			pool = this.cachePool4;
			break;
		case _5hour :
			pool = this.cachePool5;
			break;
		case _12hour:
			pool = this.cachePool6;
			break;
		case _1day:
			pool = this.cachePool7;
			break;
		case _7day:
			pool = this.cachePool8;
			break;
		case _30day:
			pool = this.cachePool9;
			break;
		case noCache:
		default :
			pool = this.cachePool0;
			break;
		}
		return pool;
	}
	public synchronized Object GetResult(CacheEnum cacheEnum, String key)
	{
		Object obj;
		// Only the tier named by cacheEnum is searched, so a key stored under another tier is a
		// miss here.
		obj = GetCachePool(cacheEnum).get(key);
		return obj;
	}
	public synchronized void SetResult(CacheEnum cacheEnum, String key, Object obj)
	{
		GetCachePool(cacheEnum).put(key, obj);
	}
	
	// 枚举
	public enum CacheEnum
	{
		/**
		 * Each constant selects exactly one pool in GetCachePool: noCache uses cachePool0, _10min
		 * uses cachePool1, and so on in declaration order up to _30day, which uses cachePool9.
		 */
		noCache,
		_10min,
		_30min,
		_1hour,
		_2hour,
		_5hour,
		_12hour,
		_1day,
		_7day,
		_30day;
	}
}
