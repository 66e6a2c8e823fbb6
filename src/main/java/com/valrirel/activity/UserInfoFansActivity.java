/*
 * Shows a paged list of fans for the user id passed in the intent, first from JSON cached for that
 * id and then from the server. Worker threads run the HTTP requests and post the raw response to a
 * main-thread handler. The handler either replaces the adapter's rows (page 1, whose JSON is also
 * saved) or appends them (later pages), and then asks DownLoadImageService for the face images.
 * Follow toggles take the same path: setFollow stores its arguments in fields, a runnable sends
 * the request, and the handler reports the result.
 */
package com.valrirel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.kevin.utils.TimeUtil;
import com.valrirel.model.CheckUserInfoCare;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.XListView;

import java.util.ArrayList;

public class UserInfoFansActivity extends NoticeListenerActivity implements
		View.OnClickListener, XListView.IXListViewListener,
		ConnectionChangeReceiver.onNetChangeListener,
		DownLoadImageService.onImageGroupListener {


	
	private SharePreferenceUtil mSpUtil;
	private Context context;
	private DisplayMetrics dm;
	private int networkStatus;
	private ImageDownLoader mImageDownLoader;

	private RelativeLayout navigation_btn_back;
	
	private TextView txt_title_username;
	private String toUID = "";


	/**
	 * Set when onCreate finds no network, so onNetChange can run the skipped first fetch later.
	 */
	private boolean downLoadTaskDefeat = false;
	private String hosturl = "";

	/**
	 * Holds only the rows parsed from the latest response; later pages go to the adapter through
	 * loadMoreList rather than being added here.
	 */
	private ArrayList<CheckUserInfoCare> j_List_1 = new ArrayList<CheckUserInfoCare>();
	/**
	 * Face image names of the latest parsed rows, passed to DownLoadImageService as its "value"
	 * extra.
	 */
	private ArrayList<String> arr_s_img = new ArrayList<String>();

	/**
	 * Last stored page-1 JSON; a new response equal to it is treated as unchanged and rebuilds
	 * nothing.
	 */
	private String str_json_for_list_1 = "";

	private XListView browse_list;
	private UserInfoFansActivity_Adapter adapter;
	/**
	 * The page the next fetch requests, read by userInfo_Runnable when its thread runs.
	 */
	private int List_1_pageNumber = 1;
	/**
	 * Highest page reached by load-more, used to restore List_1_pageNumber after an unchanged
	 * refresh. Example: after page 3 loads, a pull refresh sets the page to 1; an identical
	 * response sets it back to 3, so the next load-more asks for page 4.
	 */
	private int List_1_onloadpageloction = 1;
	private final int REFRESH_XLIST = 0;
	private final int GET_FOLLOW_RESULT = 2;
	private final int REFRESH_FINISHED = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_user_fans_and_follow_list);

		context = this;
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		dm = PhoneUtil.getDisplayMetrics(this);
		networkStatus = NetUtil.getAPNType(this);

		navigation_btn_back = (RelativeLayout) findViewById(R.id.rel_newcases_back_img);
		txt_title_username = (TextView) findViewById(R.id.list_title_name);
		

		// Only an empty string finishes here, and finish() does not end onCreate, so the rest of
		// setup still runs.
		toUID = this.getIntent().getStringExtra("toUserID");
		if ("".equals(toUID))
			finish();

		txt_title_username.setText(getResources().getString(
				R.string.userinfo_fans_title));

		// The cached JSON is shown at once, before any network response arrives.
		str_json_for_list_1 = mSpUtil.getUserInfoCareLastTimeJsonStringBy(toUID);

		j_List_1 = JsonUtil.getUserInfoCareList(str_json_for_list_1);
		hosturl = JsonUtil.getBaseUrlFromJson(str_json_for_list_1);

		browse_list = (XListView) findViewById(R.id.browse_list);
		browse_list.setPullLoadEnable(true);
		browse_list.setXListViewListener(this);
		adapter = new UserInfoFansActivity_Adapter(this, j_List_1, browse_list);
		for (CheckUserInfoCare map : j_List_1) {
			arr_s_img.add(map.getFaceimg());
			adapter.cacheDigestImg(map.getFaceimg());
		}

		browse_list.setAdapter(adapter);
		browse_list.setCacheColorHint(Color.TRANSPARENT);

		// A value of -1 is treated as offline; the fetch is deferred to onNetChange.
		if (NetUtil.getAPNType(this) != -1) {
			new Thread(userInfo_Runnable).start();
		} else {
			downLoadTaskDefeat = true;
		}

		navigation_btn_back.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listeners are added here and removed in onPause, so network and image callbacks reach
		// this screen only while it is in the foreground.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.imageGroupListeners.add(this);
		adapter.notifyDataSetChanged();
		DownLoadImageService.stopImageGroupdownload = false;

		// Image download restarts on every resume with the current image list, because onPause set
		// the stop flag.
		Intent intent2 = new Intent(UserInfoFansActivity.this,
				DownLoadImageService.class);
		intent2.putExtra("key", DownLoadImageService.ImageGroup);
		intent2.putExtra("value", arr_s_img);
		intent2.putExtra("hosturl", hosturl);
		startService(intent2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.imageGroupListeners.remove(this);
		DownLoadImageService.stopImageGroupdownload = true;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.rel_newcases_back_img) {
			finish();
		}

		// This check runs even after a back press, so when offline the error tip also shows while
		// finishing.
		if (networkStatus == -1) {
			T.showShort(UserInfoFansActivity.this, R.string.net_error_tip);
			return;
		}

		switch (v.getId()) {

		case R.id.rel_newcases_back_img:

			break;

		default:
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created with the activity on the main thread, so every message from worker threads is
	 * handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case GET_FOLLOW_RESULT:
				String result9 = (String) msg.obj;
				if (result9 != null) {
					ResultUtil resultUtil = JsonUtil.getResultUtil(result9);
					if (!"".equals(resultUtil.getContent())) {
						T.showShort(UserInfoFansActivity.this,
								resultUtil.getContent());
					}
					// On status "1" the adapter flips the follow state of the row at msg.arg1, the
					// position given to setFollow.
					if (resultUtil.getStatus().equals("1")) {
						adapter.changeFollowValue(msg.arg1);
					}
				}
				break;
			case REFRESH_XLIST:
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_FINISHED:
				String str_refresh_json_1 = (String) msg.obj;

				if (str_refresh_json_1 != null) {
					// An identical response changes no rows; only the page counter returns to the
					// deepest loaded page.
					if (str_refresh_json_1.equals(str_json_for_list_1)) {
						List_1_pageNumber = List_1_onloadpageloction;
					} else {
						// arg1 is the page number that was sent with the request.
						if (msg.arg1 == 1) {
							List_1_onloadpageloction = 1;
							j_List_1 = JsonUtil
									.getUserInfoCareList(str_refresh_json_1);
							hosturl = JsonUtil
									.getBaseUrlFromJson(str_refresh_json_1);
							str_json_for_list_1 = str_refresh_json_1;
							mSpUtil.setUserInfoCareLastTimeJsonStringBy(toUID,
									str_refresh_json_1);
							arr_s_img.clear();
							for (CheckUserInfoCare a : j_List_1) {
								adapter.cacheDigestImg(a.getFaceimg());
								arr_s_img.add(a.getFaceimg());
							}
							adapter.refreshJsonList(j_List_1);
							adapter.notifyDataSetChanged();
							Intent intent2 = new Intent(
									UserInfoFansActivity.this,
									DownLoadImageService.class);
							intent2.putExtra("key", DownLoadImageService.ImageGroup);
							intent2.putExtra("value", arr_s_img);
							intent2.putExtra("hosturl", hosturl);
							startService(intent2);
							// After page 1 is replaced, page 2 is requested straight away.
							onLoadMore();
						} else {
							j_List_1 = JsonUtil
									.getUserInfoCareList(str_refresh_json_1);
							hosturl = JsonUtil
									.getBaseUrlFromJson(str_refresh_json_1);
							arr_s_img.clear();
							for (CheckUserInfoCare a : j_List_1) {
								adapter.cacheDigestImg(a.getFaceimg());
								arr_s_img.add(a.getFaceimg());
							}
							adapter.loadMoreList(j_List_1);
							adapter.notifyDataSetChanged();
							Intent intent2 = new Intent(
									UserInfoFansActivity.this,
									DownLoadImageService.class);
							intent2.putExtra("key", DownLoadImageService.ImageGroup);
							intent2.putExtra("value", arr_s_img);
							intent2.putExtra("hosturl", hosturl);
							startService(intent2);
						}
					}
				} else if (msg.arg1 > 1 && msg.arg1 == List_1_pageNumber) {
					List_1_onloadpageloction = List_1_pageNumber = msg.arg1 - 1;
				}
				// An empty parse of the newest response turns off load-more until a later response
				// has rows again; pull-to-refresh still runs.
				if (j_List_1.size() > 0) {
					browse_list.setHasValue(true);
					browse_list.setPullLoadEnable(true);
					browse_list.showFooter();
				} else {
					browse_list.setHasValue(false);
					browse_list.closeFooter();
					browse_list.setPullLoadEnable(false);
				}
				// Both are stopped because a REFRESH_FINISHED message may come from either a
				// refresh or a load-more.
				browse_list.stopLoadMore();
				browse_list.stopRefresh();
				browse_list
						.setRefreshTime(TimeUtil
								.getHourAndMinAndSecond(System
										.currentTimeMillis()));
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		// Only the requested page resets; List_1_onloadpageloction keeps the deepest page for an
		// unchanged response.
		List_1_pageNumber = 1;
		new Thread(userInfo_Runnable).start();
	}

	@Override
	public void onLoadMore() {
		// The counter is increased before the thread starts, and that thread reads it as the page
		// to fetch.
		List_1_onloadpageloction = ++List_1_pageNumber;
		new Thread(userInfo_Runnable).start();
	}

	@Override
	public void onNetChange(int netType) {
		this.networkStatus = netType;
		if (networkStatus != -1) {
			// The fetch skipped offline runs once, on the first change to a connected network.
			if(downLoadTaskDefeat){
				downLoadTaskDefeat = false;
				new Thread(userInfo_Runnable).start();
			}
		}
	}

	private Runnable userInfo_Runnable = new Runnable() {

		@Override
		public void run() {
			// The page number is read when the thread runs and travels in arg1, so the handler
			// knows which page answered.
			Message msg = handler.obtainMessage(REFRESH_FINISHED,
					List_1_pageNumber,
					0,
					HttpGetData
							.sendGet(CommonHostAddress.getUserInfoFansUrlBy(
									mSpUtil.getLoginUserstatue().getUserid(),
									mSpUtil.getLoginUserstatue().getAuth(),
									toUID, List_1_pageNumber)));
			handler.sendMessage(msg);
		}
	};

	@Override
	public void onImageGroupFinish(boolean status, String filepath) {
		if (status) {
			adapter.cacheDigestImg(filepath);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}

	private String follow_userid;
	private String follow_action;
	private int follow_list_position;

	/**
	 * A status of "0" sends an "add" action, and any other value sends "del".
	 */
	public synchronized void setFollow(String userid, String status,
			int position) {
		follow_list_position = position;
		follow_userid = userid;
		if ("0".equals(status)) {
			follow_action = "add";
		} else {
			follow_action = "del";
		}
		new Thread(set_follow_user_Runnable).start();
	}

	private Runnable set_follow_user_Runnable = new Runnable() {

		@Override
		public void run() {
			// The user id, action and position are read from fields when this thread runs, not
			// captured when setFollow was called.
			Message msg = handler.obtainMessage(
					GET_FOLLOW_RESULT,
					follow_list_position,
					0,
					HttpGetData.sendGet(CommonHostAddress.getFollowUserResult(
							mSpUtil.getLoginUserstatue().getUserid(), mSpUtil
									.getLoginUserstatue().getAuth(),
							follow_userid, follow_action)));
			handler.sendMessage(msg);
		}
	};

}
