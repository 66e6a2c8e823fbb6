/*
 * Encrypts only the leading part of a byte buffer through CertificateCoder, with either the public
 * or the private key, and passes the rest through unchanged; decryption reverses that split.
 * Encryption ciphers at most the first 100 bytes. Decryption treats the first 128 bytes as that
 * prefix and keeps 100 bytes of its plaintext, so the two sides pair up only when the prefix
 * ciphertext is 128 bytes long. Two helpers convert an int to and from four little-endian bytes.
 */
package baselib.security.webservice;

import baselib.security.algorithm.certificate.CertificateCoder;

public class WebServiceEncrptFactory 
{
	//公钥加密
	public static byte[] EncryptByPublicKey(String certificatePath,byte[] buff)throws Exception
	{
		byte[] newDataBytes;
		// A 250-byte input splits into 100 encrypted bytes and 150 plain ones; with a 128-byte
		// ciphertext the result holds 128 + 150 = 278 bytes. Inputs of 100 bytes or fewer are
		// encrypted whole.
		if(buff.length>100)
		{
			//将加密字串根据密钥长度写入buff字串中
			byte[] encrptBytes=new byte[100];
			System.arraycopy(buff, 0, encrptBytes, 0, 100);
			byte[] encoderBuff=CertificateCoder.encryptByPublicKey(encrptBytes,certificatePath);
			
			newDataBytes=new byte[encoderBuff.length+buff.length-100];
			System.arraycopy(encoderBuff, 0, newDataBytes, 0, encoderBuff.length);
			System.arraycopy(buff, 100, newDataBytes, encoderBuff.length, buff.length-100);
			
		}
		else
		{
			byte[] encoderBuff=CertificateCoder.encryptByPublicKey(buff,certificatePath);
			newDataBytes=encoderBuff;
		}
		
		return newDataBytes;
	}
	
	//私钥加密
	public static byte[] EncryptByPrivateKey(String keyStorePath,String alias,String password,byte[] buff)throws Exception
	{
		byte[] newDataBytes;
		if(buff.length>100)
		{
			//将加密字串根据密钥长度写入buff字串中
			byte[] encrptBytes=new byte[100];
			System.arraycopy(buff, 0, encrptBytes, 0, 100);
			byte[] encoderBuff=CertificateCoder.encryptByPrivateKey(encrptBytes, keyStorePath, alias, password);
			newDataBytes=new byte[encoderBuff.length+buff.length-100];
			System.arraycopy(encoderBuff, 0, newDataBytes, 0, encoderBuff.length);
			System.arraycopy(buff, 100, newDataBytes, encoderBuff.length, buff.length-100);
		}
		else
		{
			byte[] encoderBuff=CertificateCoder.encryptByPrivateKey(buff, keyStorePath, alias, password);
			newDataBytes=encoderBuff;
		}
		return newDataBytes;
	}
	
	//公钥解密
	public static byte[] DecryptByPublicKey(String certificatePath,byte[] buff)throws Exception
	{
		byte[] oldDataBytes;
		// Tracing back, 278 bytes give 128 to decrypt, and the first 100 plaintext bytes plus the
		// 150 trailing bytes rebuild the 250-byte input.
		if(buff.length>128)
		{
			
			oldDataBytes=new byte[(buff.length-128)+100];
			//将解密内容根据密钥长度写入buff字串中
			byte[] encryptData=new byte[128];
			System.arraycopy(buff, 0, encryptData, 0, 128);
			byte[] decryptData=CertificateCoder.decryptByPublicKey(encryptData, certificatePath);
			System.arraycopy(decryptData, 0, oldDataBytes, 0, 100);
			System.arraycopy(buff, 128, oldDataBytes, 100, buff.length-128);
		}
		else
		{
			oldDataBytes=CertificateCoder.decryptByPublicKey(buff, certificatePath);
		}
		return oldDataBytes;
	}
	
	//私钥解密
	public static byte[] DecryptByPrivateKey(String keyStorePath,String alias,String password,byte[] buff)throws Exception
	{
		byte[] oldDataBytes;
		if(buff.length>128)
		{
			oldDataBytes=new byte[(buff.length-128)+100];
			//将解密内容根据密钥长度写入buff字串中
			byte[] encryptData=new byte[128];
			System.arraycopy(buff, 0, encryptData, 0, 128);
			byte[] decryptData=CertificateCoder.decryptByPrivateKey(encryptData, keyStorePath, alias, password);
			System.arraycopy(decryptData, 0, oldDataBytes, 0, 100);
			System.arraycopy(buff, 128, oldDataBytes, 100, buff.length-128);
		}
		else
		{
			oldDataBytes=CertificateCoder.decryptByPrivateKey(buff, keyStorePath, alias, password);
		}
		return oldDataBytes;
	}

	//将int转换为byte数组
	public static byte[] intToByte(int i)
	{
		byte[] bt=new byte[4];
		// Least significant byte first: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
		bt[0]=(byte)(i&0x000000ff);
		bt[1]=(byte)((i&0x0000ff00)>>8);
		bt[2]=(byte)((i&0x00ff0000)>>16);
		bt[3]=(byte)((i&0xff000000)>>24);
		
		return bt;
	}
	//将byte数组转换为int
	public static int bytesToInt(byte[] bytes) 
	{ 
		// Each mask strips the sign extension of a negative byte: 0x80 shifted by 8 becomes
		// 0xFFFF8000 and masks to 0x8000. The array needs at least four elements.
		int num=bytes[0]&0x000000ff; 
		num|=bytes[1]<<8 & 0x0000ff00; 
		num|=bytes[2]<<16 & 0x00ff0000;
		num|=bytes[3]<<24 & 0xff000000; 
		return num; 
	} 
}
