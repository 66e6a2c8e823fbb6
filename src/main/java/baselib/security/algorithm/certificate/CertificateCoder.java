/*
 * RSA with PKCS#1 padding over whole byte arrays. The public-key methods read the key from an
 * X.509 certificate file, and the private-key methods load a key store of the JVM's default type
 * and take the named entry. All four share doFinal, and each call opens its file again, so no key
 * is kept between calls.
 */
package baselib.security.algorithm.certificate;

import baselib.security.algorithm.Coder;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * RSA 加解密：公钥取自 X.509 证书文件，私钥取自密钥库中的条目
 */
public abstract class CertificateCoder extends Coder {

	public static byte[] encryptByPublicKey(byte[] data, String certificatePath) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, publicKey(certificatePath), data);
	}

	public static byte[] decryptByPublicKey(byte[] data, String certificatePath) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, publicKey(certificatePath), data);
	}

	public static byte[] encryptByPrivateKey(byte[] data, String keyStorePath, String alias, String password)
			throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, privateKey(keyStorePath, alias, password), data);
	}

	public static byte[] decryptByPrivateKey(byte[] data, String keyStorePath, String alias, String password)
			throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, privateKey(keyStorePath, alias, password), data);
	}

	private static Key publicKey(String certificatePath) throws Exception {
		try (InputStream in = new FileInputStream(certificatePath)) {
			return CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
		}
	}

	private static Key privateKey(String keyStorePath, String alias, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(keyStorePath)) {
			ks.load(in, password.toCharArray());
		}
		// The store password also serves as the entry password; an alias the store lacks makes
		// getKey return null instead of a key.
		return ks.getKey(alias, password.toCharArray());
	}

	private static byte[] doFinal(int mode, Key key, byte[] data) throws Exception {
		// RSA here encrypts a single block, so encryption input may be at most the modulus size
		// less 11 bytes of padding, e.g. 117 bytes for a 1024-bit key.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}
}
