/*
 * Sends cache reads, writes and clears to an ICacheService, tagging each call with one CacheEnum.
 * The service is created on first use: a Hessian proxy when a URL is set, otherwise a local
 * CacheService. Each operation does nothing, or returns null, while no service is available. Keys
 * written through SetResult are recorded so that ClearDomainCache clears only those keys.
 */
package cache.client;

import cache.server.CacheService;
import cache.server.ICacheService;
import cache.server.SysnCacheServer;

import com.caucho.hessian.client.HessianProxyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * <dl>
 * <dd>Description: 客户端</dd>
 * </dl>
 */
public class CacheServiceInvoke{
	protected ICacheService service=null;
	protected HessianProxyFactory factory=new HessianProxyFactory();
	/*** http Url地址 */
	public String url=null;
	
	/**
	 * Keys written through this wrapper, each held once; ClearDomainCache passes this list on.
	 */
	List<String>keyList=new ArrayList<String>();
	/*** 缓存实例化枚举*/
	protected SysnCacheServer.CacheEnum cacheEnum;

	public CacheServiceInvoke(SysnCacheServer.CacheEnum _cacheEnum){
		super();
		cacheEnum=_cacheEnum;
	}

	public CacheServiceInvoke(SysnCacheServer.CacheEnum _cacheEnum,String _url){
		super();
		cacheEnum=_cacheEnum;
		url=_url;
	}
		
	/*** 创建并返回服务实例
	 * @return
	 */
	protected ICacheService CreateInstance() {
		// A failed proxy creation leaves service null, so the next call tries to create it again.
		if (service==null){
			if (url!=null){
				try{
					service=(ICacheService)factory.create(url); 
				}catch(Exception exp){
					// 创建失败时保持service为null
				}
			}else{
				service=new CacheService();
			}	
		}
		return service;
	}
	
	/*** 获取指定key的缓存对象
	 * @param key 键值
	 * @return 缓存对象
	 */
	public Object GetResult(String key){
		return CreateInstance()==null?null:CreateInstance().GetResult(cacheEnum, key);
	}
	
	/*** 通过键值记录缓存数据
	 * @param key 
	 * @param obj
	 */
	public void SetResult(String key,Object obj){
		if(CreateInstance()!=null){
			CreateInstance().SetResult(cacheEnum, key, obj);
			// The contains check keeps repeated writes of one key from adding duplicates.
			if(!keyList.contains(key)){
				keyList.add(key);
			}
		}
	}
	
	/*** 清除当前接口缓存对象
	 * 
	 */
	public void ClearDomainCache(){
		ClearCache(keyList);
	}
	
	/*** 通过List数据集清除缓存
	 * @param keyList
	 */
	public void ClearCache(List<String>keyList){
		if(CreateInstance()!=null){
			CreateInstance().ClearCache(cacheEnum, keyList);
		}
	}
	
	/***
	 * 清除所有有效缓存数据
	 */
	public void ClearValidCache(){
		if(CreateInstance()!=null){
			CreateInstance().ClearValidCache();
		}
	}	
	
	
	/*** 清除所有缓存数据
	 * 
	 */
	public void ClearAllCache(){
		if(CreateInstance()!=null){
			CreateInstance().ClearAllCache();
		}
	}
}
