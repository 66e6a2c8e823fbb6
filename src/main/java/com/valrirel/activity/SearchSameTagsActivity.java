/*
 * Shows a paged list of posts for the tag title passed in the intent, first from the JSON cached
 * in shared preferences under that title and then from the network. Each fetch and each follow, up
 * or favorite toggle runs on a new thread and posts its response string to the handler, which
 * updates the adapter on the thread that created it. Image downloads are handed to
 * DownLoadImageService with the current list and hosturl, and its finish callbacks cache each
 * image and trigger a redraw. The network and download listeners are registered only between
 * onResume and onPause.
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
import com.valrirel.model.PhotoListMainBody;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索与标签相关的帖子列表
 * 
 */
public class SearchSameTagsActivity extends NoticeListenerActivity implements
		XListView.IXListViewListener, ConnectionChangeReceiver.onNetChangeListener,
		DownLoadImageService.onHomePageListFinishListener,
		View.OnClickListener {

	/**
	 * Last network type reported by onNetChange; like the onCreate check, -1 is treated as no
	 * network.
	 */
	private int netTypeRightNow = -1;

	private XListView communityXList;

	private SearchSameTagsActivity_Adapter adapter;

	private SharePreferenceUtil mSpUtil;
	/**
	 * Set when onCreate finds no network, so the first fetch waits until onNetChange reports one.
	 */
	private boolean downLoadTaskDefeat = false;
	/**
	 * Paging metadata of the latest accepted response; its page count limits load more and its
	 * time is sent with every list request.
	 */
	private PhotoListMainBody j_MainBody;

	private ArrayList<JD_PhotoAndVideo> jsonLists;
	private String hosturl = "";

	/**
	 * Page asked for by the next fetch; onRefresh resets it to 1 and onLoadMore increments it.
	 */
	private int pageNumber = 1;
	private int iscare = 0;
	private int digest = 0;
	/**
	 * Page that pageNumber is set back to when a response equals the cached JSON; onLoadMore sets
	 * it to the new page and a fresh first page resets it to 1.
	 */
	private int onloadpageloction = 1;

	// 刷新数据用到的全局变量
	private long firstRefreshTime = 0;
	private long secondRefreshTime = 0;
	private RelativeLayout rel_back;
	private TextView txt_title;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_post_list);

		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		rel_back = (RelativeLayout) findViewById(R.id.activity_tag_post_list_rel_back);
		txt_title = (TextView) findViewById(R.id.activity_tag_post_list_title_name);

		// The title is the displayed name, the cache key for the last JSON and the encoded query
		// sent with each list request.
		title = getIntent().getStringExtra("title");
		txt_title.setText(title);

		String last_time_json = mSpUtil
				.getSameTagListActivityLastTimeJsonStringBy(title);
		// Seeding from the cached JSON lets the list show rows before any network reply.
		j_MainBody = JsonUtil.getPhotoListMainBody(last_time_json);
		jsonLists = JsonUtil.getHomePageList(last_time_json);
		hosturl = JsonUtil.getBaseUrlFromJson(last_time_json);

		communityXList = (XListView) findViewById(R.id.browse_list);

		communityXList.setPullLoadEnable(true);// 还要根据加载的结果判断
		communityXList.setXListViewListener(this);
		adapter = new SearchSameTagsActivity_Adapter(this, jsonLists,communityXList );
		// Images of the cached rows are handed to the adapter before the list is attached.
		for (int i = 0; i < jsonLists.size(); i++) {
			adapter.cacheDigestImg(jsonLists.get(i).getPic());
			adapter.cacheDigestImg(jsonLists.get(i).getFaceimg());
		}
		communityXList.setAdapter(adapter);
		communityXList.setCacheColorHint(0);

		// With no network the fetch is deferred; onNetChange runs it once a network appears.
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
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.homePageListListeners.add(this);

		adapter.notifyDataSetChanged();

		// Clears the stop flag set in onPause so the restarted service downloads again.
		DownLoadImageService.stopHomePagedownload = false;
		Intent intent = new Intent(this, DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.HomePage);
		intent.putExtra("hosturl", hosturl);
		intent.putExtra("value", jsonLists);
		startService(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		L.i("TAB_Community____onPause");
		DownLoadImageService.homePageListListeners.remove(this);
		ConnectionChangeReceiver.netListeners.remove(this);
		// Tells the service to stop home page downloads while the screen is hidden.
		DownLoadImageService.stopHomePagedownload = true;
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
		// Only reloads when this screen is visible, because the listener is added in onResume and
		// removed in onPause. The reload only happens if onCreate found no network.
		// downLoadTaskDefeat is cleared here, so later network changes do not reload again.
		if (netTypeRightNow != -1 && downLoadTaskDefeat) {
			downLoadTaskDefeat = false;
			new Thread(refresh_Runnable).start();
		}
	}

	@Override
	public void onRefresh() {
		pageNumber = 1;
		new Thread(refresh_Runnable).start();
	}

	@Override
	public void onLoadMore() {
		// For example pageNumber 1 becomes 2 and onloadpageloction is also 2 before the fetch
		// starts.
		onloadpageloction = ++pageNumber;
		new Thread(refresh_Runnable).start();
	}

	/**
	 * Message codes for the handler; arg1 carries the fetched page number or the adapter row
	 * position.
	 */
	final private int REFRESH_XLIST = 0;
	final private int GET_UP_RESULT = 2;
	final private int GET_FOLLOW_RESULT = 3;
	final private int GET_FAVORITE_RESULT = 4;
	final private int REFRESH_FINISHED = 5;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case REFRESH_FINISHED:
				// A null body is handled as a failed fetch.
				String str_refresh_json = (String) msg.obj;

				if (str_refresh_json != null) {
					// A reply identical to the cached JSON changes no rows; only pageNumber is set
					// to onloadpageloction.
					if (str_refresh_json.equals(mSpUtil
							.getSameTagListActivityLastTimeJsonStringBy(title))) {
						pageNumber = onloadpageloction;
					} else {
						// arg1 is the page the request asked for: page 1 replaces the list and the
						// cache, any other page is appended and never cached.
						if (msg.arg1 == 1) {
							onloadpageloction = 1;
							j_MainBody = JsonUtil
									.getPhotoListMainBody(str_refresh_json);
							jsonLists = JsonUtil
									.getHomePageList(str_refresh_json);
							adapter.refreshJsonList(jsonLists);
							adapter.notifyDataSetChanged();
							mSpUtil.setSameTagListActivityLastTimeJsonStringBy(
									title, str_refresh_json);
							hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json);

							// 用户点击刷新频道时的下载任务必须开启
							Intent intent = new Intent(
									SearchSameTagsActivity.this,
									DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.HomePage);
							intent.putExtra("hosturl", hosturl);
							intent.putExtra("value", jsonLists);
							startService(intent);
						} else {

							j_MainBody = JsonUtil
									.getPhotoListMainBody(str_refresh_json);
							jsonLists = JsonUtil
									.getHomePageList(str_refresh_json);
							for (int i = 0; i < jsonLists.size(); i++) {
								adapter.cacheDigestImg(jsonLists.get(i)
										.getPic());
								adapter.cacheDigestImg(jsonLists.get(i)
										.getFaceimg());
							}
							adapter.loadMoreDigestList(jsonLists);
							adapter.notifyDataSetChanged();

							Intent intent = new Intent(
									SearchSameTagsActivity.this,
									DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.HomePage);
							intent.putExtra("hosturl", hosturl);
							intent.putExtra("value", jsonLists);
							startService(intent);
						}
					}
				} else if (msg.arg1 > 1 && msg.arg1 == pageNumber) {
					onloadpageloction = --pageNumber;
				}

				// Load more stays on only while there are rows and pages remain, e.g. pageNumber 2
				// with page count "5" shows the footer, while page count "2" hides it; a
				// non-numeric page count makes parseInt throw.
				if (jsonLists.size() > 0
						&& pageNumber < Integer.parseInt(j_MainBody
								.getPagecount())) {
					communityXList.setHasValue(true);
					communityXList.setPullLoadEnable(true);
					communityXList.showFooter();
				} else {
					communityXList.setHasValue(false);
					communityXList.closeFooter();
					communityXList.setPullLoadEnable(false);
				}

				// Both spinners are stopped because this message ends either a refresh or a load
				// more.
				communityXList.stopLoadMore();
				communityXList.stopRefresh();
				communityXList.setRefreshTime(TimeUtil
						.getHourAndMinAndSecond(System.currentTimeMillis()));
				break;
			case GET_UP_RESULT:
				String up_json = (String) msg.obj;
				if (up_json != null) {

					ResultUtil mResultUtil = JsonUtil.getResultUtil(up_json);
					// Status "1" means the server accepted the change, so the row at arg1 toggles
					// its up state.
					if (mResultUtil.getStatus().equals("1")) {
						adapter.changeUpStatus(msg.arg1);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case GET_FAVORITE_RESULT:
				String favorite_json = (String) msg.obj;
				if (favorite_json != null) {

					ResultUtil mResultUtil = JsonUtil
							.getResultUtil(favorite_json);
					// Same rule as the up result, applied to the row's favorite state.
					if (mResultUtil.getStatus().equals("1")) {
						adapter.changeFavoriteStatus(msg.arg1);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case GET_FOLLOW_RESULT:
				String follow_json = (String) msg.obj;
				if (follow_json != null) {

					ResultUtil mResultUtil = JsonUtil.getResultUtil(follow_json);
					// Same rule as the up result, applied to the row's follow state.
					if (mResultUtil.getStatus().equals("1")) {
						adapter.changeCareStatus(msg.arg1);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case REFRESH_XLIST:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}

	};
	/**
	 * Runs off the main thread; the page number read here goes into arg1 so the handler knows
	 * which page the reply belongs to.
	 */
	private Runnable refresh_Runnable = new Runnable() {

		@Override
		public void run() {
			String params="";
			try {
				// If encoding fails, params stays empty and the request is sent without the tag
				// text.
				params = URLEncoder.encode(title, "utf8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The empty string arguments leave the other filters of the list request unset; the
			// list time from j_MainBody is sent with each page.
			Message msg = handler.obtainMessage(REFRESH_FINISHED, pageNumber, 0,
					HttpGetData.sendGet(CommonHostAddress
							.getPhotoListDataByMultipleWay(mSpUtil
									.getLoginUserstatue().getUserid(), mSpUtil
									.getLoginUserstatue().getAuth(), "", "",
									"", "", "", params, j_MainBody.getTime(),
									pageNumber)));

			handler.sendMessage(msg);
		}
	};

	/**
	 * Stores the request in fields read later by set_follow_user_Runnable; care "0" means not
	 * followed yet, so the action is add, any other value gives del.
	 */
	public synchronized void setFollow(String uid, String care, int position) {
		follow_list_position = position;
		follow_userid = uid;
		if ("0".equals(care)) {

			follow_action = "add";
		} else {
			follow_action = "del";
		}
		new Thread(set_follow_user_Runnable).start();
	}

	/**
	 * Shared between setFollow and its runnable; the handler uses follow_list_position to find the
	 * row to update.
	 */
	private String follow_userid;
	private String follow_action;
	private int follow_list_position;// 在list中的位置
	private Runnable set_follow_user_Runnable = new Runnable() {

		@Override
		public void run() {

			Message msg = handler.obtainMessage(GET_FOLLOW_RESULT,
					follow_list_position, 0, HttpGetData.sendGet(CommonHostAddress
							.getFollowUserResult(mSpUtil.getLoginUserstatue()
									.getUserid(), mSpUtil.getLoginUserstatue()
									.getAuth(), follow_userid, follow_action)));

			handler.sendMessage(msg);

		}
	};

	/**
	 * Same pattern as setFollow: up "0" sends add, any other value sends del, for the photo at the
	 * given row.
	 */
	public synchronized void setUp(String id, String up, int position) {
		up_list_position = position;
		photo_id = id;
		if ("0".equals(up)) {// 没赞过

			photo_action = "add";
		} else {
			photo_action = "del";
		}
		new Thread(set_up_Runnable).start();
	}

	private String photo_id;
	private String photo_action;
	private int up_list_position;// 在list中的位置
	/**
	 * Sends the up request with the values stored by setUp and posts the reply with the row
	 * position as arg1.
	 */
	private Runnable set_up_Runnable = new Runnable() {

		@Override
		public void run() {
			Message msg = handler.obtainMessage(GET_UP_RESULT, up_list_position,
					0, HttpGetData.sendGet(CommonHostAddress.getUpPhotoResult(
							mSpUtil.getLoginUserstatue().getUserid(),
							mSpUtil.getLoginUserstatue().getAuth(), photo_id,
							photo_action)));
			handler.sendMessage(msg);
		}
	};

	/**
	 * Same pattern as setFollow: iscollect "0" sends add, any other value sends del.
	 */
	public synchronized void setFavorite(String id, String iscollect,
			int position) {
		favorite_list_position = position;
		favorite_id = id;
		if ("0".equals(iscollect)) {

			favorite_action = "add";
		} else {
			favorite_action = "del";
		}
		new Thread(set_favorite_Runnable).start();
	}

	private String favorite_id;
	private String favorite_action;
	private int favorite_list_position;// 在list中的位置
	/**
	 * Sends the favorite request with the values stored by setFavorite and posts the reply with
	 * the row position as arg1.
	 */
	private Runnable set_favorite_Runnable = new Runnable() {

		@Override
		public void run() {
			Message msg = handler
					.obtainMessage(
							GET_FAVORITE_RESULT,
							favorite_list_position,
							0,
							HttpGetData.sendGet(CommonHostAddress
									.getFavoritePhotoResult(mSpUtil
											.getLoginUserstatue().getUserid(),
											mSpUtil.getLoginUserstatue()
													.getAuth(), favorite_id,
											favorite_action)));
			handler.sendMessage(msg);
		}
	};

	@Override
	public void onHomePageListFinish(boolean success, String url) {
		if (success) {
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back area in the title bar closes the screen.
		case R.id.activity_tag_post_list_rel_back:
			finish();
			break;
		default:
			break;
		}

	}
}
