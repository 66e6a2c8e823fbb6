/*
 * Shows a paged list of CheckUserInfoCare entries for the user id passed in the "toUserID" extra,
 * and lets the user follow or unfollow entries in it. On create it parses the JSON last cached in
 * preferences for that id, so rows appear before any network reply. Background runnables fetch
 * list pages or send follow requests and post the results to the main-thread handler. The handler
 * replaces the list on page 1 or appends on later pages, then starts DownLoadImageService with the
 * page's face image URLs; the service's finish callback caches each image in the adapter and
 * redraws.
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
import com.valrirel.model.CheckUserInfoCare;
import com.valrirel.model.ResultUtil;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.XListView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements four callback interfaces: pull-to-refresh and load-more from the list, network
 * changes from the receiver, and finished image groups from the download service.
 */
public class UserInfoCareActivity extends NoticeListenerActivity  implements View.OnClickListener, XListView.IXListViewListener, ConnectionChangeReceiver.onNetChangeListener,DownLoadImageService.onImageGroupListener{

	// 定义控件
	
	private RelativeLayout navigation_btn_back;
	private TextView txt_title_username;
	
	//ListView
	private XListView browse_list;
	
	private UserInfoCareActivity_Adapter adapter;
	//下载Imager工具类
	// 图片下载器
	private ImageDownLoader mImageDownLoader;
	private Context context;
	// 是否有后台任务未完成工作启动
	private boolean downLoadTaskDefeat = false;
	// 当前网络类型
	private int networkStatus;
	private SharePreferenceUtil mSpUtil;
	
	/**
	 * Serves both as the key of the cached JSON in preferences and as the target id in every list
	 * request.
	 */
	private String toUID = "";
	
	/**
	 * Base URL parsed from the latest list JSON; it is sent to the download service together with
	 * the image list.
	 */
	private String hosturl = "";
	//数据集合
	
	private ArrayList<CheckUserInfoCare> j_List_1 = new ArrayList<CheckUserInfoCare>();
	//关联图片数组
	private ArrayList<String> arr_s_img = new ArrayList<String>();
	
	// 上一次刷新内容的Json字符串
	private String  str_json_for_list_1 = "";
	
	// ListView下要加载的页码
	private int  List_1_pageNumber = 1;
	// ListView加载更多时记录的页码
	private int  List_1_onloadpageloction = 1;
	


	private DisplayMetrics dm ;
	
	/**
	 * Message codes for the handler; each background thread reports back through one of them so
	 * adapter and view work stays on the main thread.
	 */
	private final int REFRESH_XLIST = 0x000;
	/**
	 * Written by setFollow and read later by set_follow_user_Runnable on its own thread, so they
	 * hold the most recent request's values.
	 */
	private int follow_list_position;
	private String follow_userid;
	private String follow_action;
	private final int GET_FOLLOW_RESULT = 0x002;
	private final int REFRESH_FINISHED = 0x003;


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
		
		toUID = this.getIntent().getStringExtra("toUserID");
		if("".equals(toUID)){
			this.finish();
		}
		
		
		txt_title_username.setText(getResources().getString(R.string.userinfo_care_title));
		// 读取上一次缓存的Json字符串
		str_json_for_list_1 = mSpUtil.getUserInfoCareLastTimeJsonStringBy(toUID);
	
		
		// Parses the cached JSON so a previously seen list shows at once, before the page-1
		// request below returns.
		j_List_1 = JsonUtil.getUserInfoCareList(str_json_for_list_1);
		hosturl = JsonUtil.getBaseUrlFromJson(str_json_for_list_1);
		
		// 初始化控件
	
		browse_list = (XListView) findViewById(R.id.browse_list);
		
		browse_list.setPullLoadEnable(true);
		browse_list.setXListViewListener(UserInfoCareActivity.this);
		
