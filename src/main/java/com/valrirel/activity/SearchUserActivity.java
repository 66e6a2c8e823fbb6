/*
 * Searches users by a typed query and shows either the locally stored search history or paged
 * server results, where a follow or unfollow action can be taken on a result. A tap on the search
 * button encodes the query into toUID and resets paging, then userInfo_Runnable fetches a page on
 * a background thread and posts the response to the handler, which merges it into the adapter and
 * asks DownLoadImageService to fetch avatars. Page counters, the last page-one JSON and the image
 * list are shared between the worker threads, the handler and the XListView callbacks. onResume
 * and onPause must pair up, because they add and remove this activity from static listener lists
 * and toggle the service's stop flag.
 */
package com.valrirel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.R;
import com.valrirel.db.XCOSUserInfoHistoryDB;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索用户页面：显示搜索历史及搜索结果，支持下拉刷新及上拉加载，可关注或取消关注用户。
 */
public class SearchUserActivity extends NoticeListenerActivity implements
		View.OnClickListener, XListView.IXListViewListener,
		ConnectionChangeReceiver.onNetChangeListener,
		DownLoadImageService.onImageGroupListener, TextWatcher {

	private Context context;
	private SharePreferenceUtil mSpUtil;
	private DisplayMetrics dm;

	private RelativeLayout navigation_btn_back;

	private TextView txt_title_username;

	private XListView browse_list;
	private ListView history_browse_list;
	private SearchUserActivity_Adapter adapter;
	private SearchUserActivity_History_Adapter history_adapter;
	private XCOSUserInfoHistoryDB db;

	private String toUID = "";

	private ImageDownLoader mImageDownLoader;
	private boolean downLoadTaskDefeat = false;

	private int networkStatus;

	private String hosturl = "";

	/**
	 * Holds only the most recently parsed page, not the whole list, so after a load-more it has
	 * just that page's items.
	 */
	private ArrayList<CheckUserInfoCare> j_List_1 = new ArrayList<CheckUserInfoCare>();
	private ArrayList<String> arr_s_img = new ArrayList<String>();
	/**
	 * Last page-one response, used to spot a repeated response; a search clears it so the first
	 * page of a new query is never taken as a repeat.
	 */
	private String str_json_for_list_1 = "";
	/**
	 * Page the next fetch will request; List_1_onloadpageloction remembers the last page asked for
	 * by load-more so a repeated response can restore it.
	 */
	private int List_1_pageNumber = 1;
	private int List_1_onloadpageloction = 1;

	private final int REFRESH_XLIST = 0;
	private final int GET_FOLLOW_RESULT = 2;
	private final int REFRESH_FINISHED = 3;

	private TextView txt_btn_search;
	private ImageButton mClearSearchBtn;
	private EditText mSearchEditText;
	private InputMethodManager mInputMethodManager;

	/**
	 * 运行Handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the thread that created the activity, so adapter and list updates are made
			// here rather than in the worker threads.
			switch (msg.what) {
			case REFRESH_XLIST:
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_FINISHED:
				String str_refresh_json_1 = (String) msg.obj;
				// A null response means the request failed; the non-null branches tell apart a
				// repeat, a page-one reload and an appended page by arg1, the page that was
				// requested.
				if (null != str_refresh_json_1) {
					if (str_refresh_json_1.equals(str_json_for_list_1)) {
						List_1_pageNumber = List_1_onloadpageloction;
					} else if (msg.arg1 == 1) {
						j_List_1 = JsonUtil
								.getUserInfoCareList(str_refresh_json_1);
						hosturl = JsonUtil
								.getBaseUrlFromJson(str_refresh_json_1);
						str_json_for_list_1 = str_refresh_json_1;
						// The response is also saved in preferences under the encoded query.
						mSpUtil.setUserInfoCareLastTimeJsonStringBy(toUID,
								str_refresh_json_1);

						arr_s_img.clear();
						for (CheckUserInfoCare j_user : j_List_1) {
							adapter.cacheDigestImg(j_user.getFaceimg());
							arr_s_img.add(j_user.getFaceimg());
						}
						adapter.refreshJsonList(j_List_1);
						adapter.notifyDataSetChanged();
						Intent xcos_im_service = new Intent(
								SearchUserActivity.this,
								DownLoadImageService.class);
						xcos_im_service.putExtra("key", DownLoadImageService.ImageGroup);
						xcos_im_service.putExtra("value", arr_s_img);
						xcos_im_service.putExtra("hosturl", hosturl);
						startService(xcos_im_service);

						// Fetches page 2 right after page 1 arrives, so the list fills past one
						// page without a pull.
						onLoadMore();
					} else {
						j_List_1 = JsonUtil
								.getUserInfoCareList(str_refresh_json_1);
						hosturl = JsonUtil
								.getBaseUrlFromJson(str_refresh_json_1);
						arr_s_img.clear();
						for (CheckUserInfoCare j_user : j_List_1) {
							adapter.cacheDigestImg(j_user.getFaceimg());
							arr_s_img.add(j_user.getFaceimg());
						}
						adapter.loadMoreList(j_List_1);
						adapter.notifyDataSetChanged();
						Intent xcos_im_service = new Intent(
								SearchUserActivity.this,
								DownLoadImageService.class);
						xcos_im_service.putExtra("key", DownLoadImageService.ImageGroup);
						xcos_im_service.putExtra("value", arr_s_img);
						xcos_im_service.putExtra("hosturl", hosturl);
						startService(xcos_im_service);
					}
				} else if (msg.arg1 > 1 && msg.arg1 == List_1_pageNumber) {
					List_1_onloadpageloction = List_1_pageNumber = msg.arg1 - 1;
				}
				// Because j_List_1 holds only the last page, an empty appended page turns
				// pull-to-load off and hides the footer.
				if (j_List_1.size() > 0) {
					browse_list.setHasValue(true);
					browse_list.setPullLoadEnable(true);
					browse_list.showFooter();
				} else {
					browse_list.setHasValue(false);
					browse_list.closeFooter();
					browse_list.setPullLoadEnable(false);
				}
				browse_list.stopLoadMore();
				browse_list.stopRefresh();
				browse_list.setRefreshTime(TimeUtil
						.getHourAndMinAndSecond(System.currentTimeMillis()));
				break;
			case GET_FOLLOW_RESULT:
				String resultFollowData = (String) msg.obj;
				if (null != resultFollowData) {
					ResultUtil f_result = JsonUtil
							.getResultUtil(resultFollowData);
					// Any non-empty server message is shown, whether or not the action succeeded.
					if (!"".equals(f_result.getContent())) {
						T.showShort(SearchUserActivity.this,
								f_result.getContent());
					}
					// Only status "1" flips the follow state of the row whose position came in
					// arg1.
					if (f_result.getStatus().equals("1")) {
						adapter.changeFollowValue(msg.arg1);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取搜索用户结果
	 */
	private Runnable userInfo_Runnable = new Runnable() {
		@Override
		public void run() {
			// toUID and List_1_pageNumber are read when the thread runs, and the page is passed as
			// arg1 so the handler knows which page the response belongs to.
			Message check_result_msg = handler.obtainMessage(REFRESH_FINISHED,
					List_1_pageNumber, 0, HttpGetData.sendGet(CommonHostAddress
							.getSearchUserUrlBy(toUID, List_1_pageNumber)));
			handler.sendMessage(check_result_msg);
		}
	};

	private String follow_userid;
	private String follow_action;
	private int follow_list_position;

	/**
	 * 设置是否关注
	 */
	private Runnable set_follow_user_Runnable = new Runnable() {
		@Override
		public void run() {
			// Reads the follow fields set by setFollow when the thread runs, with the login user's
			// id and auth taken from preferences.
			Message check_result_msg = handler.obtainMessage(
					GET_FOLLOW_RESULT,
					follow_list_position,
					0,
					HttpGetData.sendGet(CommonHostAddress
							.getFollowUserResult(mSpUtil.getLoginUserstatue()
									.getUserid(), mSpUtil.getLoginUserstatue()
									.getAuth(), follow_userid, follow_action)));
			handler.sendMessage(check_result_msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_user);
		context = this;
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		dm = PhoneUtil.getDisplayMetrics(this);
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// History rows are read for the logged-in user's id.
		db = new XCOSUserInfoHistoryDB(Application_Add_BaiduPusher.getInstance());

		networkStatus = NetUtil.getAPNType(SearchUserActivity.this);
		navigation_btn_back = (RelativeLayout) findViewById(R.id.rel_newcases_back_img);

		txt_title_username = (TextView) findViewById(R.id.list_title_name);
		txt_title_username.setText(getResources().getString(
				R.string.search_user_title));

		mClearSearchBtn = (ImageButton) findViewById(R.id.ib_clear_text);
		mSearchEditText = (EditText) findViewById(R.id.search_edit);
		mSearchEditText.addTextChangedListener(this);
		txt_btn_search = (TextView) findViewById(R.id.btn_cancel_search);

		// Parses the initial empty string so j_List_1 and hosturl come from the same parser used
		// for server responses.
		j_List_1 = JsonUtil.getUserInfoCareList(str_json_for_list_1);
		hosturl = JsonUtil.getBaseUrlFromJson(str_json_for_list_1);
		
		history_browse_list = (ListView)findViewById(R.id.history_browse_list);
		// History starts visible and the result list hidden until a search is made.
		history_browse_list.setVisibility(View.VISIBLE);
		history_adapter = new SearchUserActivity_History_Adapter(SearchUserActivity.this, db.getHistorySearchUserByUserid(mSpUtil.getLoginUserstatue().getUserid()), history_browse_list);
		history_browse_list.setAdapter(history_adapter);

		browse_list = (XListView) findViewById(R.id.browse_list);
		browse_list.setVisibility(View.GONE);
		browse_list.setPullLoadEnable(true);
		browse_list.setXListViewListener(this);
		adapter = new SearchUserActivity_Adapter(this, j_List_1/* 显示列表数据 */,
				browse_list);
		for (CheckUserInfoCare list : j_List_1) {
			arr_s_img.add(list.getFaceimg());
			adapter.cacheDigestImg(list.getFaceimg());
		}
		browse_list.setAdapter(adapter);
		browse_list.setCacheColorHint(0);

		/**
		 * 无网络时记录下载任务失败
		 */
		if (NetUtil.getAPNType(this) == -1) {
			downLoadTaskDefeat = true;
		}
		navigation_btn_back.setOnClickListener(this);
		txt_btn_search.setOnClickListener(this);
		mClearSearchBtn.setOnClickListener(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 开启网络广播监听
		 */
		ConnectionChangeReceiver.netListeners.add(this);
		/** 添加广播监听消息回跳 */
		DownLoadImageService.imageGroupListeners.add(this);
		adapter.notifyDataSetChanged();
		// The stop flag is cleared before the service starts, otherwise the restarted avatar
		// download would halt at once.
		DownLoadImageService.stopImageGroupdownload = false;
		/** 重新下载图片 */
		Intent xcos_im_service = new Intent(SearchUserActivity.this,
				DownLoadImageService.class);
		xcos_im_service.putExtra("key", DownLoadImageService.ImageGroup);
		xcos_im_service.putExtra("value", arr_s_img);
		xcos_im_service.putExtra("hosturl", hosturl);
		startService(xcos_im_service);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * 取消网络广播监听
		 */
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.imageGroupListeners.remove(this);
		DownLoadImageService.stopImageGroupdownload = true;
	}

	@Override
	public void onClick(View v) {
		
		// The back tap does not return, so the network check below still runs after finish().
		if (v.getId() == R.id.rel_newcases_back_img) {
			finish();
		}
		// networkStatus is set at creation and updated by onNetChange; -1 blocks both search and
		// clear with a toast.
		if (networkStatus == -1) {
			T.showShort(SearchUserActivity.this, R.string.net_error_tip);
		} else {
			switch (v.getId()) {
			case R.id.btn_cancel_search:
				if (!TextUtils.isEmpty(mSearchEditText.getText().toString())) {
					try {
						// The query is URL-encoded as UTF-8 before it goes into the request URL;
						// if encoding throws, toUID keeps the previous query.
						toUID = URLEncoder.encode(mSearchEditText.getText()
								.toString(), "utf8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Resets paging so the new query starts at page 1 and its first response is
					// not matched against the old query's JSON.
					str_json_for_list_1 = "";
					List_1_pageNumber = 1;
					List_1_onloadpageloction = 1;
					new Thread(userInfo_Runnable).start();
					
					browse_list.setHasValue(true);
					browse_list.showFooter();
					browse_list.setPullLoadEnable(true);
					
					browse_list.setVisibility(View.VISIBLE);
					history_browse_list.setVisibility(View.GONE);
				}
				break;
			case R.id.ib_clear_text:

				if (!TextUtils.isEmpty(mSearchEditText.getText().toString())) {
					mSearchEditText.setText("");
					mInputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(),0);
				} 
				
				// History is reloaded from the database so searches made meanwhile are listed.
				history_adapter.refreshJsonList(db.getHistorySearchUserByUserid(mSpUtil.getLoginUserstatue().getUserid()));
				history_adapter.notifyDataSetChanged();
				
				browse_list.setVisibility(View.GONE);
				history_browse_list.setVisibility(View.VISIBLE);
				
				break;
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
		// Only the page counter is reset; the handler's page-one branch then replaces the list and
		// chains a load of page 2.
		List_1_pageNumber = 1;
		new Thread(userInfo_Runnable).start();
	}

	@Override
	public void onLoadMore() {
		// Pre-increment records the requested page in both counters. Example: counter 2 becomes 3
		// and page 3 is fetched.
		List_1_onloadpageloction = ++List_1_pageNumber;
		new Thread(userInfo_Runnable).start();
	}

	@Override
	public void onNetChange(int netType) {
		networkStatus = netType;
		if (networkStatus != -1 && downLoadTaskDefeat) {
		}
	}

	/**
	 * 图片下载
	 */
	@Override
	public void onImageGroupFinish(boolean sendResult, String str_imgUrl) {
		// Only a successful download is cached; the redraw goes through the handler because this
		// callback comes from the image service.
		if (sendResult) {
			adapter.cacheDigestImg(str_imgUrl);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}

	/**
	 * 关注或取消关注
	 */
	public synchronized void setFollow(String beauserid, String iscare,
			int position) {
		// The values are stored in fields that set_follow_user_Runnable reads when its thread
		// runs.
		follow_list_position = position;
		follow_userid = beauserid;
		// An iscare of "0" means not yet followed, so the action becomes "add"; any other value,
		// null included, becomes "del".
		if ("0".equals(iscare)) {
			follow_action = "add";// 关注
		} else {
			follow_action = "del";// 取消关注
		}
		new Thread(set_follow_user_Runnable).start();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Emptying the box by hand acts like the clear button: it hides the clear button, reloads
		// history and swaps the result list back out.
		if (TextUtils.isEmpty(s)) {
			mClearSearchBtn.setVisibility(View.GONE);
			
			history_adapter.refreshJsonList(db.getHistorySearchUserByUserid(mSpUtil.getLoginUserstatue().getUserid()));
			history_adapter.notifyDataSetChanged();
			
			browse_list.setVisibility(View.GONE);
			history_browse_list.setVisibility(View.VISIBLE);
		} else {
			mClearSearchBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
