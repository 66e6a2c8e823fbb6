/*
 * Sends the code typed into the first field to the server together with a device identifier, and
 * when the reply's status is "1" it stores a verified flag and opens the main screen. A click on
 * the confirm button starts a worker thread running change_password_Runnable, which makes a
 * blocking GET and posts the reply string to loginHandler, where it is parsed on the handler's
 * thread. networkStatus is read once in onCreate and then kept current by the connection receiver,
 * but only while the activity is resumed.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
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
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;

public class CheckCodeActivity extends Activity implements View.OnClickListener ,ConnectionChangeReceiver.onNetChangeListener{
	private Button btn_confirm ;
	private EditText edt_password_old;
	private EditText edt_password_new;
	private EditText edt_password_pardon;
	private RelativeLayout navigation_btn_back;
	private SharePreferenceUtil mSpUtil;
	private String deviceUnique;
	/**
	 * Last known network type; -1 is treated as offline, and onClick then shows a toast instead of
	 * starting the request.
	 */
	private int networkStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_check_code);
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
		if(v.getId()==R.id.activity_change_password_rel_back){
			finish();
		}
		if(networkStatus == -1){
			T.showShort(this,R.string.net_error_tip);
		}else{
			// Only the confirm button has a case here, so a click on the back button ends after
			// finish() without starting a request.
			switch(v.getId()){
			case R.id.activity_change_password_confirm_btn:/**验证密文*/
				new Thread(change_password_Runnable).start();
				break;
			}
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Joining the receiver's static listener list lets onNetChange keep networkStatus current
		// while the screen is in front.
		ConnectionChangeReceiver.netListeners.add(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the static list on pause stops the receiver from holding and updating this
		// activity once it is no longer in front.
		ConnectionChangeReceiver.netListeners.remove(this);
	}
	@Override
	public void onNetChange(int netType) {
		networkStatus = netType;
		
	}

	private Runnable change_password_Runnable = new Runnable() {
		
		@Override
		public void run() {
			
			// The MAC address is preferred; the telephony device ID is used only when
			// getMacAddress returns null.
			if (PhoneUtil.getMacAddress(CheckCodeActivity.this) == null) {
				TelephonyManager telephonyManager = (TelephonyManager) CheckCodeActivity.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				L.i("xxx", ">>IMEI:" + telephonyManager.getDeviceId());
				L.i("xxx", ">>IMSI:" + telephonyManager.getSubscriberId());
				deviceUnique = telephonyManager.getDeviceId();
			}else{
				deviceUnique = PhoneUtil
						.getMacAddress(CheckCodeActivity.this);
			}
			// The blocking request runs on this worker thread, and the reply goes out as msg.obj.
			// The what value 0 matches CHAGE in loginHandler.
			Message msg = loginHandler.obtainMessage(0, 0, 0, 
					HttpGetData.sendGet(CommonHostAddress.getTestCodeUrlBy(deviceUnique,
                            edt_password_old.getText().toString().trim())));
			loginHandler.sendMessage(msg);
		}
	};
	/**
	 * Must stay equal to the what value (0) that the runnable passes to obtainMessage.
	 */
	final int CHAGE = 0;
	public Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHAGE:
				L.i((String)msg.obj);
				String result = (String) msg.obj;
                // The reply's content is shown as a toast whether or not the check passed. A null
                // status counts as failure, just like any value other than "1".
                ResultUtil r = JsonUtil.getResultUtil(result);
				T.showLong(CheckCodeActivity.this, r
						.getContent());

				if (r.getStatus() != null && r.getStatus().equals("1")) {
					// The flag is saved before the main screen starts, and finish() then removes
					// this screen from the back stack.
					mSpUtil.setTestCodeSeccess(true);
					Intent intent = new Intent(CheckCodeActivity.this, MainActivity_v_1_1_x.class);
					startActivity(intent);
					finish();
				}
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

}
