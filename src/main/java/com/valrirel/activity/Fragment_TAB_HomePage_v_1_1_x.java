/*
 * Shows the home page's paged list of posts in an XListView, first from the JSON cached in shared
 * preferences and then from the server each time the fragment resumes. Each network call runs on a
 * new thread through a Runnable that reads shared fields (pageNumber, iscare, digest, and the
 * pending follow, up and favorite values). The result comes back to one Handler that updates the
 * adapter and list state. onCreateView must run before onResume, which uses the adapter, the list
 * and the host activity's title bar. Listeners go into static lists on the receiver and services
 * while the fragment is resumed, and images are fetched by sending URL lists to DownLoadService.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valrirel.service.UpdateDataService;
import com.valrirel.view.XListView;

import java.util.ArrayList;

/**
 * 主页的列表
 * 
 */
public class Fragment_TAB_HomePage_v_1_1_x extends Fragment implements
		ConnectionChangeReceiver.onNetChangeListener,
		XListView.IXListViewListener, View.OnClickListener,
		UpdateDataService.onSendTagPhotoFinishListener,
		DownLoadService.onDownloadListener {

	/** 上下文 */
	private Context context;

	/**
	 * 保存用户数据的SharedPreferences工具类
	 */
	private SharePreferenceUtil mSpUtil;

	/**
	 * 当前网络
	 */
	private int netTypeRightNow = -1;

	/**
	 * 布局
	 */
	private View fragmentLayout;

	/**
	 * 标题栏图
	 */
	private View titleBar_icon;

	/**
	 * 标题栏组件
	 */
	private View titleBar_btnGroup;
	/**
	 * The three title-bar tabs are looked up in onResume from the host activity's views.
	 * refreshTitleBar highlights one of them, and onClick uses them to switch the list filter.
	 */
	private TextView list_title_name_textView1;
	private TextView list_title_name_textView2;
	private TextView list_title_name_textView3;

	/**
	 * 下载失败标志
	 */
	private boolean downLoadTaskDefeat = false;

	/**
	 * 主页列表布局
	 */
	private XListView communityXList;

	/**
	 * Holds the most recent page only. After a refresh this is the whole list, but after a
	 * load-more it is just the newly appended page, and the Handler's footer check reads its size.
	 */
	private ArrayList<JD_PhotoAndVideo> jsonLists;
	private Fragment_TAB_HomePage_Adapter adapter;
	private String hosturl = "";

	/** 获取列表的页码 */
	private int pageNumber = 1;

	/** 0代表所有部落，1代表我关注的部落 */
	private int iscare = 0;

	/** 0代表正常,1代表精华 */
	private int digest = 0;

	/** 待下载的图片地址 */
	private ArrayList<String> arrImgs = new ArrayList<String>();

	/************* 网络加载刷新 *************/
	/** 列表提交刷新 */
	private final int REFRESH_XLIST = 0;

	/** 提交用户Up状态 */
	private final int GET_UP_RESULT = 2;

	/** 提交用户关注状态 */
	private final int GET_FOLLOW_RESULT = 3;

	/** 提交用户收藏状态 */
	private final int GET_FAVORITE_RESULT = 4;

	/** 刷新列表 */
	private final int REFRESH_FINISHED = 5;

	/** 记录第一次刷新时间 */
	private long firstRefreshTime = 0L;

	/** 记录第二次刷新时间 */
	private long secondRefreshTime = 0L;

	// ===============================
	private int up_list_position;
	/**
	 * Pending up request. setUp writes these fields and set_up_Runnable reads them on its worker
	 * thread when building the URL.
	 */
	private String photo_id;
	private String photo_action;

	/**
	 * Pending follow request, written by setFollow and read by set_follow_user_Runnable. The
	 * position comes back as arg1 so the Handler updates the right row.
	 */
	private int follow_list_position;
	private String follow_userid;
	private String follow_action;

	/**
	 * Pending favorite request, written by setFavorite and read by set_favorite_Runnable in the
	 * same way.
	 */
	private int favorite_list_position;
	private String favorite_id;
	private String favorite_action;

	/** 加载更多时记录页码 */
	private int onloadpageloction = 1;

	/**
	 * Fragments are recreated by the framework through a public no-argument constructor, so this
	 * must stay.
	 */
	public Fragment_TAB_HomePage_v_1_1_x() {
	}

	/******************* 生命周期 开始 ********************/

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// onResume later casts this context to MainActivity_v_1_1_x to reach the title bar, so the
		// container must belong to that activity.
		this.context = container.getContext();

		// 获取主界面布局
		fragmentLayout = inflater.inflate(
				R.layout.fragment_tab_home_page_v_1_1_x, container, false);

		((RelativeLayout) fragmentLayout.findViewById(R.id.relative_layout))
				.setVisibility(View.GONE);

		// This shared-preferences helper supplies both the cached home page JSON and the logged-in
		// user's id and auth, which every request URL needs.
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();

		// **************** 获取缓存的json数据 ****************
		String last_time_json = mSpUtil.getHomePageLastTimeJsonString();
		// Cached JSON from the last successful page-1 refresh, so the list can show rows before
		// the network answers.
		jsonLists = JsonUtil.getHomePageList(last_time_json);
		// hosturl comes from this cached JSON until a first page arrives, and every call to
		// startDownloadImg passes it to the download service.
		hosturl = JsonUtil.getBaseUrlFromJson(last_time_json);

		// **************** 初始化组件 ****************
		communityXList = (XListView) fragmentLayout
				.findViewById(R.id.fragment_tab_community_xlist);
		communityXList.setPullLoadEnable(true);
		communityXList.setXListViewListener(this);

		// **************** 初始化数据 ****************
		adapter = new Fragment_TAB_HomePage_Adapter(context, this, jsonLists,
				communityXList);
		// Only the first five items pre-cache their images. At i = 4 both images are cached and
		// then i > 3 breaks the loop, so indices 0 to 4 are covered.
		for (int i = 0; i < jsonLists.size(); i++) {
			adapter.cacheDigestImg(jsonLists.get(i).getPic());
			adapter.cacheDigestImg(jsonLists.get(i).getFaceimg());
			if (i > 3)
				break;
		}
		communityXList.setAdapter(adapter);
		// A cache color hint of 0 is transparent, so no solid color is drawn behind rows while
		// scrolling.
		communityXList.setCacheColorHint(0);

		// 没有网络时标记下载失败，等网络恢复后再刷新
		if (NetUtil.getAPNType(getActivity()) == -1)
			downLoadTaskDefeat = true;

		return fragmentLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// 添加监听
		ConnectionChangeReceiver.netListeners.add(this);
		// Each add is paired with a remove in onPause, so callbacks reach this fragment only while
		// it is resumed.
		DownLoadService.downloadListeners.add(this);
		UpdateDataService.sendTagPhotoListeners.add(this);

		// 刷新适配器
		adapter.notifyDataSetChanged();
		// 开始下载图片
		startDownloadImg(jsonLists);

		// 实例化标题栏图标
		titleBar_icon = ((MainActivity_v_1_1_x) context)
				.findViewById(R.id.main_txt_title);
		// 实例化标题栏组件
		titleBar_btnGroup = ((MainActivity_v_1_1_x) context)
				.findViewById(R.id.home_page_bar_title_name);
		// The tab views are searched inside the button group view taken from the activity, not
		// inside this fragment's own layout.
		list_title_name_textView1 = (TextView) titleBar_btnGroup
				.findViewById(R.id.home_page_bar_textView1);
		list_title_name_textView2 = (TextView) titleBar_btnGroup
				.findViewById(R.id.home_page_bar_textView2);
		list_title_name_textView3 = (TextView) titleBar_btnGroup
				.findViewById(R.id.home_page_bar_textView3);
		// 初始化标题栏颜色
		refreshTitleBar(digest == 1 ? 1 : (iscare == 1 ? 3 : 2));
		// onClick handles all three tabs by view id.
		list_title_name_textView1.setOnClickListener(this);
		list_title_name_textView2.setOnClickListener(this);
		list_title_name_textView3.setOnClickListener(this);

		// 每次打开都刷新
		onRefresh();
	}

	/**
	 * Highlights one tab: 1 is digest (textView1), 2 is all (textView2) and 3 is followed
	 * (textView3). The selected tab gets an opaque white background and pink text, the others
	 * their rounded drawable and white text, and any other value changes nothing. onResume derives
	 * the value from digest first, then iscare; for example digest = 0 and iscare = 1 gives 3.
	 */
	private void refreshTitleBar(int color) {
		switch (color) {
		case 1:
			list_title_name_textView1.setBackgroundColor(Color.argb(255, 255,
					255, 255));
			list_title_name_textView2
					.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_2);
			list_title_name_textView3
					.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_3);
			list_title_name_textView1.setTextColor(getResources().getColor(
					R.color.txt_pink));
			list_title_name_textView2.setTextColor(getResources().getColor(
					R.color.txt_wihte));
			list_title_name_textView3.setTextColor(getResources().getColor(
					R.color.txt_wihte));

			break;
		case 2:
			list_title_name_textView1
					.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_1);
			list_title_name_textView2.setBackgroundColor(Color.argb(255, 255,
					255, 255));
			list_title_name_textView3
					.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_3);
			list_title_name_textView1.setTextColor(getResources().getColor(
					R.color.txt_wihte));
			list_title_name_textView2.setTextColor(getResources().getColor(
					R.color.txt_pink));
			list_title_name_textView3.setTextColor(getResources().getColor(
					R.color.txt_wihte));

			break;
		case 3:
			list_title_name_textView1
					.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_1);
			list_title_name_textView2
					.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_2);
			list_title_name_textView3.setBackgroundColor(Color.argb(255, 255,
					255, 255));
			list_title_name_textView1.setTextColor(getResources().getColor(
					R.color.txt_wihte));
			list_title_name_textView2.setTextColor(getResources().getColor(
					R.color.txt_wihte));
			list_title_name_textView3.setTextColor(getResources().getColor(
					R.color.txt_pink));

			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 删除监听
		DownLoadService.downloadListeners.remove(this);
		// These removals mirror the adds in onResume.
		ConnectionChangeReceiver.netListeners.remove(this);
		UpdateDataService.sendTagPhotoListeners.remove(this);

		// 停止下载图片
		stopDownloadImg();

		// 显示标题栏图标，隐藏标题栏组件
		titleBar_icon.setVisibility(View.VISIBLE);
		// While paused, the title bar shows its plain icon and the tab group is hidden.
		titleBar_btnGroup.setVisibility(View.GONE);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/******************* 生命周期 结束 ********************/

	/******************* 网络连接改变调用 开始 ********************/

	@Override
	public void onNetChange(int netType) {
		// -1 means no network, the same value onCreateView checks from NetUtil.getAPNType.
		this.netTypeRightNow = netType;
		// 如果网络重新连接，重新刷新列表
		if (netTypeRightNow != -1 && downLoadTaskDefeat) {
			// The flag is cleared before the thread starts, so later change events do not start
			// more refreshes. The request uses the current pageNumber.
			downLoadTaskDefeat = false;
			new Thread(refresh_Runnable).start();
		}
	}

	/******************* 网络连接改变调用 结束 ********************/

	/******************* 列表刷新或加载更多调用 开始 ********************/
	@Override
	public void onRefresh() {
		// Page 1 is what the Handler treats as a replacing refresh, as opposed to a load-more.
		pageNumber = 1;
		new Thread(refresh_Runnable).start();
	}

	@Override
	public void onLoadMore() {
		// Advances the page and remembers it, so both values move from 2 to 3 and page 3 is
		// requested. The Handler steps both back if that request fails.
		onloadpageloction = ++pageNumber;
		new Thread(refresh_Runnable).start();
	}

	/******************* 列表刷新或加载更多调用 结束 ********************/

	/******************* 提交更新集合 开始 ********************/

	/** 提交关注用户 */
	public synchronized void setFollow(String uid, String care, int position) {
		// "0" means the user is not followed yet, so the action is add. Any other value, null
		// included, gives del.
		this.follow_list_position = position;
		this.follow_userid = uid;
		if ("0".equals(care)) {
			follow_action = "add";
		} else {
			follow_action = "del";
		}
		// The worker thread builds its URL from the fields set just above.
		new Thread(set_follow_user_Runnable).start();
	}

	public synchronized void setUp(String id, String up, int position) {
		this.up_list_position = position;
		this.photo_id = id;
		// "0" means not yet upped, so the action is add; any other value gives del.
		if ("0".equals(up)) {
			photo_action = "add";
		} else {
			photo_action = "del";
		}
		new Thread(set_up_Runnable).start();
	}

	public synchronized void setFavorite(String id, String iscollect,
			int position) {
		this.favorite_list_position = position;
		this.favorite_id = id;
		// "0" means not yet collected, so the action is add; any other value gives del.
		if ("0".equals(iscollect)) {
			favorite_action = "add";
		} else {
			favorite_action = "del";
		}
		new Thread(set_favorite_Runnable).start();
	}

	/******************* 提交更新集合 结束 ********************/

	/********************** 刷新线程集合 开始 **************************/

	private Runnable refresh_Runnable = new Runnable() {

		@Override
		public void run() {
			// The HTTP GET runs here on the worker thread. Its response string (null counts as
			// failure in the Handler) travels in obj and the requested page in arg1.
			Message msg = handler.obtainMessage(REFRESH_FINISHED, pageNumber, 0,
					HttpGetData.sendGet(CommonHostAddress.getHomePageUrlByPage(
							pageNumber, iscare, digest, mSpUtil
									.getLoginUserstatue().getUserid())));
			handler.sendMessage(msg);
		}
	};

	private Runnable set_follow_user_Runnable = new Runnable() {

		@Override
		public void run() {
			// The row position travels in arg1 and the raw response in obj for the Handler.
			Message msg = handler.obtainMessage(GET_FOLLOW_RESULT,
					follow_list_position, 0, HttpGetData
							.sendGet(CommonHostAddress
									.getFollowUserResult(mSpUtil
											.getLoginUserstatue().getUserid(),
											mSpUtil.getLoginUserstatue()
													.getAuth(), follow_userid,
											follow_action)));
			handler.sendMessage(msg);
		}
	};

	private Runnable set_up_Runnable = new Runnable() {

		@Override
		public void run() {
			// The up result is sent with the photo's row position in arg1.
			Message msg = handler.obtainMessage(GET_UP_RESULT, up_list_position,
					0, HttpGetData.sendGet(CommonHostAddress
							.getUpPhotoResult(
									mSpUtil.getLoginUserstatue().getUserid(),
									mSpUtil.getLoginUserstatue().getAuth(),
									photo_id, photo_action)));
			handler.sendMessage(msg);
		}
	};

	private Runnable set_favorite_Runnable = new Runnable() {

		@Override
		public void run() {
			// The favorite result is sent with the row position in arg1.
			Message msg = handler.obtainMessage(GET_FAVORITE_RESULT,
					favorite_list_position, 0, HttpGetData
							.sendGet(CommonHostAddress
									.getFavoritePhotoResult(mSpUtil
											.getLoginUserstatue().getUserid(),
											mSpUtil.getLoginUserstatue()
													.getAuth(), favorite_id,
											favorite_action)));
			handler.sendMessage(msg);
		}
	};

	/********************** 刷新线程集合 结束 **************************/

	@Override
	public void onClick(View v) {
		// Tabs only work for a logged-in user. An empty user id opens LoginActivity instead.
		if (!"".equals(mSpUtil.getLoginUserstatue().getUserid()))
			switch (v.getId()) {
			// 精华帖
			case R.id.home_page_bar_textView1:

				refreshTitleBar(1);

				// Each tab resets to page 1 and sets the pair (iscare, digest): digest is (0, 1),
				// all is (0, 0) and followed is (1, 0).
				iscare = 0;
				pageNumber = 1;
				digest = 1;
				new Thread(refresh_Runnable).start();

				break;

			// 所有部落
			case R.id.home_page_bar_textView2:

				refreshTitleBar(2);

				iscare = 0;
				pageNumber = 1;
				digest = 0;
				new Thread(refresh_Runnable).start();

				break;

			// 我关注的部落
			case R.id.home_page_bar_textView3:

				refreshTitleBar(3);

				iscare = 1;
				pageNumber = 1;
				digest = 0;
				new Thread(refresh_Runnable).start();

				break;

			default:
				break;
			}
		else {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}

	/******************* Handler Start **********************/

	private Handler handler = new Handler() {
		// This Handler is bound to the looper of the thread that builds the fragment. Results from
		// worker threads are handled there, where the adapter and list views are touched.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ResultUtil resultUtil;
			String result;

			switch (msg.what) {

			// 列表提交刷新
			case REFRESH_XLIST:
				// Sent by onDownloadFinish, so rows redraw once a downloaded image is available.
				adapter.notifyDataSetChanged();
				break;

			// 提交Up刷新
			case GET_UP_RESULT:
				// 判断是否成功
				result = (String) msg.obj;
				// A null response (failed request) leaves the row unchanged. The adapter flips the
				// row's up state only when the status is "1".
				if (result != null) {
					resultUtil = JsonUtil.getResultUtil(result);
					if (resultUtil.getStatus().equals("1")) {
						adapter.changeUpStatus(msg.arg1);
						adapter.notifyDataSetChanged();
					}
				}
				break;

			// 提交关注刷新
			case GET_FOLLOW_RESULT:
				// 判断是否成功
				result = (String) msg.obj;
				// Same rule for follow: only status "1" changes the row's follow state.
				if (result != null) {
					resultUtil = JsonUtil.getResultUtil(result);
					if (resultUtil.getStatus().equals("1")) {
						adapter.changeCareStatus(msg.arg1);
						adapter.notifyDataSetChanged();
					}
				}
				break;

			// 提交收藏刷新
			case GET_FAVORITE_RESULT:
				// 判断是否成功
				result = (String) msg.obj;
				// Same rule for favorite: only status "1" changes the row's collected state.
				if (result != null) {
					resultUtil = JsonUtil.getResultUtil(result);
					if (resultUtil.getStatus().equals("1")) {
						adapter.changeFavoriteStatus(msg.arg1);
						adapter.notifyDataSetChanged();
					}
				}
				break;

			// 列表刷新
			case REFRESH_FINISHED:
				String str_refresh_json = (String) msg.obj;

				// A response equal to the cached page-1 JSON is treated as no change: nothing is
				// redrawn and pageNumber is set to onloadpageloction. On a null response for a
				// page above 1 that is still the latest one requested, both counters step back by
				// one; a failed page 3 leaves them at 2, so the next load-more asks for 3 again.
				if (str_refresh_json != null) {

					// 如果完全一样
					if (str_refresh_json.equals(mSpUtil
							.getHomePageLastTimeJsonString())) {
						// 返回上一次的页码
						pageNumber = onloadpageloction;
					}

					else {
						// 如果是刷新
						if (msg.arg1 == 1) {
							// Page 1 replaces the list, the base URL and the cached JSON, and
							// resets the load-more page to 1.
							onloadpageloction = 1;
							hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json);
							// 转成bean
							jsonLists = JsonUtil.getHomePageList(str_refresh_json);
							// 设置到适配器
							adapter.refreshJsonList(jsonLists);
							// 刷新适配器
							adapter.notifyDataSetChanged();
							// 保存json
							mSpUtil.setHomePageLastTimeJsonString(str_refresh_json);
							// 下载图片
							startDownloadImg(jsonLists);
						}
						// 如果是加载
						else {
							// 转成bean
							jsonLists = JsonUtil.getHomePageList(str_refresh_json);
							// 先缓存精华图
							for (int i = 0; i < jsonLists.size(); i++) {
								// Unlike onCreateView, a loaded page pre-caches images for every
								// item.
								adapter.cacheDigestImg(jsonLists.get(i)
										.getPic());
								adapter.cacheDigestImg(jsonLists.get(i)
										.getFaceimg());
							}
							// 添加新的list列表
							adapter.loadMoreDigestList(jsonLists);
							// 刷新适配器
							adapter.notifyDataSetChanged();
							// 下载图片
							startDownloadImg(jsonLists);
						}
					}
				} else if (msg.arg1 > 1 && pageNumber == msg.arg1) {
					// 加载失败，返回上一页的页码
					onloadpageloction = pageNumber = msg.arg1 - 1;
				}

				// 有数据时显示底部，没有数据了则关闭加载更多
				if (jsonLists.size() > 0) {
					// The footer and load-more follow only the size of the page just handled, or
					// of the cached list if nothing new was parsed.
					communityXList.setHasValue(true);
					communityXList.setPullLoadEnable(true);
					communityXList.showFooter();
				} else {
					communityXList.setHasValue(false);
					communityXList.closeFooter();
					communityXList.setPullLoadEnable(false);
				}

				// 收起刷新栏
				communityXList.stopLoadMore();
				communityXList.stopRefresh();
				communityXList.setRefreshTime(TimeUtil
						.getHourAndMinAndSecond(System.currentTimeMillis()));

				break;
			}
		}
	};

	/******************* Handler End **********************/

	@Override
	public void onSendTagPhotoFinish(boolean isSuccess, String videoUrl,
			String tag) {

		// Only a successful upload cancels that notification id through the application's manager
		// and reloads page 1.
		if (isSuccess) {
			// 取消推送通知
			NotificationManager notificationManager = Application_Add_BaiduPusher
					.getInstance().getNotificationManager();
			notificationManager.cancel(16777217);

			// 刷新列表
			onRefresh();
		}
	}

	/******************* 下载服务 Start **********************/

	@Override
	public void onDownloadFinish(boolean success, String fileName, int viewId) {
		// Any successful file triggers a full redraw through the Handler, whatever its name or
		// view id.
		if (success)
			handler.sendEmptyMessage(REFRESH_XLIST);
	}

	/**
	 * 更新下载列表
	 * 
	 * @param jsonLists
	 */
	private void startDownloadImg(ArrayList<JD_PhotoAndVideo> jsonLists) {

		// Sets the service's static viewid to this layout id; stopDownloadImg sets it to -2. These
		// are the only two values this class writes.
		DownLoadService.viewid = R.layout.fragment_tab_home_page_v_1_1_x;

		// arrImgs is reused, so it is cleared and only the given items' URLs are sent. Each item
		// adds three entries in order face, pic, video icon, so 10 items give 30.
		arrImgs.clear();

		// 加入最新的下载
		for (int i = 0; i < jsonLists.size(); i++) {
			arrImgs.add(jsonLists.get(i).getFaceimg());
			arrImgs.add(jsonLists.get(i).getPic());
			arrImgs.add(jsonLists.get(i).getVideoicon());
		}

		// getActivity() is null when the fragment is not attached, and then no service is started.
		if (getActivity() != null) {
			// 开始下载服务
			Intent intent = new Intent(getActivity(), DownLoadService.class);
			intent.putExtra("teskViewid",
					R.layout.fragment_tab_home_page_v_1_1_x);
			intent.putExtra("hosturl", hosturl);
			// The service receives the layout id, the base URL and the image list under the keys
			// teskViewid, hosturl and value.
			intent.putExtra("value", arrImgs);
			context.startService(intent);
		}
	}

	/** 取消下载服务 */
	private void stopDownloadImg() {
		// Only writes -2 into the static viewid; no service is stopped here.
		DownLoadService.viewid = -2;
	}

	/******************* 下载服务 End **********************/
}
