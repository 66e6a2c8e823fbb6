package baselib.tools.reserve;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 通用工具类 1.校验密码匹配 2.将文件 读取为String字符串类型
 * 
 */
public class Util {

	/**
	 * md5 摘要，输出小写十六进制字符串
	 * 
	 * @param srcpasswd
	 *            源码密码
	 * @return String 密文
	 * @throws NoSuchAlgorithmException
	 */
	public static String MD5(String srcpasswd) throws NoSuchAlgorithmException {
		String dstpasswd = "";
		// Null or empty input returns "" without hashing, so isEquel(null, "") is true.
		if ((srcpasswd == null) || (srcpasswd.length() == 0)) {
			return dstpasswd;
		}

		MessageDigest md = MessageDigest.getInstance("MD5");
		// getBytes uses the platform default charset, so digests of non-ASCII text depend on it.
		byte[] md5_1 = md.digest(srcpasswd.getBytes());

		for (int i = 0, l = md5_1.length; i < l; i++) {
			// Masking to 0-255 and left-padding gives two hex digits per byte, 32 in all; 0x0A
			// becomes "0a".
			String h = Integer.toHexString((md5_1[i]) & 0xFF);
			dstpasswd += (h.length() == 1 ? "0" + h : h);
		}
		return dstpasswd;
	}

	/**
	 * 判断是否正确
	 * 
	 * @param srcpasswd
	 *            需要加密的
	 * @param datapasswd
	 *            已经加密
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static boolean isEquel(String srcpasswd, String datapasswd)
			throws NoSuchAlgorithmException {
		String tmp = Util.MD5(srcpasswd);
		// The comparison ignores case, so uppercase stored hex still matches.
		return tmp.equalsIgnoreCase(datapasswd);
	}

	/**
	 * 读取文件到String
	 * 
	 * @param fileName
	 *            文件路径
	 * @return String 文件内容
	 * @throws IOException
	 */
	public static String filetoString(String fileName) throws IOException {
		InputStream ins = null;
		String content = null;
		try {
			ins = new FileInputStream(fileName);
			// The buffer is sized by available() and filled by one read. Bytes decode with the
			// default charset.
			byte[] bs = new byte[ins.available()];
			ins.read(bs);
			ins.close();
			content = new String(bs);
		} catch (IOException e) {

			throw e;
		} finally {
			if (ins != null) {
				ins.close();
			}
		}
		return content;
	}
}
