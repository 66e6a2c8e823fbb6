/*
 * Lets a signed-in user choose a ticket count and a phone number for an activity, asks the server
 * to create or reuse an order, then hands a signed order string to the Alipay PayTask and reacts
 * to its result. Ticket price, available count, title and activity id come from the launching
 * Intent, and the count is capped at 50. The chosen count lives in count_num, which the +/-
 * images, the count EditText and setTxtString all update. Network work runs on plain threads and
 * comes back as Messages to the main-thread handler: REFRESH_FINISHED carries the order response
 * and starts pay, and SDK_PAY_FLAG carries the payment result. After a successful payment it opens
 * the ticket detail screen with request code 1006, and when that screen returns it finishes with
 * result code 2006.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valrirel.R;
import com.valrirel.alipayutils.PayResult;
import com.valrirel.alipayutils.SignUtils;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.RegexUtils;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.ActViewAllInfo;
import com.valrirel.model.ResultTicketOrder;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 
 * ClassName：BookTicketsActivity
 * 
 * Description：购票页面Activity
 */
public class BookTicketsActivity extends NoticeListenerActivity implements
		View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener,
		DownLoadImageService.onSingleImgFinishListener, TextWatcher {
	/**
	 * Supplies the logged-in user's id and auth token for the order request.
	 */
	private SharePreferenceUtil mSpUtil;
	private RelativeLayout navigation_btn_back;
	private DisplayMetrics dm;

	private TextView t_ticket_des, t_ticket_price, t_count_num, t_count_price;
	private ImageView img_sub, img_add;
	private EditText edt_count_num, edt_phone_num;
	private Button btn_takeorder;

	private String ticket_des = "";
	/**
	 * Upper limit for count_num, read from the "count" extra and capped at 50 in onCreate; it is
	 * also copied into MAX_MARK for the text-entry checks.
	 */
	private int ticket_max_count = 0;
	/**
	 * Unit price from the "price" extra; totals are count_num times this with two decimals, e.g. 3
	 * tickets at 12.5 give 37.50.
	 */
	private float ticket_price = 0;
	/**
	 * Tickets currently chosen; starts at 1 and is shared by the buttons, the text watcher and the
	 * order request thread.
	 */
	private int count_num;
	private String act_id = "";

	// 如果下载的任务失败
	private boolean downLoadTaskDefeat = false;

	private ImageDownLoader mImageDownLoader;

	private RelativeLayout sponsor_title_rel, sponsor_body_rel;
	private TextView sponsor_time, sponsor_username;
	private ImageView sponsor_header;
	private TextView info_place, info_time, info_location, info_content;
	private View info_time_line;
	private RelativeLayout buy_rel;
	private Button buy_btn;
	private RelativeLayout header_free, header_pay;

	private final int HEADER_PIC = 0, HEADER_BG = 1, USER_HEAD_PIC = 2;
	private final int FILL_IMG = 0;
	private RelativeLayout info_content_rel, info_time_rel, info_place_rel,
			info_location_rel;

	private ScrollView scrollview;

	// 当前网络连接状态
	private int networkStatus;
	// 活动数据类
	private ActViewAllInfo jsonActViewAllInfo;

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Empty for a new order, prefilled from the "orderid" extra when resuming one, and replaced by
	 * the id in the server's order response before paying; it is sent with every order request.
	 */
	private String orderid = "";

	private String total = "";
	private String title, url, usedUrl;
	/**
	 * Sent unchanged as the payment method in the order request.
	 */
	private String paymethod = "1";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// Parses the raw string that PayTask.pay returned on the pay thread.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(BookTicketsActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(BookTicketsActivity.this,
							TicketDetailActivity.class);
					intent.putExtra("pay", "1");
					intent.putExtra("orderid", orderid);
					Application_Add_BaiduPusher.getInstance();
					// Request code 1006 is matched in onActivityResult, which then closes this
					// screen.
					startActivityForResult(intent, 1006);
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(BookTicketsActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(BookTicketsActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			case REFRESH_FINISHED:
				String str_refresh_json = (String) msg.obj;
				// A null response string is ignored without any message.
				if (str_refresh_json != null) {
					ResultTicketOrder rto = JsonUtil
							.getResultTicketOrder(str_refresh_json);
					// Status "1" means the server accepted the order, and its response also
					// carries the title, total, partner, seller and private key used to build and
					// sign the payment request; any other status shows the server's content text.
					if ("1".equals(rto.getStatus())) {
						orderid = rto.getOrderid();
						// The payment body is the ticket count as text.
						pay(rto.getTitle(), count_num + "", rto.getTotal(),
								rto.getOrderid(), rto.getPartner(),
								rto.getSeller(), rto.getPrivateKey());
					} else {
						T.showShort(BookTicketsActivity.this, rto.getContent());
					}

				}
				break;
			}
		};
	};

	/**
	 * Builds the order string, signs it with the given key, URL-encodes only the signature and
	 * appends it with the sign type. PayTask.pay then runs on a new thread because it blocks until
	 * the payment flow ends, and its result is posted to handler as SDK_PAY_FLAG.
	 */
	public void pay(String title, String body, String total, String orderid,
			String partner, String seller, String private_key) {
		// 订单
		String orderInfo = getOrderInfo(title, body, total, orderid, partner,
				seller);

		// 对订单做RSA 签名
		String sign = sign(orderInfo, private_key);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding fails, the stack trace is printed and the unencoded signature is
			// used.
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BookTicketsActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the sign field so the request names RSA as its signature type.
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content, String privatekey) {
		return SignUtils.sign(content, privatekey);
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String title, String body, String total,
			String orderid, String partner, String seller) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderid + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + title + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + total + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://www.ticketing.example/alipay"
				+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is wrapped in double quotes and the pairs are joined with &, e.g.
		// partner="P"&seller_id="S"&...; the exact string returned is both signed and sent, so any
		// change here also changes the signature input.
		return orderInfo;
	}

	private RelativeLayout contact_title_rel;
	private LinearLayout contact_content_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_tickets);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		mImageDownLoader = new ImageDownLoader(this);
		dm = PhoneUtil.getDisplayMetrics(this);
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout) findViewById(R.id.book_tickets_rel_back);
		t_ticket_des = (TextView) findViewById(R.id.book_tickets_act_des_txt);
		t_ticket_price = (TextView) findViewById(R.id.book_tickets_price_txt);
		t_count_num = (TextView) findViewById(R.id.book_tickets_count_number_txt);
		t_count_price = (TextView) findViewById(R.id.book_tickets_count_price_txt);
		img_add = (ImageView) findViewById(R.id.book_tickets_add_img);
		img_sub = (ImageView) findViewById(R.id.book_tickets_sub_img);
		edt_count_num = (EditText) findViewById(R.id.book_tickets_number_edt);
		edt_phone_num = (EditText) findViewById(R.id.book_tickets_phonenumber_edt);
		btn_takeorder = (Button) findViewById(R.id.book_tickets_pay_btn);
		// The "price" and "count" extras must be present and numeric, or parsing throws here.
		ticket_price = Float.valueOf(getIntent().getStringExtra("price"));
		ticket_max_count = Integer.valueOf(getIntent().getStringExtra("count"));
		if (ticket_max_count > 50) {
			ticket_max_count = 50;
		}
		// Keeps the text-entry limit equal to the capped button limit.
		MAX_MARK = ticket_max_count;
		ticket_des = getIntent().getStringExtra("title");
		count_num = 1;
		act_id = getIntent().getStringExtra("actid");
		t_ticket_des.setText(ticket_des);
		t_ticket_price.setText(ticket_price
				+ getResources().getString(R.string.act_view_yuan));
		setTxtString(count_num);
		edt_count_num.addTextChangedListener(this);
		img_add.setOnClickListener(this);
		img_sub.setOnClickListener(this);
		btn_takeorder.setOnClickListener(this);
		navigation_btn_back.setOnClickListener(this);
		if (NetUtil.getAPNType(this) == -1) {
			downLoadTaskDefeat = true;
		}

		// An "orderid" extra other than "" resumes an existing order: its count and phone number
		// refill the form, and its id is sent with the next request.
		if (!"".equals(getIntent().getStringExtra("orderid"))) {
			getIntent().getStringExtra("ordercount");
			count_num = Integer.valueOf(getIntent().getStringExtra(
					"ordercount"));
			orderid = getIntent().getStringExtra("orderid");
			edt_count_num.setText(count_num + "");
			setTxtString(count_num);
			edt_phone_num.setText(getIntent().getStringExtra("tel"));
		}

	}

	@Override
	public void onClick(View v) {
		// Back finishes the screen, but execution still reaches the network check below.
		if (v.getId() == R.id.book_tickets_rel_back) {
			this.finish();
		}
		// Every other action is refused while networkStatus is -1; onNetChange keeps that value
		// current.
		if (networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);
			return;
		}
		switch (v.getId()) {
		case R.id.book_tickets_sub_img:
			// The count never drops below 1.
			if (count_num > 1) {
				count_num--;
				setTxtString(count_num);
			}
			break;
		case R.id.book_tickets_add_img:
			// At ticket_max_count the count stays put and a notice is shown instead.
			if (count_num < ticket_max_count) {
				count_num++;
				setTxtString(count_num);
			} else {
				T.showShort(this,
						getResources().getString(
								R.string.book_tickets_max_notice));
			}
			break;
		case R.id.book_tickets_pay_btn:
			// Only a trimmed phone number that passes checkMobileNumber starts the order request
			// thread.
			if (RegexUtils.checkMobileNumber(edt_phone_num.getText().toString()
					.trim())) {
				new Thread(refresh_Runnable).start();
			} else {
				T.showShort(this, R.string.book_tickets_phonenumber_err);
			}
			break;

		default:
			break;
		}
	}

	private static final int REFRESH_FINISHED = 5;
	/**
	 * On a background thread, sends a GET built from the user id and auth, activity id, count,
	 * unit price, total, payment method, phone and current order id, then posts the response as
	 * REFRESH_FINISHED. The total uses Locale.US so the decimal separator is always a dot, e.g. 2
	 * tickets at 30.0 give "60.00".
	 */
	private Runnable refresh_Runnable = new Runnable() {

		@Override
		public void run() {
			Message msg = handler.obtainMessage(REFRESH_FINISHED, 0, 0,
					HttpGetData.sendGet(CommonHostAddress.getTicketsOrderUrlBy(
							mSpUtil.getLoginUserstatue().getUserid(), mSpUtil
									.getLoginUserstatue().getAuth(), act_id,
							count_num + "", ticket_price + "",
							String.format(Locale.US, "%.2f", count_num * ticket_price)
									+ "", paymethod, edt_phone_num.getText()
									.toString().trim(), orderid)));
			handler.sendMessage(msg);
		}
	};

	/**
	 * 设置购票数量ui
	 * 
	 * @param num
	 */
	private void setTxtString(int num) {
		// The watcher is detached while the field is rewritten so setText does not re-enter
		// afterTextChanged, which itself calls this method; without this the two would call each
		// other endlessly.
		edt_count_num.removeTextChangedListener(this);
		t_count_num.setText("("
				+ getResources().getString(R.string.act_view_piccount_all)
				+ num
				+ getResources().getString(R.string.act_view_piccount_unit)
				+ ")");
		// The displayed total is formatted with the default locale.
		t_count_price.setText(String.format("%.2f", num * ticket_price)
				+ getResources().getString(R.string.act_view_yuan));
		edt_count_num.setText(num + "");
		edt_count_num.addTextChangedListener(this);
	}

	private int MIN_MARK = 1;// 购票数量输入框最小值
	/**
	 * Overwritten in onCreate with ticket_max_count, so the effective limit is the smaller of the
	 * "count" extra and 50.
	 */
	private int MAX_MARK = 50;// 购票数量输入框最大值

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Acts only when the edit starts at index 2 or later, i.e. on a third or later digit; a
		// value above MAX_MARK is replaced in the field.
		if (start > 1) {
			if (MIN_MARK != -1 && MAX_MARK != -1) {
				String sTxt = s.toString();
				int num = Integer.parseInt(sTxt);
				if (num > MAX_MARK) {
					sTxt = String.valueOf(MAX_MARK);
					edt_count_num.setText(sTxt);
				} else if (num < MIN_MARK) {
					sTxt = String.valueOf(MIN_MARK);
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == null || s.equals("")) {
			return;
		}
		if (MIN_MARK != -1 && MAX_MARK != -1) {
			// 获取当前的值
			int max = 0;
			try {
				// Non-numeric text, such as an emptied field, leaves max at 0, so count_num
				// becomes 0.
				max = Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {

			}
			count_num = max;
			// Values above MAX_MARK are clamped, e.g. typing 80 with MAX_MARK 20 gives 20;
			// setTxtString then refreshes the labels and rewrites the field with the watcher
			// detached.
			if (count_num > MAX_MARK) {
				count_num = MAX_MARK;
				edt_count_num.setText(String.valueOf(MAX_MARK));
			}

			setTxtString(count_num);
		}
	}

	/**
	 * 触摸事件
	 * 
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On every touch-down outside the focused EditText the soft keyboard is hidden; the event
		// is still passed on, so normal touch handling is unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 是否隐藏键盘
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			// The EditText's window position plus its width and height form its rectangle; only a
			// touch strictly inside it keeps the keyboard open.
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param token
	 */
	private void HideSoftInput(IBinder token) {
		// A null token means the view has no window, so there is no keyboard to hide.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listeners are registered only between onResume and onPause, so network and image
		// callbacks reach this screen only while it is in the foreground.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.singleImgListeners.add(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.singleImgListeners.remove(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNetChange(int netType) {
		networkStatus = netType;
	}

	/**
	 * 单张图片下载完成回调
	 */
	@Override
	public void onSingleImgFinish(boolean result, String url) {
		// Only successful downloads post FILL_IMG.
		if (result) {
			handler.sendEmptyMessage(FILL_IMG);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode标识请求的标志
		Application_Add_BaiduPusher.getInstance();
		// Only the detail screen opened after a successful payment uses 1006; when it returns,
		// this screen reports result code 2006 to its caller and closes.
		if (1006 == requestCode) {
			Intent intent = new Intent();
			Application_Add_BaiduPusher.getInstance();
			setResult(2006, intent);
			this.finish();
		}
	}
}
