/*
 * Stand-in for Umeng's social SDK (share and third-party sign-in; not served by any registry).
 * The SDK-wide settings: the platforms offered for sharing. No SSO handler is registered.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class SocializeConfig {

	private static final SocializeConfig config = new SocializeConfig();

	private final Set<SHARE_MEDIA> platforms = new LinkedHashSet<SHARE_MEDIA>(
			Arrays.asList(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT));

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	public synchronized void addPlatform(SHARE_MEDIA platform) {
		platforms.add(platform);
	}

	public synchronized void removePlatform(SHARE_MEDIA... remove) {
		platforms.removeAll(Arrays.asList(remove));
	}

	/**
	 * Always null here, whereas the real config returns the handler registered for this request
	 * code.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
