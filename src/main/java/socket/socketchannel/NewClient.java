/*
 * Runs a nonblocking TCP client. init stores the key and address and starts a background thread
 * that opens the channel, connects and loops on a selector. That thread hands each ready key to
 * Process, which dispatches connect, read and write events to a new NewClientHandle. Send is
 * called from other threads: it waits until the channel is connected, encrypts and serialises the
 * packet, then writes it in chunks through one reused buffer. Close shuts the channel and selector
 * that both threads share.
 */
package socket.socketchannel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Iterator;

import socket.socketchannel.data.Packet;
import socket.socketchannel.data.PacketFactory;
import socket.socketchannel.handle.NewClientHandle;

public class NewClient {

	/**
	 * Sets the largest chunk Send writes at once and the size of both byte arrays below.
	 */
	static int BuffSize = 1536;
	static CharsetEncoder encoder = Charset.forName("GB2312").newEncoder();
	String privateKey = "";
	/**
	 * Volatile because the client thread assigns it while Send polls it from the caller's thread.
	 */
	volatile SocketChannel clientSocketChannel = null;
	volatile ClientThread clientThread = null;
	Selector selector = null;

	int maxTryTimes = 3;
	/**
	 * Counts zero-byte retries across all Send calls. A successful retry lowers it, and once it
	 * passes maxTryTimes the connection closes, so with 3 the fourth net failure closes.
	 */
	int tryTimes = 0;
	byte[] sendBytesArray = new byte[BuffSize];
	byte[] receiverBytesArray = new byte[BuffSize];
	/**
	 * Wraps sendBytesArray, so the buffer and the array share the same storage.
	 */
	ByteBuffer sendByteBuff = ByteBuffer.wrap(sendBytesArray);
	ByteBuffer readByteBuff = ByteBuffer.wrap(receiverBytesArray);

	/**
	 * init replaces this before starting the thread; the thread connects to whatever it holds when
	 * it runs.
	 */
	InetSocketAddress ipAddress = new InetSocketAddress("localhost", 8888);

	/**
	 * Both fields are set before start, so the new thread sees them. Each call starts another
	 * thread, and clientThread keeps only the newest.
	 */
	public void init(String privateKey, String ip, int port)
			throws IOException {
		this.privateKey = privateKey;
		ipAddress = new InetSocketAddress(ip, port);
		ClientThread threadClient = new ClientThread();
		clientThread = threadClient;
		threadClient.start();
	}

	/**
	 * The client thread's next select on the closed selector throws ClosedSelectorException, which
	 * its catches don't handle. That ends the thread, so a later Send throws IOException instead
	 * of waiting forever.
	 */
	public void Close() throws IOException {
		if (clientSocketChannel != null) {
			clientSocketChannel.close();
		}
		if (selector != null) {
			selector.close();
		}
		clientSocketChannel = null;
		selector = null;

	}

	public void Send(Packet packet) throws Exception {
		// A null packet sends nothing and returns.
		if (packet != null) {

			// Polls every 300 ms until the client thread has connected, with no timeout; fails
			// once that thread has ended.
			while (clientSocketChannel == null
					|| clientSocketChannel.isConnected() == false) {
				if (clientThread != null && !clientThread.isAlive()) {
					throw new IOException("client thread is not running");
				}
				Thread.sleep(300);
			}

			// The whole encrypted byte array is in memory before any byte is written.
			ByteBuffer buffer = ByteBuffer.wrap(Packet
					.GetDataByPack(PacketFactory.EncryptByPrivateKey(
							privateKey, packet)));

			if (clientSocketChannel != null) {
				while (buffer.remaining() > 0) {
					int size = 0;
					// Example: a 4000-byte array goes out as chunks of 1536, 1536 and 928 bytes.
					if (BuffSize > buffer.remaining()) {
						size = buffer.remaining();
					} else {
						size = BuffSize;
					}
					((Buffer) sendByteBuff).clear();
					buffer.get(sendBytesArray, 0, size);
					((Buffer) sendByteBuff).rewind();
					// After put the position equals size, so the following flip exposes exactly
					// those size bytes to write.
					sendByteBuff.put(sendBytesArray, 0, size);
					((Buffer) sendByteBuff).flip();

					// A negative count closes the connection; zero triggers one immediate retry. The
					// chunk is written until none of it remains.
					while (sendByteBuff.hasRemaining()) {
						int sendSize = clientSocketChannel.write(sendByteBuff);
						if (sendSize < 0) {
							Close();
							// This returns normally, so the caller gets no exception and the rest
							// of the data is never sent.
							return;
						} else if (sendSize == 0) {
							System.out.println("尝试继续发送！");
							if (clientSocketChannel.write(sendByteBuff) == 0) {
								this.tryTimes++;
								if (this.tryTimes > this.maxTryTimes) {
									Close();
									return;
								}
							} else {
								this.tryTimes--;
							}
						}
					}

				}
			}
		}

	}

	public void Process(SelectionKey key) throws CharacterCodingException,
			IOException, InterruptedException {
		if (key == null || key.selector() == null || key.channel() == null) {
			return;
		}
		// A new handle is built for each event and carries the private key.
		NewClientHandle handle = new NewClientHandle(key, this.privateKey);
		// These checks are exclusive: a key ready for both reading and writing gets only its read
		// handled this round.
		if (key.isConnectable()) // 检测该套接字连接（服务器段）是否已经准备好.
		{
			handle.HandleConnectMessage();

		} else if (key.isReadable()) // 检测套接字中是否存在需要读取的数据
		{
			handle.HandleReceiveMessage();
		}
		// 写数据
		else if (key.isWritable()) {
			handle.HandleSendMessage();
		}
	}

	private class ClientThread extends Thread {

		@Override
		public void run() {
			try {

				long lastTime = System.currentTimeMillis();
				clientSocketChannel = SocketChannel.open(); // 创建一个连接
				clientSocketChannel.configureBlocking(false);// 设置为非阻塞式模式

				selector = Selector.open(); // 创建选择器

				clientSocketChannel.register(selector,
						SelectionKey.OP_CONNECT);
				clientSocketChannel.connect(ipAddress);

				while (true) {
					// select blocks until an event arrives. The loop has no exit, so only an
					// exception ends the thread.
					int cardinality = selector.select();
					if (cardinality > 0) {
						// 获取所有的 SelectedKey 集合，代表有事件发生的Channel
						Iterator<SelectionKey> selectedBeys = selector
								.selectedKeys().iterator();
						while (selectedBeys.hasNext()) {
							SelectionKey key = selectedBeys.next();
							Process(key);
							// The selector never removes keys from selectedKeys itself. Without
							// this removal, the same key would be processed again after the next
							// select.
							selectedBeys.remove();
						}
					}
				}
			} catch (IOException e) {
				// After either exception the thread ends, which Send detects through isAlive.
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
