/*
 * Holds one page's HTML for a cache key. ExecuteCache serves the held text until it times out;
 * otherwise it fetches the target over HTTP, optionally saves it under /HtmlFiles in the web root,
 * and writes it to the response. When the fetch fails, it forwards to that saved file instead.
 * Fetches for the same key are serialized on a LockedObj from SystemObj.webCacheM, so waiting
 * requests reuse the first result instead of fetching again.
 */
package galsalix.webhandle.webcache;

import baselib.tools.log.LogInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import galsalix.webhandle.cache.CacheObj;
import galsalix.webhandle.globe.SystemObj;

public class WebCacheObj extends CacheObj {

	/**
	 * 读取Url的超时时间（毫秒）
	 */
	public static Integer ReadUrlTimeOutNum = 60000;

	/**
	 * 读取的Url结果
	 */
	private String Html;

	/**
	 * 获取读取的Url结果
	 */
	public String getHtml() {
		return Html;
	}

	/**
	 * 读取Url存放的磁盘文件路径
	 */
	private String CacheFileDiskPath = "/HtmlFiles";

	public WebCacheObj(ServletContext _application) {
		application = _application;
	}

	public WebCacheObj(ServletContext _application, String contentType) {
		application = _application;
		ContentType = contentType;
	}

	private String fromUrl = "";
	private String toUrl = "";
	private String pageCode = "utf-8";
	public Boolean BuildHtml = false;
	private String ContentType = "";
	String staticHtmlPath = "";
	public int id = 0;
	ServletContext application;

	/**
	 * 执行请求Url
	 * 
	 * @param req
	 *            请求父类
	 * @param resp
	 *            响应类
	 * @param fromUrl
	 *            请求的Url（用作缓存文件路径）
	 * @param toUrl
	 *            用于读取页面的网址
	 * @param pageCode
	 *            页面编码
	 */
	public void ExecuteCache(ServletRequest req, ServletResponse resp,
			String fromUrl, String toUrl, String pageCode) {
		this.staticHtmlPath = application.getRealPath(CacheFileDiskPath
				+ fromUrl);
		this.pageCode = pageCode;
		this.fromUrl = fromUrl;
		this.toUrl = GetWebHtmlUrl(req, toUrl);
		// 输出文件到页面
		String htmlFileUrl = CacheFileDiskPath + fromUrl;
		// Html is null on the first call, so a new object always fetches.
		if (Html != null && IsTimeout() == false) {
			OutPutCache(req, resp);
		} else {
			switch (ReadHtmlFromUrl(this.toUrl)) {
			case 读取页面:
				// Only rules with HTML building enabled write the page to disk.
				if (BuildHtml) {
					SaveObjToDisk();// 保存为页面文件url
				}
				System.out.println("保存磁盘 ,直接输出！");
				OutPutCache(req, resp);
				break;
			case 读取异常:
				System.out.println("访问失败 ,直接输出静态页！");
				// Serves the copy saved by an earlier successful fetch for the same key, if one
				// exists.
				RedirectUrl(req, resp, htmlFileUrl);
				break;
			case 返回上次Cache结果:
				// Another object fetched this key while this one waited on the lock.
				System.out.println("返回上次Cache结果！");
				OutPutCache(req, resp);
				break;
			default:
				System.out.println("访问失败 ,直接输出静态页！");
				break;
			}
		}
	}

	/**
	 * 重定向指定的Url文件（相对于根目录下的路径）
	 * 
	 * @param req
	 *            请求父类
	 * @param resp
	 *            响应类
	 * @param fromUrl
	 *            需要重定向的Url
	 */
	public Boolean RedirectUrl(ServletRequest req, ServletResponse resp,
			String fromUrl) {
		// The path is resolved inside this application; null or any exception yields false, and
		// the exception is logged.
		if (fromUrl != null) {
			try {
				resp.setContentType(String.format("%s;charset=%s", ContentType,
						pageCode));
				req.setCharacterEncoding(pageCode);
				RequestDispatcher dispatch = req.getRequestDispatcher(fromUrl);
				dispatch.forward(req, resp);
				return true;
			} catch (Exception e) {
				LogInfo.println(e);
			}
		}
		return false;
	}

