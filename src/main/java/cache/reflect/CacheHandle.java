/*
 * Caches the results of proxied method calls. invoke forms a key from the proxy class name, the
 * method name and the hex form of the serialized arguments, hashes it with MD5, and asks the
 * CacheServiceInvoke for a stored result before calling the wrapped object. Without a cache
 * object, every call is simply forwarded.
 */
package cache.reflect;

import baselib.security.Serieses;
import baselib.tools.encoding.ByteStrUtil;
import baselib.tools.secrety.Md5Encrypt;

import cache.client.CacheServiceInvoke;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.logging.Logger;

public class CacheHandle implements InvocationHandler
{
	protected Object delegate;
	protected CacheServiceInvoke cache = null;
	
    private Logger logger=Logger.getLogger(this.getClass().getName()); 
	public CacheHandle(Object obj)
    {
        delegate = obj;
    }
	public CacheHandle(Object obj, CacheServiceInvoke _cacheObj)
    {
        delegate = obj;
        this.cache = _cacheObj;
    }
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
        Object o;
        if(this.cache == null)
        {
        	o = method.invoke(delegate, args);
        }
        else
        {
        	o = null;
        	
        	byte[] buff = Serieses.ObjectToByte(args);
        	String paramsStr = ByteStrUtil.byte2HexStr(buff);
        	
			String key = String.format("%s|%s|%s", proxy.getClass().getName(), method.getName(), paramsStr);
			// Logs the full, unhashed key, including the hex dump of every argument, on each
			// cached call.
			logger.info(key);
			try
			{
				key = Md5Encrypt.md5(key); 	//MD5表示的字符串已经看不出来什么了
				o = this.cache.GetResult(key);
				// A null result is never stored, so a method that returns null reaches the
				// delegate on every call.
				if(o == null)
				{
					o = method.invoke(delegate, args);
					if(o != null)
					{
						this.cache.SetResult(key, o);
					}
				}
			}
			catch (Exception e)
			{
				System.err.println("...........CacheHandle invoke Exception happends..." + proxy.getClass().getName() + "   ... " + method.getName() + "\r\n");
				e.printStackTrace();
				throw e;
			}
        }
        return o;
    }
}
