/*
 * Contract through which the power tags obtain the current request's actor ID.
 */
package baselib.taglib.power;

import javax.servlet.http.HttpServletRequest;

/**
 * 获取当前请求的角色ID。
 */
public interface IPowerInvoke {
	public Integer GetCurrentActorID(HttpServletRequest request);
}
