package com.valrirel.kevin.utils;

import java.util.regex.Pattern;

/** Format checks of what users type. */
public class RegexUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/**
	 * \S rejects any whitespace, including tabs, and the length counts chars.
	 */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean checkMobileNumber(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}

	/** 6 to 16 characters without spaces. */
	public static boolean checkPassWord(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
