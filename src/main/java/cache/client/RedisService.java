/*
 * Stores Java objects in Redis as serialized bytes, using a Jedis pool that each service builds on
 * first use. Every operation borrows a connection, authenticates, selects the configured database,
 * does its work and returns the connection. Any exception destroys the pool, and the next call
 * builds a new one. Keys written by Set go into a list shared by all instances, and Clear deletes
 * only the keys in that list. The expiry is static as well, so each constructor resets it for
 * every instance.
 */
package cache.client;

import baselib.security.Serieses;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.pool.impl.GenericObjectPool;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.exceptions.JedisConnectionException;

/***
 * Redis缓存服务
 */
public class RedisService implements IRedisCache {

	private static final long serialVersionUID = -5339327482030452550L;
	
	/*** Redis实例 */
	Jedis instance=null;
	/**
	 * 缓存失效时间（秒）
	 */
	public static int expiredTimeSeconds = 10 * 60;
	
	/*** 记录所有key */
	private static List<String>keys=new ArrayList<String>();
	/**
	 * 连接池管理
	 */
	JedisPool pool = null;
	/***
	 * 连接池配置
	 */
	static GenericObjectPool.Config poolConfig = null;

	/**
	 * 服务器IP地址
	 */
	protected String serverIP = "";
	/**
	 * 服务器端口号
	 */
	int port = 0;
	/*** 密码 */
	String pass="";
	/*** 存贮数据库 */
	int db=0;
	/**
	 * 键名
	 */
	static byte[] tagByte = null;
	//初始化连接池配置
	static{
		try {
			tagByte = "server".getBytes("utf-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		poolConfig = new GenericObjectPool.Config();
		// Pool limits are up to 1536 borrowed connections, 200 idle ones and a 1000 ms wait for a
		// free one. Connections are not tested when borrowed.
		poolConfig.maxActive = 1536;
		poolConfig.maxIdle = 200;
		poolConfig.maxWait = 1000;
		poolConfig.testOnBorrow = false;
	}
	
	/**Redis构造 
	 * @param _serverIP
	 * @param _port
	 * @param _db
	 * @param password
	 */
	public RedisService(String _serverIP, int _port, int _db,String password){
		serverIP = _serverIP;
		port = _port;
		db=_db;
		pass=password;
		// Sets the shared expiry to 3600 seconds, replacing the 600-second default for every
		// instance.
		expiredTimeSeconds=60*60; //默认一个小时
	}
	
	/**Redis构造 
	 * @param _serverIP
	 * @param _port
	 * @param _db
	 * @param password
	 * @param expiredTimes 失效时间（分钟）
	 */
	public RedisService(String _serverIP, int _port, int _db,String password,int expiredTimes){
		serverIP = _serverIP;
		port = _port;
		db=_db;
		pass=password;
		// Converts minutes to seconds, so expiredTimes 30 gives 1800 seconds, shared by every
		// instance.
		expiredTimeSeconds=60*expiredTimes;
	}
	
	/**
	 * Returns a pooled connection, or null when none is available, and callers then skip their
	 * work. The host and port take effect only when the pool is built or rebuilt.
	 */
	public Jedis GetRedis(String serverIP,int serverPort){
		// Double-checked creation: each service builds its own pool once, with its host and port.
		if (pool == null)
			synchronized (RedisService.class) {
				if (pool == null) {
					pool = new JedisPool(poolConfig, serverIP, serverPort);
				}
			}
		Jedis jedis = null;
		try {
			jedis = (Jedis) pool.getResource();

		} catch (JedisConnectionException e) {
			if (jedis != null)
				pool.returnBrokenResource(jedis);
		}
		return jedis;
	}

	@Override
	public synchronized void Set(String key,Object value) {
		try {
			instance = GetRedis(serverIP,port);	
			
			// The key is recorded before any connection check, so it is kept even if the write
			// never happens.
			if(!keys.contains(key)){
				keys.add(key);
			}
			
			if (instance != null) {
				instance.auth(pass);
				instance.select(db);
				// getBytes uses the platform default charset, so Get and Del must encode keys the
				// same way to reach the same entry.
				byte[] keyBytes=key.getBytes();
				byte[] buff=Serieses.ObjectToByte(value);
				instance.set(keyBytes, buff);
				// Each write restarts the key's time-to-live at expiredTimeSeconds.
				instance.expire(keyBytes, expiredTimeSeconds);
				// Reached only on success; after an exception the catch destroys the whole pool
				// instead.
				pool.returnResource(instance);
			}			
		} catch (Exception exp) {
			System.err.print(exp.getMessage());
			// Any failure destroys this service's pool; the next call rebuilds it.
			if (pool != null) {
				pool.destroy();
			}
			pool = null;
		}
		
	}

	/*** 获取缓存对象
	 * @param key 键
	 * @return
	 */
	@Override
	public synchronized Object Get(String key) {
		Object o=null;
		try {
			instance = GetRedis(serverIP,port);	
			if (instance != null) {
				byte[] keyBytes=key.getBytes();
				instance.auth(pass);
				instance.select(db);
				byte[]  buff = instance.get(keyBytes);
				pool.returnResource(instance);
				// Deserializes after the connection is returned; a missing key gives a null buffer
				// from Jedis.
				o=Serieses.BytesToObject(buff);				
			}			
		} catch (Exception exp) {
			System.err.print(exp.getMessage());
			if (pool != null) {
				pool.destroy();
			}
			pool = null;
		}
		return o;
	}

	/*** 获取实例
	 * @return
	 */
	public synchronized Jedis getInstance() {
		return instance;
	}

	/***
	 * 给实例赋值
	 * @param _instance
	 */
	public synchronized void setInstance(Jedis _instance) {
		instance = _instance;
	}

	@Override
	public synchronized void Del(String key) {		
		try {
			instance = GetRedis(serverIP,port);
			if (instance != null) {
				instance.auth(pass);
				instance.select(db);
				byte[] keyBytes=key.getBytes();
				instance.del(keyBytes);
				pool.returnResource(instance);
				// The key leaves the shared list only after the Redis delete has succeeded.
				if(keys.contains(key)){
					keys.remove(key);
				}
			}
		} catch (Exception exp) {
			System.err.print(exp.getMessage());
			if (pool != null) {
				pool.destroy();
			}
			pool = null;
		}
	}

	@Override
	public synchronized void Clear() {
		try {
			instance = GetRedis(serverIP,port);
			if (instance != null) {
				// Walks backwards so removing entries does not skip any.
				instance.auth(pass);
				instance.select(db);
				int n=keys.size();
				for(int i=n-1;i>=0;i--){
					String key=keys.get(i);
					if(key!=null){
						byte[] keyBytes=key.getBytes();
						instance.del(keyBytes);
						// Set keeps keys free of duplicates, so removing by value drops just this
						// entry.
						keys.remove(key);
					}
				}
				pool.returnResource(instance);
			}
		} catch (Exception exp) {
			System.err.print(exp.getMessage());
			if (pool != null) {
				pool.destroy();
			}
			pool = null;
		}
	}
	

}
