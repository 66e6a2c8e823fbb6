/*
 * Declares the callbacks a socket handler gives a selector loop: accepting, connecting, reading
 * and writing on readiness, handling a received buffer, reporting errors, closing, queueing a send
 * and logging.
 */
package socket.socketchannel.handle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;

public interface I_FchHandle {
	SocketChannel HandleAcceptMessage() throws IOException;
	void HandleConnectMessage() throws IOException;
	void HandleReceiveMessage() throws IOException;
	void HandleSendMessage() throws IOException, InterruptedException;
	void HandleData(byte[] buff) throws ClosedChannelException;
	void HandleError(IOException ioe);
	void Close() throws IOException;
	void Send(ByteBuffer buffer)
			throws ClosedChannelException, InterruptedException;
	void Log(String msg);
}
