/*
 * Shows a paged list of notices of one type, chosen by the "notice_type" intent extra. It fills
 * the list first from JSON cached in shared preferences and then from the server.
 * userInfo_Runnable fetches a page on a background thread and posts the raw response to the
 * handler. The handler parses it on the main thread, replaces the list for page 1 or appends for
 * later pages, and starts DownLoadImageService with each notice's face and logo image paths. The
 * activity adds itself to the static listener lists of ConnectionChangeReceiver and
 * DownLoadImageService in onResume and removes itself in onPause.
 */
package com.valrirel.activity;

import android.content.Context;
import android.content.Intent;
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
import com.valrirel.model.NoticeModel;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.XListView;

import java.util.ArrayList;
import java.util.Iterator;

public class NoticeFriendsActivity extends NoticeListenerActivity implements View.OnClickListener, XListView.IXListViewListener, ConnectionChangeReceiver.onNetChangeListener, DownLoadImageService.onImageGroupListener {

	private String notice_type = "";
	private SharePreferenceUtil mSpUtil;
	private ImageDownLoader mImageDownLoader;
	// 是否断网
	private int networkStatus;
	/**
	 * Set when onCreate skips the first fetch because it is offline, so that onNetChange can start
	 * that fetch once a connection returns.
	 */
	private boolean downLoadTaskDefeat = false;
	private Context context;
	private DisplayMetrics dm;
	private NoticeFriendsActivity_Adapter adapter;

	private String hosturl = "";

	/**
	 * Holds the most recently parsed page only; after a load-more it is just the new page, which
	 * is what goes to adapter.loadMoreList.
	 */
	private ArrayList<NoticeModel> j_List_1 = new ArrayList<NoticeModel>();
	/** 用于下载 */
	private ArrayList<String> arr_s_img = new ArrayList<String>();

	/**
	 * The last page-1 JSON that was shown and saved; each response is compared against it so
	 * identical data is not parsed again.
	 */
	private String str_json_for_list_1 = "";
	/**
	 * The page the next request asks for.
	 */
	private int List_1_pageNumber = 1;
	/**
	 * Mirrors the last page requested by load-more, used to restore List_1_pageNumber when a
	 * response matches the cached JSON.
	 */
	private int List_1_onloadpageloction = 1;

	private XListView browse_list;

	private RelativeLayout navigation_btn_back;
	private TextView txt_title_username;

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

		// getStringExtra returns null when the extra is absent; then none of the three checks
		// below match and no title is set here.
		notice_type = getIntent().getStringExtra("notice_type");

		if ("friend".equals(notice_type)) {
			txt_title_username.setText(getResources().getString(R.string.tab_messages_title_notice_friends));
		}
		if ("up".equals(notice_type)) {
			txt_title_username.setText(getResources().getString(R.string.tab_messages_title_notice_up));
		}
		if ("".equals(notice_type)) {
			txt_title_username.setText(getResources().getString(R.string.tab_messages_title_notice_reply));
		}

		// Restores this type's cached JSON so the list can show before the network answers.
		str_json_for_list_1 = mSpUtil.getNoticeTypeLastTimeJsonStringBy(notice_type);
		j_List_1 = JsonUtil.getNoticeModelList(str_json_for_list_1);
		hosturl = JsonUtil.getBaseUrlFromJson(str_json_for_list_1);
		browse_list = (XListView) findViewById(R.id.browse_list);
		browse_list.setPullLoadEnable(true);
		browse_list.setXListViewListener(this);
		adapter = new NoticeFriendsActivity_Adapter(this, j_List_1, browse_list);

		// Two image paths go into arr_s_img per notice (face and logo picture) for the download
		// service; the face is also handed to the adapter's cache.
		Iterator<NoticeModel> iterator = j_List_1.iterator();
		while (iterator.hasNext()) {
			NoticeModel b_model = iterator.next();
			arr_s_img.add(b_model.getFaceimg());
			arr_s_img.add(b_model.getLogo().getPic());
			// 缓存用户头像
			adapter.cacheDigestImg(b_model.getFaceimg());
		}

		browse_list.setAdapter(adapter);
		browse_list.setCacheColorHint(0);
		
