/*
 * Encrypts a URL string with triple DES into a hex string and decrypts it back, using a key built
 * from the request's session id and the current clock hour. BuildUrl and GetKeyFromUrl must run in
 * the same session and within the same hour for the decrypted text to match the original.
 */
package com.utils;

import baselib.security.aes.AES_ForIOS;
import baselib.security.algorithm.des.TripleDES;
import baselib.tools.secrety.Md5Encrypt;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * 动态Url处理
 */
@SuppressWarnings("unused")
public class DynamicUrlUtils {

	// 字符串采用UTF-8编码
	static final String code = "utf-8";
	private HttpServletRequest request = null;

	public DynamicUrlUtils(HttpServletRequest req) {
		request = req;
	}

	/**
	 * 构造密钥
	 */
	protected byte[] GetKeyBytes() {
		byte[] keyBytes = new byte[0];
		String dateHourStr=new SimpleDateFormat("yyyyMMddHH").format(new Date());//时间按照小时来进行计算
		String key = String.format("%s,%s", request.getSession().getId(),dateHourStr);
		// The first 24 hex characters of the MD5 digest become 24 key bytes, the key length triple
		// DES takes.
		String hexKey = Md5Encrypt.md5(key).substring(0, 24);
		try {
			keyBytes = hexKey.getBytes(code);
		} catch (UnsupportedEncodingException e) {
		}
		return keyBytes;
	}

	/**
	 * 构造生成的Url,原始路径、参数为一并通过密钥加密
	 * 
	 * @param orgUrl
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String BuildUrl(String orgUrl) throws UnsupportedEncodingException {
		byte[] bytes = TripleDES.encryptMode(GetKeyBytes(), orgUrl.getBytes(code));
		// 转为16进制的字符串来进行处理
		String url = AES_ForIOS.parseByte2HexStr(bytes);
		return url;
	}

	/**
	 * 从生成的URL获取原始内容,再次通过密钥解码
	 * 
	 * @param url
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String GetKeyFromUrl(String url) throws UnsupportedEncodingException {
		// 将16进制的字符串转为字节
		byte[] bytes = AES_ForIOS.parseHexStr2Byte(url);
		// A different session or a new hour gives a different key, so the result will not be the
		// original URL.
		byte[] keyBytes = TripleDES.decryptMode(GetKeyBytes(), bytes);
		String orgUrl = new String(keyBytes, code);
		return orgUrl;
	}

}
