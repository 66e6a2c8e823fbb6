/*
 * Holds one accepted server connection with a random UUID, key, device id and user type.
 * CheckSocket reports whether the object and its channel exist and the socket has connected.
 */
package socket.socketchannel;

import java.nio.channels.SocketChannel;
import java.util.UUID;

public class AcceptObj
{
	public SocketChannel socketChannel = null;
	/**
	 * A fresh random id is drawn for every instance.
	 */
	public UUID uid = UUID.randomUUID();
	public java.lang.String key = null;
	public String deviceId = "";
	public int userType = 0;
	
	public AcceptObj(SocketChannel sc)
	{
		this.socketChannel = sc;
	}
	
	public static boolean CheckSocket(AcceptObj acceptObj)
	{
		if (acceptObj == null || acceptObj.socketChannel == null
				|| acceptObj.socketChannel.socket().isConnected() == false)
			return false;
		return true;
	}
}