		// -1 from getAPNType means no network.
		if (NetUtil.getAPNType(this) == -1) {
			// 网络断开，等待网络恢复后再请求
			downLoadTaskDefeat = true;

		} else {
			new Thread(userInfo_Runnable).start();
		}
		navigation_btn_back.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.imageGroupListeners.add(this);
		adapter.notifyDataSetChanged();
		// Clears the shared stop flag that onPause sets, then resends the current image list and
		// host URL to the service.
		DownLoadImageService.stopImageGroupdownload = false;
		Intent intent = new Intent(this, DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.ImageGroup);
		intent.putExtra("value", arr_s_img);
		intent.putExtra("hosturl", hosturl);
		startService(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.imageGroupListeners.remove(this);
		// Sets the shared static flag that onResume clears again.
		DownLoadImageService.stopImageGroupdownload = true;

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rel_newcases_back_img) {
			finish();
		}
		// This check also runs after the back button's finish(), so an offline back tap shows the
		// toast too.
		if (networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);
		} else {
			switch (v.getId()) {

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onRefresh() {
		// The handler treats a response for page 1 as a full replacement of the list.
		List_1_pageNumber = 1;
		// 请求网络获取新数据
		new Thread(userInfo_Runnable).start();
	}

	@Override
	public void onLoadMore() {
		// Advances the page before the fetch, e.g. from 1 to 2, and remembers it as the last
		// load-more page.
		List_1_onloadpageloction = ++List_1_pageNumber;
		new Thread(userInfo_Runnable).start();
	}

	@Override
	public void onNetChange(int netType) {
		networkStatus = netType;
		// Retries only the fetch that onCreate skipped; other failed requests are not repeated
		// here.
		if (networkStatus != -1) {
			if (downLoadTaskDefeat) {
				downLoadTaskDefeat = false;
				new Thread(userInfo_Runnable).start();
			}
		}
	}

	@Override
	public void onImageGroupFinish(boolean isFinish, String who) {
		if (isFinish) {
			adapter.cacheDigestImg(who);
			long thistime = System.currentTimeMillis();
			// 最多每1500毫秒刷新一次列表
			if (thistime - lasttime > 1500) {
				lasttime = thistime;
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * REFRESH_XLIST is 0 so it matches sendEmptyMessage(0) in onImageGroupFinish.
	 */
	private final int REFRESH_XLIST = 0;
	private final int GET_FOLLOW_RESULT = 2;
	private final int REFRESH_FINISHED = 3;

	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * touch views and adapter state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_XLIST:
				adapter.notifyDataSetChanged();
				break;
			case GET_FOLLOW_RESULT:
				// Server text is shown as a toast whenever it is non-empty, whatever the status.
				String result = (String) msg.obj;
				if (result != null) {
					ResultUtil rU = JsonUtil.getResultUtil(result);
					if (!"".equals(rU.getContent())) {
						T.showShort(NoticeFriendsActivity.this, rU.getContent());
					}

					if (rU.getStatus().equals("1")) {

					}
				}

				break;
			case REFRESH_FINISHED:
				// obj is the raw response (possibly null) and arg1 is the page number read when
				// the request started.
				String str_refresh_json_1 = (String) msg.obj;
				if (str_refresh_json_1 != null) {
					// 如果返回的json不为空，且和以前保存的json相等，则不解析json
					if (str_refresh_json_1.equals(str_json_for_list_1)) {
						// 如果json相等
						List_1_pageNumber = List_1_onloadpageloction;
					} else {
						// arg1 is 1 for a pull-to-refresh or the first request.
						if (msg.arg1 == 1) {
							// 如果是下拉刷新或首次请求网络,则解析json
							j_List_1 = JsonUtil.getNoticeModelList(str_refresh_json_1);
							hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json_1);
							str_json_for_list_1 = str_refresh_json_1;
							// Only page-1 JSON is persisted, so the next onCreate restores just
							// the first page.
							mSpUtil.setNoticeTypeLastTimeJsonStringBy(notice_type, str_refresh_json_1);
							arr_s_img.clear();
							for (NoticeModel b_model : j_List_1) {
								arr_s_img.add(b_model.getFaceimg());
								arr_s_img.add(b_model.getLogo().getPic());
								// 缓存用户头像
								adapter.cacheDigestImg(b_model.getFaceimg());
							}
							adapter.refreshJsonList(j_List_1);
							adapter.notifyDataSetChanged();
							// 开启缓存图片
							Intent intent = new Intent(NoticeFriendsActivity.this, DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.ImageGroup);
							intent.putExtra("value", arr_s_img);
							intent.putExtra("hosturl", hosturl);
							NoticeFriendsActivity.this.startService(intent);
							// 加载第1页后加载第2页
							onLoadMore();
						} else {
							// Later pages are appended through the adapter rather than replacing
							// it.
							j_List_1 = JsonUtil.getNoticeModelList(str_refresh_json_1);
							hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json_1);
							arr_s_img.clear();
							for (NoticeModel b_model : j_List_1) {
								arr_s_img.add(b_model.getFaceimg());
								arr_s_img.add(b_model.getLogo().getPic());
								// 缓存用户头像
								adapter.cacheDigestImg(b_model.getFaceimg());
							}
							adapter.loadMoreList(j_List_1);
							adapter.notifyDataSetChanged();
							// 开启缓存图片
							Intent intent = new Intent(NoticeFriendsActivity.this, DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.ImageGroup);
							intent.putExtra("value", arr_s_img);
							intent.putExtra("hosturl", hosturl);
							NoticeFriendsActivity.this.startService(intent);
						}

					}
				} else if (msg.arg1 > 1 && msg.arg1 == List_1_pageNumber) {
					// A null response for the page still being waited on steps back one page, e.g.
					// page 3 fails and both counters become 2, so the next load-more asks for 3
					// again.
					List_1_onloadpageloction = List_1_pageNumber = msg.arg1 - 1;
				}
				// The size is that of the last parsed page, so an empty later page also disables
				// load-more.
				if (j_List_1.size() > 0) {
					// 有数据，正常显示
					browse_list.setHasValue(true);
					browse_list.setPullLoadEnable(true);
					browse_list.showFooter();
				} else {
					// 无数据，直接显示没有数据，以便刷新
					browse_list.setHasValue(false);
					browse_list.closeFooter();
					browse_list.setPullLoadEnable(false);
				}

				// Both indicators are stopped whichever gesture started the request.
				browse_list.stopLoadMore();
				browse_list.stopRefresh();
				browse_list.setRefreshTime(TimeUtil.getHourAndMinAndSecond(System.currentTimeMillis()));
				break;
			default:
				break;
			}

		}

	};

	private Runnable userInfo_Runnable = new Runnable() {
		@Override
		public void run() {

			// The network call runs here, off the main thread; the page number is read when run()
			// executes, not when the thread was created.
			Message msg = handler.obtainMessage(REFRESH_FINISHED, List_1_pageNumber, 0,
					HttpGetData.sendGet(CommonHostAddress.getNoticeUrlBy(mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth(), notice_type, List_1_pageNumber)));
			handler.sendMessage(msg);
		}
	};

	/** 管理过度刷新 */
	private long lasttime = 0;
	// 关注的id
	private String follow_userid;
	// add添加；del删除
	private String follow_action;
	// 关注者在list中的位置
	private int follow_list_position;

	/**
	 * Synchronized because the fields written here are read by set_follow_user_Runnable on another
	 * thread; a following value of "0" means add and anything else means del.
	 */
	public synchronized void setFollow(String userid, String following, int position) {
		follow_list_position = position;
		follow_userid = userid;
		if ("0".equals(following)) {
			// 需要添加关注
			follow_action = "add";
		} else {
			// 需要删除关注
			follow_action = "del";
		}
		new Thread(set_follow_user_Runnable).start();
	}

	private Runnable set_follow_user_Runnable = new Runnable() {
		@Override
		public void run() {
			// The list position is carried as arg1 of the result message.
			Message msg = handler.obtainMessage(GET_FOLLOW_RESULT, follow_list_position, 0,
					HttpGetData.sendGet(CommonHostAddress.getFollowUserResult(mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth(), follow_userid, follow_action)));
			handler.sendMessage(msg);
		}
	};
}
