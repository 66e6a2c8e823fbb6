/*
 * Shows one forum's thread list, first from JSON cached under the forum url, then refreshed from
 * the server page by page. refresh_Runnable fetches usedUrl at pageNumber on a worker thread and
 * posts the result to the handler with the page in arg1. Page 1 replaces the adapter data and the
 * cache, and later pages are appended. After each new result, DownLoadImageService is asked to
 * fetch the pictures. Its callbacks cache each picture and post REFRESH_XLIST so the list redraws.
 * Three title tabs switch the query added to url, and listeners and the stopBBSdownload flag
 * follow onResume/onPause.
 */
package com.valrirel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.kevin.utils.TimeUtil;
import com.valrirel.model.BBSBBSList;
import com.valrirel.model.BBSForum;
import com.valrirel.model.BBSTopList;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.XListView;

import java.util.ArrayList;

/**
 * 论坛主页新消息列表
 * 
 * 
 */
public class BBSListActivity extends NoticeListenerActivity implements
		View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener,
		XListView.IXListViewListener,
		DownLoadImageService.onSingleImgFinishListener,
		DownLoadImageService.onBBSBBSListFinishListener {
	public BBSListActivity() {
	}

	private RelativeLayout navigation_btn_back, navigation_btn_write_post;

	private TextView list_title_name_textView1, list_title_name_textView2,
			list_title_name_textView3, btnCheckedSign;
	private View titleBar_btnGroup;
	private String title = "";
	private String url = "";
	private String usedUrl = ""; // 微切换列表要更改访问端地址
	private String hosturl = "";
	private ArrayList<BBSTopList> jsonBBSTopLists;
	private ArrayList<BBSBBSList> jsonBBSBBSLists;
	private BBSForum jsonBBSForum;

	private BBSListActivity_Adapter adapter;
	private SharePreferenceUtil mSpUtil;

	private XListView browse_list;

	/**
	 * Set when there was no network at creation, so onNetChange can run one refresh once a
	 * connection appears.
	 */
	private boolean downLoadTaskDefeat = false;

	/** 网络状态 **/
	private int networkStatus;

	private final int GOTO_SEND_POST = 1;

	/**
	 * Page asked for by the next refresh_Runnable: reset to 1 by refresh and tab switches,
	 * incremented by load-more.
	 */
	private int pageNumber = 1;

	/**
	 * Last page asked for by load-more; when a response matches the cache, pageNumber is restored
	 * to it.
	 */
	private int onloadpageloction = 1;

	private long firstRefreshTime = 0;
	private long secondRefreshTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_list);

		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// -1 means no network, as checked here and in onClick and onNetChange.
		networkStatus = NetUtil.getAPNType(this);

		navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_bbs_list_rel_back);
		list_title_name_textView1 = (TextView) findViewById(R.id.list_title_name_textView1);
		list_title_name_textView2 = (TextView) findViewById(R.id.list_title_name_textView2);
		list_title_name_textView3 = (TextView) findViewById(R.id.list_title_name_textView3);
		navigation_btn_write_post = (RelativeLayout) findViewById(R.id.activity_bbs_list_rel_write_post);

		url = getIntent().getStringExtra("url");
		usedUrl = url;
		title = getIntent().getStringExtra("title");

		// 取得离线缓存的列表Json字符串
		String last_time_json = mSpUtil.getBBSActivityLastTimeJsonStringBy(url);

		jsonBBSTopLists = JsonUtil.getBBSTopList(last_time_json);
		jsonBBSBBSLists = JsonUtil.getBBSBBSList(last_time_json);
		jsonBBSForum = JsonUtil.getBBSForum(last_time_json);
		hosturl = JsonUtil.getBaseUrlFromJson(last_time_json);

		browse_list = (XListView) findViewById(R.id.browse_list);
		browse_list.setPullLoadEnable(true);
		browse_list.setXListViewListener(this);

		adapter = new BBSListActivity_Adapter(this, jsonBBSTopLists,
				jsonBBSBBSLists, jsonBBSForum, browse_list);

		// Warms the adapter's image cache with the cached list's pictures before the list first
		// draws.
		for (int i = 0; i < jsonBBSBBSLists.size(); i++) {
			for (int j = 0; j < jsonBBSBBSLists.get(i).getPics().size(); j++) {
				adapter.cacheDigestImg(jsonBBSBBSLists.get(i).getPics().get(j));
			}
		}
		browse_list.setAdapter(adapter);
		browse_list.setCacheColorHint(0);

		// 检测网络是否可用
		if (NetUtil.getAPNType(this) == -1) {
			downLoadTaskDefeat = true;
		} else {
			// Fetches page 1 at once; with no network the cached list stays until onNetChange.
			new Thread(refresh_Runnable).start();
		}
		navigation_btn_back.setOnClickListener(this);
		navigation_btn_write_post.setOnClickListener(this);
		list_title_name_textView1.setOnClickListener(this);
		list_title_name_textView2.setOnClickListener(this);
		list_title_name_textView3.setOnClickListener(this);

		list_title_name_textView1.setTextColor(getResources().getColor(
				R.color.txt_black_1));
		list_title_name_textView2.setTextColor(getResources().getColor(
				R.color.txt_grey));
		list_title_name_textView3.setTextColor(getResources().getColor(
				R.color.txt_grey));

		btnCheckedSign = (TextView) findViewById(R.id.top_bar_btn_checked_sign);
		titleBar_btnGroup = (View) findViewById(R.id.list_title_name);
		// 动态设置checkedSignd的长度为地一个Button的长度
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnCheckedSign
				.getLayoutParams();

		// UNSPECIFIED specs make the views report their natural widths before any layout pass has
		// run.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		list_title_name_textView1.measure(w, h);
		titleBar_btnGroup.measure(w, h);
		// The marker is 14 wider than the first tab's text and centred in the first third. For a
		// 600 wide group and 100 wide text: (200 - 100) / 2 - 10 = 40.
		lp.width = list_title_name_textView1.getMeasuredWidth() + 14;
		finalPostion_blank = (titleBar_btnGroup.getMeasuredWidth() / 3 -
				list_title_name_textView1.getMeasuredWidth()) / 2 - 10;

		// Taken as the first tab's left, so the first move is measured from 0.
		finalPostion_btnCheckedSign_x = 0;
		lp.setMargins(finalPostion_blank, lp.topMargin, lp.rightMargin,
				lp.bottomMargin);
		btnCheckedSign.setLayoutParams(lp);

	}

	/** 透明标记按钮的位移动画的终点 **/
	private int finalPostion_btnCheckedSign_x = 0;

	/** 透明标记按钮距离允许的空白 **/
	private int finalPostion_blank = 0;

	/**
	 * Checked标记按钮的位移动画
	 * 
	 * @param targetView
	 *            要位移过去的View的对象
	 */
	public void moveBtnCheckedSign(View targetView) {
		// Measured from the last recorded left, e.g. from a tab at 0 to one at 400 the marker
		// moves 400.
		float moveDistance = targetView.getLeft()
				- finalPostion_btnCheckedSign_x;

		TranslateAnimation btnCheckedSign_Animation_Translate = new TranslateAnimation(
				0, moveDistance, 0, 0);

		// 设置动画的终点的位置
		finalPostion_btnCheckedSign_x = targetView.getLeft();

		// Without fill-after the view snaps back when the animation ends, so onAnimationEnd moves
		// it for good through its margins.
		btnCheckedSign_Animation_Translate.setFillAfter(false);
		btnCheckedSign_Animation_Translate.setDuration(500);

		btnCheckedSign_Animation_Translate
				.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
						// 位移动画期间禁止三个按钮被点击
						list_title_name_textView1.setEnabled(false);
						list_title_name_textView2.setEnabled(false);
						list_title_name_textView3.setEnabled(false);
					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnCheckedSign
								.getLayoutParams();
						// 加上左侧留白
						lp.setMargins(finalPostion_btnCheckedSign_x
								+ finalPostion_blank, lp.topMargin,
								lp.rightMargin, lp.bottomMargin);
						btnCheckedSign.setLayoutParams(lp);
						btnCheckedSign.clearAnimation();
						btnCheckedSign.setVisibility(View.VISIBLE);

						list_title_name_textView1.setEnabled(true);
						list_title_name_textView2.setEnabled(true);
						list_title_name_textView3.setEnabled(true);
					}
				});

		btnCheckedSign.startAnimation(btnCheckedSign_Animation_Translate);
		btnCheckedSign.setVisibility(View.INVISIBLE);
	}

	private final int REFRESH_XLIST = 0;
	private final int REFRESH_FINISHED = 5;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by the image-service callbacks so the adapter is notified from the handler
			// rather than from the callback.
			case REFRESH_XLIST:
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_FINISHED:
				// Raw response from sendGet; null is handled as a failed fetch.
				String str_refresh_json = (String) msg.obj;
				if (str_refresh_json != null) {
					// 如果刷新得到的JSON字符串和上一次缓存的JSON字符串一样，则不刷新列表
					if (str_refresh_json
							.equals(mSpUtil
									.getBBSActivityLastTimeJsonStringBy(url))) {
						pageNumber = onloadpageloction;
					} else {
						// arg1 is the page that was asked for: 1 replaces everything, any other
						// page is appended.
						if (msg.arg1 == 1) {
							onloadpageloction = 1;
							// 刷新滑动列表头部的话题列表文字
							jsonBBSTopLists = JsonUtil
									.getBBSTopList(str_refresh_json);

							jsonBBSBBSLists = JsonUtil
									.getBBSBBSList(str_refresh_json);
							jsonBBSForum = JsonUtil
									.getBBSForum(str_refresh_json);

							hosturl = JsonUtil
									.getBaseUrlFromJson(str_refresh_json);

							adapter.refreshJsonList(jsonBBSTopLists,
									jsonBBSBBSLists, jsonBBSForum);
							adapter.notifyDataSetChanged();
							// 更新SharePreferenceUtil缓存
							mSpUtil.setBBSActivityLastTimeJsonStringBy(url,
									str_refresh_json); // 更新最后一次的缓存
							// The same Intent is sent twice, its key, hosturl and value
							// overwritten between the calls: first the forum picture, then the
							// thread list.
							Intent intent_cacheimg = new Intent(
									BBSListActivity.this,
									DownLoadImageService.class);
							intent_cacheimg.putExtra("key", DownLoadImageService.SingleImg);
							intent_cacheimg.putExtra("hosturl", hosturl);
							intent_cacheimg.putExtra("value",
									jsonBBSForum.getPic());
							startService(intent_cacheimg);
							intent_cacheimg.putExtra("key", DownLoadImageService.BBSBBSList);
							intent_cacheimg.putExtra("hosturl", hosturl);
							intent_cacheimg.putExtra("value", jsonBBSBBSLists);
							startService(intent_cacheimg);
						} else {

							// Only the new page is parsed and added with loadMoreDigestList, and
							// the cache keeps page 1.
							jsonBBSBBSLists = JsonUtil
									.getBBSBBSList(str_refresh_json);
							hosturl = JsonUtil
									.getBaseUrlFromJson(str_refresh_json);

							for (int i = 0; i < jsonBBSBBSLists.size(); i++) {
								for (int j = 0; j < jsonBBSBBSLists.get(i)
										.getPics().size(); j++) {
									adapter.cacheDigestImg(jsonBBSBBSLists.get(
											i).getPics().get(j));
								}
							}

							adapter.loadMoreDigestList(jsonBBSBBSLists);
							adapter.notifyDataSetChanged();

							Intent intent_cacheimg = new Intent(
									BBSListActivity.this,
									DownLoadImageService.class);
							intent_cacheimg.putExtra("key", DownLoadImageService.BBSBBSList);
							intent_cacheimg.putExtra("hosturl", hosturl);
							intent_cacheimg.putExtra("value", jsonBBSBBSLists);
							startService(intent_cacheimg);
						}
					}
				}
				// A failed load-more of the current page steps back so the next attempt asks for
				// it again: pageNumber 3 fails and becomes 2, and onLoadMore makes it 3 again.
				if (str_refresh_json == null && msg.arg1 > 1
						&& pageNumber == msg.arg1) {
					pageNumber = msg.arg1 - 1;
					onloadpageloction = pageNumber;
				}
				// 根据返回的json字符串来判断显示XListView的Footer
				if (jsonBBSBBSLists.size() > 0) {
					browse_list.setHasValue(true);
					browse_list.setPullLoadEnable(true);
					browse_list.showFooter();
				} else {
					browse_list.setHasValue(false);
					browse_list.closeFooter();
					browse_list.setPullLoadEnable(false);
				}

				// Both indicators are stopped whether this was a pull-refresh, a load-more or a
				// tab switch.
				browse_list.stopLoadMore();
				browse_list.stopRefresh();
				// 每一次刷新完数据要重新设定刷新时间
				browse_list.setRefreshTime(TimeUtil
						.getHourAndMinAndSecond(System.currentTimeMillis()));
				break;
			default:
				break;
			}
		}
	};

	private Runnable refresh_Runnable = new Runnable() {

		public void run() {
			// pageNumber is read when the thread runs, and that value goes into arg1 so the
			// handler knows which page came back.
			Message msg = handler.obtainMessage(REFRESH_FINISHED, pageNumber, 0,
					HttpGetData.sendGet(CommonHostAddress.getBBSListUrlBy(
							usedUrl, pageNumber)));
			handler.sendMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_bbs_list_rel_back) {
			finish();
		}

		// 判断网络是否可用
		if (networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);

		} else {
			switch (v.getId()) {
			case R.id.list_title_name_textView1:
				refreshTitleBar(1);
				// Each tab sets a different query on the forum url and starts again from page 1.
				usedUrl = url + "&order=lastpost";
				pageNumber = 1;
				new Thread(refresh_Runnable).start();
				break;

			case R.id.list_title_name_textView3:
				refreshTitleBar(3);
				usedUrl = url + "&filter=digest";
				pageNumber = 1;
				new Thread(refresh_Runnable).start();
				break;

			case R.id.list_title_name_textView2:
				refreshTitleBar(2);
				usedUrl = url;
				pageNumber = 1;
				new Thread(refresh_Runnable).start();
				break;
			// 进入发帖界面
			case R.id.activity_bbs_list_rel_write_post:
				// An empty user id means no one is logged in, so the login screen opens instead.
				if ("".equals(mSpUtil.getLoginUserstatue().getUserid())) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					L.i("logined xcos user id:"
							+ mSpUtil.getLoginUserstatue().getUserid());
					Intent i = new Intent(this, SendPostActivity.class);
					// Everything after "forumid=" (8 characters) to the end of the url becomes the
					// forum id, e.g. "...forumid=12" gives "12".
					if (-1 != url.indexOf("forumid=")) {
						i.putExtra("forumid", url.substring(
								url.indexOf("forumid=") + 8, url.length()));
					}
					startActivityForResult(i, GOTO_SEND_POST);
				}

				break;

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 添加监听器
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.singleImgListeners.add(this);
		DownLoadImageService.bbsBBSListListeners.add(this);
		adapter.notifyDataSetChanged();
		
		// Clears the stop flag set in onPause, then asks again for the forum picture and the
		// adapter's current list.
		DownLoadImageService.stopBBSdownload = false; //重启图片下载服务

		Intent intent_cacheimg = new Intent(this, DownLoadImageService.class);
		intent_cacheimg.putExtra("key", DownLoadImageService.SingleImg);
		intent_cacheimg.putExtra("hosturl", hosturl);
		intent_cacheimg.putExtra("value", jsonBBSForum.getPic());
		startService(intent_cacheimg);
		
		intent_cacheimg.putExtra("key", DownLoadImageService.BBSBBSList);
		intent_cacheimg.putExtra("hosturl", hosturl);
		intent_cacheimg.putExtra("value", adapter.getJsonBBSBBSLists());
		startService(intent_cacheimg);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 移除监听器
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.singleImgListeners.remove(this);
		DownLoadImageService.bbsBBSListListeners.remove(this);
		
		//停止图片下载请求
		DownLoadImageService.stopBBSdownload = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onNetChange(int netType) {
		networkStatus = netType;
		// 网络变化后 如果有文章未成功下载则自动重新刷新一次list
		if (networkStatus != -1 && downLoadTaskDefeat) {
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
		// 加载更多
		onloadpageloction = ++pageNumber;
		new Thread(refresh_Runnable).start();
	}

	@Override
	public void onSingleImgFinish(boolean success, String url) {
		if (success) {
			// 缓存摘要图片后刷新列表
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}

	private void refreshTitleBar(int i) {
		switch (i) {
		case 1:
			list_title_name_textView1.setTextColor(getResources().getColor(
					R.color.txt_black_1));
			list_title_name_textView2.setTextColor(getResources().getColor(
					R.color.txt_grey));
			list_title_name_textView3.setTextColor(getResources().getColor(
					R.color.txt_grey));
			moveBtnCheckedSign(list_title_name_textView1);
			break;

		case 2:
			list_title_name_textView1.setTextColor(getResources().getColor(
					R.color.txt_grey));
			list_title_name_textView2.setTextColor(getResources().getColor(
					R.color.txt_black_1));
			list_title_name_textView3.setTextColor(getResources().getColor(
					R.color.txt_grey));
			moveBtnCheckedSign(list_title_name_textView2);
			break;

		case 3:
			list_title_name_textView1.setTextColor(getResources().getColor(
					R.color.txt_grey));
			list_title_name_textView2.setTextColor(getResources().getColor(
					R.color.txt_grey));
			list_title_name_textView3.setTextColor(getResources().getColor(
					R.color.txt_black_1));
			moveBtnCheckedSign(list_title_name_textView3);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBBSBBSListFinish(boolean success, String url) {
		if (success) {
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 3 matters, and it reloads page 1; requestCode is not checked.
		switch (resultCode) {
		case 3:
			// 结果码为3时刷新列表
			onRefresh();
		}
	}

}
