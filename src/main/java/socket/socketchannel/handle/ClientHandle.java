/*
 * Echo handler: each received buffer is logged as GBK text and the same bytes are passed back to
 * Send, with encoding, closed-channel and interrupt errors printed rather than rethrown.
 */
package socket.socketchannel.handle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;

public class ClientHandle extends SocketHandle {
	public ClientHandle(SelectionKey key,String stringKey) {
		super(key,stringKey);
	}

	@Override
	public void HandleData(byte[] buff) {
		try {
			Log(new String(buff, "gbk"));
			// wrap shares buff, so the echoed bytes are exactly the received ones.
			ByteBuffer buffer = ByteBuffer.wrap(buff);
			try {
				Send(buffer);
			} catch (ClosedChannelException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void HandleError(IOException ioe) {

	}

	@Override
	public void Log(String msg) {
		System.out.println(msg);
	}
	
	
}
