package cache.client;

import java.io.Serializable;

/**
 * <dl>
 * <dd>Description: 记录日志接口</dd>
 * </dl>
 */
public interface ILog extends Serializable{

	/**
	 * Receives one message per call.
	 */
	public void Log(String info);
}
