/*
 * Salts and hashes passwords with one stateless static method. It uses the JDK's SHA-1 and Base64
 * and reports a missing algorithm through LogInfo rather than throwing.
 */
package baselib.tools.secrety;

import baselib.tools.log.LogInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.util.Base64;

/**
 * 文本加密
 * 
 */
public class StringEncrpty {
	/**
	 * 对密码做 SHA-1 摘要并 Base64 编码，拼接盐后再次摘要并编码
	 * 
	 * @param password
	 *            密码
	 * @param salt
	 *            盐
	 * @return 加盐后的密文，参数为null或算法不可用时返回null
	 */
	public static String GetSaltPassword(String password, String salt) {
		String dstpasswd = null;
		if ((password != null) && (salt != null)) {
			try {
				MessageDigest md = MessageDigest.getInstance("sha-1");
				Base64.Encoder b64 = Base64.getEncoder();
				byte[] dst = md.digest(password.getBytes());
				password = b64.encodeToString(dst);

				// digest() resets the reused MessageDigest, so this hash covers only the encoded
				// first digest followed by the salt.
				dst = md.digest(new StringBuilder(password).append(salt)
						.toString().getBytes());
				dstpasswd = b64.encodeToString(dst);
			} catch (NoSuchAlgorithmException e) {
				LogInfo.println(e);
			}
		}
		return dstpasswd;
	}
}
