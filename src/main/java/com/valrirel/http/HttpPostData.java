/*
 * Builds each request's fields, mostly starting from the signed-in user's identity, then hands
 * them to post. post opens the connection and writes the body as multipart when files are present,
 * otherwise as a url-encoded form, and reads the answer through HttpGetData.readBody. Network
 * failures come back as null. SendMessageToService is the exception: it takes its own identity
 * fields and throws instead of returning null.
 */
package com.valrirel.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.valrirel.activity.Application_Add_BaiduPusher;
import com.valrirel.model.LoginUser;

/**
 * Blocking HTTP POSTs; callers run them on a worker thread. Files go as multipart/form-data, the
 * rest as a url-encoded form. The signed-in user's uid and auth are added from the preferences.
 * Each call gives the response body, or null on failure.
 */
public class HttpPostData {

	/**
	 * Marks where each multipart part starts and, with a trailing "--", where the body ends. Its
	 * text must not occur inside any field value or file.
	 */
	private static final String BOUNDARY = "----valrirel-form-boundary";

	/** A new forum thread with its pictures (paths relative to basePath). */
	public static String PutNewthread(String title, String content, String basePath,
			ArrayList<String> picpaths, String forumid) {
		// userFields comes first, so uid, auth, v and and lead the LinkedHashMap and are written
		// before the post's own fields.
		Map<String, String> fields = userFields();
		fields.put("forumid", forumid);
		fields.put("title", title);
		fields.put("content", content);
		// When picpaths is empty, pictures gives an empty map and post sends a plain url-encoded
		// form instead of multipart.
		return post(CommonHostAddress.HOST_URL + CommonHostAddress.SECTION_New_Post_URL, fields,
				pictures(basePath, picpaths));
	}

	/** A reply to a photo post, quoting reply pid when it is not empty. */
	public static String tagRethreadpost(String content, String tid, String pid) {
		return reply(content, tid, pid, true);
	}

	/** A reply to a forum thread, quoting reply pid when it is not empty. */
	public static String rethreadpost(String content, String tid, String pid) {
		return reply(content, tid, pid, false);
	}

	private static String reply(String content, String tid, String pid, boolean photo) {
		Map<String, String> fields = userFields();
		fields.put("tid", tid);
		// pid is sent even when empty; a null value is written as an empty string by both writers.
		fields.put("pid", pid);
		fields.put("content", content);
		if (photo) {
			// Photo replies go to the same reply address and differ only by this flag.
			fields.put("photo", "1");
		}
		return post(CommonHostAddress.HOST_URL + CommonHostAddress.SECTION_Reply_Post_URL, fields, null);
	}

	/** The pictures of a post as files pic0, pic1, ... (paths relative to basePath). */
	private static Map<String, File> pictures(String basePath, ArrayList<String> picpaths) {
		Map<String, File> files = new LinkedHashMap<String, File>();
		for (int i = 0; i < picpaths.size(); i++) {
			// basePath is joined by plain concatenation, so it must end with a separator; e.g.
			// "/data/pics/" + "a.jpg". Keys run pic0, pic1, … in list order.
			files.put("pic" + i, new File(basePath + picpaths.get(i)));
		}
		return files;
	}

	/** Uploads the user's new face image; the answer's "pic" is its URL. */
	public static String updateUserHeader(String filePath) {
		Map<String, File> files = new LinkedHashMap<String, File>();
		files.put("faceimg", new File(filePath));
		return post(CommonHostAddress.HOST_URL + CommonHostAddress.SECTION_Update_Faceimg_URL,
				userFields(), files);
	}

	/** A video post: type 1 AcFun, 2 bilibili, with the video's id there. */
	public static String video(String content, String type, String videoId, String lng,
			String lat, String city, String citycode) {
		Map<String, String> fields = userFields();
		fields.put("content", content);
		fields.put("video", type);
		fields.put("videoid", videoId);
		fields.put("lng", lng);
		fields.put("lat", lat);
		fields.put("city", city);
		fields.put("citycode", citycode);
		// Uses the photo-add address like photoadd, but with no files, so it goes as a url-encoded
		// form.
		return post(CommonHostAddress.HOST_URL + CommonHostAddress.SECTION_Photo_Add_URL, fields, null);
	}

