/*
 * RSA with PKCS#1 padding, with keys arriving as Base64 strings: public keys are decoded as X.509
 * and private keys as PKCS#8, again on every call. Data encrypted with one key of a pair is
 * decrypted with the other, so encryptByPrivateKey pairs with decryptByPublicKey and the reverse.
 */
package baselib.security.algorithm.rsa;

import baselib.security.algorithm.Coder;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA 加解密；公钥为 Base64 的 X.509 编码，私钥为 Base64 的 PKCS#8 编码
 */
public abstract class RSACoder extends Coder {

	public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, publicKey(key), data);
	}

	public static byte[] decryptByPublicKey(byte[] data, String key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, publicKey(key), data);
	}

	public static byte[] encryptByPrivateKey(byte[] data, String key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, privateKey(key), data);
	}

	public static byte[] decryptByPrivateKey(byte[] data, String key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, privateKey(key), data);
	}

	private static Key publicKey(String key) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
	}

	private static Key privateKey(String key) throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
	}

	private static byte[] doFinal(int mode, Key key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		// The whole input goes through as one block, so encryption input is limited to the modulus
		// size less 11 bytes.
		return cipher.doFinal(data);
	}
}
