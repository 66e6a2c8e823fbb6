/*
 * Derives signatures, salted password hashes and AES-encrypted hex strings from one key, read from
 * a file under the web app root and cached in keyBytes. Every operation first fetches the key text
 * through GetKeyStringFromFile, so after one successful read the file is not read again; while
 * reading fails, each call retries.
 */
package sso.login;

import baselib.security.aes.AES;
import baselib.tools.encoding.ByteStrUtil;
import baselib.tools.file.FileUtils;
import baselib.tools.log.LogInfo;
import baselib.tools.secrety.Md5Encrypt;
import baselib.security.Serieses;

import javax.servlet.http.HttpServletRequest;

public class SecuretyHandle {

	protected String KeyDataFileName = "/WEB-INF/keys/default.key";
	byte[] keyBytes = null;

	public SecuretyHandle(String _KeyDataFileName) {
		if (_KeyDataFileName != null)
			KeyDataFileName = _KeyDataFileName;
	}

	public String GetSignFromTicket(HttpServletRequest req, Object ticket,
			String salt) {
		// The signature is the MD5 of the serialized ticket in hex, followed by salt and the key
		// text; checking it needs the same salt and key.
		String key = GetKeyStringFromFile(req, this.KeyDataFileName);
		byte[] ticketBytes = Serieses.ObjectToByte(ticket);
		String byteStr = ByteStrUtil.byte2HexStr(ticketBytes) + salt + key;
		return Md5Encrypt.md5(byteStr);
	}

	public Object Decrpt(HttpServletRequest req, String data) {
		Object obj = null;
		try {
			String key = GetKeyStringFromFile(req, this.KeyDataFileName);
			byte[] objBytes = AES.decrypt(ByteStrUtil.hexStr2Bytes(data), key);
			obj = Serieses.BytesToObject(objBytes);
		} catch (Exception e) {
			// Any failure, from bad hex to a wrong key or failed deserialization, is logged and
			// yields null.
			LogInfo.println(String.format("SecuretyHandle 解密失败!"));
		}
		return obj;
	}

	public String Encrpt(HttpServletRequest req, Object obj) {
		String result = null;
		try {
			String key = GetKeyStringFromFile(req, this.KeyDataFileName);
			byte[] objBytes;

			objBytes = Serieses.ObjectToByte(obj);
			byte[] strBytes = AES.encrypt(objBytes, key);
			result = ByteStrUtil.byte2HexStr(strBytes);
		} catch (Exception e) {
			LogInfo.println(String.format("SecuretyHandle 加密失败!"));
		}
		return result;
	}

	public String GetSaltPassword(HttpServletRequest req, String password,
			String salt) {
		String key = GetKeyStringFromFile(req, this.KeyDataFileName);
		String saltPassword = Md5Encrypt
				.md5(Md5Encrypt.md5(Md5Encrypt.md5(password) + key) + salt);
		
		return saltPassword;
	}

	// Falls back to a built-in key when the key file cannot be read
	protected String GetKeyStringFromFile(HttpServletRequest req,
			String keyFileName) {
		// Otherwise the key text is the hex form of the cached key bytes, not the raw file
		// contents.
		return GetKeyFromFile(req, keyFileName) == null ? "DEFAULT_KEY_PLACEHOLDER"
				: ByteStrUtil.byte2HexStr(keyBytes);
	}

	protected byte[] GetKeyFromFile(HttpServletRequest req, String keyFileName) {
		try {
			if (keyBytes != null)
				return keyBytes;
			// Maps the path to a file under the web application root; getRealPath returns null
			// when it cannot, and the read then fails into the catch.
			keyFileName = req.getRealPath(keyFileName);
			keyBytes = FileUtils.ReadBytesFromFile(keyFileName);
		} catch (Exception e) {
			LogInfo.println(String.format("密钥文件%s 读取失败!", keyFileName));
		}
		return keyBytes;
	}

}
