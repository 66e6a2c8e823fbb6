package galsalix.webhandle.setting;

import java.util.regex.Pattern;

/**
 * One rule of the rule file: the virtual URL's regex, the real URL it is rewritten to, how many
 * seconds its page stays cached (0 or less: not cached, only forwarded) and whether the page is
 * also written as static HTML.
 */
public class UrlPattern {
	Pattern fromPtn;
	public String toUrlReg;
	public int timeout;
	public Boolean bHtml = false;

	public UrlPattern(String fromUrlReg, String toUrlReg, int timeout, Boolean bHtml) {
		// Compiled once here, so a bad regex throws while the rules are loaded, not when a request
		// arrives.
		this.fromPtn = Pattern.compile(fromUrlReg);
		this.toUrlReg = toUrlReg;
		this.timeout = timeout;
		this.bHtml = bHtml;
	}

	public Pattern getFromPtn() {
		return fromPtn;
	}
}