	/**
	 * 输出Cache的字符串
	 * 
	 * @param req
	 *            请求父类
	 * @param resp
	 *            响应类
	 */
	protected Boolean OutPutCache(ServletRequest req, ServletResponse resp) {
		try {
			if (Html != null) {
				resp.setContentType(String.format("%s;charset=%s", ContentType,
						pageCode));
				req.setCharacterEncoding(pageCode);
				// The writer is closed here, so nothing more can be written to this response.
				resp.getWriter().write(Html);
				resp.getWriter().flush();
				resp.getWriter().close();
				return true;
			}
		} catch (Exception e) {
			LogInfo.println(e);
		}
		return false;
	}

	private enum ReadUrlStatusEnum {
		读取页面, 返回上次Cache结果, 读取异常
	}

	/**
	 * 读取用户指定的Url
	 * 
	 * @param strUrl
	 *            请求的Url地址
	 */
	protected ReadUrlStatusEnum ReadHtmlFromUrl(String strUrl) {
		// 添加同步锁，防止资源重复访问让服务器瘫痪
		LockedObj lockObj = SystemObj.webCacheM.GetLockObj(fromUrl);
		// Requests for the same key queue here, so only one fetch runs at a time.
		synchronized (lockObj) {
			try {
				if (lockObj.cache != null && !lockObj.cache.IsTimeout())// 数据已经存在直接返回数据
				{
					Html = lockObj.cache.Html;
					return ReadUrlStatusEnum.返回上次Cache结果;
				} else {
					StringBuffer buffer = new StringBuffer();
					System.setProperty("sun.net.client.defaultConnectTimeout",
							ReadUrlTimeOutNum.toString());
					System.setProperty("sun.net.client.defaultReadTimeout",
							ReadUrlTimeOutNum.toString());
					URL newUrl = new URL(strUrl);
					HttpURLConnection hConnect = (HttpURLConnection) newUrl
							.openConnection();
					hConnect.setConnectTimeout(ReadUrlTimeOutNum);
					hConnect.connect();
					// Any status other than 200 counts as a read failure.
					if (hConnect.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader rd = new BufferedReader(
								new InputStreamReader(
										hConnect.getInputStream(), pageCode));
						String line;
						do {
							line = rd.readLine();
							if (line != null) {
								// Each line ends in CRLF, including the last.
								buffer.append(line + "\r\n");
							}
						} while (line != null);
						hConnect.disconnect();
						Html = buffer.toString();
						// Publishing this object on the lock lets later requests for the key reuse
						// its text.
						lockObj.cache = this;
						SystemObj.webCacheM.SetLockObj(fromUrl, lockObj);
						return ReadUrlStatusEnum.读取页面;
					} else {
						return ReadUrlStatusEnum.读取异常;
					}
				}
			} catch (Exception e) {
				// Bad URLs, timeouts and I/O errors all lead to the static-file fallback.
				return ReadUrlStatusEnum.读取异常;
			}
		}
	}

	/**
	 * 保存Cache对象到磁盘中
	 * 
	 */
	protected Boolean SaveObjToDisk() {
		File file = new File(staticHtmlPath);
		try {
			String cacheRoot = new File(
					application.getRealPath(CacheFileDiskPath))
					.getCanonicalPath() + File.separator;
			// Writes nothing outside the cache folder, for example for a key whose .. segments
			// climb above /HtmlFiles.
			if (!file.getCanonicalPath().startsWith(cacheRoot)) {
				return false;
			}
			file.getParentFile().mkdirs();

			FileOutputStream fos = new FileOutputStream(file);
			fos.write(Html.getBytes(this.pageCode));
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			LogInfo.println(e);
		}
		return false;
	}

	protected String GetWebHtmlUrl(ServletRequest req, String url) {
		HttpServletRequest  request = (HttpServletRequest) req;
		String basePath = url.replace("\\", "/");

		// 相对地址补全为当前服务器的完整地址
		if(basePath.indexOf("://")<0)
		{
			basePath = request.getScheme()
					+ "://" + request.getServerName() + ":"
					+ request.getServerPort() + request.getContextPath() 
					+basePath;
		}
		
		return basePath;
	}
}
