/*
 * Declares one callback that records a URL with an integer type.
 */
package baselib.interfaces;

public interface IVisitStatic {

	public abstract void RecordAction(String url, int type);

}
