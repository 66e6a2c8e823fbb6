/*
 * Encrypts and decrypts with AES under a 16-byte key, the MD5 digest of the key string's UTF-8
 * bytes, so the same string always gives the same key. Both directions share doFinal. Only the
 * algorithm name is given, so mode and padding are the provider's defaults.
 */
package baselib.security.aes;

import baselib.tools.encoding.ByteStrUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，密钥由密码字符串的 MD5 摘要得出（128位）
 */
public class AES {

	public static byte[] encrypt(byte[] content, String key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, content, key);
	}

	public static byte[] decrypt(byte[] content, String key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, content, key);
	}

	private static byte[] doFinal(int mode, byte[] content, String key) throws Exception {
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
		return cipher.doFinal(content);
	}

	public static String parseByte2HexStr(byte[] buf) {
		return ByteStrUtil.byte2HexStr(buf);
	}
}
