package baselib.tools.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetRead {
	/**
	 * mkdirs is called unconditionally; it is harmless when the directory already exists. A bare
	 * file name resolves to the working directory.
	 */
	private static void BuildPathAndFile(File f) throws IOException {
		f.getAbsoluteFile().getParentFile().mkdirs();
		if (!f.exists()) {
			f.createNewFile();
		}
	}

	/** 打开URL连接
	 * @param urlStr
	 * @throws Exception
	 */
	protected static HttpURLConnection GetHttpURLConnectFromUrl(String urlStr) throws Exception {
		URL url = new URL(urlStr);
		return (HttpURLConnection) url.openConnection();
	}
	/** get 方式读取远程文件
	 * @param f
	 * @param urlStr
	 * @throws Exception
	 */
	public static void WriteUrlFile(File f, String urlStr) throws Exception {
		// The file is created before the request, so a failed download leaves an empty file
		// behind.
		BuildPathAndFile(f);
		HttpURLConnection conn = GetHttpURLConnectFromUrl(urlStr);
		// Opening the stream truncates the file before connect; if the request throws, the stream
		// is not closed.
		FileOutputStream fis = new FileOutputStream(f);
		conn.connect();
		int readSize;
		int buffSize = 512;
		byte[] buff = new byte[buffSize];
		// A non-2xx status makes getInputStream throw, so error responses propagate as exceptions
		// instead of being written.
		InputStream ips = conn.getInputStream();
		// ips is never null once obtained, so the loop ends only through the break at end of
		// stream.
		while (ips != null) {
			readSize = ips.read(buff, 0, buffSize);
			if (readSize > 0) {
				fis.write(buff, 0, readSize);
			} else {
				break;
			}
		}
		fis.close();
		conn.disconnect();
	}
	/** get 方式读取远程文件
	 * @param bops
	 * @param urlStr
	 * @throws Exception
	 */
	public static void WriteGetUrlFile(ByteArrayOutputStream bops, String urlStr) throws Exception {
		HttpURLConnection conn = GetHttpURLConnectFromUrl(urlStr);
		conn.connect();
		int readSize;
		int buffSize = 512;
		byte[] buff = new byte[buffSize];
		InputStream ips = conn.getInputStream();
		while (ips != null) {
			readSize = ips.read(buff, 0, buffSize);
			if (readSize > 0) {
				// The caller's stream is written to but not closed, so the caller keeps ownership
				// of it.
				bops.write(buff, 0, readSize);
			} else {
				break;
			}
		}
		ips.close();
		conn.disconnect();
	}
	/** get 方式读取远程文件
	 * @param fops
	 * @param urlStr
	 * @throws Exception
	 */
	public static void WriteGetUrlFile(FileOutputStream fops, String urlStr) throws Exception {
		HttpURLConnection conn = GetHttpURLConnectFromUrl(urlStr);
		conn.connect();
		int readSize;
		int buffSize = 512;
		byte[] buff = new byte[buffSize];
		InputStream ips = conn.getInputStream();
		while (ips != null) {
			readSize = ips.read(buff, 0, buffSize);
			if (readSize > 0) {
				fops.write(buff, 0, readSize);
			} else {
				break;
			}
		}
		ips.close();
		conn.disconnect();
	}
	/** post方式读取远程文件
	 * @param fops
	 * @param urlStr
	 * @param param
	 * @throws Exception
	 */
	public static void WritePostUrlFile(FileOutputStream fops, String urlStr, String param) throws Exception {
		HttpURLConnection conn = GetHttpURLConnectFromUrl(urlStr);
		// Must run before connect, because setting doOutput or the request method after connecting
		// throws an IllegalStateException.
		SetPostParam(conn, param);
		conn.connect();
		int readSize;
		int buffSize = 512;
		byte[] buff = new byte[buffSize];
		InputStream ips = conn.getInputStream();
		while (ips != null) {
			readSize = ips.read(buff, 0, buffSize);
			if (readSize > 0) {
				fops.write(buff, 0, readSize);
			} else {
				break;
			}
		}
		ips.close();
		conn.disconnect();
	}
	/** 设置post参数
	 * @param connection
	 * @param param
	 * @throws Exception
	 */
	protected static void SetPostParam(HttpURLConnection connection, String param) throws Exception {
		// Opening the output stream here already sends the request, so the connect call that
		// follows does nothing further.
		connection.setDoOutput(true); // 使用 URL 连接进行输出
		connection.setDoInput(true); // 使用 URL 连接进行输入
		connection.setRequestMethod("POST"); // 设置请求方式
		connection.setUseCaches(false); // 忽略缓存
		connection.setInstanceFollowRedirects(true); // 使用url处理重定向请求
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// With a null param, no body is written, but the request is still sent as a POST.
		if (param != null) {
			DataOutputStream out = new DataOutputStream(connection.getOutputStream()); // 写入请求参数
			// writeBytes keeps only the low byte of each char, so param must already be
			// URL-encoded ASCII.
			out.writeBytes(param);
			out.flush(); // flush and close
			out.close();
		}
	}
	/** 从post方式URL获得文本内容
	 * @param urlStr
	 * @param param
	 * @param encode
	 * @return
	 * @throws Exception
	 */
	public static String GetContentFromPostUrl(String urlStr, String param,String encode) throws Exception {
		String content = "";
		HttpURLConnection connection = GetHttpURLConnectFromUrl(urlStr);
		SetPostParam(connection, param);
		connection.connect();
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),encode));
		String lines;
		// Each line gets "\n" appended, including the last one, so non-empty content always ends
		// with a newline.
		for (lines = ""; (lines = reader.readLine()) != null;) {
			content = content + lines + "\n";
		}
		reader.close();
		connection.disconnect();
		return content;
	}
	/** 从get方式URL获得文本内容
	 * @param urlStr
	 * @param encode
	 * @return
	 * @throws Exception
	 */
	public static String GetContentFromGetUrl(String urlStr,String encode) throws Exception {
		// Prints every requested URL to standard output, query strings included.
		System.out.println(urlStr);
		String content = "";
		HttpURLConnection connection = GetHttpURLConnectFromUrl(urlStr);
		connection.connect();
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),encode));
		String lines;
		for (lines = ""; (lines = reader.readLine()) != null;) {
			content = content + lines + "\n";
		}
		reader.close();
		connection.disconnect();
		return content;

	}
}
