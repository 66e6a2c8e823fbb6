package com.valrirel.alipayutils;

/**
 * The answer of the pay call, in the form resultStatus={9000};memo={…};result={…}. resultStatus
 * 9000 means paid, 8000 waiting for confirmation, anything else not paid; result is the signed
 * order as the pay service returns it.
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		// A null answer leaves both fields "", which reads as not paid.
		if (rawResult == null) {
			return;
		}
		resultStatus = value(rawResult, "resultStatus");
		result = value(rawResult, "result");
	}

	/** The text between key={ and the brace that ends the field ("};" or the last "}"). */
	private static String value(String raw, String key) {
		String open = key + "={";
		// The key must be at the start or right after ';'. Otherwise "result={" would also match
		// inside "resultStatus={".
		int start = raw.startsWith(open) ? 0 : raw.indexOf(";" + open);
		if (start < 0) {
			return "";
		}
		start = raw.indexOf(open, start) + open.length();
		// A field ends at "};". The last field has no ';' after it, so it ends at the last '}'.
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		// A missing or misplaced closing brace gives "" rather than throwing.
		return end < start ? "" : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
