/*
 * ILog implementation that prints each message as one line on standard output.
 */
package cache.client;

/**
 * <dl>
 * <dd>Description: 日志服务</dd>
 * </dl>
 */
public class LogService implements ILog{
	
	private static final long serialVersionUID = 70432564850428807L;

	@Override
	public void Log(String info) {
		System.out.println(info);		
	}

}
