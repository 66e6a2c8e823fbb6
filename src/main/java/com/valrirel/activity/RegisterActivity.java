/*
 * Drives a two-step phone registration screen. Requesting a code for the entered number unlocks
 * the code and password fields and starts a 60-second countdown on the code button. A later
 * register request sends the number, an MD5 hash of the password, a device identifier, the value
 * from getBaiduUserId and the code. Both requests run on background threads that pass the raw
 * response string to loginHandler, which parses it and updates the views on the main thread.
 * networkStatus gates every request, and a successful registration saves the user and device
 * identifier and returns RESULT_OK with a "success" extra.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;

/**
 * 注册Activity
 */
public class RegisterActivity extends NoticeListenerActivity implements View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener, TextWatcher {

    /**
     * Message what codes that handleMessage switches on: LOGIN marks the register response, CODE
     * the code-request response and TIMER a countdown tick, so the three must stay distinct.
     */
    final int LOGIN = 0;
    static final int CODE = 1;
    static final int TIMER = 2;

    private RelativeLayout navigation_btn_back;
    private EditText edt_username;
    private EditText edt_password;
    private EditText edt_password_again;
    private Button btn_register;
    private EditText edt_code;
    private Button btn_code;
    private LinearLayout ll_code;
    private LinearLayout ll_pw;
    private LinearLayout ll_pwa;

    /**
     * Starts as the value from NetUtil.getAPNType and is then replaced by each onNetChange call; a
     * value of -1 makes onClick show the network tip instead of starting any request.
     */
    private int networkStatus;// 当前网络状态

    private SharePreferenceUtil mSpUtil;

