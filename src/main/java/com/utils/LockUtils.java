/*
 * Hands out one shared lock object per string key, kept in a Pool under the key's MD5 hash.
 */
package com.utils;

import baselib.tools.secrety.Md5Encrypt;

import com.utils.objects.Pool;

public class LockUtils {

	public final static int poolSize = 5*1024;
	public final static int timeoutMinues = 24*60;
	static Pool pool = new Pool(poolSize, timeoutMinues);
	
	/**
	 * 获取一个相应的锁对象
	 * */
   public static synchronized Object getLockObj(final String key){
		String hash = Md5Encrypt.md5(key);
		Object retObj = pool.get(hash);
		// The method is synchronized, so two callers cannot both insert the same key and get
		// different objects.
		if(retObj==null){
			pool.put(hash, hash);
			retObj = pool.get(hash);
		}
		return retObj;
	}

}
