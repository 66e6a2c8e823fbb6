/*
 * Makes DSA key pairs and signs and checks data with SHA1withDSA. initKey returns a map holding
 * both key objects under two private names. getPublicKey and getPrivateKey turn them into Base64
 * of their standard encodings, X.509 for the public key and PKCS#8 for the private one. Those are
 * the forms sign and verify decode back, so a pair flows from initKey through the getters into
 * sign and verify.
 */
package baselib.security.algorithm.dsa;

import baselib.security.algorithm.Coder;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * DSA 签名与验证；密钥以 Base64 字符串传递
 */
public abstract class DSACoder extends Coder {
	private static final String PUBLIC_KEY = "DSAPublicKey";
	private static final String PRIVATE_KEY = "DSAPrivateKey";

	public static Map<String, Object> initKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		Map<String, Object> keyMap = new HashMap<String, Object>();
		keyMap.put(PUBLIC_KEY, pair.getPublic());
		keyMap.put(PRIVATE_KEY, pair.getPrivate());
		return keyMap;
	}

	public static String getPublicKey(Map<String, Object> keyMap) {
		return Base64.getEncoder().encodeToString(((Key) keyMap.get(PUBLIC_KEY)).getEncoded());
	}

	public static String getPrivateKey(Map<String, Object> keyMap) {
		return Base64.getEncoder().encodeToString(((Key) keyMap.get(PRIVATE_KEY)).getEncoded());
	}

	public static String sign(byte[] data, String privateKey) throws Exception {
		Signature signature = Signature.getInstance("SHA1withDSA");
		signature.initSign(KeyFactory.getInstance("DSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
		signature.update(data);
		// The signature leaves as Base64, the form verify expects for its sign argument.
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		Signature signature = Signature.getInstance("SHA1withDSA");
		signature.initVerify(KeyFactory.getInstance("DSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
		signature.update(data);
		// False means the signature does not match; a sign or key string that is not valid Base64
		// throws IllegalArgumentException instead.
		return signature.verify(Base64.getDecoder().decode(sign));
	}
}
