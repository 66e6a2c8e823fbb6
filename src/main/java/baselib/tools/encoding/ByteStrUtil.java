/*
 * Converts bytes to upper-case hex, two digits per byte, and hex back to bytes.
 */
package baselib.tools.encoding;

/**
 * 字节与十六进制字符串互转
 */
public class ByteStrUtil {

	public static String byte2HexStr(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xFF keeps a negative byte from formatting as a sign-extended int:
			// (byte) -1 gives FF, not FFFFFFFF.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static byte[] hexStr2Bytes(String hexStr) {
		// An odd-length string drops its last digit.
		byte[] bytes = new byte[hexStr.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
