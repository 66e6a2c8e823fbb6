/*
 * Both directions share doFinal with the provider's default mode and padding for DESede.
 */
package baselib.security.algorithm.des;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede）加解密，密钥24字节；失败时返回null
 */
public class TripleDES {

	public static byte[] encryptMode(byte[] key, byte[] src) {
		return doFinal(Cipher.ENCRYPT_MODE, key, src);
	}

	public static byte[] decryptMode(byte[] key, byte[] src) {
		return doFinal(Cipher.DECRYPT_MODE, key, src);
	}

	private static byte[] doFinal(int mode, byte[] key, byte[] src) {
		try {
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(mode, new SecretKeySpec(key, "DESede"));
			return cipher.doFinal(src);
		} catch (Exception e) {
			return null;
		}
	}
}
