/*
 * Instance field holding the message text for a failed network read.
 */
package baselib.tools.define;

/**
 * 系统错误提示
 */
public final class ErrorMsg {
	public String Cannot_Read_From_Net = "不能从网络上读取！";
	
}
