/*
 * Holds private error-reporting settings with defaults: file, SMS and email switches off, empty
 * templates, a log path and a record mode.
 */
package baselib.interfaces.events;

import java.util.Map;

public class ErrorHandle {

	private Map MobileList;

	/** 记录到日志 */
	private Boolean RecordToFile = false;

	/** 是否发送短信 */
	private Boolean SendSms = false;

	/** 是否发送邮件 */
	private Boolean SendEmail = false;

	private String SmsTemplateStr = "";

	private String EmailTemplateStr = "";

	private String LogPath = "/Log";

	/** 记录模式 流/文件 */
	private String RecordMode = "Log";

	public void Test() {

	}

}
