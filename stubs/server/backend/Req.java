/*
 * Part of the stand-in for the app's backend server: one request and its answer. Reads the query
 * string and an urlencoded or multipart body into one set of parameters (file parts kept apart),
 * and writes the answers the app reads: the {status, content} envelope ("1" is success), other
 * JSON, HTML or image bytes. Also the encodings the app expects: user text URL-encoded inside
 * the JSON, as the app URL-decodes it.
 */
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class Req {

	/** A file part of a multipart body. */
	static final class Part {
		final String name, filename;
		final byte[] data;

		Part(String name, String filename, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.data = data;
		}
	}

	/** The page size of every paged list (the app never sends one). */
	static final int PAGE_SIZE = 10;

	final Backend backend;
	final Store store;
	final String path;
	final Map<String, String> params = new HashMap<String, String>();
	final List<Part> files = new ArrayList<Part>();

	int status = 200;
	String contentType = "application/json; charset=utf-8";
	byte[] out = new byte[0];
	private JSONObject answer;

	Req(Backend backend, String path, String rawQuery, String type, byte[] body) {
		this.backend = backend;
		this.store = backend.store;
		this.path = path;
		parseForm(rawQuery);
		if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
		else if (body.length > 0)
			parseForm(Backend.utf8(body));
	}

	/** A parameter, "" when it was not sent. */
	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	/** The 1-based page number in "p" or "page", 1 when missing or not a number. */
	int page() {
		String p = get("p").isEmpty() ? get("page") : get("p");
		try {
			return Math.max(1, Integer.parseInt(p));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** One page of a list; a page past the end is empty. */
	<T> List<T> page(List<T> all) {
		int from = (page() - 1) * PAGE_SIZE;
		if (from >= all.size())
			return Collections.emptyList();
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	static int pageCount(int total) {
		return (total + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/** The user that "uid" and "auth" name, or null when the token is not that user's. */
	Store.User user() {
		Store.User u = store.tokens.get(get("auth"));
		return u != null && String.valueOf(u.id).equals(get("uid")) ? u : null;
	}

	/** The user that "uid" names without checking the token, for reads; null when none. */
	Store.User viewer() {
		return store.user(get("uid"));
	}

	// ---- answers ----

	JSONObject ok(String content) throws JSONException {
		return json(new JSONObject().put("status", "1").put("content", content));
	}

	void fail(String content) {
		try {
			json(new JSONObject().put("status", "0").put("content", content));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Answers with a JSON document; later puts into it still show, as it is written at the end. */
	JSONObject json(JSONObject o) {
		answer = o;
		return o;
	}

	/** Sends the JSON answer (called by the server after the endpoint ran). */
	void finish() {
		if (answer != null) {
			contentType = "application/json; charset=utf-8";
			out = answer.toString().getBytes(StandardCharsets.UTF_8);
		}
	}

	void html(String page) {
		contentType = "text/html; charset=utf-8";
		out = page.getBytes(StandardCharsets.UTF_8);
	}

	void bytes(String type, byte[] data) {
		contentType = type;
		out = data;
	}

	// ---- encodings ----

	/** User text as the app wants it inside JSON: URL-encoded UTF-8 (the app URL-decodes it). */
	static String enc(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void parseForm(String form) {
		if (form == null)
			return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			if (eq < 0)
				params.put(dec(pair), "");
			else
				params.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delimiter, start);
			if (headersEnd < 0 || next < 0)
				break;
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // the CRLF before the delimiter
			byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, dataEnd));
			String name = headerValue(headers, "name"), filename = headerValue(headers, "filename");
			if (filename != null)
				files.add(new Part(name, filename, data));
			else if (name != null)
				params.put(name, Backend.utf8(data));
			at = next;
		}
	}

	private static String headerValue(String headers, String key) {
		for (String piece : headers.split(";|\r\n")) {
			piece = piece.trim();
			if (piece.startsWith(key + "="))
				return piece.substring(key.length() + 1).replace("\"", "");
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
