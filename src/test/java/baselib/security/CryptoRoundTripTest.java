/*
 * Tests the library's digest, encoding and cipher helpers, either against fixed expected values or
 * by round trips: encrypt, check that the bytes changed, then decrypt and compare with the input.
 * The RSA test uses the JDK's keytool to make a fresh key pair in a PKCS12 file in a temporary
 * folder and exports its certificate. It then encrypts with each key and decrypts with the other.
 * The DSA test runs DSACoderTest and judges it only by what that code prints to standard error.
 */
package baselib.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import baselib.security.aes.AES;
import baselib.security.algorithm.des.TripleDES;
import baselib.security.algorithm.dsa.DSACoderTest;
import baselib.security.webservice.WebServiceEncrptFactory;
import baselib.tools.encoding.Base64;
import baselib.tools.reserve.Util;
import baselib.tools.secrety.StringEncrpty;

public class CryptoRoundTripTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void digestsAndEncodings() throws Exception {
		assertEquals("5d41402abc4b2a76b9719d911017c592", Util.MD5("hello"));
		// isEquel accepts the digest in upper case, so the comparison ignores the case of the hex
		// letters.
		assertTrue(Util.isEquel("hello", "5D41402ABC4B2A76B9719D911017C592"));
		assertEquals("Hk1CKZnnDsU/Z9s17zUBnruzsPR=", StringEncrpty.GetSaltPassword("secret", "salt"));
		// Sixty bytes encode to 80 characters, four more than one line holds, so the expected
		// value breaks before its last four.
		String sixty = new String(new char[60]).replace('\0', 'x');
		// the 76-column lines of the old sun.misc encoder
		assertEquals("eHh4eHh4eHh4eHh4eHh4eHh4eHh4eHh4eHh4eHh4eHh4eHh4eHh4eHh4eHh4eHh4eHh4eHh4eHh4\neHh4",
				Base64.getBASE64(sixty));
		// Decoding the wrapped text must skip the line break and give back the original input.
		assertEquals(sixty, Base64.getFromBASE64(Base64.getBASE64(sixty)));
	}

	@Test
	public void symmetricCiphersRoundTrip() throws Exception {
		byte[] text = "a ticket for the night show".getBytes(StandardCharsets.UTF_8);
		byte[] sealed = AES.encrypt(text, "key one");
		assertFalse(Arrays.equals(text, sealed));
		assertArrayEquals(text, AES.decrypt(sealed, "key one"));
		// Twenty-four ASCII bytes, the key length Triple DES takes.
		byte[] key = "0123456789abcdef01234567".getBytes(StandardCharsets.US_ASCII);
		byte[] des = TripleDES.encryptMode(key, text);
		assertFalse(Arrays.equals(text, des));
		assertArrayEquals(text, TripleDES.decryptMode(key, des));
	}

	@Test
	public void rsaWithKeystoreAndCertificateRoundTrips() throws Exception {
		File keystore = new File(folder.getRoot(), "server.p12");
		File cert = new File(folder.getRoot(), "server.cer");
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		run(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "1024", "-dname", "CN=loopback",
				"-validity", "2", "-keystore", keystore.getPath(), "-storepass", "changeit", "-keypass", "changeit");
		run(keytool, "-exportcert", "-alias", "server", "-keystore", keystore.getPath(), "-storepass", "changeit", "-file",
				cert.getPath());
		// The second message is 300 bytes, more than one 1024-bit RSA block can hold. Its round
		// trip therefore passes only if the helpers handle data spanning several blocks.
		for (String message : new String[] { "short", new String(new char[300]).replace('\0', 'm') }) {
			byte[] data = message.getBytes(StandardCharsets.UTF_8);
			byte[] toServer = WebServiceEncrptFactory.EncryptByPublicKey(cert.getPath(), data);
			assertArrayEquals(data, WebServiceEncrptFactory.DecryptByPrivateKey(keystore.getPath(), "server", "changeit", toServer));
			byte[] fromServer = WebServiceEncrptFactory.EncryptByPrivateKey(keystore.getPath(), "server", "changeit", data);
			assertArrayEquals(data, WebServiceEncrptFactory.DecryptByPublicKey(cert.getPath(), fromServer));
		}
	}

	@Test
	public void dsaSignatureOfDsaCoderTestVerifies() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Standard error is swapped for a buffer so the verification result DSACoderTest prints
		// can be read. The finally block restores the real stream even if the test throws.
		System.setErr(new PrintStream(captured, true, "UTF-8"));
		try {
			new DSACoderTest().test("signed content");
		} finally {
			System.setErr(err);
		}
		String printed = captured.toString("UTF-8").trim();
		// The output must end in true and contain no false anywhere, so no verification it printed
		// failed.
		assertTrue(printed, printed.endsWith("true"));
		assertFalse(printed.contains("false"));
	}

	private static void run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The tool's combined output serves as the failure message, so a non-zero exit shows why
		// keytool failed.
		assertEquals(output, 0, process.waitFor());
	}
}
