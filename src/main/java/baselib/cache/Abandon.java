/*
 * Declares two no-argument callbacks that implementers provide.
 */
package baselib.cache;

/**
 * 废弃页面释放
 */
public interface Abandon {
	public void onAbandon();
	public void poolClear();
}
