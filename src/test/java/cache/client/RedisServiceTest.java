/*
 * Tests RedisService and RedisCacheHandle against a live Redis server whose host, port and
 * password come from system properties with defaults. Before each test, database 0 is flushed over
 * a direct Jedis connection, so keys from earlier tests do not remain there. The second test wraps
 * a Dao in a dynamic proxy that caches reads in Redis and drops them when a write goes through.
 */
package cache.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import redis.clients.jedis.Jedis;

import cache.reflect.CachingProxyTest.Dao;
import cache.reflect.RedisCacheHandle;
import db.IAccess;

/** Runs against the redis-server that .ci/run starts (loopback, port 6390, with a password). */
public class RedisServiceTest {
	static final String HOST = System.getProperty("redis.host", "127.0.0.1");
	static final int PORT = Integer.getInteger("redis.port", 6390);
	static final String PASSWORD = System.getProperty("redis.password", "valrirel-redis");

	@Before
	public void emptyDatabase() {
		Jedis jedis = new Jedis(HOST, PORT);
		// The server requires a password, so AUTH must come before FLUSHDB.
		jedis.auth(PASSWORD);
		jedis.flushDB();
		jedis.disconnect();
	}

	@Test
	public void redisServiceSetsGetsDeletesAndClears() {
		RedisService redis = new RedisService(HOST, PORT, 0, PASSWORD, 5);
		redis.Set("redis-test-a", Arrays.asList(1, 2));
		redis.Set("redis-test-b", "b");
		assertEquals(Arrays.asList(1, 2), redis.Get("redis-test-a"));
		redis.Del("redis-test-a");
		assertNull(redis.Get("redis-test-a"));
		assertEquals("b", redis.Get("redis-test-b"));
		// Index 1 selects a second Redis database; a key set there is not visible through the
		// database-0 service.
		RedisService databaseOne = new RedisService(HOST, PORT, 1, PASSWORD);
		databaseOne.Set("redis-test-db", "one");
		assertNull(redis.Get("redis-test-db"));
		assertEquals("one", databaseOne.Get("redis-test-db"));
		databaseOne.Del("redis-test-db");
		// a service for another server, where none listens, does not read this one
		assertNull(new RedisService(HOST, PORT + 1, 0, PASSWORD).Get("redis-test-b"));
		// a new pool, as after any failed call: Clear must authenticate its fresh connection
		redis.pool.destroy();
		redis.pool = null;
		redis.Clear();
		// Null here shows Clear flushed the data after reconnecting with the password.
		assertNull(redis.Get("redis-test-b"));
	}

	@Test
	public void redisCacheHandleCachesReadsLogsAndClearsOnWrites() throws Exception {
		Dao dao = new Dao();
		RedisService redis = new RedisService(HOST, PORT, 0, PASSWORD);
		IAccess access = (IAccess) Proxy.newProxyInstance(IAccess.class.getClassLoader(), new Class[] { IAccess.class },
				new RedisCacheHandle(dao, redis, new LogService()));
		assertEquals("first:1", access.GetObject(1));
		// The second call is answered from Redis, so the Dao records only one read.
		assertEquals("first:1", access.GetObject(1));
		assertEquals(1, dao.reads.get());

		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// LogService writes each call to System.out with the method name between bars, so output
		// is captured to check it.
		System.setOut(new PrintStream(captured, true));
		try {
			access.UpdateObject("second");
		} finally {
			System.setOut(out);
		}
		assertTrue(captured.toString(), captured.toString().contains("|UpdateObject|"));
		// The update cleared the cached entry, so this read reaches the Dao again and sees the new
		// value.
		assertEquals("second:1", access.GetObject(1));
		assertEquals(2, dao.reads.get());
	}
}
