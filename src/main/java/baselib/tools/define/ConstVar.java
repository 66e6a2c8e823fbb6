/*
 * Shared static names for a request-ID field and a session key.
 */
package baselib.tools.define;

/*
 * 系统公共变量
 */
public class ConstVar{
	/*
	 * 页面横向通信，请求序号
	 */
	public static String RequestID_FieldName = "RequestID";
	
	public static String SESSION_NAME = "UserIDSession";
	
}