	/** A photo post: its pictures (paths relative to basePath) and their tags' JSON, one list per picture. */
	public static String photoadd(String content, String basePath, ArrayList<String> picpaths,
			String json_tag, String lng, String lat, String city, String citycode) {
		Map<String, String> fields = userFields();
		fields.put("content", content);
		fields.put("tag", json_tag);
		fields.put("lng", lng);
		fields.put("lat", lat);
		fields.put("city", city);
		fields.put("citycode", citycode);
		return post(CommonHostAddress.HOST_URL + CommonHostAddress.SECTION_Photo_Add_URL, fields,
				pictures(basePath, picpaths));
	}

	/** A private message from uid to toUid. */
	public static String SendMessageToService(String url, String uid, String toUid, String auth,
			String message, long sendTime) throws IOException {
		// Identity comes from the arguments rather than userFields, so neither the preferences nor
		// the v and and fields are involved.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("uid", uid);
		fields.put("touid", toUid);
		fields.put("auth", auth);
		fields.put("content", message);
		fields.put("time", String.valueOf(sendTime));
		// Opened outside the try, so an IOException from open reaches the caller with nothing to
		// disconnect.
		HttpURLConnection conn = open(url);
		try {
			writeForm(conn, fields);
			String body = HttpGetData.readBody(conn);
			if (body == null) {
				// A non-200 answer becomes an exception carrying the status code, so callers can
				// tell failure apart from an empty body.
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			return body;
		} finally {
			conn.disconnect();
		}
	}

	private static Map<String, String> userFields() {
		LoginUser user = Application_Add_BaiduPusher.getInstance().getSpUtil()
				.getLoginUserstatue();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("uid", user.getUserid());
		fields.put("auth", user.getAuth());
		fields.put("v", CommonHostAddress.Request_Version_for_post);
		fields.put("and", CommonHostAddress.android_Device_for_post);
		return fields;
	}

	private static String post(String url, Map<String, String> fields, Map<String, File> files) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			// The files map decides the encoding; a null or empty map means a url-encoded form.
			if (files == null || files.isEmpty()) {
				writeForm(conn, fields);
			} else {
				writeMultipart(conn, fields, files);
			}
			// readBody sends the request and gives null for any status other than 200.
			return HttpGetData.readBody(conn);
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		// escape percent-encodes spaces and non-ASCII text before URL parses the address.
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpGetData.escape(url)).openConnection();
		conn.setConnectTimeout(HttpGetData.CONNECT_TIMEOUT);
		conn.setReadTimeout(HttpGetData.READ_TIMEOUT);
		conn.setRequestMethod("POST");
		// Needed before getOutputStream can be called to write the body.
		conn.setDoOutput(true);
		return conn;
	}

	private static void writeForm(HttpURLConnection conn, Map<String, String> fields)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		byte[] body = sb.toString().getBytes("UTF-8");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// After URLEncoder the body is pure ASCII, so its byte count equals its character count,
		// and the fixed length matches the bytes written exactly.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}

	private static void writeMultipart(HttpURLConnection conn, Map<String, String> fields,
			Map<String, File> files) throws IOException {
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		// Chunked mode streams the body without knowing its total length, so large images are
		// never held whole in memory.
		conn.setChunkedStreamingMode(8192);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			for (Map.Entry<String, String> e : fields.entrySet()) {
				// Each field part is a boundary line, a Content-Disposition header, a blank line,
				// the value, then CRLF.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
				out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				File file = e.getValue();
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				// A missing file throws FileNotFoundException, an IOException, so post returns
				// null partway through the upload.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary ends the form; closing the stream then ends the chunked body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