    /**
     * Written by whichever runnable ran last; because the LOGIN branch saves it, the stored value
     * is the one computed for the register request.
     */
    private String deviceUnique;// 设备唯一标识
    /**
     * Captured only when the get-code button is clicked, and register_Runnable sends this captured
     * value rather than re-reading the username field, so editing the number after a code request
     * does not change the number that is registered.
     */
    private String phonenumber; //注册手机号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_register_rel_back);
        edt_username = (EditText) findViewById(R.id.activity_register_userloginname);
        edt_password = (EditText) findViewById(R.id.activity_register_password);
        edt_password_again = (EditText) findViewById(R.id.activity_register_eque_password);
        btn_register = (Button) findViewById(R.id.activity_register_btn_register_tv);
        edt_code = (EditText) findViewById(R.id.activity_register_code_edt);
        btn_code = (Button) findViewById(R.id.activity_register_btn_getcode);
        ll_code = (LinearLayout) findViewById(R.id.activity_register_code_ll);
        ll_pw = (LinearLayout) findViewById(R.id.activity_register_password_ll);
        ll_pwa = (LinearLayout) findViewById(R.id.activity_register_password_again_ll);
        navigation_btn_back.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
        networkStatus = NetUtil.getAPNType(this);
        edt_code.addTextChangedListener(this);
        edt_username.addTextChangedListener(this);
        edt_password.addTextChangedListener(this);
        edt_password_again.addTextChangedListener(this);
        // The code field, both password fields and the register button start locked; only a CODE
        // response with status "1" unlocks the three fields, after which the text watcher decides
        // the button.
        edt_code.setEnabled(false);
        edt_password.setEnabled(false);
        edt_password_again.setEnabled(false);
        btn_register.setEnabled(false);
        btn_register.setBackgroundResource(R.drawable.round_corner_btn_grey_selector);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening only between onResume and onPause means networkStatus stops updating while the
        // screen is hidden, and the value read in onCreate covers the time before the first
        // change.
        ConnectionChangeReceiver.netListeners.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionChangeReceiver.netListeners.remove(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_register_rel_back) {
            this.finish();
        }
        if (networkStatus == -1) {
            T.showShort(RegisterActivity.this, R.string.net_error_tip);
        } else {
            switch (v.getId()) {
                case R.id.activity_register_btn_register_tv: {
                    // The password must pass RegexUtils.checkPassWord, and the match check
                    // compares trimmed texts, so "abc12 " and "abc12" count as equal.
                    if (!RegexUtils.checkPassWord(edt_password.getText().toString().trim())) {
                        T.showShort(RegisterActivity.this, R.string.login_password_err);
                    } else if (!edt_password.getText().toString().trim().equals(edt_password_again.getText().toString().trim())) {
                        T.showShort(RegisterActivity.this, R.string.register_eque_password_err);
                    } else {
                        // Network requests run off the main thread; their results come back only
                        // through loginHandler.
                        new Thread(register_Runnable).start();
                    }
                    break;

                }
                case R.id.activity_register_btn_getcode: {
                    phonenumber = edt_username.getText().toString().trim();
                    new Thread(code_Runnable).start();
                    break;
                }
            }
        }
    }

    @Override
    public void onNetChange(int netType) {
        networkStatus = netType;
    }

    /**
     * 在子线程中获取数据
     */
    private Runnable code_Runnable = new Runnable() {
        @Override
        public void run() {
            // The value from PhoneUtil.getMacAddress is preferred, and
            // TelephonyManager.getDeviceId is used only when that value is null.
            if (PhoneUtil.getMacAddress(RegisterActivity.this) == null) {
                TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                L.i("xxx", ">>IMEI:" + telManager.getDeviceId());
                L.i("xxx", ">>IMSI:" + telManager.getSubscriberId());
                deviceUnique = telManager.getDeviceId();
            } else {
                deviceUnique = PhoneUtil.getMacAddress(RegisterActivity.this);// 获取mac地址
            }
            // obtainMessage(what, arg1, arg2, obj) places the raw response string in obj for the
            // CODE branch; the "1" argument is passed to getRegisterMsgUrl as it stands.
            Message msg = loginHandler.obtainMessage(CODE, 0, 0, HttpGetData.sendGet(CommonHostAddress.getRegisterMsgUrl(edt_username.getText()
                    .toString().trim(), "1", deviceUnique)));
            loginHandler.sendMessage(msg);
        }
    };

    /**
     * 在子线程中获取数据
     */
    private Runnable register_Runnable = new Runnable() {
        @Override
        public void run() {
            if (PhoneUtil.getMacAddress(RegisterActivity.this) == null) {
                TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                L.i("xxx", ">>IMEI:" + telManager.getDeviceId());
                L.i("xxx", ">>IMSI:" + telManager.getSubscriberId());
                deviceUnique = telManager.getDeviceId();
            } else {
                deviceUnique = PhoneUtil.getMacAddress(RegisterActivity.this);// 获取mac地址
            }
            // The trimmed password is hashed with getPasswordByMD5 before it goes into the URL,
            // and the trimmed code is sent along with it.
            Message msg = loginHandler.obtainMessage(LOGIN, 0, 0, HttpGetData.sendGet(CommonHostAddress.getRegisterUrl(phonenumber, StringAnalyseUtil
                    .getPasswordByMD5(edt_password.getText().toString().trim()), deviceUnique, mSpUtil.getBaiduUserId(), edt_code.getText().toString().trim())));
            loginHandler.sendMessage(msg);
        }
    };

    /**
     * Built during field initialisation on the main thread, so it is bound to the main looper and
     * every view change below runs on the UI thread even though the messages come from worker
     * threads.
     */
    public Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = null;
            switch (msg.what) {
                case LOGIN:
                    result = (String) msg.obj;
                    LoginUser login_user = JsonUtil.getLoginInfo(result);
                    T.showLong(RegisterActivity.this, login_user.getContent());
                    // Only the status "1" counts as success; any other status, including a null
                    // one, just shows the content and leaves the screen open for another attempt.
                    if (login_user.getStatus() != null && login_user.getStatus().equals("1")) {
                        mSpUtil.setLoginUserstatue(login_user);
                        mSpUtil.setDeviceUnique(deviceUnique);
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        intent.putExtra("success", true);
                        // Hands the result and the "success" flag back to the activity that
                        // started this screen for a result.
                        RegisterActivity.this.setResult(Activity.RESULT_OK, intent);
                        RegisterActivity.this.finish();
                    }
                    break;
                case CODE:
                    result = (String) msg.obj;
                    ResultUtil j_res = JsonUtil.getResultUtil(result);
                    T.showLong(RegisterActivity.this, j_res.getContent());
                    // On success the fields are unlocked, their rows turn white, and the code
                    // button is greyed and disabled, so no new code can be requested until the
                    // countdown ends.
                    if (j_res.getStatus() != null && j_res.getStatus().equals("1")) {
                        edt_code.setEnabled(true);
                        edt_password.setEnabled(true);
                        edt_password_again.setEnabled(true);
                        ll_code.setBackgroundResource(R.color.main_theme_bg_white);
                        ll_pw.setBackgroundResource(R.color.main_theme_bg_white);
                        ll_pwa.setBackgroundResource(R.color.main_theme_bg_white);
                        btn_code.setEnabled(false);
                        btn_code.setBackgroundResource(R.drawable.round_corner_btn_grey_selector);
                        new Thread(wait_Runnable).start();
                    }
                    break;
                case TIMER:
                    // An arg2 of 0 is a tick that shows arg1 as the remaining seconds; an arg2 of
                    // 1 is the final message, which re-enables the button and restores its label.
                    if (msg.arg2 == 0)
                        btn_code.setText(String.valueOf(msg.arg1));
                    else {
                        btn_code.setEnabled(true);
                        btn_code.setBackgroundResource(R.drawable.round_corner_btn_green_selector);
                        btn_code.setText(getResources().getString(R.string.register_get_code));
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private Runnable wait_Runnable = new Runnable() {
        @Override
        public void run() {
            // The loop sends 60, 59, … 1 at one-second intervals; after the last sleep i is 0 and
            // a message with arg2 set to 1 ends the countdown, roughly 60 seconds after the start.
            int i = 60;
            for (i = 60; i > 0; i--) {
                Message msg = loginHandler.obtainMessage(TIMER, i, 0, "");
                loginHandler.sendMessage(msg);
                SystemClock.sleep(1000);
            }
            Message msg = loginHandler.obtainMessage(TIMER, i, 1, "");
            loginHandler.sendMessage(msg);
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same watcher is attached to all four fields, so every edit re-checks them. The
        // button is enabled only when no trimmed field is empty; for example, a filled form whose
        // second password is "   " keeps it grey and disabled.
        if ("".equals(edt_username.getText().toString().trim()) || "".equals(edt_code.getText().toString().trim()) || "".equals(edt_password.getText().toString().trim())
                || "".equals(edt_password_again.getText().toString().trim())) {
            btn_register.setEnabled(false);
            btn_register.setBackgroundResource(R.drawable.round_corner_btn_grey_selector);
        } else {
            btn_register.setEnabled(true);
            btn_register.setBackgroundResource(R.drawable.round_corner_btn_green_selector);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
