/*
 * Shows the about page in a WebView loaded from CommonHostAddress.getAboutUs(). onCreate loads it
 * once if the network status is not -1, and otherwise shows a tip. While the screen is resumed,
 * onNetChange reloads the page on every change to a connected state and shows the tip on a change
 * to -1.
 */
package com.valrirel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.receiver.ConnectionChangeReceiver;

public class AboutUsActivity extends NoticeListenerActivity implements View.OnClickListener,
		ConnectionChangeReceiver.onNetChangeListener {
	private SharePreferenceUtil mSpUtil;
	private RelativeLayout navigation_btn_back;
	private int networkStatus;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_about_us_rel_back);
		webview = (WebView) findViewById(R.id.activity_about_us_webview);
		
		// -1 is the no-connection value from NetUtil.getAPNType.
		if (networkStatus == -1) {

			T.showShort(this, R.string.net_error_tip);
		} else {
			webview.loadUrl(CommonHostAddress.getAboutUs());
		}
		
		navigation_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_about_us_rel_back:
			finish();
			break;

		}

		if (networkStatus == -1) {

			T.showShort(this, R.string.net_error_tip);
		} else {

			// This switch has only a default branch, so no other click has an effect.
			switch (v.getId()) {

			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 监听网络变化
		ConnectionChangeReceiver.netListeners.add(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
	}

	@Override
	public void onNetChange(int netType) {
		networkStatus = netType;
		// The page reloads on every change to a connected state, even if it is already loaded.
		if (networkStatus == -1) {

			T.showShort(this, R.string.net_error_tip);
		}else{
			webview.loadUrl(CommonHostAddress.getAboutUs());
		}
	}

	
}
