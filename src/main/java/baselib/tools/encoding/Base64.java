package baselib.tools.encoding;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class Base64 {
	// BASE64转码
	public static String getBASE64(String str) {
		// Null input gives null; bytes come from the platform default charset, so non-ASCII text
		// encodes differently across JVMs.
		return str == null ? null : (new BASE64Encoder()).encode(str.getBytes());
	}

	// 对BASE64字符串解码
	public static String getFromBASE64(String s) {
		String result = null;
		if (s != null) {
			BASE64Decoder decoder = new BASE64Decoder();

			try {
				byte[] bytes = decoder.decodeBuffer(s);
				result = new String(bytes);
			} catch (Exception e2) {

			}
		}
		// Null both for null input and for any decoding failure, so callers cannot tell the two
		// apart.
		return result;
	}
}
