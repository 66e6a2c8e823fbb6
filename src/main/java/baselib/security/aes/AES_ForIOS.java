/*
 * Only hex conversions, both delegated to ByteStrUtil: bytes to upper-case hex and back.
 */
package baselib.security.aes;

import baselib.tools.encoding.ByteStrUtil;

public class AES_ForIOS {

	public static String parseByte2HexStr(byte[] buf) {
		return ByteStrUtil.byte2HexStr(buf);
	}

	public static byte[] parseHexStr2Byte(String hexStr) {
		return ByteStrUtil.hexStr2Bytes(hexStr);
	}
}
