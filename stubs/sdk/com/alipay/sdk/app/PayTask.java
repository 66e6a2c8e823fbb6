/*
 * Stand-in for Alipay's PayTask (not served by any registry; the real one hands the order to the
 * Alipay app). It takes no payment: every order answers unpaid (status 6001), unless a test's own
 * call to answerNextPaid() makes the next order answer paid (status 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {

	private static final AtomicBoolean nextPaid = new AtomicBoolean(false);

	public PayTask(Activity activity) {
	}

	/** For tests only: the next order paid answers paid. */
	public static void answerNextPaid() {
		nextPaid.set(true);
	}

	public String pay(String payInfo) {
		if (nextPaid.getAndSet(false)) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={};result={}";
	}
}
