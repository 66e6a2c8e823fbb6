package galsalix.webhandle.cache;

/**
 * A cached item: when it was made, how long it lives and how often it has been used.
 */
public class CacheObj {
	/**
	 * Lifetime in seconds; 0 or less never expires.
	 */
	public int timeout = 60;
	/**
	 * Age counts from construction, not from Put or last use.
	 */
	protected long createTime = System.currentTimeMillis();
	protected int useTimes = 0;

	public boolean IsTimeout() {
		// Multiplying by 1000L keeps the product a long, so large timeouts cannot overflow int.
		// For example, 60 gives 60000 ms.
		return timeout > 0 && System.currentTimeMillis() - createTime > timeout * 1000L;
	}

	public void UpdateUseTimes() {
		useTimes++;
	}

	/**
	 * The uses within its lifetime; when the cache is full, an expired item is dropped first,
	 * else the least used one.
	 */
	public int NumUseTimesAndTime() {
		return useTimes;
	}
}
