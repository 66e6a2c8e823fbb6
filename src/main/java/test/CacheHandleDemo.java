/*
 * Wraps a Test in a dynamic proxy whose handler is a CacheHandle, then calls GetID ten times
 * through the proxy and prints each result.
 */
package test;

import cache.reflect.CacheHandle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class CacheHandleDemo {
	private static ITest target = new Test();

	private static InvocationHandler cacheHandler = new CacheHandle(target);

	static ITest proxy = (ITest) Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), cacheHandler);

	public static void main(String[] args) {
		new Test();
		for (int i = 0; i < 10; i++) {
			System.out.println(proxy.GetID());
		}
	}
}
