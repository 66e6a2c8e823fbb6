package galsalix.webhandle.globe;

import javax.servlet.ServletContext;

import galsalix.webhandle.webcache.WebCacheManage;

/**
 * Globals of the URL handling module.
 */
public class SystemObj {
	/**
	 * A single cache shared by everything that uses these statics.
	 */
	public static WebCacheManage webCacheM = new WebCacheManage();
	/**
	 * Nothing here assigns it; it is null until set.
	 */
	public static ServletContext application;
}
