/*
 * Checks an old password and a new one typed twice, then sends both as MD5 hashes, with the
 * logged-in user's id and auth token, in a GET request on a background thread. The response is
 * posted as CHAGE to loginHandler on the main thread, which shows the server's message and closes
 * the screen when the status is "1". Clicks other than back are refused while networkStatus is -1;
 * the connection receiver updates that value between onResume and onPause.
 */
package com.valrirel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.RegexUtils;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;

/**
 * 
 * ClassName：ChangePasswordActivity
 * 
 * Description：修改密码Activity
 */
public class ChangePasswordActivity extends NoticeListenerActivity implements
		View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener {

	private RelativeLayout navigation_btn_back;
	private EditText edt_password_old, edt_password_new, edt_password_pardon;
	private Button btn_confirm;
	private SharePreferenceUtil mSpUtil;
	// 当前网络连接状态
	private int networkStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_change_password_rel_back);
		edt_password_old = (EditText) findViewById(R.id.activity_change_password_old);
		edt_password_new = (EditText) findViewById(R.id.activity_change_password_new);
		edt_password_pardon = (EditText) findViewById(R.id.activity_change_password_pardon);
		btn_confirm = (Button) findViewById(R.id.activity_change_password_confirm_btn);
		navigation_btn_back.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back finishes the screen, but execution still reaches the network check below.
		if (v.getId() == R.id.activity_change_password_rel_back) {
			this.finish();
		}
		if (networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);
			return;
		}
		switch (v.getId()) {
		case R.id.activity_change_password_confirm_btn:
			// The checks run in order: old password format, new password format, then whether the
			// new password matches the confirmation. The first failure shows its own message and
			// stops.
			if (!RegexUtils.checkPassWord(edt_password_old.getText().toString()
					.trim())) {
				T.showShort(this, R.string.change_password_old_err);
				return;
			}
			if (!RegexUtils.checkPassWord(edt_password_new.getText().toString()
					.trim())) {
				T.showShort(this, R.string.change_password_new_err);
				return;
			}
			if (!edt_password_new.getText().toString().trim()
					.equals(edt_password_pardon.getText().toString().trim())) {
				T.showShort(this, R.string.register_eque_password_err);
				return;
			}
			new Thread(change_password_Runnable).start();
			break;

		default:
			break;
		}

	}

	/**
	 * Message code shared by the request thread and loginHandler.
	 */
	final int CHAGE = 0;
	private Runnable change_password_Runnable = new Runnable() {

		@Override
		public void run() {
			// Only MD5 hashes of the trimmed passwords go into the request URL, never the typed
			// text.
			Message msg = loginHandler.obtainMessage(CHAGE, 0, 0,
					HttpGetData.sendGet(CommonHostAddress.getChangePasswodUrl(
							StringAnalyseUtil.getPasswordByMD5(edt_password_old
									.getText().toString().trim()),
							StringAnalyseUtil.getPasswordByMD5(edt_password_new
									.getText().toString().trim()), mSpUtil
									.getLoginUserstatue().getUserid(),
							mSpUtil.getLoginUserstatue().getAuth())));
			loginHandler.sendMessage(msg);
		}
	};
	/**
	 * Created during Activity construction, so it runs on the main thread and can show toasts and
	 * call finish.
	 */
	public Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHAGE:
				L.i((String) msg.obj);
				String result = (String) msg.obj;
				ResultUtil resultUtil = JsonUtil.getResultUtil(result);
				T.showLong(ChangePasswordActivity.this,
						resultUtil.getContent());
				// A missing status or any value other than "1" keeps the screen open so the user
				// can try again.
				if (resultUtil.getStatus() != null
						&& resultUtil.getStatus().equals("1")) {
					finish();
				}
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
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
