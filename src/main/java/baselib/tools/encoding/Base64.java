/*
 * Converts strings to and from MIME Base64 with the platform default charset; null input gives
 * null.
 */
package baselib.tools.encoding;

public class Base64 {
	// BASE64转码
	public static String getBASE64(String str) {
		return str == null ? null : java.util.Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(str.getBytes());
	}

	// 对BASE64字符串解码
	public static String getFromBASE64(String s) {
		String result = null;
		if (s != null) {
			try {
				// Decode failures are swallowed and yield null.
				byte[] bytes = java.util.Base64.getMimeDecoder().decode(s);
				result = new String(bytes);
			} catch (Exception e2) {

			}
		}
		return result;
	}
}
