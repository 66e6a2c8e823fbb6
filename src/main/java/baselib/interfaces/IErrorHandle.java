/*
 * Declares callbacks that report an exception or a warning tied to an order id.
 */
package baselib.interfaces;

public  interface IErrorHandle {
	public abstract void SendErrorMessage(Exception e, Integer orderid);

	public abstract void SendWaringMessage(String message, Integer orderid);
}
