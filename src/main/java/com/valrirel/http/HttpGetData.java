package com.valrirel.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Blocking HTTP GET; callers run it on a worker thread. */
public class HttpGetData {

	static final int CONNECT_TIMEOUT = 15000;
	static final int READ_TIMEOUT = 30000;

	/** The response body as UTF-8, or null on any failure. */
	public static String sendGet(String url) {
		if (url == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			return readBody(conn);
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The body of a 200 answer as UTF-8, else null. */
	static String readBody(HttpURLConnection conn) throws IOException {
		// Any status other than 200 gives null without reading the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Always decoded as UTF-8, whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Percent-encodes what may not stand in a URL (spaces, non-ASCII text typed by users), leaving
	 * the URL's own syntax and any existing escapes alone.
	 */
	static String escape(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Keeps printable ASCII except the listed characters. '%' is kept so existing escapes
			// stay as they are; spaces and control characters are encoded.
			if (c > ' ' && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append(c);
			} else {
				// A surrogate pair is encoded together as one character's four UTF-8 bytes. E.g.
				// 'é' becomes %C3%A9.
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				for (byte b : url.substring(i, end).getBytes("UTF-8")) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
				i = end - 1;
			}
		}
		return sb.toString();
	}
}
