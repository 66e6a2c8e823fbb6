/*
 * Stand-in for Umeng's social SDK (share and third-party sign-in; not served by any registry).
 * A platform's single-sign-on handler, which takes the platform app's answer.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {

	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
