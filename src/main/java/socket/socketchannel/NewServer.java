/*
 * Runs a nonblocking TCP server. Start binds a listening channel to serverIp and port, registers
 * it for accepts and starts AcceptThread. That thread loops on the selector and passes each ready
 * key to HandleSelectChannel, which builds a NewServerHandle with the public key and dispatches
 * accept, read or write. Each accepted channel goes into clientMap as an AcceptObj keyed by that
 * channel. Stop interrupts the thread, closes the selector and listener, closes each connected
 * client and empties the map.
 */
package socket.socketchannel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import socket.socketchannel.handle.NewServerHandle;

public class NewServer {
	/**
	 * Reused by Start if it is not null. Stop sets it to null, so the next Start opens a new one.
	 */
	private Selector selector = null;	
	private ServerSocketChannel listenSocket = null;
	/**
	 * Port and address stay at these defaults only when the no-argument constructor is used.
	 */
	private int port = 80;	
	private String serverIp = "localhost";
	/**
	 * Start always replaces this before starting a thread, so this first instance is never
	 * started.
	 */
	private AcceptThread threadAccept = new AcceptThread();
	String publicKey = "";	
	/**
	 * Maps each accepted client's SocketChannel to its AcceptObj.
	 */
	private Map clientMap = new HashMap();

	public NewServer() {
	}

	public NewServer(String publicKey,String ip, int port) {
		this.port = port;
		this.serverIp = ip;
		this.publicKey = publicKey;
	}

	public void Start() throws IOException {
		if (selector == null)
			selector = Selector.open();
		// If binding fails, Start throws IOException before any thread starts, and an already
		// opened selector stays open.
		InetSocketAddress isa = new InetSocketAddress(this.serverIp, this.port);
		listenSocket = ServerSocketChannel.open();
		listenSocket.socket().bind(isa);
		listenSocket.configureBlocking(false);
		listenSocket.register(selector, SelectionKey.OP_ACCEPT);

		threadAccept = new AcceptThread();
		threadAccept.start();

	}

	public void Stop() throws IOException {
		if (threadAccept != null) {
			// Interrupting wakes a select in progress. A select that returns 0 then ends
			// AcceptThread's loop.
			threadAccept.interrupt();
			threadAccept = null;
		}
		if (selector != null) {
			selector.close();
			selector = null;
		}
		if (listenSocket != null) {
			listenSocket.close();
		}
		for (java.util.Iterator iter = clientMap.keySet().iterator(); iter
				.hasNext();) {

			Object k = iter.next();
			AcceptObj accept = (AcceptObj) clientMap.get(k);

			// Only clients whose channel exists and is connected are closed; the other entries are
			// just dropped by clear.
			if (AcceptObj.CheckSocket(accept)) {
				accept.socketChannel.socket().close();
				accept.socketChannel.close();
				accept.socketChannel = null;
			}
		}
		clientMap.clear();
	}


	public void HandleSelectChannel(SelectionKey key) throws Exception {
		if (key == null || key.selector() == null || key.channel() == null) {
			return;
		}

		NewServerHandle handle = new NewServerHandle(key, this.publicKey);

		// These checks are exclusive, so each key gets at most one kind of handling per round.
		if (key.isAcceptable()) {
			SocketChannel client = handle.HandleAcceptMessage();
			// Keyed by the returned channel. A null return would be stored under HashMap's null
			// key, with an AcceptObj that has no channel.
			clientMap.put(client, new AcceptObj(client));

		} else if (key.isReadable()) // 检测套接字中是否存在需要读取的数据
		{
			handle.HandleReceiveMessage();

		}
		// 写数据
		else if (key.isWritable()) {
			handle.HandleSendMessage();

		}

	}

	private class AcceptThread extends Thread {

		@Override
		public void run() {
			try {
				// The loop ends at the first select that returns 0, such as after a wakeup or
				// interrupt with no ready keys.
				while (selector.select() > 0) {
					Set<SelectionKey> selectedBeys = selector.selectedKeys();
					Iterator<SelectionKey> it = selectedBeys.iterator();

					while (it.hasNext()) {

						SelectionKey sk = it.next();
						it.remove();// 最好反管理selectedKeys

						// An exception here reaches the outer catch and ends the whole thread, not
						// only the handling of this key.
						HandleSelectChannel(sk);

					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
