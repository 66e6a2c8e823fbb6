/*
 * Shows one event's details. On create it fills the screen from the JSON saved for this url on an
 * earlier visit, then fetches fresh JSON on a worker thread; when that reply's status is "1", the
 * handler saves it and draws it again. fillView binds every text and visibility from the parsed
 * data, asks DownLoadImageService to fetch the header picture and sponsor face, and calls
 * loadImages, which reads both from the cache off the main thread and posts each found bitmap
 * back. While resumed, the activity listens for network changes, to start a fetch skipped while
 * offline, and for finished downloads, to read the cache again.
 */
package com.valrirel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.ImageUtils;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.ActViewAllInfo;
import com.valrirel.model.ActViewContact;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;

/**
 * 
 * ClassName：ActViewActivity
 * 
 * Description：活动详情页面Activity: pictures, time, place, content, contact, sponsor and price of
 * the event at "url"; opens its photos, its place on the map, the route there, its content page
 * and the booking of tickets.
 */
public class ActViewActivity extends NoticeListenerActivity implements
		View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener,
		DownLoadImageService.onSingleImgFinishListener {
	/**
	 * Keeps the last good JSON for each event url.
	 */
	private SharePreferenceUtil mSpUtil;
	private RelativeLayout navigation_btn_back;
	/**
	 * Screen size; its width sets the decode width of the header picture, and a fifth of it that
	 * of the sponsor face.
	 */
	private DisplayMetrics dm;
	private TextView txt_title, header_title, header_piccount, header_price, header_orgprice, txt_count;
	private ImageView header_pic;

	// 如果下载的任务失败
	private boolean downLoadTaskDefeat = false;

	/**
	 * Reads the images the download service has cached.
	 */
	private ImageDownLoader mImageDownLoader;
	/**
	 * Opens screens by a type and an address, for the content and sponsor clicks.
	 */
	private BaseToActivity baseToActivity;

	private RelativeLayout sponsor_title_rel, sponsor_body_rel;
	private TextView sponsor_time, sponsor_username;
	private ImageView sponsor_header;
	private TextView info_place, info_time, info_location, info_content;
	private RelativeLayout buy_rel, route_rel;
	private Button buy_btn;
	private RelativeLayout header_free, header_pay;
	private RelativeLayout info_content_rel, info_time_rel, info_place_rel, info_location_rel;
	private RelativeLayout contact_title_rel;
	private LinearLayout contact_content_ll;
	private ScrollView scrollview;

	/**
	 * Go in arg1 of FILL_IMG messages to say which view the bitmap is for.
	 */
	private final int HEADER_PIC = 0, USER_HEAD_PIC = 2;
	/**
	 * Message codes; FILL_IMG and HEADER_PIC are both 0 but sit in different fields of a message.
	 */
	private final int FILL_IMG = 0, REFRESH_FINISHED = 5;

	// 当前网络连接状态
	private int networkStatus;
	// 活动数据类
	private ActViewAllInfo jsonActViewAllInfo;
	/**
	 * url is both the address fetched and the key of the saved JSON.
	 */
	private String title, url;

	/**
	 * Built while the activity is constructed on the main thread, so its messages run there;
	 * worker threads pass results here because views may only be changed on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_IMG:
				// An empty FILL_IMG comes from onSingleImgFinish: a download finished, so both
				// images are read from the cache again.
				if (msg.obj == null) {
					loadImages();
				} else if (msg.arg1 == HEADER_PIC) {
					header_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
					header_pic.setImageBitmap((Bitmap) msg.obj);
				} else if (msg.arg1 == USER_HEAD_PIC) {
					// The sponsor face is shown framed at 150 by 150.
					sponsor_header.setImageBitmap(ImageUtils.createFramedPhoto(150, 150, (Bitmap) msg.obj, 300));
				}
				break;
			case REFRESH_FINISHED:
				String str_refresh_json = (String) msg.obj;
				// A null reply or a status other than "1" is dropped, so the saved copy and the
				// screen keep the last good data.
				if (str_refresh_json != null && "1".equals(JsonUtil.getActViewAllInfo(str_refresh_json).getStatus())) {
					mSpUtil.setActViewActivityLastTimeJsonStringBy(url, str_refresh_json);
					fillView(str_refresh_json);
				}
				break;
			}
		}
	};

	private Runnable refresh_Runnable = new Runnable() {
		@Override
		public void run() {
			// The network call blocks this worker thread; its reply goes to the handler, which
			// checks it for null.
			handler.sendMessage(handler.obtainMessage(REFRESH_FINISHED, 0, 0, HttpGetData.sendGet(url)));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_view);
		// The application object sets its instance in its own onCreate, which runs before any
		// activity starts.
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		mImageDownLoader = new ImageDownLoader(this);
		baseToActivity = new BaseToActivity(this);
		dm = PhoneUtil.getDisplayMetrics(this);
		// A value of -1 is treated as no network throughout this class.
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout) findViewById(R.id.act_view_rel_back);
		txt_title = (TextView) findViewById(R.id.act_view_title_txt);
		scrollview = (ScrollView) findViewById(R.id.act_view_scrollview);
		header_pic = (ImageView) findViewById(R.id.act_view_header_img);
		header_piccount = (TextView) findViewById(R.id.act_view_header_piccount_txt);
		header_title = (TextView) findViewById(R.id.act_view_header_title_txt);
		header_free = (RelativeLayout) findViewById(R.id.act_view_header_free_rel);
		header_pay = (RelativeLayout) findViewById(R.id.act_view_header_pay_rel);
		header_price = (TextView) findViewById(R.id.act_view_header_price_txt);
		header_orgprice = (TextView) findViewById(R.id.act_view_header_orgprice_txt);
		info_time_rel = (RelativeLayout) findViewById(R.id.act_view_info_time_rel);
		info_time = (TextView) findViewById(R.id.act_view_info_time_txt);
		info_place_rel = (RelativeLayout) findViewById(R.id.act_view_info_place_rel);
		info_place = (TextView) findViewById(R.id.act_view_info_place_txt);
		info_location_rel = (RelativeLayout) findViewById(R.id.act_view_info_location_rel);
		info_location = (TextView) findViewById(R.id.act_view_info_location_txt);
		route_rel = (RelativeLayout) findViewById(R.id.act_view_route_rel);
		info_content_rel = (RelativeLayout) findViewById(R.id.act_view_info_content_rel);
		info_content = (TextView) findViewById(R.id.act_view_info_content_txt);
		contact_title_rel = (RelativeLayout) findViewById(R.id.act_view_contact_title_rel);
		contact_content_ll = (LinearLayout) findViewById(R.id.act_view_contact_content_ll);
		sponsor_title_rel = (RelativeLayout) findViewById(R.id.act_view_sponsor_title_rel);
		sponsor_body_rel = (RelativeLayout) findViewById(R.id.act_view_sponsor_body_rel);
		sponsor_header = (ImageView) findViewById(R.id.act_view_sponsor_header_img);
		sponsor_username = (TextView) findViewById(R.id.act_view_sponsor_username_txt);
		sponsor_time = (TextView) findViewById(R.id.act_view_sponsor_time_txt);
		txt_count = (TextView) findViewById(R.id.act_view_count_txt);
		buy_rel = (RelativeLayout) findViewById(R.id.act_view_buy_rel);
		buy_btn = (Button) findViewById(R.id.act_view_buy_btn);

		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		txt_title.setText(title);

		// Shows the copy kept from the last visit until the network answers.
		String last_time_json = mSpUtil.getActViewActivityLastTimeJsonStringBy(url);
		if (!"".equals(last_time_json)) {
			fillView(last_time_json);
		}
		// Offline, the fetch is skipped and flagged, so onNetChange starts it once a network
		// appears.
		if (networkStatus == -1) {
			downLoadTaskDefeat = true;
			T.showShort(this, R.string.net_error_tip);
		} else {
			new Thread(refresh_Runnable).start();
		}

		// Listeners are set after the first fill; onClick still ignores taps until some data has
		// been parsed.
		navigation_btn_back.setOnClickListener(this);
		header_pic.setOnClickListener(this);
		info_location_rel.setOnClickListener(this);
		route_rel.setOnClickListener(this);
		info_content_rel.setOnClickListener(this);
		sponsor_body_rel.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
	}

	private void fillView(String json) {
		// Kept so onClick and loadImages work from the newest parsed data.
		jsonActViewAllInfo = JsonUtil.getActViewAllInfo(json);
		ActViewAllInfo info = jsonActViewAllInfo;
		header_title.setText(StringAnalyseUtil.getDecodeStringByUTF8(info.getTitle()));
		header_piccount.setText(getResources().getString(R.string.act_view_piccount_all) + info.getPiccount()
				+ getResources().getString(R.string.act_view_piccount_unit));
		// Float.valueOf makes both "0" and "0.00" count as free; a non-numeric price throws
		// NumberFormatException.
		if (Float.valueOf(info.getPrice()) == 0) {
			header_free.setVisibility(View.VISIBLE);
			header_pay.setVisibility(View.GONE);
		} else {
			header_free.setVisibility(View.GONE);
			header_pay.setVisibility(View.VISIBLE);
			header_price.setText(info.getPrice() + getResources().getString(R.string.act_view_yuan));
			header_orgprice.setText(info.getOrgprice() + getResources().getString(R.string.act_view_yuan));
		}
		info_time.setText(StringAnalyseUtil.getDecodeStringByUTF8(info.getTime()));
		info_place.setText(StringAnalyseUtil.getDecodeStringByUTF8(info.getDistrict()) + " "
				+ StringAnalyseUtil.getDecodeStringByUTF8(info.getPlace()));
		info_location.setText(StringAnalyseUtil.getDecodeStringByUTF8(info.getLocation().getAddress()));
		info_content.setText(StringAnalyseUtil.getDecodeStringByUTF8(info.getContent().getText()));

		// Rows from an earlier fill are removed first, because fillView runs twice when a saved
		// copy is followed by the network reply.
		contact_content_ll.removeAllViews();
		for (ActViewContact contact : info.getContact()) {
			TextView row = new TextView(this);
			row.setText(StringAnalyseUtil.getDecodeStringByUTF8(contact.getName()) + ": "
					+ StringAnalyseUtil.getDecodeStringByUTF8(contact.getContent()));
			contact_content_ll.addView(row);
		}
		contact_title_rel.setVisibility(info.getContact().isEmpty() ? View.GONE : View.VISIBLE);

		sponsor_username.setText(StringAnalyseUtil.getDecodeStringByUTF8(info.getSponsor().getUsername()));
		sponsor_time.setText(StringAnalyseUtil.getDecodeStringByUTF8(info.getSponsor().getTime()));
		// An empty sponsor uid hides both the sponsor title and the body, and a hidden body takes
		// no clicks, so the sponsor case in onClick can't fire.
		sponsor_title_rel.setVisibility("".equals(info.getSponsor().getUid()) ? View.GONE : View.VISIBLE);
		sponsor_body_rel.setVisibility(sponsor_title_rel.getVisibility());

		txt_count.setText(getResources().getString(R.string.act_view_tickets_left) + info.getCount());
		// The count must be an integer string; with none left, the buy row hides.
		buy_rel.setVisibility(Integer.valueOf(info.getCount()) > 0 ? View.VISIBLE : View.GONE);

		// The header picture and the sponsor's face come through the download service; each
		// finished image shows through onSingleImgFinish.
		Intent intent = new Intent(this, DownLoadImageService.class);
		// Both requests use this one intent: hosturl stays, and value switches from the header
		// picture to the sponsor face between the calls.
		intent.putExtra("key", DownLoadImageService.SingleImg);
		intent.putExtra("hosturl", info.getImgurl());
		intent.putExtra("value", info.getPic());
		startService(intent);
		intent.putExtra("value", info.getSponsor().getFaceimg());
		startService(intent);
		// Shows whatever is already cached at once, without waiting for the service's callbacks.
		loadImages();
	}

	/**
	 * Both images are read from the cache on a worker thread, and each one found is posted to the
	 * handler; a missing one waits for a later onSingleImgFinish.
	 */
	private void loadImages() {
		final ActViewAllInfo info = jsonActViewAllInfo;
		// Null until the first fillView, so a download callback that arrives earlier has nothing
		// to load.
		if (info == null) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// The header is decoded to the screen width and the face to a fifth of it, e.g.
				// 1080 and 216 pixels on a 1080-pixel-wide screen.
				Bitmap pic = mImageDownLoader.showCacheBitmap(info.getPic(), dm.widthPixels, 1);
				Bitmap face = mImageDownLoader.showCacheBitmap(info.getSponsor().getFaceimg(), dm.widthPixels / 5, 1);
				if (pic != null) {
					handler.sendMessage(handler.obtainMessage(FILL_IMG, HEADER_PIC, 0, pic));
				}
				if (face != null) {
					handler.sendMessage(handler.obtainMessage(FILL_IMG, USER_HEAD_PIC, 0, face));
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Back works offline and before any data has loaded; every other target needs both.
		if (v.getId() == R.id.act_view_rel_back) {
			finish();
			return;
		}
		if (networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);
			return;
		}
		if (jsonActViewAllInfo == null) {
			return;
		}
		ActViewAllInfo info = jsonActViewAllInfo;
		String decoded_title = StringAnalyseUtil.getDecodeStringByUTF8(info.getTitle());
		switch (v.getId()) {
		case R.id.act_view_header_img:
			Intent photos = new Intent(this, ActViewPhotosActivity.class);
			photos.putExtra("pics", info.getPiclist());
			photos.putExtra("hosturl", info.getImgurl());
			startActivity(photos);
			break;
		case R.id.act_view_info_location_rel:
		// Location and route send the same extras and differ only in the screen started.
		case R.id.act_view_route_rel:
			Intent map = new Intent(this, v.getId() == R.id.act_view_route_rel ? MapRoutePlanActivity.class
					: MapLocationActivity.class);
			map.putExtra("address", StringAnalyseUtil.getDecodeStringByUTF8(info.getLocation().getAddress()));
			map.putExtra("lat", info.getLocation().getLat());
			map.putExtra("lng", info.getLocation().getLng());
			startActivity(map);
			break;
		case R.id.act_view_info_content_rel:
			baseToActivity.OnClickListener(info.getContent().getType(), info.getContent().getUrl(),
					StringAnalyseUtil.getDecodeStringByUTF8(info.getContent().getTitle()));
			break;
		case R.id.act_view_sponsor_body_rel:
			// The sponsor opens through the same dispatcher as the content, with type "user" and
			// the uid as the address.
			baseToActivity.OnClickListener("user", info.getSponsor().getUid(),
					StringAnalyseUtil.getDecodeStringByUTF8(info.getSponsor().getUsername()));
			break;
		case R.id.act_view_buy_btn:
			Intent book = new Intent(this, BookTicketsActivity.class);
			book.putExtra("actid", info.getId());
			book.putExtra("price", info.getPrice());
			book.putExtra("count", info.getCount());
			book.putExtra("title", decoded_title);
			// An empty order id asks BookTicketsActivity for a new order.
			book.putExtra("orderid", "");
			startActivity(book);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listeners are registered only while resumed, so a paused screen gets no network or
		// image callbacks.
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
	public void onNetChange(int netType) {
		networkStatus = netType;
		// The flag is set only when onCreate found no network, so this starts at most that one
		// skipped fetch; clearing it first keeps a later change from starting another.
		if (networkStatus != -1 && downLoadTaskDefeat) {
			downLoadTaskDefeat = false;
			new Thread(refresh_Runnable).start();
		}
	}

	/**
	 * 单张图片下载完成回调
	 */
	@Override
	public void onSingleImgFinish(boolean result, String url) {
		// A failed download posts nothing; a success posts an empty FILL_IMG, which reads both
		// images again, not only the one named by url.
		if (result) {
			handler.sendEmptyMessage(FILL_IMG);
		}
	}
}
