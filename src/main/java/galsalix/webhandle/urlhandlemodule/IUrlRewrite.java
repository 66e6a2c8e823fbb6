/*
 * Callbacks that receive the URL before and after a rewrite is attempted.
 */
package galsalix.webhandle.urlhandlemodule;

public interface IUrlRewrite {
	public void BeforeUrlRewrite(String url);

	public void AfterUrlRewrite(String url);
}
