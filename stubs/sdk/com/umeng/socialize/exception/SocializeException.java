/*
 * Stand-in for Umeng's social SDK (share and third-party sign-in; not served by any registry).
 * The error a platform call reports.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	public SocializeException(String message) {
		super(message);
	}
}
