/*
 * Only gives CachePool a second name; all behaviour is inherited.
 */
package com.utils.objects;

import cache.server.CachePool;

/**
 * 限定容量、限定时长的对象池（即 CachePool）
 */
public class Pool extends CachePool {
	private static final long serialVersionUID = 1L;

	public Pool(int size, int timeoutMinutes) {
		super(size, timeoutMinutes);
	}
}
