/*
 * Signs a user in either with an account and password or through Sina or WeChat authorization from
 * the Umeng social SDK. Worker threads build a login URL from the credentials, a device id and
 * mSpUtil.getBaiduUserId(), send it with HttpGetData.sendGet, and post the response to
 * loginHandler. The handler parses it into a LoginUser, stores it and deviceUnique in mSpUtil when
 * the status is "1", and then finishes. For third-party login the chain is doOauthVerify, then
 * getUserInfo, which fills userothe, then thirdlogin_Runnable. networkStatus gates every click
 * except back, and ConnectionChangeReceiver keeps it current only between onResume and onPause.
 */
package com.valrirel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.RegexUtils;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.LoginUser;
import com.valrirel.receiver.ConnectionChangeReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Implementing onNetChangeListener lets ConnectionChangeReceiver push network type changes into
 * networkStatus through onNetChange.
 */
public class LoginActivity extends NoticeListenerActivity implements
		View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener {
	private RelativeLayout navigation_btn_back, navigation_btn_register;
	private Button btn_login;
	private EditText edt_username, edt_password;
	private ImageView img_wechat, img_sina;
	private SharePreferenceUtil mSpUtil;
	/**
	 * Starts from NetUtil.getAPNType in onCreate and is later overwritten by onNetChange; onClick
	 * treats -1 as having no network.
	 */
	private int networkStatus;
	/**
	 * Request code for RegisterActivity, matched in onActivityResult to read the registration
	 * outcome.
	 */
	private static final int gotoRegister = 0x01;
	private static final int modifyPersonalInfo = 0x01;
	/**
	 * Written on the worker threads just before each request and read in loginHandler when the
	 * login succeeds, so it holds the id that was actually sent.
	 */
	private String deviceUnique;
	/**
	 * Set to "sinauser" or "weixinuser" in the auth callback before getUserInfo runs, and passed
	 * as the first argument of the third-party login URL.
	 */
	private String thirdUser;
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	/**
	 * Holds "name,usid,gender,iconUrl" from getUserInfo; while it is still empty, split gives a
	 * single field and thirdlogin_Runnable returns early.
	 */
	private String userothe = "";
	private Runnable thirdlogin_Runnable = new Runnable() {

		@Override
		public void run() {
			String[] thirdlogin = userothe.split(",");
			// With fewer than four fields no message is posted, so the login silently does
			// nothing.
			if (thirdlogin.length < 4) {
				return;
			}
			String username = "";
			try {
				// Only the user name is URL-encoded as UTF-8; usid, gender and the icon URL go
				// into the login URL unchanged.
				username = URLEncoder.encode(thirdlogin[0], "utf8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The device id is the MAC address when PhoneUtil returns one, and otherwise the
			// TelephonyManager device id.
			String mac = PhoneUtil.getMacAddress(LoginActivity.this);
			if (mac == null) {
				TelephonyManager tm = (TelephonyManager) LoginActivity.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				L.i("xxx", ">>IMEI:" + tm.getDeviceId());
				L.i("xxx", ">>IMSI:" + tm.getSubscriberId());
				deviceUnique = tm.getDeviceId();
			} else {
				deviceUnique = PhoneUtil.getMacAddress(LoginActivity.this);
			}
			L.i(CommonHostAddress.getLoginUrl(thirdUser, thirdlogin[1],
					thirdlogin[2], username, thirdlogin[3], deviceUnique,
					mSpUtil.getBaiduUserId()));
			// sendGet runs here on the worker thread, and its response string travels as msg.obj
			// with what set to THIRDLOGIN.
			Message msg = loginHandler.obtainMessage(THIRDLOGIN, 0, 0,
					HttpGetData.sendGet(CommonHostAddress.getLoginUrl(
							thirdUser, thirdlogin[1], thirdlogin[2], username,
							thirdlogin[3], deviceUnique,
							mSpUtil.getBaiduUserId())));
			loginHandler.sendMessage(msg);

		}
	};
	private Runnable login_Runnable = new Runnable() {

		@Override
		public void run() {
			String mac = PhoneUtil.getMacAddress(LoginActivity.this);
			if (mac == null) {
				TelephonyManager tm = (TelephonyManager) LoginActivity.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				L.i("xxx", ">>IMEI:" + tm.getDeviceId());
				L.i("xxx", ">>IMSI:" + tm.getSubscriberId());
				deviceUnique = tm.getDeviceId();
			} else {
				deviceUnique = PhoneUtil.getMacAddress(LoginActivity.this);
			}
			// Both fields are trimmed to match the checks in onClick, and the password is sent
			// only as its MD5 value from StringAnalyseUtil.
			Message msg = loginHandler.obtainMessage(
					LOGIN,
					0,
					0,
					HttpGetData.sendGet(CommonHostAddress.getLoginUrl(
							edt_username.getText().toString().trim(),
							StringAnalyseUtil.getPasswordByMD5(edt_password
									.getText().toString().trim()),
							deviceUnique, mSpUtil.getBaiduUserId())));
			loginHandler.sendMessage(msg);
		}
	};
	final int LOGIN = 0;
	final int THIRDLOGIN = 1;
	/**
	 * The handler is built with the activity on the main thread, so handleMessage runs there and
	 * may call finish.
	 */
	public Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN:
				// A null response is skipped in this branch only; the THIRDLOGIN branch parses
				// msg.obj without this check.
				if ((String) msg.obj != null) {
					L.i((String) msg.obj);
					String result = (String) msg.obj;
					LoginUser login_user = JsonUtil.getLoginInfo(result);
					T.showLong(LoginActivity.this, login_user.getContent());
					// The content text is shown on every parsed reply, but only status "1" saves
					// the user and closes the screen; any other status leaves it open for another
					// try.
					if (login_user.getStatus() != null
							&& login_user.getStatus().equals("1")) {
						mSpUtil.setLoginUserstatue(login_user);
						mSpUtil.setDeviceUnique(deviceUnique);
						finish();
					}
				}
				break;
			case THIRDLOGIN:
				L.i((String) msg.obj);
				String third_result = (String) msg.obj;
				LoginUser login_user = JsonUtil.getLoginInfo(third_result);
				T.showLong(LoginActivity.this, login_user.getContent());
				if (login_user.getStatus() != null
						&& login_user.getStatus().equals("1")) {
					// On a first login the avatar comes from the fourth field of userothe (the
					// platform icon URL) and is set before the user is saved; otherwise the
					// server's LoginUser is saved as it is.
					if (login_user.getFirst().equals("1")) {
						login_user.setFaceimg(userothe.split(",")[3]);
						mSpUtil.setLoginUserstatue(login_user);
					} else {
						mSpUtil.setLoginUserstatue(login_user);
					}
					mSpUtil.setDeviceUnique(deviceUnique);
					finish();
				}

				break;

			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * mSpUtil is taken from the Application_Add_BaiduPusher instance before any click can start a
	 * request that reads it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		String appID = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();

		initView();
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		setEvent();
		networkStatus = NetUtil.getAPNType(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is limited to the resumed state, so network changes made while paused do
		// not reach networkStatus.
		ConnectionChangeReceiver.netListeners.add(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
	}

	private void setEvent() {
		navigation_btn_back.setOnClickListener(this);
		navigation_btn_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		img_wechat.setOnClickListener(this);
		img_sina.setOnClickListener(this);
	}

	private void initView() {
		navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_login_rel_back);
		navigation_btn_register = (RelativeLayout) findViewById(R.id.activity_login_rel_register);
		btn_login = (Button) findViewById(R.id.activity_login_btn_register_tv);
		edt_username = (EditText) findViewById(R.id.activity_login_edt_user_name);
		edt_password = (EditText) findViewById(R.id.activity_login_edt_password);
		img_wechat = (ImageView) findViewById(R.id.activity_login_wechat_img);
		img_sina = (ImageView) findViewById(R.id.activity_login_sina_img);
	}

	@Override
	public void onClick(View v) {
		// Back calls finish but does not return, so with networkStatus -1 the network tip is still
		// shown.
		if (v.getId() == R.id.activity_login_rel_back) {
			finish();
		}
		if (networkStatus == -1) {
			T.showShort(LoginActivity.this, R.string.net_error_tip);
		} else {
			switch (v.getId()) {
			case R.id.activity_login_rel_register:
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivityForResult(intent, gotoRegister);
				break;
			case R.id.activity_login_btn_register_tv:
				// The account must match either the email or the mobile pattern, and then the
				// password must pass its own pattern, before the login thread starts; each failure
				// shows its own tip and sends nothing.
				if (RegexUtils.checkEmail(edt_username.getText().toString()
						.trim())
						|| RegexUtils.checkMobileNumber(edt_username.getText()
								.toString().trim())) {
					if (RegexUtils.checkPassWord(edt_password.getText()
							.toString().trim())) {
						new Thread(login_Runnable).start();
					} else {
						T.showShort(LoginActivity.this,
								R.string.login_password_err);
					}
				} else {
					T.showShort(LoginActivity.this, R.string.login_account_err);
				}
				break;
			case R.id.activity_login_sina_img:
				// Only onComplete acts; it needs a non-empty "uid" in the returned bundle before
				// it sets thirdUser and fetches the profile, and start, error and cancel are
				// ignored.
				mController.doOauthVerify(LoginActivity.this,
						SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {

							@Override
							public void onStart(SHARE_MEDIA platform) {

							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA platform) {

							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA platform) {
								if (value != null
										&& !TextUtils.isEmpty(value
												.getString("uid"))) {
									thirdUser = "sinauser";
									getUserInfo(platform);
									T.showShort(LoginActivity.this,
											R.string.wechat_login_award_right_finish);
								} else {
									T.showShort(LoginActivity.this,
											R.string.wechat_login_award_right_error);
								}
							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {

							}
						});
				break;
			case R.id.activity_login_wechat_img:
				// The stored Sina authorization is deleted first, with an empty listener, and the
				// WeChat verify starts right away without waiting for that call to finish.
				mController.deleteOauth(LoginActivity.this, SHARE_MEDIA.SINA,
						new SocializeListeners.SocializeClientListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(int status,
									SocializeEntity entity) {

							}
						});
				mController.doOauthVerify(LoginActivity.this,
						SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
							@Override
							public void onStart(SHARE_MEDIA platform) {
								T.showShort(LoginActivity.this,
										R.string.wechat_login_award_right_start);
							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA platform) {
								T.showShort(LoginActivity.this,
										R.string.wechat_login_award_right_error);

							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA platform) {
								// Unlike the Sina path, the bundle is not checked here, so any
								// completed WeChat authorization goes straight on to getUserInfo.
								thirdUser = "weixinuser";
								getUserInfo(platform);
								T.showShort(LoginActivity.this,
										R.string.wechat_login_award_right_finish);
							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								T.showShort(LoginActivity.this,
										R.string.wechat_login_award_right_cancel);
							}
						});
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The fetch status is not checked; if user.mAccounts is empty, userothe keeps its earlier
	 * value, and the runnable still starts and may return early on too few fields.
	 */
	private void getUserInfo(SHARE_MEDIA platform) {
		mController.getUserInfo(LoginActivity.this,

		new SocializeListeners.FetchUserListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeUser user) {
				List<SnsAccount> list = user.mAccounts;
				// the last account wins: "name,usid,gender,iconUrl"
				for (SnsAccount snAcount : list) {
					userothe = (snAcount.getUserName() + ","
							+ snAcount.getUsid() + ","
							+ snAcount.getGender() + "," + snAcount
								.getAccountIconUrl());
				}
				new Thread(thirdlogin_Runnable).start();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (requestCode) {
		// A "success" extra of true from registration opens ModifyPersonalInfoActivity and closes
		// this screen; a missing or false extra keeps the user here.
		case gotoRegister:
			if (data != null) {
				Bundle bundle = data.getExtras();
				boolean isSuccess = bundle.getBoolean("success", false);
				if (isSuccess) {
					Intent intent = new Intent(LoginActivity.this,
							ModifyPersonalInfoActivity.class);
					startActivityForResult(intent, modifyPersonalInfo);
					finish();
				}
			}
			break;
		}
	}

	@Override
	public void onNetChange(int netType) {
		networkStatus = netType;
	}

}
