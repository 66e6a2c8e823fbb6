package com.valrirel.kevin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Decoding, hashing and small conversions of the strings the server sends. */
public class StringAnalyseUtil {

	/** URL-decodes a server string (UTF-8); null stays null, an undecodable one is returned as is. */
	public static String getDecodeStringByUTF8(String str) {
		if (str == null) {
			return null;
		}
		try {
			// This also turns '+' into a space. A malformed % sequence throws
			// IllegalArgumentException, which is caught below.
			return URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		} catch (IllegalArgumentException e) {
			return str;
		}
	}

	/** MD5 of the password, as sent to the server. */
	public static String getPasswordByMD5(String password) {
		return stringToMD5(password);
	}

	/** Lower-case hex MD5; also the cache file name of an image URL. */
	public static String stringToMD5(String str) {
		try {
			// A null str throws NullPointerException.
			byte[] hash = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// %02x keeps leading zeros (0x0a gives "0a"), so the result is always 32
				// characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** Gender code to label: 1 男, 2 女, anything else 保密. */
	public static String getSex(int code) {
		switch (code) {
		case 1:
			return "男";
		case 2:
			return "女";
		default:
			return "保密";
		}
	}

	/** Gender label back to its code. */
	public static String setSex(String label) {
		if ("男".equals(label)) {
			return "1";
		} else if ("女".equals(label)) {
			return "2";
		}
		// Any other label, null included, gives "0", which getSex shows as 保密.
		return "0";
	}

	/** Full-width characters to half-width, so mixed text lines up. */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space. 65281 to 65374 are the full-width forms of ASCII 33
			// to 126, 65248 apart: 65313 (Ａ) becomes 65 (A).
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/** Chinese brackets and quotes to plain ones, special symbols dropped. */
	public static String stringFilter(String str) {
		// A null str throws NullPointerException.
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");
		return str.replaceAll("[『』]", "").trim();
	}
}
