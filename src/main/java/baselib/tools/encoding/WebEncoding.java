package baselib.tools.encoding;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

public class WebEncoding {

	/**
	 * A parameter's value decoded in the given charset: from the query string where it stands
	 * there, else as the container gives it; "" when it is absent.
	 */
	public static String GetParamValue(HttpServletRequest req, String name, String encoding) {
		// The raw query is decoded here in the given charset, because the container may have
		// decoded it in another.
		String query = req.getQueryString();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				try {
					if (URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), encoding).equals(name)) {
						// A name with no '=' counts as present with an empty value.
						return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), encoding);
					}
				} catch (UnsupportedEncodingException e) {
					// An unknown charset can decode no pair, so the container's value is used.
					break;
				} catch (IllegalArgumentException e) {
					// a malformed escape: take the container's value
				}
			}
		}
		String value = req.getParameter(name);
		return value == null ? "" : value;
	}
}
