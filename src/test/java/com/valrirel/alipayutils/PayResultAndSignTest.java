/*
 * Tests PayResult, which splits a result string of braced fields, and SignUtils.sign, whose output
 * is checked with SHA1withRSA against a generated key pair.
 */
package com.valrirel.alipayutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultAndSignTest {

	@Test
	public void payResultReadsStatusAndSignedOrder() {
		// The order keeps its quotes and its encoded "%2B", which must come back unchanged.
		String order = "partner=\"2088\"&out_trade_no=\"42\"&sign=\"a%2Bb\"&success=\"true\"";
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={" + order + "}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals(order, paid.getResult());

		// Empty braces give an empty result string.
		PayResult cancelled = new PayResult("resultStatus={6001};memo={用户取消};result={}");
		assertEquals("6001", cancelled.getResultStatus());
		assertEquals("", cancelled.getResult());
	}

	@Test
	public void signatureVerifiesWithThePublicKeyAndOnlyForTheSignedText() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// The private key is handed over as Base64 of its PKCS#8 encoding.
		String privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
		String order = "partner=\"2088\"&subject=\"票\"&total_fee=\"0.01\"";

		// sign returns Base64 text, which is decoded back to signature bytes.
		byte[] sign = Base64.getDecoder().decode(SignUtils.sign(order, privateKey));

		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(pair.getPublic());
		verifier.update(order.getBytes("UTF-8"));
		assertTrue(verifier.verify(sign));
		// Initialising again resets the verifier before the altered text is checked.
		verifier.initVerify(pair.getPublic());
		// One extra character appended must make the same signature fail.
		verifier.update((order + "0").getBytes("UTF-8"));
		assertFalse(verifier.verify(sign));
	}
}
