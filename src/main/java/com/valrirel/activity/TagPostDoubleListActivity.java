/*
 * Shows a paged list of posts for the URL and title passed in the starting Intent. The list is
 * first filled from JSON cached under that title, then refreshed from the network on a worker
 * thread. Every worker thread hands its HTTP result to one main-thread Handler, which picks the
 * branch by message code and carries the list position or page number in arg1. Image loading is
 * passed to DownLoadService, and its finish callback redraws the list. The follow, like and
 * favorite actions each store their parameters in fields before starting the thread that reads
 * them.
 */
package com.valrirel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.TimeUtil;
import com.valrirel.model.JD_PhotoAndVideo;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadService;
import com.valrirel.view.XListView;

import java.util.ArrayList;

public class TagPostDoubleListActivity extends NoticeListenerActivity implements
		XListView.IXListViewListener, ConnectionChangeReceiver.onNetChangeListener,
		DownLoadService.onDownloadListener, View.OnClickListener {
	/**
	 * -1 means no network, the same value NetUtil.getAPNType returns when offline.
	 */
	private int netTypeRightNow = -1;// 现在的网络类型
	/**
	 * Set when onCreate finds no network. onNetChange clears it and starts one refresh once any
	 * network appears.
	 */
	private boolean downLoadTaskDefeat = false;// 下载标志
	private TagPostDoubleListActivity_Adapter adapter;
	private ArrayList<JD_PhotoAndVideo> jsonLists;
	/**
	 * A reused buffer of image paths sent to DownLoadService. It is cleared at the start of every
	 * startDownloadImg call.
	 */
	private ArrayList<String> arr_s_img = new ArrayList<String>();
	private String hosturl = "";
	private XListView communityXList;
	private int pageNumber = 1;
	private int iscare = 0;
	private int digest = 0;
	/**
	 * The page that pageNumber returns to when a response matches the cached JSON. It is reset to
	 * 1 after a fresh page-1 load.
	 */
	private int onloadpageloction = 1;
	private long firstRefreshTime = 0;
	private long secondRefreshTime = 0;
	private SharePreferenceUtil mSpUtil;
	private RelativeLayout rel_back;
	private TextView txt_title;

	private String url;
	private String title;

	private final int REFRESH_XLIST = 0;
	private final int GET_UP_RESULT = 2;
	private final int GET_FOLLOW_RESULT = 3;
	private final int GET_FAVORITE_RESULT = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tag_post_list);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		rel_back = (RelativeLayout) findViewById(R.id.activity_tag_post_list_rel_back);
		txt_title = (TextView) findViewById(R.id.activity_tag_post_list_title_name);

		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		txt_title.setText(title);

		// The cached JSON from the last page-1 load fills the list, so rows show before the
		// network answers.
		String last_time_json = mSpUtil
				.getTagPostListActivityLastTimeJsonStringBy(title);
		jsonLists = JsonUtil.getHomePageList(last_time_json);
		hosturl = JsonUtil.getBaseUrlFromJson(last_time_json);
		communityXList = (XListView) findViewById(R.id.browse_list);
		communityXList.setPullLoadEnable(true);
		communityXList.setXListViewListener(this);
		adapter = new TagPostDoubleListActivity_Adapter(this, jsonLists,
				communityXList);

		// The break comes after caching, so items 0 to 4 are cached: at i=4 both images are
		// cached, then i>3 stops the loop.
		for (int i = 0; i < jsonLists.size(); i++) {
			adapter.cacheDigestImg(jsonLists.get(i).getPic());
			adapter.cacheDigestImg(jsonLists.get(i).getFaceimg());

			if (i > 3) {
				break;
			}
		}
		communityXList.setAdapter(adapter);
		communityXList.setCacheColorHint(0);

		// Offline at start: the refresh is postponed until onNetChange reports a connection.
		if (NetUtil.getAPNType(this) == -1) {
			downLoadTaskDefeat = true;
		} else {
			onRefresh();
		}
		rel_back.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// These static listener lists are emptied of this activity in onPause, so network and
		// download callbacks arrive only while it is in the foreground.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadService.downloadListeners.add(this);// 下载服务监听
		// The adapter's list also holds pages appended by load-more, so the image request below
		// covers every row, not only the last page parsed.
		jsonLists = adapter.getJsonDigestLists();
		startDownloadImg(R.id.browse_list);
		adapter.notifyDataSetChanged();
	}

	private void startDownloadImg(int targetid) {
		arr_s_img.clear();
		String show_url = "";
		DownLoadService.viewid = R.layout.activity_tag_post_list;
		switch (targetid) {
		case R.id.browse_list:
			show_url = hosturl;
			// Three paths per item, in order face, pic, video icon. For example, 10 items give 30
			// entries.
			for (int i = 0; i < jsonLists.size(); i++) {
				arr_s_img.add(jsonLists.get(i).getFaceimg());
				arr_s_img.add(jsonLists.get(i).getPic());
				arr_s_img.add(jsonLists.get(i).getVideoicon());
			}
			break;
		default:
			break;
		}
		if (this != null) {
			Intent intent = new Intent(this, DownLoadService.class);
			intent.putExtra("teskViewid", R.layout.activity_tag_post_list);
			intent.putExtra("hosturl", show_url);// 圖片网址
			intent.putExtra("TARGET", targetid);
			intent.putExtra("value", arr_s_img);// 圖片网址数组
			this.startService(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadService.downloadListeners.remove(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNetChange(int netType) {
		netTypeRightNow = netType;
		if (netTypeRightNow != -1) {
			// 下载任务失败后，启动
			if (downLoadTaskDefeat) {
				downLoadTaskDefeat = false;
				new Thread(refresh_Runnable).start();
			}
		}
	}

	@Override
	public void onRefresh() {
		pageNumber = 1;
		new Thread(refresh_Runnable).start();
	}

	@Override
	public void onLoadMore() {

		// Pre-increment: from page 1, both pageNumber and onloadpageloction become 2 before the
		// thread reads pageNumber.
		onloadpageloction = ++pageNumber;
		new Thread(refresh_Runnable).start();
	}

	@Override
	public void onDownloadFinish(boolean success, String url, int targetid) {
		if (success) {
			switch (targetid) {
			case R.id.browse_list:
				// 0 is REFRESH_XLIST, which only redraws the list with the downloaded images.
				handler.sendEmptyMessage(0);
				break;
			default:
				break;
			}
		}
	}

	private Runnable refresh_Runnable = new Runnable() {
		@Override
		public void run() {
			// pageNumber goes into arg1 so the handler knows which page this response answers,
			// even if a later pull changes pageNumber meanwhile.
			Message msg = handler.obtainMessage(REFRESH_FINISHED, pageNumber, 0,
					HttpGetData.sendGet(CommonHostAddress
							.getUrlByPage(pageNumber, url)));
			handler.sendMessage(msg);
		}
	};

	// 当我的关注,我的点赞,我的收藏刷新时,都有可能影响其他刷新,所以统一放在这里进行判断.
	private final int REFRESH_FINISHED = 5;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by onDownloadFinish after images for this list are ready.
			case REFRESH_XLIST:
				adapter.notifyDataSetChanged();
				break;
			case GET_FOLLOW_RESULT:
				String result_follow = (String) msg.obj;
				if (result_follow != null) {
					ResultUtil rut = JsonUtil.getResultUtil(result_follow);
					// A status of "1" counts as success. Only then does the adapter flip the state
					// of the row at arg1.
					if (rut.getStatus().equals("1")) {
						adapter.changeCareStatus(msg.arg1);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case GET_UP_RESULT:
				String result_up = (String) msg.obj;
				if (result_up != null) {
					ResultUtil rut = JsonUtil.getResultUtil(result_up);
					if (rut.getStatus().equals("1")) {
						adapter.changeUpStatus(msg.arg1);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case GET_FAVORITE_RESULT:
				String result_favorite = (String) msg.obj;
				if (result_favorite != null) {
					ResultUtil rut = JsonUtil.getResultUtil(result_favorite);
					if (rut.getStatus().equals("1")) {
						adapter.changeFavoriteStatus(msg.arg1);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case REFRESH_FINISHED:
				String str_refresh_json = (String) msg.obj;
				// A null response means the request failed.
				if (str_refresh_json != null) {
					Logger.json(str_refresh_json);

					// The response equals the cached page-1 JSON, so the list is left as is and
					// only the page counter is restored.
					if (str_refresh_json
							.equals(mSpUtil
									.getTagPostListActivityLastTimeJsonStringBy(title))) {
						pageNumber = onloadpageloction;
					} else {
						// Page 1 replaces the whole list and is the only page written to the
						// cache.
						if (msg.arg1 == 1) {// 是否第一次加载
							onloadpageloction = 1;
							jsonLists = JsonUtil
									.getHomePageList(str_refresh_json);
							hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json);
							adapter.refreshJsonList(jsonLists);
							adapter.notifyDataSetChanged();
							mSpUtil.setTagPostListActivityLastTimeJsonStringBy(
									title, str_refresh_json);
						} else {// 上拉加载不需要缓存
							// jsonLists now holds only this page. The footer check below therefore
							// sees only the new items, so an empty page ends loading.
							jsonLists = JsonUtil
									.getHomePageList(str_refresh_json);
							adapter.loadMoreDigestList(jsonLists);// 扩充list
							adapter.notifyDataSetChanged();
						}
					}
				} else if (msg.arg1 > 1 && msg.arg1 == pageNumber) {
					onloadpageloction = pageNumber = msg.arg1 - 1;
				}
				// 请求图片
				startDownloadImg(R.id.browse_list);

				// An empty result marks the last page and turns off pull-to-load. A non-empty one
				// turns it on again.
				if (jsonLists.size() > 0) {
					communityXList.setHasValue(true);
					communityXList.setPullLoadEnable(true);
					communityXList.showFooter(); // 显示FOOTER
				} else {
					communityXList.setHasValue(false);// 设定为没有值,副设定为最后一页
					communityXList.closeFooter();
					communityXList.setPullLoadEnable(false); // 禁用自动加载
				}
				// Both indicators are stopped because this branch answers a pull-down refresh as
				// well as a load-more.
				communityXList.stopLoadMore();
				communityXList.stopRefresh();
				communityXList.setRefreshTime(TimeUtil
						.getHourAndMinAndSecond(System.currentTimeMillis()));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the follow_* fields when it runs, so they must be set before the thread starts, as
	 * setFollow does.
	 */
	private Runnable set_follow_user_Runnable = new Runnable() {// 关注用户
		@Override
		public void run() {
			Message msg = handler.obtainMessage(
					GET_FOLLOW_RESULT,
					follow_list_position,
					0,
					HttpGetData
							.sendGet(CommonHostAddress.getFollowUserResult(
									mSpUtil.getLoginUserstatue().getUserid(),
									mSpUtil.getLoginUserstatue().getAuth(),
									follow_userid, follow_action)));
			handler.sendMessage(msg);
		}
	};

	/**
	 * Row position, action and target user for the pending follow request, written by setFollow.
	 */
	private int follow_list_position;
	private String follow_action;
	private String follow_userid;

	// 加锁调用，任意时间只能一个线程调用此方法
	public synchronized void setFollow(String uid, String care, int position) {
		this.follow_list_position = position;
		this.follow_userid = uid;
		// A care value of "0" means not followed yet, so the action is "add". Any other value,
		// null included, gives "del".
		if ("0".equals(care)) {
			follow_action = "add";
		} else {
			follow_action = "del";
		}
		new Thread(set_follow_user_Runnable).start();

	}

	/**
	 * Same pattern as the follow request, using the up_list_position, photo_id and photo_action
	 * fields.
	 */
	private Runnable set_up_Runnable = new Runnable() {// 我的点赞-设置点赞
		@Override
		public void run() {
			Message msg = handler.obtainMessage(
					GET_UP_RESULT,
					up_list_position,
					0,
					HttpGetData
							.sendGet(CommonHostAddress.getUpPhotoResult(
									mSpUtil.getLoginUserstatue().getUserid(),
									mSpUtil.getLoginUserstatue().getAuth(),
									photo_id, photo_action)));
			handler.sendMessage(msg);
		}
	};

	private int up_list_position;
	private String photo_action;
	private String photo_id;

	// 加锁调用，任意时间只能一个线程调用此方法
	public synchronized void setUp(String id, String up, int position) {
		this.up_list_position = position;
		this.photo_id = id;
		if ("0".equals(up)) {
			photo_action = "add";
		} else {
			photo_action = "del";
		}
		new Thread(set_up_Runnable).start();

	}

	/**
	 * Same pattern again for favorites, using the favorite_* fields.
	 */
	private Runnable set_favorite_Runnable = new Runnable() {// 我的收藏-设置收藏
		@Override
		public void run() {
			Message msg = handler
					.obtainMessage(
							GET_FAVORITE_RESULT,
							favorite_list_position,
							0,
							HttpGetData
									.sendGet(CommonHostAddress
											.getFavoritePhotoResult(
													mSpUtil.getLoginUserstatue()
															.getUserid(),
													mSpUtil.getLoginUserstatue()
															.getAuth(),
													favorite_id,
													favorite_action)));
			handler.sendMessage(msg);
		}
	};

	private int favorite_list_position;
	private String favorite_action;
	private String favorite_id;

	// 加锁调用，任意时间只能一个线程调用此方法
	public synchronized void setFavorite(String id, String iscollect,
			int position) {
		this.favorite_list_position = position;
		this.favorite_id = id;
		if ("0".equals(iscollect)) {
			favorite_action = "add";
		} else {
			favorite_action = "del";
		}
		new Thread(set_favorite_Runnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_tag_post_list_rel_back:
			finish();
			break;

		default:
			break;
		}
	}
}
