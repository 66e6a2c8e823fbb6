/*
 * Reads HTTP responses and local files into memory and writes byte arrays to files. The URL
 * readers set JVM-wide default timeouts and this connection's connect timeout from
 * ReadUrlTimeOutNum, and they read the body only on status 200. File reading gathers fixed-size
 * chunks into a growing array. File writing creates missing parent directories, then writes the
 * array in chunks.
 */
package baselib.tools.file;

import baselib.tools.UtilArrays;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

public class FileUtils {
	// URL访问超时毫秒数
	public static Integer ReadUrlTimeOutNum = 2 * 60 * 1000;

	// 从URL读取文本内容
	public static String ReadContentString(String strUrl, String pageCode) throws Exception {
		StringBuffer buffer = new StringBuffer();
		URL newUrl = new URL(strUrl);
		HttpURLConnection hConnect = (HttpURLConnection) newUrl.openConnection();
		// These properties are JVM-wide, so they change the defaults for later connections in the
		// process; only the connect timeout, 120000 ms, is set on this connection itself.
		System.setProperty("sun.net.client.defaultConnectTimeout", ReadUrlTimeOutNum.toString());
		System.setProperty("sun.net.client.defaultReadTimeout", ReadUrlTimeOutNum.toString());
		hConnect.setConnectTimeout(ReadUrlTimeOutNum);
		hConnect.connect();
		String result = null;
		if (hConnect.getResponseCode() == 200) {
			// Lines are rejoined with \r\n whatever their original endings, and trim strips the
			// trailing \r\n and outer whitespace; a non-200 status gives null.
			BufferedReader rd = new BufferedReader(new InputStreamReader(hConnect.getInputStream(), pageCode));
			String line;
			do {
				line = rd.readLine();
				if (line != null) {
					buffer.append(line + "\r\n");
				}
			} while (line != null);
			hConnect.disconnect();
			result = buffer.toString().trim();
		} else {
			hConnect.disconnect();
			result = null;
		}
		return result;
	}

	// 从URL读取字节内容
	private static ByteBuffer ReadContentBytes(String strUrl) throws Exception {
		// The capacity is fixed at 4 MB and the limit is raised before each put, so a body over 4
		// MB makes limit() throw IllegalArgumentException; the buffer is returned unflipped, with
		// position after the last byte.
		ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024 * 4);
		int readSize;
		byte[] buff = new byte[512];
		int totalReadSize;
		URL newUrl = new URL(strUrl);
		HttpURLConnection hConnect = (HttpURLConnection) newUrl.openConnection();
		System.setProperty("sun.net.client.defaultConnectTimeout", ReadUrlTimeOutNum.toString());
		System.setProperty("sun.net.client.defaultReadTimeout", ReadUrlTimeOutNum.toString());
		hConnect.setConnectTimeout(ReadUrlTimeOutNum);
		hConnect.connect();
		totalReadSize = 0;
		if (hConnect.getResponseCode() == 200) {
			do {
				readSize = hConnect.getInputStream().read(buff, 0, 512);
				if (readSize > 0) {
					buffer.limit(totalReadSize + readSize);
					buffer.put(buff, 0, readSize);
					totalReadSize += readSize;
				}
			} while (readSize > 0);
			hConnect.disconnect();
		} else {
			hConnect.disconnect();
		}
		return buffer;
	}

	// 从文件读取字节内容
	public static byte[] ReadBytesFromFile(String fileName) throws IOException {
		File file = new File(fileName);
		// Creates the parent directory even when only reading; a bare file name has no parent and
		// skips this step.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		InputStream inputStream = new FileInputStream(file);
		int pos = 0;
		byte[] buff = new byte[1024 * 1500];
		int readSize;
		byte[] dataBytes = new byte[] {};
		do {
			readSize = inputStream.read(buff, 0, buff.length);
			if (readSize > 0) {
				// The chunk is copied at pos, so this relies on arrayAddLength returning an array
				// at least pos + readSize long with earlier bytes kept; an empty file returns the
				// empty array.
				dataBytes = (byte[]) UtilArrays.arrayAddLength(dataBytes, readSize);
				System.arraycopy(buff, 0, dataBytes, pos, readSize);
				pos = pos + readSize;
			}
		} while (readSize > 0);
		inputStream.close();
		return dataBytes;
	}

	// 写入字节内容到文件
	public static void WriteBytesToFile(byte[] dataBytes, String fileName) throws IOException {
		File file = new File(fileName);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream outputStream = new FileOutputStream(file);
		int pos = 0;
		// The do-while writes at least once, so an empty array yields an empty file; e.g. 4000
		// bytes go out as 1536, 1536 and 928, then pos 4608 ends the loop.
		do {
			int writeSize = 1536;
			if (dataBytes.length - pos < writeSize) {
				writeSize = dataBytes.length - pos;
			}
			outputStream.write(dataBytes, pos, writeSize);
			pos = pos + 1536;
		} while (pos < dataBytes.length);
		outputStream.close();
	}
}
