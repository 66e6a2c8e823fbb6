/*
 * Server side of the packet exchange. Each received packet is decrypted with the public key passed
 * in as stringKey, and its UTF-8 data is logged. The data is then returned with a prefix and a new
 * msg field, encrypted again with the same key and sent straight back. Close tears down the
 * channel and its key.
 */
package socket.socketchannel.handle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;

import socket.socketchannel.data.MsgFactory;
import socket.socketchannel.data.Packet;
import socket.socketchannel.data.PacketFactory;

/**
 * 服务器消息类
 * 
 */
public class NewServerHandle extends SocketHandle {
	public NewServerHandle(SelectionKey key,String publicKey) {
		super(key,publicKey);
	}

	@Override
	public void Close() throws IOException {
		// The key is nulled at the end, so a second Close does nothing.
		if (key != null) {
			if (key.channel() != null) {
				try {
					key.channel().close();// 这个方法的调用会使连接键key失效
				} catch (IOException e) {
					HandleError(e);
				}
			}

			key.cancel();// unregister the socket with the key
			key = null;// remove the socket reference,let the gc to recycle it
	
		}
	}

	@Override
	public void HandleData(byte[] buff) throws ClosedChannelException {
		try {
			// 初始化对象
			Packet packBytes = Packet.GetPackByData(buff);

			packBytes=PacketFactory.DecryptByPublicKey(this.stringKey, packBytes);
			
			if (packBytes != null) {
				MsgFactory.EnumCmd cmd=MsgFactory.GetEnumFromString(packBytes.getCmd());
				
				String data=new String(packBytes.getDataBytes(),"utf-8");
				Log(data);
				data="服务器告诉你，你可以重启了！-----"+data;
				// The reply reuses the received packet, so its uid, salt, cmd, sign and data
				// position go back unchanged.
				packBytes.setMsg("服务器返回");
				packBytes.setDataBytes(data.getBytes("utf-8"));
				
				SendDirect(ByteBuffer.wrap(Packet.GetDataByPack(PacketFactory.EncryptByPublicKey(this.stringKey, packBytes))));
				Log(cmd.toString());
				switch (cmd) {
				case Client_Close:
					System.out.println("客户端关闭");
					break;

				default:
					break;
				}
			}
		} catch (Exception ex) {
			System.out.print(ex.getMessage());
		}

		// Registered for reads again whether or not handling succeeded.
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
