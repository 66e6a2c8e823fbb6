/*
 * Stand-in for Umeng's social SDK (share and third-party sign-in; not served by any registry).
 * No platform app or server can be reached, so a sign-in is not completed: it answers onStart and
 * then onCancel, and a user fetch or de-authorisation only starts. A test's own call to
 * answerNextLogin hands the next sign-in its result (the platform's values and the account).
 * A share keeps its content; no share board is shown.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMSocialService {

	private static Bundle nextValue;
	private static SnsAccount nextAccount;

	private String shareContent;
	private UMImage shareImage;
	private WeiXinShareContent shareMedia;

	UMSocialService() {
	}

	/** For tests only: the next sign-in completes with these values and this account. */
	public static synchronized void answerNextLogin(Bundle value, SnsAccount account) {
		nextValue = value;
		nextAccount = account;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		Bundle value;
		synchronized (UMSocialService.class) {
			value = nextValue;
			nextValue = null;
		}
		listener.onStart(platform);
		if (value != null) {
			listener.onComplete(value, platform);
		} else {
			listener.onCancel(platform);
		}
	}

	public void getUserInfo(Context context, SocializeListeners.FetchUserListener listener) {
		SnsAccount account;
		synchronized (UMSocialService.class) {
			account = nextAccount;
			nextAccount = null;
		}
		listener.onStart();
		if (account != null) {
			SocializeUser user = new SocializeUser();
			user.mAccounts.add(account);
			listener.onComplete(200, user);
		}
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform,
			SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public void setShareMedia(WeiXinShareContent media) {
		shareMedia = media;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		// no platform app can take the share: nothing is shown
	}
}
