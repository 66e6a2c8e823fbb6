/*
 * Runs an RSA-keyed NIO server and client on a free loopback port. The server gets the Base64
 * public key and the client the private key. The first test sends a packet, polls captured
 * standard output for the expected reply text, then stops the server and polls until the client's
 * channel closes. The second test expects the client's send to throw IOException when nothing is
 * listening on the port.
 */
package socket.socketchannel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Test;

import socket.socketchannel.data.Packet;

public class NewServerClientTest {

	@Test
	public void clientAndServerExchangeRsaPacketsAndStopClosesClients() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// 1024-bit keys, encoded Base64 below, the form the server and client take.
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
		String privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
		int port;
		// Binds to port 0 to get a free port, then closes the socket so the server can bind to
		// that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The reply is only visible as printed text, so standard output is captured and restored
		// in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true, "UTF-8"));
		NewServer server = new NewServer(publicKey, "127.0.0.1", port);
		NewClient client = new NewClient();
		try {
			server.Start();
			client.init(privateKey, "127.0.0.1", port);
			// longer than the 100 bytes that go through RSA, so the plain tail is carried too
			String text = "hello over nio " + new String(new char[150]).replace('\0', 'x') + " end";
			Packet packet = new Packet();
			packet.setCmd("Client_Close");
			packet.setDataBytes(text.getBytes(StandardCharsets.UTF_8));
			client.Send(packet);
			String reply = "服务器告诉你，你可以重启了！-----" + text;
			// Polls every 50 ms for up to 10 seconds, since the exchange runs on other threads.
			long end = System.currentTimeMillis() + 10000;
			while (!captured.toString("UTF-8").contains(reply) && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			assertTrue(captured.toString("UTF-8"), captured.toString("UTF-8").contains(reply));

			server.Stop();
			end = System.currentTimeMillis() + 10000;
			// Stopping the server must cause the client's channel to close.
			while (client.clientSocketChannel.isOpen() && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			assertFalse(client.clientSocketChannel.isOpen());
		} finally {
			System.setOut(out);
			server.Stop();
			client.Close();
		}
	}

	@Test(timeout = 10000, expected = IOException.class)
	public void sendFailsWhenTheServerIsDown() throws Exception {
		int port;
		// The socket is closed before the client starts, so nothing listens on the port when the
		// client sends.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		NewClient client = new NewClient();
		client.init("", "127.0.0.1", port);
		Packet packet = new Packet();
		packet.setCmd("Client_Close");
		packet.setDataBytes("hello".getBytes(StandardCharsets.UTF_8));
		try {
			client.Send(packet);
		} finally {
			client.Close();
		}
	}
}
