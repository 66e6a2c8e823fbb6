/*
 * Only a hex conversion, upper case, delegated to ByteStrUtil.
 */
package baselib.tools.secrety;

import baselib.tools.encoding.ByteStrUtil;

public class ThreeDes {

	public static String byte2hex(byte[] bytes) {
		return ByteStrUtil.byte2HexStr(bytes);
	}
}
