/*
 * Drives one NIO selection key through accept, connect, read and write events, reusing fixed
 * 1536-byte send and receive arrays across calls. Sending takes two steps: Send switches the
 * channel's interest to writes and attaches the buffer to the key; when the selector reports the
 * key writable, HandleSendMessage writes that attachment through SendDirect and switches back to
 * reads. Each completed read is passed to HandleData.
 */
package socket.socketchannel.handle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class SocketHandle implements I_FchHandle {

	static int BuffSize = 1536;
	static CharsetEncoder encoder = Charset.forName("GB2312").newEncoder();
	String stringKey = "";
	int maxTryTimes = 3;
	int tryTimes = 0;
	byte[] sendBytesArray = new byte[BuffSize];
	byte[] receiverBytesArray = new byte[BuffSize];
	ByteBuffer sendByteBuff = ByteBuffer.wrap(sendBytesArray);
	ByteBuffer readByteBuff = ByteBuffer.wrap(receiverBytesArray);

	SelectionKey key = null;
	private int timeOut = 60000;

	protected SocketChannel channel = null;
	protected Selector selector = null;

	public SocketHandle(SelectionKey _key, String strKey) {
		this.key = _key;
		this.stringKey = strKey;
		try {
			// A listening key holds a ServerSocketChannel, so this cast fails and channel stays
			// null; HandleAcceptMessage reads key.channel() itself.
			channel = (SocketChannel) _key.channel();
		} catch (Exception e) {
		}
		selector = _key.selector();
	}

	@Override
	public void Close() throws IOException {
		// Also closes the key's selector; key becomes null, so a repeated call does nothing.
		if (this.key != null) {
			if (this.key.channel() != null) {
				this.key.channel().close();
			}
			if (this.key.selector() != null) {
				this.key.selector().close();
			}
			this.key.cancel();
			key = null;
		}
	}

	@Override
	public SocketChannel HandleAcceptMessage() throws IOException {
		SocketChannel clientChannel = null;
		// Returns null if the key is not acceptable; the accepted client is registered for reads
		// on this key's selector.
		if (this.key.isAcceptable()) {
			ServerSocketChannel listenSocket = (ServerSocketChannel) key
					.channel();
			clientChannel = listenSocket.accept();
			clientChannel.configureBlocking(false);
			Socket socket = clientChannel.socket();
			socket.setSoTimeout(timeOut);
			clientChannel.register(this.selector, SelectionKey.OP_READ);
			Log(clientChannel.socket().getRemoteSocketAddress() + "连接成功！");
		}
		return clientChannel;
	}

	@Override
	public void HandleConnectMessage() throws IOException {
		if (channel.isConnectionPending()) {
			channel.finishConnect();
		}
		channel.register(this.selector, SelectionKey.OP_READ);
	}

	@Override
	public void HandleReceiveMessage() throws IOException {

		if (key.isReadable()) {// 读取数据
			readByteBuff.clear();
			// Reads until the channel has nothing more for now (0) or has ended (-1); e.g. 2000
			// waiting bytes arrive as reads of 1536, 464, then 0, and HandleData gets all 2000.
			int count = channel.read(readByteBuff);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while (count > 0) {
				readByteBuff.flip();
				bout.write(readByteBuff.array(), 0, count);
				readByteBuff.clear();
				count = channel.read(readByteBuff);
			}
			// On end of stream the bytes gathered in this call are discarded.
			if (count < 0) {
				this.Close();
				return;
			}
			HandleData(bout.toByteArray());
		}

	}

	@Override
	public void HandleSendMessage() throws IOException, InterruptedException {
		if (key.isWritable()) {
			Log("发送数据！\r\n");
			ByteBuffer buffer = (ByteBuffer) key.attachment();
			SendDirect(buffer);
			key.attach(null);
			channel.register(this.selector, SelectionKey.OP_READ);
		}
	}

	@Override
	public void Send(ByteBuffer buff) throws ClosedChannelException,
			InterruptedException {

		Thread.sleep(30);
		channel.register(selector, SelectionKey.OP_WRITE);
		try {
			Thread.sleep(30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Must follow register: register(selector, ops) on an already registered channel also
		// resets that key's attachment to null.
		key.attach(buff);
	}

	public void SendDirect(ByteBuffer buffer) throws IOException,
			InterruptedException {
		Thread.sleep(30);
		int size;
		if (buffer != null) {
			while (buffer.remaining() > 0) {
				// Copies at most BuffSize bytes per pass: a 4000-byte buffer goes out as 1536,
				// 1536 and 928.
				if (SocketHandle.BuffSize > buffer.remaining()) {
					size = buffer.remaining();
				} else {
					size = SocketHandle.BuffSize;
				}
				sendByteBuff.clear();
				buffer.get(sendBytesArray, 0, size);
				sendByteBuff.rewind();
				sendByteBuff.put(sendBytesArray, 0, size);
				sendByteBuff.flip();
				while (sendByteBuff.hasRemaining()) {
					int sendSize = channel.write(sendByteBuff);
					if (sendSize < 0) {
						this.Close();
						return;
					}
					// A zero write gets one immediate retry; tryTimes persists across calls, and
					// the handle closes once it exceeds maxTryTimes.
					if (sendSize == 0) {
						System.out.println("尝试继续发送！");
						sendSize = channel.write(sendByteBuff);
						if (sendSize == 0) {
							tryTimes++;
							if (tryTimes > maxTryTimes) {
								this.Close();
								return;
							}
						} else {
							tryTimes--;
						}
					}
				}
			}
		}
	}

	@Override
	public void HandleData(byte[] buff) throws ClosedChannelException {
		channel.register(selector, SelectionKey.OP_READ);
	}

	@Override
	public void HandleError(IOException ioe) {

	}

	@Override
	public void Log(String msg) {
		System.out.println(msg);
	}

}
