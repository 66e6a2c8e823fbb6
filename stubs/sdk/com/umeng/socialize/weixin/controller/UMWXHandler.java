/*
 * Stand-in for Umeng's social SDK (share and third-party sign-in; not served by any registry).
 * Adds WeChat (or, set to the circle, the WeChat circle of friends) to the platforms offered.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMWXHandler {

	private boolean toCircle;

	/**
	 * appId and appSecret are ignored here; the real handler registers the app with WeChat using
	 * them.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().addPlatform(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
	}
}
