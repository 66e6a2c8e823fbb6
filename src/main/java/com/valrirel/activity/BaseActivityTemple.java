/*
 * Template screen that other activities can extend. onCreate inflates the personal-info layout and
 * caches the preference helper and the current network type. While the activity is in the
 * foreground it sits in ConnectionChangeReceiver.netListeners, so onNetChange keeps networkStatus
 * current for onClick.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.valrirel.R;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.receiver.ConnectionChangeReceiver;

/**
 * 该类作为一个activity模板，自己其他内容的activity可以继承过来
 */
public class BaseActivityTemple extends Activity implements View.OnClickListener,
ConnectionChangeReceiver.onNetChangeListener{
	
	/**
	 * Starts from NetUtil.getAPNType and is replaced by each onNetChange call; onClick treats -1
	 * as no network.
	 */
	private int networkStatus; // 当前网络的状态
	private SharePreferenceUtil mSpUtil; // 操作sharedPreference的工具类

	// 自定义的控件
	private RelativeLayout navigation_btn_back; // 后退按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_personal_info);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// 获取当前网络的状态
		networkStatus = NetUtil.getAPNType(BaseActivityTemple.this);
		navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_modify_personal_info_rel_back); // 后退

	}

	@Override
	public void onClick(View v) {
		/**
		 * 判断点击事件
		 */
		if (v.getId() == R.id.activity_modify_personal_info_rel_back) {
		// 说明点击事件是后退键被点击，finish当前的activity
			finish();
		}

		// finish() does not return from onClick, so a back tap while offline still shows the
		// network tip; other ids fall into the empty switch.
		if (networkStatus == -1)
		// 判断当前事件是否有网络，
		{
			T.showShort(BaseActivityTemple.this, R.string.net_error_tip); // 给予相应的提示
		} else {
			switch (v.getId()) {
			default:
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the removal in onPause, so the shared static list only holds this activity
		// while it is in the foreground.
		ConnectionChangeReceiver.netListeners.add(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
	}
	@Override
	public void onNetChange(int netType) {
		networkStatus = netType;
	}
}
