/*
 * Handles packets that reach the client. It parses the bytes into a Packet, decrypts the data with
 * the private key held in stringKey, and prints the data as UTF-8 when the command is
 * Client_Close. Failures are swallowed, and the channel is registered for reads again afterwards.
 */
package socket.socketchannel.handle;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;

import socket.socketchannel.data.MsgFactory;
import socket.socketchannel.data.Packet;
import socket.socketchannel.data.PacketFactory;

/**
 * 客户端消息类
 *
 */
public class NewClientHandle extends SocketHandle {
	public NewClientHandle(SelectionKey key,String stringKey) {
		super(key,stringKey);
	}

	@Override
	public void HandleData(byte[] buff) throws ClosedChannelException {
		try {
			//初始化对象
			Packet packBytes=Packet.GetPackByData(buff);
			
			packBytes=PacketFactory.DecryptByPrivateKey(this.stringKey, packBytes);
			
			if(packBytes!=null){
				MsgFactory.EnumCmd cmd=MsgFactory.GetEnumFromString(packBytes.getCmd());
				switch (cmd) {
				case Client_Close:
					System.out.println(new String(packBytes.getDataBytes(),"utf-8"));
					System.out.println("客户端关闭");
					break;

				default:
					break;
				}
			}
		}catch(Exception ex){
			
		}

		// Runs after every outcome, so the channel keeps receiving.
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