		adapter = new UserInfoCareActivity_Adapter(UserInfoCareActivity.this, j_List_1, browse_list);
		// Collects every face image URL for the download service and hands each one to
		// adapter.cacheDigestImg.
		Iterator<CheckUserInfoCare> iter = j_List_1.iterator();
		while (iter.hasNext()) {
			CheckUserInfoCare item = (CheckUserInfoCare) iter.next();
			arr_s_img.add(item.getFaceimg());
			
			adapter.cacheDigestImg(item.getFaceimg());
		}
		
		
		browse_list.setAdapter(adapter);
		browse_list.setCacheColorHint(0);
		// When offline no request is made; the flag lets onNetChange start the first load once a
		// connection appears.
		if(NetUtil.getAPNType(this)==-1){
			downLoadTaskDefeat = true;
		}else{
			
			new Thread(userInfo_Runnable).start(); 
		}
		 
		

		
		navigation_btn_back.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onResume() {

		super.onResume();
		//开启下载服务
		ConnectionChangeReceiver.netListeners.add(this);
	    DownLoadImageService.imageGroupListeners.add(this);
	    adapter.notifyDataSetChanged();
		// Static flag shared with the service; it is cleared before each start so group downloads
		// run, and onPause sets it again to halt them.
		DownLoadImageService.stopImageGroupdownload = false;//线程运行
		Intent intentService2 = new Intent(this, DownLoadImageService.class);
		intentService2.putExtra("key", DownLoadImageService.ImageGroup);
		// arr_s_img holds only the most recently parsed page, not every row in the adapter.
		intentService2.putExtra("value", arr_s_img);
		intentService2.putExtra("hosturl", hosturl);
		startService(intentService2);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.imageGroupListeners.remove(this);
	
		DownLoadImageService.stopImageGroupdownload = true;
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rel_newcases_back_img) {
			UserInfoCareActivity.this.finish();
		}
		if ( networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);;
		} else {
			switch (v.getId()) {
			
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * ListView刷新数据
	 */
	
	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1; the runnable reads the page number when it runs,
		// not when it is created.
		List_1_pageNumber = 1;
			new Thread(userInfo_Runnable).start(); 
		}
	
	@Override
	public void onLoadMore() {
	
			// Example: from page 1 this makes both counters 2, and the runnable requests page 2
			// and returns 2 in arg1.
			List_1_onloadpageloction = ++List_1_pageNumber;
			
				new Thread(userInfo_Runnable).start(); 
	}
	
	/**
	 * Handle
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by onImageGroupFinish so the adapter is notified on the main thread.
			case REFRESH_XLIST:
				adapter.notifyDataSetChanged();
				break;
			// arg1 is the list position given to setFollow; only status "1" flips that row's
			// follow value.
			case GET_FOLLOW_RESULT:
				String follow_result_json = (String) msg.obj;
				if (follow_result_json != null) {
					ResultUtil follow_result = JsonUtil
							.getResultUtil(follow_result_json);
					if (!"".equals(follow_result.getContent())) {
						T.showShort(UserInfoCareActivity.this,
								follow_result.getContent());
					}
					if (follow_result.getStatus().equals("1")) {
						adapter.changeFollowValue(msg.arg1);
					}
				}

				break;
			
			case REFRESH_FINISHED:
				String str_refresh_json_1 = (String) msg.obj;
				if (str_refresh_json_1 != null) {
					// The reply matches the cached page-1 JSON, so nothing is re-parsed and the
					// page counter is reset to the last load-more page.
					if (str_refresh_json_1.equals(str_json_for_list_1)) {
						List_1_pageNumber = List_1_onloadpageloction;
					} else {
						
						// 刷新
						if (msg.arg1 == 1) {
							j_List_1 = JsonUtil.getUserInfoCareList(str_refresh_json_1);
							hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json_1);
							str_json_for_list_1 = str_refresh_json_1;
							//缓存数据
							mSpUtil.setUserInfoCareLastTimeJsonStringBy(toUID, str_refresh_json_1);
							arr_s_img.clear();
							Iterator<CheckUserInfoCare> iter = j_List_1.iterator();
							while (iter.hasNext()) {
								CheckUserInfoCare item = (CheckUserInfoCare) iter.next();
								adapter.cacheDigestImg(item.getFaceimg());
								arr_s_img.add(item.getFaceimg());
							}
							adapter.refreshJsonList(j_List_1);
							adapter.notifyDataSetChanged();
							Intent intentService2 = new Intent(UserInfoCareActivity.this, DownLoadImageService.class);
							intentService2.putExtra("key", DownLoadImageService.ImageGroup);
							intentService2.putExtra("value", arr_s_img);
							intentService2.putExtra("hosturl", hosturl);
							startService(intentService2);
							onLoadMore();
						} else {							
							// Later pages are appended through loadMoreList; j_List_1 then holds
							// only this page, so the size check below reflects the newest page
							// alone.
							j_List_1 = JsonUtil.getUserInfoCareList(str_refresh_json_1);
							hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json_1);
							arr_s_img.clear();
							Iterator<CheckUserInfoCare> iter = j_List_1.iterator();
							while (iter.hasNext()) {
								CheckUserInfoCare item = (CheckUserInfoCare) iter.next();
								adapter.cacheDigestImg(item.getFaceimg());
								arr_s_img.add(item.getFaceimg());
							}
							adapter.loadMoreList(j_List_1);
							adapter.notifyDataSetChanged();
							Intent intentService2 = new Intent(UserInfoCareActivity.this, DownLoadImageService.class);
							intentService2.putExtra("key", DownLoadImageService.ImageGroup);
							intentService2.putExtra("value", arr_s_img);
							intentService2.putExtra("hosturl", hosturl);
							startService(intentService2);
						
						}

					}
				} else if (msg.arg1 > 1 && msg.arg1 == List_1_pageNumber) {
					List_1_onloadpageloction = List_1_pageNumber = msg.arg1 - 1;
				}

				// An empty parse, from the last parsed page or a null response that leaves the old
				// list, turns off pull-to-load until a later response has rows again.
				if (j_List_1.size() > 0) {
					browse_list.setHasValue(true);
					browse_list.setPullLoadEnable(true);
					browse_list.showFooter();
				} else {
					browse_list.setHasValue(false);
					browse_list.closeFooter();
					browse_list.setPullLoadEnable(false);
				}
				// Both indicators are stopped whichever gesture started the request.
				browse_list.stopLoadMore();
				browse_list.stopRefresh();
				browse_list.setRefreshTime(TimeUtil.getHourAndMinAndSecond(System
						.currentTimeMillis()));

				break;
		
			}

		}
	};


	/**
	 * 当网络转变事，实现接口方法
	 * */
	@Override
	public void onNetChange(int netMobile) {
		// -1 is the offline value, the same one onCreate tests from NetUtil.getAPNType.
		networkStatus = netMobile;
		if (networkStatus != -1) {
			// The retry happens only if the first load was skipped offline, and only once.
			if (downLoadTaskDefeat) {
				downLoadTaskDefeat = false;
				new Thread(userInfo_Runnable).start(); 
			}
			}
	}

	/*
	 * 图片下载完成后缓存并刷新列表
	 * */
	@Override
	public void onImageGroupFinish(boolean finish, String url) {
		// Only finished downloads are cached; the redraw goes through the handler because this
		// callback comes from the service.
		if (finish) {
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}
	
	
	
	/**
	 * 启动网络访问线程，获取json
	 */
	private Runnable userInfo_Runnable = new Runnable() {
		@Override
		public void run() {
			Message msg;
			String result = "";
			String getFrontCaseUrl = "";
			
					// The page number is read here at run time, and the same value goes into arg1,
					// so the handler knows which page this reply belongs to.
					getFrontCaseUrl = CommonHostAddress.getUserInfoCareUrlBy(
							mSpUtil.getLoginUserstatue().getUserid(),mSpUtil.getLoginUserstatue().getAuth(),
							toUID,List_1_pageNumber
							);
					result = HttpGetData.sendGet(getFrontCaseUrl);
					msg = handler.obtainMessage(REFRESH_FINISHED,
							List_1_pageNumber, 0, result);
			
					handler.sendMessage(msg);
		}
	};
	

	private Runnable set_follow_user_Runnable = new Runnable() {

		@Override
		public void run() {
			String url = CommonHostAddress.getFollowUserResult(mSpUtil
					.getLoginUserstatue().getUserid(), mSpUtil
					.getLoginUserstatue().getAuth(), follow_userid,
					follow_action);
			// The reply is posted with the row position in arg1 so the handler can update that
			// row.
			Message msg = handler.obtainMessage(GET_FOLLOW_RESULT,
					follow_list_position, 0,
					HttpGetData.sendGet(url));
			handler.sendMessage(msg);
		}
	};


	/**
	 * A care value of "0" sends an "add" request and any other value sends "del"; the request runs
	 * on a new thread.
	 */
	public synchronized void setFollow(String uid,String care,int position) {
		follow_list_position = position;
		follow_userid = uid;
		if("0".equals(care)){
			follow_action = "add";
		}else{
			follow_action = "del";
		}
		new Thread(set_follow_user_Runnable).start();
	}

	
}
