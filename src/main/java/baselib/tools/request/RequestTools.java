package baselib.tools.request;

import javax.servlet.http.HttpServletRequest;

public class RequestTools {

	/**
	 * The client's address: the first one a proxy names in X-Forwarded-For, else the peer's.
	 */
	public static String getIpAddr(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (ip == null || ip.trim().length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			return request.getRemoteAddr();
		}
		// The leftmost entry is the first client, since each proxy appends after it.
		return ip.split(",")[0].trim();
	}
}
