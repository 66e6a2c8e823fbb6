/*
 * Caches proxied calls in a Redis-backed store, choosing between a read path and a write path for
 * each call from the method's annotations. A read call looks up the MD5 of a
 * class|method|argument-hex key and fills the store on a miss. A write call runs the delegate and
 * then clears the whole store. invoke is synchronized, so calls through one handler run one at a
 * time.
 */
package cache.reflect;

import baselib.security.Serieses;
import baselib.security.aes.AES;
import baselib.tools.secrety.Md5Encrypt;

import cache.client.ILog;
import cache.client.IRedisCache;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.logging.Logger;

public class RedisCacheHandle implements InvocationHandler
{
	protected Object delegate;
	protected IRedisCache redis = null;
	protected ILog log = null;

    private Logger logger=Logger.getLogger(this.getClass().getName()); 
    private boolean isLog = false;
    
    public RedisCacheHandle(Object obj, IRedisCache _cacheObj, ILog _log)
    {
        delegate = obj;
        this.redis = _cacheObj;
        this.log = _log;
    }
    
    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
    	boolean isWrite = false;
    	//注解（@Write）控制数据修改方法，修改数据后，更新缓存
    	Annotation[] annotations =  method.getAnnotations();
    	// Annotations are matched by a substring of their toString text, so any annotation whose
    	// text contains Log or Write counts, not only ones with exactly those names.
    	for(Annotation annotation : annotations) {
    		if(annotation!=null) {
    			if(annotation.toString().indexOf("Log")>=0) {
    				isLog = true;
    			}
    			// Once any annotation marks the method as a write, the call counts as a write.
    			if(isWrite || annotation.toString().indexOf("Write")>=0) {
    				isWrite = true;
    			} else {
    				isWrite = false;
    			}
    		}
    		
    	}
    	
    	byte[] argsBytes = Serieses.ObjectToByte(args);
    	String argsStr = AES.parseByte2HexStr(argsBytes);
    	
        String key = String.format("%s|%s|%s", proxy.getClass().getName(), method.getName(), argsStr);
        
        Object o = null;
        
        // Logging gets the unhashed key, because hashing happens only later, on the read path.
        if(isLog && this.log!=null) {
			log.Log(key);
		}
        if(this.redis == null)
        {
        	o = method.invoke(delegate, args);  
        }
        else
        {
        	// The write path never uses the key. It empties the entire store rather than this one
        	// entry, so every cached read is recomputed afterwards.
        	if(isWrite) {
        		o = method.invoke(delegate, args);  
        		
        		//修改后，清除缓存
        		this.redis.Clear();
        		
        		
        	} else {
		        try
				{
					key = Md5Encrypt.md5(key); 	//MD5表示的字符串已经看不出来什么了
		            o = this.redis.Get(key);
		            if(o == null)
		            {
		            	o = method.invoke(delegate, args);  
		            	if(o != null)
		            	{
		            		this.redis.Set(key, o);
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
        }
        return o;  
    }  
}
