package galsalix.webhandle.urlhandlemodule;

import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import galsalix.webhandle.setting.XmlConfig;

/**
 * A true result from Handle means the response was already forwarded or written. Init must run
 * first to set up the patterns and context.
 */
public interface IUrlHandle {

	/**
	 * URL处理函数（实现URL的转换）
	 * 
	 * @param req
	 *            请求类
	 * @param resp
	 *            响应类
	 * @return 返回true表则已经进行了重定向 false 表示未重定向
	 */
	public Boolean Handle(ServletRequest req, ServletResponse resp);

	/**
	 * 初始化函数
	 * 
	 * @param config
	 *            过滤器配置
	 * @param xmlConfig
	 *            XML配置信息
	 * @param contentType
	 *            输出的内容类型
	 */
	public void Init(FilterConfig config, XmlConfig xmlConfig,
			String contentType);
}
