/*
 * Server echo handler: it logs each received buffer as GBK text, sends the same bytes back through
 * Send with any failure printed, and closes its channel and key on Close.
 */
package socket.socketchannel.handle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

public class ServerHandle extends SocketHandle {
	public ServerHandle(SelectionKey key,String stringKey) {
		super(key,stringKey);
	}

	@Override
	public void Close() throws IOException {
		// The null check makes a repeated Close a no-op; an IOException from closing goes to
		// HandleError, and the key is still cancelled.
		if (key != null) {
			if (key.channel() != null) {
				try {
					key.channel().close();//这个方法的调用会使连接键key失效
				}catch(IOException e) {
					HandleError(e);
				}
			}
			key.cancel();// unregister the socket with the key
			key = null;// remove the socket reference,let the gc to recycle it
		}
	}

	@Override
	public void HandleData(byte[] buff) {
		try {
			Log(new String(buff, "gbk"));
			ByteBuffer buffer = ByteBuffer.wrap(buff);
			try {
				Send(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch (UnsupportedEncodingException e) {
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
