/*
 * Stand-in for Umeng's social SDK (share and third-party sign-in; not served by any registry).
 * The screen WeChat answers a sign-in or share to. No WeChat answer arrives here, so the
 * call stays not completed and the screen closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
