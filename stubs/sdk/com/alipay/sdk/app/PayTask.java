/*
 * Stand-in for Alipay's PayTask (not served by any registry; the real one hands the order to the
 * Alipay app). It takes no payment: every order answers unpaid (status 6001), unless a test's own
 * call to answerNextPaid() makes the next order answer paid (status 9000). It keeps the order
 * numbers (out_trade_no) it answered paid, which the backend stand-in asks in place of the notice
 * Alipay sends the merchant's server.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static final AtomicBoolean nextPaid = new AtomicBoolean(false);
	private static final Set<String> paidTrades = Collections.synchronizedSet(new HashSet<String>());

	public PayTask(Activity activity) {
	}

	/** For tests only: the next order paid answers paid. */
	public static void answerNextPaid() {
		nextPaid.set(true);
	}

	/** Whether the order with this number was answered paid. */
	public static boolean tradePaid(String outTradeNo) {
		return paidTrades.contains(outTradeNo);
	}

	/**
	 * This returns at once; Alipay's pay blocks its calling thread until the payment in the Alipay
	 * app or page ends.
	 */
	public String pay(String payInfo) {
		if (nextPaid.getAndSet(false)) {
			Matcher trade = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(payInfo);
			if (trade.find()) {
				paidTrades.add(trade.group(1));
			}
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={};result={}";
	}
}
