/*
 * Stand-in for Umeng's social SDK (share and third-party sign-in; not served by any registry).
 * The platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE
}
