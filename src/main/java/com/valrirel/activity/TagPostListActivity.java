/*
 * Shows a paged list of posts for one title, first filling it from JSON cached under that title
 * and then fetching fresh pages from the URL passed in the intent. Pull-to-refresh and load-more
 * each start a background thread that does a blocking GET for the current pageNumber and posts the
 * reply to the handler, which runs on the main thread. A first-page reply replaces the list and
 * the cache, and a later page is appended. Each new list is handed to DownLoadImageService, whose
 * callbacks redraw the rows. The adapter calls setFollow, setUp and setFavorite, whose replies
 * update the row at the stored position.
 */
package com.valrirel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.TimeUtil;
import com.valrirel.model.JD_PhotoAndVideo;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.XListView;

import java.util.ArrayList;

public class TagPostListActivity extends NoticeListenerActivity implements
		XListView.IXListViewListener, ConnectionChangeReceiver.onNetChangeListener,
		DownLoadImageService.onHomePageListFinishListener, View.OnClickListener {
	private SharePreferenceUtil mSpUtil;

	/**
	 * Holds the last type reported by onNetChange; -1 is treated as no network, the same value
	 * onCreate checks from NetUtil.
	 */
	private int netTypeRightNow = -1;
	/**
	 * Set when onCreate finds no network, so that the next onNetChange with a connection retries
	 * the refresh once.
	 */
	private boolean downLoadTaskDefeat = false;
	private String hosturl = "";

	private String url;
	private int pageNumber = 1;
	/**
	 * onloadpageloction is the page to fall back to when a reply matches the cache; onLoadMore
	 * sets it and a new first page resets it to 1.
	 */
	private int iscare = 0, digest = 0, onloadpageloction = 1,favorite_list_position,follow_list_position,up_list_position;
	/**
	 * The request runnables read these fields when they run, so they carry whatever the latest
	 * setFollow, setUp or setFavorite call stored.
	 */
	private String photo_id,follow_userid,favorite_id,photo_action,follow_action,favorite_action;
	private ArrayList<JD_PhotoAndVideo> jsonLists;

	private long firstRefreshTime = 0, secondRefreshTime = 0;
	private final int REFRESH_XLIST = 0,GET_UP_RESULT=2,GET_FOLLOW_RESULT=3,GET_FAVORITE_RESULT=4,
			REFRESH_FINISHED = 5;

	private XListView communityXList;
	private TagPostListActivity_Adapter adapter;
	
	private RelativeLayout rel_back;
	private TextView txt_title;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_post_list);

		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		
		rel_back=(RelativeLayout) findViewById(R.id.activity_tag_post_list_rel_back);
		txt_title=(TextView) findViewById(R.id.activity_tag_post_list_title_name);
		
		url = getIntent().getStringExtra("url");
		title=getIntent().getStringExtra("title");
		txt_title.setText(title);
		
		// The cache is keyed by title, so the list shows the last saved content before any network
		// reply.
		String last_time_json = mSpUtil
				.getTagPostListActivityLastTimeJsonStringBy(title);
		jsonLists = JsonUtil.getHomePageList(last_time_json);
		hosturl = JsonUtil.getBaseUrlFromJson(last_time_json);

		communityXList = (XListView) findViewById(R.id.browse_list);
		communityXList.setPullLoadEnable(true);
		communityXList.setXListViewListener(this);
		adapter = new TagPostListActivity_Adapter(this, jsonLists, communityXList);
		// Primes the adapter's image cache with each item's picture and face image.
		for (int i = 0; i < jsonLists.size(); i++) {
			adapter.cacheDigestImg(jsonLists.get(i).getPic());
			adapter.cacheDigestImg(jsonLists.get(i).getFaceimg());
		}
		communityXList.setAdapter(adapter);
		communityXList.setCacheColorHint(0);
		// With no network no request is sent; downLoadTaskDefeat lets onNetChange start the
		// refresh later.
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

		L.i("TAB_Community____onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		L.i("TAB_Community____onResume");
		// Listeners are registered only while the activity is in the foreground, and onPause
		// removes them again.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.homePageListListeners.add(this);
		adapter.notifyDataSetChanged();
		// onPause sets this stop flag, so it must be cleared before the service is restarted with
		// the current list and host.
		DownLoadImageService.stopHomePagedownload = false;
		Intent service = new Intent(this, DownLoadImageService.class);
		service.putExtra("key", DownLoadImageService.HomePage);
		service.putExtra("hosturl", hosturl);
		service.putExtra("value", jsonLists);
		startService(service);
	}

	@Override
	public void onPause() {
		super.onPause();
		L.i("TAB_Community____onPause");
		DownLoadImageService.homePageListListeners.remove(this);
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.stopHomePagedownload=true;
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
			// 下载任务之前已经失败，且当前因为没网络导致连接失败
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
		// Advances the page and records it, for example from page 1 to 2, before the thread reads
		// pageNumber.
		onloadpageloction = ++pageNumber;
		new Thread(refresh_Runnable).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_FINISHED: {
				String str_refresh_json = (String) msg.obj;
				if (str_refresh_json != null) {
					// A reply equal to the cached first-page JSON counts as no new data, for later
					// pages too, and pageNumber is set back to onloadpageloction.
					if (str_refresh_json.equals(mSpUtil
							.getTagPostListActivityLastTimeJsonStringBy(title))) {
						// 服务器无最新数据
						pageNumber = onloadpageloction;
					} else {
						//第一页
						if (msg.arg1 == 1) {
							onloadpageloction = 1;
							// 和上次缓存不同，有更新
							jsonLists = JsonUtil.getHomePageList(str_refresh_json);
							hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json);
							adapter.refreshJsonList(jsonLists);
							adapter.notifyDataSetChanged();
							// Only first-page replies are written to the cache.
							mSpUtil.setTagPostListActivityLastTimeJsonStringBy(title,
									str_refresh_json);
							Intent service = new Intent(
									TagPostListActivity.this, DownLoadImageService.class);
							service.putExtra("key", DownLoadImageService.HomePage);
							service.putExtra("hosturl", hosturl);
							service.putExtra("value", jsonLists);
							startService(service);
						} 
						//加载更多
						else {
							// 和上次json不同，有更新
							jsonLists = JsonUtil.getHomePageList(str_refresh_json);
							for (int i = 0; i < jsonLists.size(); i++) {
								adapter.cacheDigestImg(jsonLists.get(i)
										.getPic());
								adapter.cacheDigestImg(jsonLists.get(i)
										.getFaceimg());
							}
							adapter.loadMoreDigestList(jsonLists);
							adapter.notifyDataSetChanged();
							Intent service = new Intent(
									TagPostListActivity.this,
									DownLoadImageService.class);
							service.putExtra("key", DownLoadImageService.HomePage);
							service.putExtra("hosturl", hosturl);
							service.putExtra("value", jsonLists);
							startService(service);
						}
					}
				} else if (msg.arg1 > 1 && msg.arg1 == pageNumber) {
					onloadpageloction = pageNumber = msg.arg1 - 1;
				}
				// Load-more stays enabled only while the latest fetched list has items, so an
				// empty later page closes the footer.
				if (jsonLists.size() > 0) {
					communityXList.setHasValue(true);
					communityXList.setPullLoadEnable(true);
					communityXList.showFooter();
				} else {
					communityXList.setHasValue(false);
					communityXList.closeFooter();
					communityXList.setPullLoadEnable(false);
				}
				communityXList.stopLoadMore();
				communityXList.stopRefresh();
				communityXList.setRefreshTime(TimeUtil
						.getHourAndMinAndSecond(System.currentTimeMillis()));
				break;
			}
			case REFRESH_XLIST:
				adapter.notifyDataSetChanged();
				break;
			case GET_UP_RESULT: {
				String result_up = (String) msg.obj;
				if (result_up != null) {
					ResultUtil resultUtil = JsonUtil.getResultUtil(result_up);
					// Only a status of "1" flips the row's state; any other status leaves the row
					// unchanged.
					if (resultUtil.getStatus().equals("1")) {
						 adapter.changeUpStatus(msg.arg1);
						 adapter.notifyDataSetChanged();
					}
				}
				break;
			}
			case GET_FOLLOW_RESULT: {
				String result_follow = (String) msg.obj;
				if (result_follow != null) {
					ResultUtil resultUtil = JsonUtil.getResultUtil(result_follow);
					if (resultUtil.getStatus().equals("1")) {
						adapter.changeCareStatus(msg.arg1);
						adapter.notifyDataSetChanged();
					}

				}
				break;
			}
			case GET_FAVORITE_RESULT: {
				String result_favorite = (String) msg.obj;
				if (result_favorite != null) {
					ResultUtil resultUtil = JsonUtil.getResultUtil(result_favorite);
					if (resultUtil.getStatus().equals("1")) {
						adapter.changeFavoriteStatus(msg.arg1);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
			}
		}
	};

	private Runnable refresh_Runnable = new Runnable() {
		@Override
		public void run() {
			// The GET blocks, so it runs on its own thread; pageNumber is read when the thread
			// runs and passed in arg1.
			Message msg = handler
					.obtainMessage(REFRESH_FINISHED, pageNumber, 0,
							HttpGetData.sendGet(CommonHostAddress.getUrlByPage(
									pageNumber, url)));
			handler.sendMessage(msg);
		}
	};
	private Runnable set_follow_user_Runnable = new Runnable() {
		@Override
		public void run() {
			// The list position travels in arg1 so the handler can update that row.
			Message msg = handler.obtainMessage(GET_FOLLOW_RESULT,follow_list_position, 0,
					HttpGetData.sendGet(CommonHostAddress
					.getFollowUserResult(mSpUtil.getLoginUserstatue()
							.getUserid(), mSpUtil.getLoginUserstatue()
							.getAuth(), follow_userid, follow_action)));
			handler.sendMessage(msg);
		}
	};
	private Runnable set_up_Runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage(GET_UP_RESULT,up_list_position, 0,
					HttpGetData.sendGet(CommonHostAddress.getUpPhotoResult(
					mSpUtil.getLoginUserstatue().getUserid(),
					mSpUtil.getLoginUserstatue().getAuth(), photo_id, photo_action)));
			handler.sendMessage(msg);
		}
	};
	private Runnable set_favorite_Runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage(GET_FAVORITE_RESULT,favorite_list_position, 0,
					HttpGetData.sendGet(CommonHostAddress.getFavoritePhotoResult(
					mSpUtil.getLoginUserstatue().getUserid(),
					mSpUtil.getLoginUserstatue().getAuth(), favorite_id,favorite_action)));
			handler.sendMessage(msg);
		}
	};
	/**
	 * Posts REFRESH_XLIST so that the adapter is redrawn on the handler's thread; a failed
	 * download only skips the cache step.
	 */
	@Override
	public void onHomePageListFinish(boolean success, String url) {
		if (success) {
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}

	/*
	 * Adaptor点击关注后调用此方法
	 */
	public synchronized void setFollow(String uid,String care,int position) {
		
		follow_list_position=position;
		follow_userid=uid;
		// "0" sends an add request; any other value, including null, sends del.
		if ("0".equals(care)){
			follow_action="add";
		}else
		{
			follow_action="del";
		}
		new Thread(set_follow_user_Runnable).start();
	}
	/*
	 * Adaptor点击赞后调用此方法
	 */
	public synchronized void setUp(String id,String up,int position) {
		
		up_list_position=position;
		photo_id=id;
		// Same rule as setFollow: "0" sends add, anything else sends del.
		if ("0".equals(up)){
			photo_action="add";
		}else
		{
			photo_action="del";
		}
		new Thread(set_up_Runnable).start();
	}
	/**
	 * Called with the row's current collect flag; it follows the same add or del rule and the same
	 * stored-field pattern.
	 */
	public synchronized void setFavorite(String id,String iscollect,int position) {
		
		favorite_list_position=position;
		favorite_id=id;
		if ("0".equals(iscollect)){
			favorite_action="add";
		}else
		{
			favorite_action="del";
		}
		new Thread(set_favorite_Runnable).start();
	}

	@Override
	public void onClick(View v) {
		// Only the back layout is handled, and it closes the activity.
		switch (v.getId()) {
		case R.id.activity_tag_post_list_rel_back:
			finish();
			break;
		}
		
	}
}
