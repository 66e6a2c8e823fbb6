/*
 * Shows a forum post with its host entry, pictures and a paged list of replies, and lets the user
 * reply, reply to a reply, delete their own reply, and favorite, report or delete the post. Every
 * load runs refresh_Runnable on a new thread, which fetches the page in pageNumber and posts
 * REFRESH_FINISHED. The handler then parses the JSON into the adapter, starts DownLoadService for
 * the images and sets the list footer. Favorite, report and delete requests go through request()
 * and return to the same handler. A successful change other than a report reloads page 1, and
 * deleting the post ends the screen with result 3.
 */
package com.valrirel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.HttpPostData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.StringAnalyseUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.kevin.utils.TimeUtil;
import com.valrirel.model.PostDetailListHost;
import com.valrirel.model.PostDetailListPics;
import com.valrirel.model.PostDetailListReply;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadService;
import com.valrirel.view.BottomShowDialog;
import com.valrirel.view.PopupView;
import com.valrirel.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛帖子详情：楼主帖、图片、回复列表（分页），回复与回复某人，删除自己的回复，收藏、举报、删除自己的帖子
 */
public class PostDetailListActivity extends NoticeListenerActivity implements View.OnClickListener,
		ConnectionChangeReceiver.onNetChangeListener, XListView.IXListViewListener, DownLoadService.onDownloadListener {

	private RelativeLayout navigation_btn_back, navigation_btn_more_options;
	private XListView browse_list;
	private Button btn_Send;
	private EditText edt_Reply;
	private PostDetailListActivity_Adapter adapter;
	private SharePreferenceUtil mSpUtil;
	private DisplayMetrics dm;
	private int networkStatus;
	private String url;
	/**
	 * The last page-1 answer. An identical page 1 is not parsed again, so the adapter keeps the
	 * pages appended after it.
	 */
	private String last_time_json = "";
	private PostDetailListHost j_PostDetailListHost;
	private ArrayList<PostDetailListPics> j_PostDetailListPics;
	private ArrayList<PostDetailListReply> j_PostDetailListReply;
	private final ArrayList<String> arr_s_img = new ArrayList<String>();

	/** 当前回复的回复id（回复某人时） */
	private String pid = "";
	/** 回复某人时编辑框的提示 */
	private String ReplyContent = "";
	/** 是否只看楼主 */
	public String isauthor = "0";
	/** 发表回复后刷新时定位到回复区域 */
	private boolean isreply = false;
	/**
	 * Set when onCreate finds no network, so onNetChange runs the first load once the network
	 * returns.
	 */
	private boolean downLoadTaskDefeat = false;
	private int pageNumber = 1;
	/**
	 * The last page asked for by load-more. When page 1 comes back unchanged, pageNumber is set
	 * back to it. For example, with pages 1 to 3 shown, a pull-refresh asks for page 1 and then
	 * restores pageNumber to 3, so the next load-more asks for page 4.
	 */
	private int onloadpageloction = 1;

	private final int REFRESH_XLIST = 0x00;
	private final int DELETE_REPLY_FINISHED = 0x01;
	private final int POPACTION = 0x02;
	private final int FAVORITE_FINISHED = 0x03;
	private final int REFRESH_FINISHED = 0x05;
	private final int DELETE_POST_FINISHED = 0x06;
	private final int REPORT_FINISHED = 0x07;

	/**
	 * Created as a field of the activity, so it runs on the main thread; every network answer
	 * reaches the views through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_XLIST:
				adapter.notifyDataSetChanged();
				break;
			case POPACTION:
				doPopAction((String) msg.obj);
				break;
			case DELETE_REPLY_FINISHED:
			case FAVORITE_FINISHED:
			case REPORT_FINISHED:
			// All four actions answer with a status and a message. The message is always shown,
			// and status "1" means success.
			case DELETE_POST_FINISHED: {
				String result = (String) msg.obj;
				if (result != null) {
					ResultUtil resultUtil = JsonUtil.getResultUtil(result);
					T.showShort(PostDetailListActivity.this, resultUtil.getContent());
					if ("1".equals(resultUtil.getStatus())) {
						if (msg.what == DELETE_POST_FINISHED) {
							// 结果码3让版块列表刷新
							Intent intent = new Intent();
							intent.putExtra("type", "删除成功");
							setResult(3, intent);
							// Sets a flag on the application object in addition to result code 3.
							Application_Add_BaiduPusher.getInstance().setNeedLastActivityRefresh(true);
							finish();
						} else if (msg.what != REPORT_FINISHED) {
							// After a reply is deleted or the favorite state changes, page 1 is
							// reloaded. That reload also brings the host's iscollect flag, which
							// the menu reads.
							isreply = false;
							pageNumber = 1;
							new Thread(refresh_Runnable).start();
						}
					}
				}
			}
				break;
			case REFRESH_FINISHED: {
				String str_refresh_json = (String) msg.obj;
				if (str_refresh_json != null) {
					// arg1 is the page the request asked for: 1 replaces everything, later pages
					// append replies.
					if (msg.arg1 == 1) {
						// Same JSON as before: nothing is parsed, and the load-more position is
						// restored.
						if (str_refresh_json.equals(last_time_json)) {
							pageNumber = onloadpageloction;
						} else {
							last_time_json = str_refresh_json;
							onloadpageloction = 1;
							j_PostDetailListHost = JsonUtil.getPostDetailListHost(str_refresh_json);
							j_PostDetailListPics = JsonUtil.getPostDetailListPics(str_refresh_json);
							j_PostDetailListReply = JsonUtil.getPostDetailListReply(str_refresh_json);
							adapter.refreshJsonList(j_PostDetailListHost, j_PostDetailListPics, j_PostDetailListReply);
							adapter.notifyDataSetChanged();
							browse_list.setPullLoadEnable(true);
						}
					} else {
						// For a later page only the replies are parsed and appended, so
						// j_PostDetailListReply then holds just that page, and the footer check
						// below looks at that page alone.
						j_PostDetailListReply = JsonUtil.getPostDetailListReply(str_refresh_json);
						adapter.loadMoreDigestList(j_PostDetailListReply);
						adapter.notifyDataSetChanged();
					}
				} else if (msg.arg1 > 1 && msg.arg1 == pageNumber) {
					// A failed later page that is still the latest request steps both counters
					// back. If loading page 3 fails, both become 2 and the next load-more asks for
					// page 3 again. The arg1 == pageNumber test ignores a late failure that
					// arrives after a refresh has reset pageNumber to 1.
					onloadpageloction = pageNumber = msg.arg1 - 1;
				}
				// Runs even when the answer was null, using the lists already held.
				startDownloadImg();
				if (j_PostDetailListReply.size() > 0) {
					browse_list.setHasValue(true);
					browse_list.setPullLoadEnable(true);
					browse_list.showFooter();
				} else {
					browse_list.setHasValue(false);
					browse_list.closeFooter();
				}
				// 回复已全部加载
				if (adapter.getPostDetailListReply().size() >= Integer.valueOf(
						"".equals(j_PostDetailListHost.getReplycount()) ? "0" : j_PostDetailListHost.getReplycount())) {
					// An empty replycount counts as 0, so the loader closes. With a replycount of
					// 20 and 20 replies held by the adapter, the footer closes and load-more is
					// turned off.
					browse_list.setHasValue(false);
					browse_list.closeFooter();
					browse_list.setPullLoadEnable(false);
				}
				if (isreply) {
					// 定位到回复区域
					browse_list.setSelection(j_PostDetailListPics.size() + 2);
				}
				// Both indicators are stopped because either a pull-refresh or a load-more may
				// have started this request.
				browse_list.stopLoadMore();
				browse_list.stopRefresh();
				browse_list.setRefreshTime(TimeUtil.getHourAndMinAndSecond(System.currentTimeMillis()));
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The same Runnable is started on a new thread for every load, so several loads can be in
	 * flight, and their answers reach the handler in the order they finish.
	 */
	private Runnable refresh_Runnable = new Runnable() {
		@Override
		public void run() {
			// pageNumber and isauthor are read when the thread runs; the page travels in arg1.
			android.os.Message msg = handler.obtainMessage(REFRESH_FINISHED, pageNumber, 0,
					HttpGetData.sendGet(CommonHostAddress.getPostDetailUrlBy(url, mSpUtil.getLoginUserstatue().getUserid(),
							mSpUtil.getLoginUserstatue().getAuth(), isauthor, pageNumber, dm.widthPixels, dm.heightPixels,
							dm.densityDpi)));
			handler.sendMessage(msg);
		}
	};

	/** A GET whose answer goes to the handler as message what. */
	private void request(final int what, final String requestUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// arg1 is 0 here; only REFRESH_FINISHED reads arg1.
				handler.sendMessage(handler.obtainMessage(what, 0, 0, HttpGetData.sendGet(requestUrl)));
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_detail_list);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// The screen width, height and density are sent with every detail request.
		dm = PhoneUtil.getDisplayMetrics(this);
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_post_detail_list_rel_back);
		navigation_btn_more_options = (RelativeLayout) findViewById(R.id.activity_post_detail_list_rel_more_options);
		btn_Send = (Button) findViewById(R.id.activity_post_detail_list_btnSend);
		edt_Reply = (EditText) findViewById(R.id.activity_post_detail_list_content_tv);
		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.activity_post_detail_list_title))
				.setText(title == null ? "" : StringAnalyseUtil.getDecodeStringByUTF8(title));
		// No data yet: empty lists for the adapter to hold until the first refresh.
		j_PostDetailListHost = JsonUtil.getPostDetailListHost(last_time_json);
		j_PostDetailListPics = JsonUtil.getPostDetailListPics(last_time_json);
		j_PostDetailListReply = JsonUtil.getPostDetailListReply(last_time_json);
		browse_list = (XListView) findViewById(R.id.browse_list);
		browse_list.setPullLoadEnable(true);
		browse_list.setXListViewListener(this);
		adapter = new PostDetailListActivity_Adapter(this, j_PostDetailListHost, j_PostDetailListPics,
				j_PostDetailListReply, browse_list);
		browse_list.setAdapter(adapter);
		browse_list.setCacheColorHint(0);
		// NetUtil's -1 means no network; the first load then waits for onNetChange.
		if (networkStatus == -1) {
			downLoadTaskDefeat = true;
		} else {
			new Thread(refresh_Runnable).start();
		}
		navigation_btn_back.setOnClickListener(this);
		navigation_btn_more_options.setOnClickListener(this);
		btn_Send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_post_detail_list_rel_back) {
			finish();
			return;
		}
		// Offline, every button except back only shows the network tip.
		if (networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);
			return;
		}
		switch (v.getId()) {
		case R.id.activity_post_detail_list_btnSend:
			// An empty auth token means the user is not logged in.
			if ("".equals(mSpUtil.getLoginUserstatue().getAuth())) {
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			if (edt_Reply.getText().toString().trim().length() < 1) {
				T.showShort(this, R.string.post_detail_list_reply_notice);
				break;
			}
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(edt_Reply.getWindowToken(), 0);
			if ("".equals(mSpUtil.getLoginUserstatue().getUsername())) {
				// 未完善资料，跳转到完善资料页面
				startActivity(new Intent(this, ModifyPersonalInfoActivity.class));
			} else {
				// Posts the typed text, with pid empty for a reply to the post or set by
				// replyForUser for a reply to a reply.
				new Rethread().execute();
			}
			break;
		case R.id.activity_post_detail_list_rel_more_options:
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(edt_Reply.getWindowToken(), 0);
			// Each menu entry pairs its text with an index string; doPopAction later matches on
			// the text. The first two texts flip with the current isauthor and iscollect values.
			List<String[]> stringArray = new ArrayList<String[]>();
			stringArray.add(new String[] { getString("1".equals(isauthor) ? R.string.post_detail_list_pop_see_all
					: R.string.post_detail_list_pop_only_host), "0" });
			stringArray.add(new String[] { getString("1".equals(j_PostDetailListHost.getIscollect())
					? R.string.post_detail_list_pop_cancel_favorite : R.string.post_detail_list_pop_add_favorite), "1" });
			stringArray.add(new String[] { getString(R.string.post_detail_list_pop_top), "2" });
			stringArray.add(new String[] { getString(R.string.post_detail_list_pop_bottom), "3" });
			// 帖子主人才有此条目
			if (mSpUtil.getLoginUserstatue().getUserid().equals(j_PostDetailListHost.getUid())) {
				stringArray.add(new String[] { getString(R.string.post_detail_list_pop_delete), "4" });
			}
			stringArray.add(new String[] { getString(R.string.post_detail_list_pop_report), "5" });
			// The popup calls popAction with the chosen text.
			new PopupView().openGroupPopupwin(this, navigation_btn_more_options, this, stringArray);
			break;
		default:
			break;
		}
	}

	/** 弹出菜单的点击（菜单项的文字） */
	public void popAction(String value) {
		// Goes through the handler so doPopAction runs on the main thread.
		handler.sendMessage(handler.obtainMessage(POPACTION, 0, 0, value));
	}

	private void doPopAction(String action) {
		String uid = mSpUtil.getLoginUserstatue().getUserid(), auth = mSpUtil.getLoginUserstatue().getAuth();
		// Before the first load, the host is parsed from empty JSON.
		String tid = j_PostDetailListHost.getId();
		if (action.equals(getString(R.string.post_detail_list_pop_only_host))
				|| action.equals(getString(R.string.post_detail_list_pop_see_all))) {
			// The new filter is read by refresh_Runnable when it runs, and the list restarts at
			// page 1.
			isauthor = action.equals(getString(R.string.post_detail_list_pop_only_host)) ? "1" : "0";
			isreply = false;
			pageNumber = 1;
			new Thread(refresh_Runnable).start();
		} else if (action.equals(getString(R.string.post_detail_list_pop_top))) {
			browse_list.setSelection(0);
		} else if (action.equals(getString(R.string.post_detail_list_pop_bottom))) {
			// Scrolls to the last position of the adapter.
			browse_list.setSelection(adapter.getCount());
		} else if ("".equals(uid)) {
			// 收藏、删除、举报都需要登录
			startActivity(new Intent(this, LoginActivity.class));
		} else if (action.equals(getString(R.string.post_detail_list_pop_add_favorite))) {
			request(FAVORITE_FINISHED, CommonHostAddress.getAddFavorite(tid, uid, auth));
		} else if (action.equals(getString(R.string.post_detail_list_pop_cancel_favorite))) {
			request(FAVORITE_FINISHED, CommonHostAddress.getCancelFavorite(tid, uid, auth));
		} else if (action.equals(getString(R.string.post_detail_list_pop_report))) {
			request(REPORT_FINISHED, CommonHostAddress.getReportPost(tid, uid, auth, mSpUtil.getDeviceUnique()));
		} else if (action.equals(getString(R.string.post_detail_list_pop_delete))) {
			// The URL is built now, so the confirmation deletes the post shown when the menu was
			// opened.
			final String deleteUrl = CommonHostAddress.getDeletePost(tid, uid, auth);
			BottomShowDialog.createDialog(this, new String[] { getString(R.string.commit_delete) }, "",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Index 0 is the only item, the delete confirmation.
							if (v.getId() == 0) {
								request(DELETE_POST_FINISHED, deleteUrl);
							}
						}
					}).show();
		}
	}

	/** 异步，进行回复 */
	public class Rethread extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs on the AsyncTask's worker thread and reads the edit box and host id there.
			return HttpPostData.rethreadpost(edt_Reply.getText().toString().trim(), j_PostDetailListHost.getId(), pid);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				ResultUtil resultUtil = JsonUtil.getResultUtil(result);
				T.showShort(PostDetailListActivity.this, resultUtil.getContent());
				if ("1".equals(resultUtil.getStatus())) {
					// After a successful reply, pid and the hint are cleared so the next reply
					// goes to the post. isreply makes the page-1 reload scroll to the reply area.
					pid = "";
					edt_Reply.setHint(R.string.post_detail_list_reply_hint);
					edt_Reply.setText("");
					isreply = true;
					pageNumber = 1;
					new Thread(refresh_Runnable).start();
				}
			}
		}
	}

	/** 回复某人，参数为"回复id,用户名" */
	public void replyForUser(String str) {
		// Needs a comma. For "57,abc", pid becomes "57" and the hint becomes "回复:abc".
		pid = str.split(",")[0];
		ReplyContent = "回复:" + str.split(",")[1];
		edt_Reply.setHint(ReplyContent);
		edt_Reply.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edt_Reply, 0);
	}

	public void deleteReply(String id) {
		// The answer is handled as DELETE_REPLY_FINISHED; success reloads page 1.
		request(DELETE_REPLY_FINISHED, CommonHostAddress.getDeleteReply(id, mSpUtil.getLoginUserstatue().getUserid(),
				mSpUtil.getDeviceUnique(), mSpUtil.getLoginUserstatue().getAuth()));
	}

	/** 下载楼主头像、帖子图片和回复者头像到缓存 */
	private void startDownloadImg() {
		// Rebuilt on each load from the host avatar, every picture, and every reply avatar held by
		// the adapter (not just the last page). All of them are requested again each time.
		arr_s_img.clear();
		// A static field of the service, set before the service is started.
		DownLoadService.viewid = R.layout.activity_post_detail_list;
		arr_s_img.add(j_PostDetailListHost.getFaceimg());
		for (PostDetailListPics pics : j_PostDetailListPics) {
			arr_s_img.add(pics.getPic());
		}
		for (PostDetailListReply reply : adapter.getPostDetailListReply()) {
			arr_s_img.add(reply.getFaceimg());
		}
		Intent intent = new Intent(this, DownLoadService.class);
		intent.putExtra("teskViewid", R.layout.activity_post_detail_list);
		intent.putExtra("hosturl", j_PostDetailListHost.getImgurl());
		intent.putExtra("TARGET", R.id.browse_list);
		// A copy is passed, because arr_s_img is cleared on the next call.
		intent.putExtra("value", new ArrayList<String>(arr_s_img));
		startService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listeners are registered only while the screen is resumed, so network changes and
		// finished downloads that happen while it is paused are not delivered here.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadService.downloadListeners.add(this);
		// Redraws so images that were cached while the screen was paused are shown.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadService.downloadListeners.remove(this);
	}

	@Override
	public void onNetChange(int netType) {
		networkStatus = netType;
		// Retries only when the first load was skipped for lack of network, and clears the flag so
		// it happens once.
		if (networkStatus != -1 && downLoadTaskDefeat) {
			downLoadTaskDefeat = false;
			new Thread(refresh_Runnable).start();
		}
	}

	@Override
	public void onRefresh() {
		isreply = false;
		pageNumber = 1;
		new Thread(refresh_Runnable).start();
	}

	@Override
	public void onLoadMore() {
		isreply = false;
		// Both counters advance together; a failed answer for this page steps them back in the
		// handler.
		onloadpageloction = ++pageNumber;
		new Thread(refresh_Runnable).start();
	}

	@Override
	public void onDownloadFinish(boolean success, String url, int targetid) {
		if (success) {
			// A finished download only triggers a redraw, and it is posted to the handler so the
			// adapter is touched on the main thread.
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}
}
