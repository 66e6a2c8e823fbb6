/*
 * Runs a DSA round trip on the given text: generates a key pair with DSACoder, prints both encoded
 * keys, signs the text's bytes with the private key and prints whether the public key verifies the
 * signature.
 */
package baselib.security.algorithm.dsa;

import java.util.Map;

public class DSACoderTest
{
	public void test(String Content) throws Exception
	{
        String inputStr = Content;
        // getBytes uses the platform default charset, so signing and verifying must see the same
        // encoding.
        byte[] data = inputStr.getBytes();
 
        Map<String, Object> keyMap = DSACoder.initKey();
 
        String publicKey = DSACoder.getPublicKey(keyMap);
        String privateKey = DSACoder.getPrivateKey(keyMap);
        System.err.println("DSA\u516C\u94A5:\r" + publicKey);
        System.err.println("DSA\u79C1\u94A5:\r" + privateKey);
 
        String sign = DSACoder.sign(data, privateKey);
        System.err.println("DSA\u7B7E\u540D:\r" + sign);
        boolean status = DSACoder.verify(data, publicKey, sign);
        System.err.println("DSA\u72B6\u6001:\r" + status);
	}
}
