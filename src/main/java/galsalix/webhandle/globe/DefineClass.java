package galsalix.webhandle.globe;

/**
 * Static and mutable; CheckCache reads it on every Put, so a change applies from the next insert.
 */
public class DefineClass {
	/**
	 * Most pages the page cache keeps; 0 or less keeps all.
	 */
	public static int MaxNum = 1000;
}
