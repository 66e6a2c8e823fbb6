/*
 * Applies RSA to a packet's data block in place and converts ints to and from the four
 * little-endian bytes of the header. Encryption passes only the first 100 data bytes through
 * RSACoder and appends the rest unchanged. Decryption treats the first 128 bytes as the encrypted
 * block, keeps 100 bytes of its plaintext and appends the rest. Each method stores its result
 * through setDataBytes and returns the same packet.
 */
package socket.socketchannel.data;

import baselib.security.algorithm.rsa.RSACoder;

public class PacketFactory {
	//公钥加密
	public static Packet EncryptByPublicKey(String publicKey,Packet pck) throws Exception{
		// For example, with 300 data bytes the first 100 are encrypted, and if that yields 128
		// bytes the new data is 128 + 200 = 328 bytes.
		if(pck.getDataBytes().length>100) {
			byte[] encrptBytes=new byte[100];
			System.arraycopy(pck.getDataBytes(), 0, encrptBytes, 0, 100);
			byte[] encoderBuff = RSACoder.encryptByPublicKey(encrptBytes, publicKey);
			
			byte[] newDataBytes=new byte[encoderBuff.length+pck.getDataBytes().length-100];
			System.arraycopy(encoderBuff, 0, newDataBytes, 0, encoderBuff.length);
			System.arraycopy(pck.getDataBytes(), 100, newDataBytes, encoderBuff.length, pck.getDataBytes().length-100);

			pck.setDataBytes(newDataBytes);
		}else {
			// Up to 100 bytes, exactly 100 included, are encrypted whole.
			byte[] encoderBuff = RSACoder.encryptByPublicKey(pck.getDataBytes(), publicKey);
			byte[] newDataBytes=encoderBuff;
			pck.setDataBytes(newDataBytes);
		}
		return pck;
	}
	//私钥加密
	public static Packet EncryptByPrivateKey(String privateKey,Packet pck) throws Exception{
		// Same 100-byte split as the public-key version, using the private key.
		if(pck.getDataBytes().length>100) {
			byte[] encrptBytes=new byte[100];
			System.arraycopy(pck.getDataBytes(), 0, encrptBytes, 0, 100);
			byte[] encoderBuff = RSACoder.encryptByPrivateKey(encrptBytes, privateKey);
			
			byte[] newDataBytes=new byte[encoderBuff.length+pck.getDataBytes().length-100];
			System.arraycopy(encoderBuff, 0, newDataBytes, 0, encoderBuff.length);
			System.arraycopy(pck.getDataBytes(), 100, newDataBytes, encoderBuff.length, pck.getDataBytes().length-100);

			pck.setDataBytes(newDataBytes);
		}else {
			byte[] encoderBuff = RSACoder.encryptByPrivateKey(pck.getDataBytes(), privateKey);
			byte[] newDataBytes=encoderBuff;
			pck.setDataBytes(newDataBytes);
		}
		return pck;
	}
	//公钥解密
	public static Packet DecryptByPublicKey(String publicKey,Packet pck) throws Exception{
		// Reverses the split: 328 bytes give 328 - 128 + 100 = 300, with the first 100 taken from
		// the decrypted block; 128 bytes or fewer are decrypted whole.
		if(pck.getDataBytes().length>128) {
			byte[] oldDataBytes=new byte[pck.getDataBytes().length-128+100];
			
			byte[] encryptData=new byte[128];
			System.arraycopy(pck.getDataBytes(), 0, encryptData, 0, 128);
			
			byte[] decryptData=RSACoder.decryptByPublicKey(encryptData, publicKey);

			System.arraycopy(decryptData, 0, oldDataBytes, 0, 100);
			System.arraycopy(pck.getDataBytes(), 128, oldDataBytes, 100, pck.getDataBytes().length-128);
			
			pck.setDataBytes(oldDataBytes);
		}else {
			pck.setDataBytes(RSACoder.decryptByPublicKey(pck.getDataBytes(), publicKey));
		}
		
		
		return pck;
	}
	//私钥解密
	public static Packet DecryptByPrivateKey(String privateKey,Packet pck) throws Exception{
		// Same 128-byte split as DecryptByPublicKey, using the private key.
		if(pck.getDataBytes().length>128) {
			byte[] oldDataBytes=new byte[pck.getDataBytes().length-128+100];
			
			byte[] encryptData=new byte[128];
			System.arraycopy(pck.getDataBytes(), 0, encryptData, 0, 128);
			
			byte[] decryptData=RSACoder.decryptByPrivateKey(encryptData, privateKey);

			System.arraycopy(decryptData, 0, oldDataBytes, 0, 100);
			System.arraycopy(pck.getDataBytes(), 128, oldDataBytes, 100, pck.getDataBytes().length-128);
			
			pck.setDataBytes(oldDataBytes);
		}else {
			pck.setDataBytes(RSACoder.decryptByPrivateKey(pck.getDataBytes(), privateKey));
		}
		
		
		return pck;
	}
	/**
	 * 32位int转成byte，低位在前
	 * 
	 * @param i
	 *            转数
	 * @return 转结果
	 */
	public static byte[] intToByte(int i) {
		byte[] bt = new byte[4];
		// Lowest byte first, so 300 becomes 0x2C, 0x01, 0, 0.
		bt[0] = (byte) (0xff & i);
		bt[1] = (byte) ((0xff00 & i) >> 8);
		bt[2] = (byte) ((0xff0000 & i) >> 16);
		bt[3] = (byte) ((0xff000000 & i) >> 24);
		return bt;
	}

	/**
	 * 四个byte转成int，低位在前
	 * 
	 * @param bytes
	 *            需要转换的数
	 * @return 转换结果
	 */
	public static int bytesToInt(byte[] bytes) {
		// Each byte is masked after shifting so a negative byte cannot sign-extend into higher
		// bits; the array needs at least four bytes.
		int num = bytes[0] & 0xFF;
		num |= ((bytes[1] << 8) & 0xFF00);
		num |= ((bytes[2] << 16) & 0xFF0000);
		num |= ((bytes[3] << 24) & 0xFF000000);
		return num;
	}
	
}
