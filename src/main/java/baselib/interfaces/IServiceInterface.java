/*
 * Contract for a login service. LoginListener loads one by class name and calls RecordLogin with
 * the request, the session attribute name, the client IP, the HTTP method, and "login" or
 * "logout".
 */
package baselib.interfaces;

import javax.servlet.http.HttpServletRequest;

public interface IServiceInterface {

	public abstract void RecordLogin(HttpServletRequest request,String sessionName,String ipAddr, String mothodName, String actionType);

	public Boolean IsLogin(HttpServletRequest request);

	public abstract void SaveAction(String actionType, String actionName,
			String ipAddr, String url);

	public abstract Boolean CheckPower(String powerCode, HttpServletRequest request);
	
	public abstract Boolean CheckLogin(String url,HttpServletRequest request);
}
