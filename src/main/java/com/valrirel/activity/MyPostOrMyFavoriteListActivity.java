/*
 * Shows the logged-in user's favorites or posts as a paged, pull-to-refresh list, picking which
 * one from the "title" extra. onCreate first draws the JSON cached in preferences for that list,
 * starts image downloads for it, and then fetches page 1 on a worker thread if a network is
 * present. Refresh and load-more reset or advance pageNumber and rerun the same runnable. The
 * runnable hands the raw response to the handler as REFRESH_FINISHED, with the requested page in
 * arg1. The handler then replaces or appends the adapter data and sets the footer, while image
 * callbacks cache each finished URL and trigger a redraw.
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
 * 我的帖子或我的收藏列表
 */
public class MyPostOrMyFavoriteListActivity extends NoticeListenerActivity implements
		View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener, XListView.IXListViewListener,
		DownLoadImageService.onSingleImgFinishListener, DownLoadImageService.onBBSBBSListFinishListener {

	/**
	 * 通用
	 */
	private RelativeLayout navigation_btn_back;
	private TextView navigation_txt_title;
	private String title;
	/**
	 * Not an address but the preference key, "my_favorite" or "my_post", under which the last
	 * page-1 JSON is cached.
	 */
	private String url;//json存;
	private SharePreferenceUtil mSpUtil;
	/**
	 * 判断网络状态
	 */
	private int networkStatus;
	/**
	 * Set when onCreate starts offline, so onNetChange runs the first fetch once a connection
	 * appears.
	 */
	private boolean downLoadTaskDefeat = false;
	/**
	 * 列表视图
	 */
	private XListView browse_list;
	private MyPostOrMyFavoriteListActivity_Adapter adapter;
	private ArrayList<BBSTopList> jsonBBSTopLists;
	private ArrayList<BBSBBSList> jsonBBSBBSLists;
	private BBSForum jsonBBSForum;
	/**
	 * 上下拉刷新
	 */
	private int pageNumber = 1;
	/**
	 * Page reached by the latest load-more; page-1 responses reset it to 1.
	 */
	private int onloadpageloction = 1;
	private long firstRefreshTime = 0;
	private long secondRefreshTime = 0;
	
	private final int GOTO_SEND_POST = 0;
	/**
	 * Shares the value 0 with GOTO_SEND_POST, but one is a message code and the other a request
	 * code; the image callbacks send 0 to mean this redraw.
	 */
	private final int REFRESH_XLIST = 0;
	private final int REFRESH_FINISHED = 5;
	
	/**
	 * Built while the activity is constructed, so messages are handled on that thread and may
	 * touch views.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case REFRESH_XLIST:
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_FINISHED:
				String str_refresh_json = (String) msg.obj;
				if(str_refresh_json != null){
					// An answer identical to the cached JSON is not parsed again; pageNumber is
					// only restored to the last load-more page.
					if(str_refresh_json.equals(mSpUtil.getBBSActivityLastTimeJsonStringBy(url))){
						pageNumber = onloadpageloction;
					}else{
						// arg1 is the page that was requested; page 1 replaces everything.
						if(msg.arg1 == 1){
							onloadpageloction = 1;
							jsonBBSTopLists = JsonUtil.getBBSTopList(str_refresh_json);
							jsonBBSBBSLists = JsonUtil.getBBSBBSList(str_refresh_json);
							jsonBBSForum = JsonUtil.getBBSForum(str_refresh_json);
							adapter.refreshJsonList(jsonBBSTopLists, jsonBBSBBSLists, jsonBBSForum);
							adapter.notifyDataSetChanged();
							// Only page-1 answers are cached, and onCreate draws these on the next
							// launch.
							mSpUtil.setBBSActivityLastTimeJsonStringBy(url, str_refresh_json);
							Intent intent = new Intent(MyPostOrMyFavoriteListActivity.this, DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.SingleImg);
							intent.putExtra("hosturl",JsonUtil.getBaseUrlFromJson(str_refresh_json));
							intent.putExtra("value", jsonBBSForum.getPic());
							startService(intent);
							// The same Intent is reused with new extras, so a second request
							// queues the list pictures after the forum picture.
							intent.putExtra("key", DownLoadImageService.BBSBBSList);
							intent.putExtra("hosturl",JsonUtil.getBaseUrlFromJson(str_refresh_json));
							intent.putExtra("value", jsonBBSBBSLists);
							startService(intent);
						}else{
							// Later pages are appended, with their pictures registered in the
							// adapter before the redraw.
							jsonBBSBBSLists = JsonUtil.getBBSBBSList(str_refresh_json);
							for(int i=0 ; i < jsonBBSBBSLists.size() ; i++){
								for(int j=0 ;j < jsonBBSBBSLists.get(i).getPics().size() ;j++){
									adapter.cacheDigestImg(jsonBBSBBSLists.get(i).getPics().get(j));
								}
							}
							adapter.loadMoreDigestList(jsonBBSBBSLists);
							adapter.notifyDataSetChanged();
							Intent intent = new Intent(MyPostOrMyFavoriteListActivity.this, DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.BBSBBSList);
							intent.putExtra("hosturl",JsonUtil.getBaseUrlFromJson(str_refresh_json));
							intent.putExtra("value", jsonBBSBBSLists);
							startService(intent);
						}
					}
				}else if(msg.arg1 > 1 && pageNumber == msg.arg1){
					onloadpageloction = --pageNumber;
				}
				// The footer depends on the list parsed last, which after a load-more is only that
				// page.
				if(jsonBBSBBSLists.size() > 0){
					browse_list.setHasValue(true);
					browse_list.showFooter();
				}else{
					browse_list.setHasValue(false);
					browse_list.closeFooter();
				}
				
				// When the count equals the total reported in the JSON, no more pages are offered.
				if(jsonBBSBBSLists.size() == JsonUtil.getMyPostOrMyFavoriteListCount(str_refresh_json)){
					browse_list.setHasValue(false);
					browse_list.closeFooter();
				}
				// Both calls are made because the message may end either a refresh or a load-more.
				browse_list.stopLoadMore();
				browse_list.stopRefresh();
				browse_list.setRefreshTime(TimeUtil.getHourAndMinAndSecond(System.currentTimeMillis()));
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypost_or_myfavorite);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// -1 is treated as "no connection" here and in onClick and onNetChange.
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout)findViewById(R.id.activity_mypost_or_myfavorite_rel_back);
		navigation_txt_title = (TextView)findViewById(R.id.activity_mypost_or_myfavorite_title);
		title = getIntent().getStringExtra("title");
		navigation_txt_title.setText(title);
		// Any title other than this one selects the posts list.
		if(title.equals("我的收藏")){
			url = "my_favorite";
		}else{
			url = "my_post";
		}
		// The cached JSON is parsed before any fetch, so the list has content even offline.
		String last_time_json = mSpUtil.getBBSActivityLastTimeJsonStringBy(url);
		jsonBBSTopLists = JsonUtil.getBBSTopList(last_time_json);
		jsonBBSBBSLists = JsonUtil.getBBSBBSList(last_time_json);
		jsonBBSForum = JsonUtil.getBBSForum(last_time_json);
		browse_list = (XListView)findViewById(R.id.browse_list);
		browse_list.setPullLoadEnable(true);
		browse_list.setXListViewListener(this);
		adapter = new MyPostOrMyFavoriteListActivity_Adapter(this, jsonBBSTopLists, jsonBBSBBSLists, jsonBBSForum,browse_list);
		// Pictures already known are registered with the adapter before it is attached.
		for(int i=0 ; i < jsonBBSBBSLists.size() ; i++){
			for(int j=0 ;j < jsonBBSBBSLists.get(i).getPics().size() ;j++){
				adapter.cacheDigestImg(jsonBBSBBSLists.get(i).getPics().get(j));
			}
		}
		browse_list.setAdapter(adapter);
		browse_list.setCacheColorHint(0);
		
		Intent intent = new Intent(this, DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.SingleImg);
		intent.putExtra("hosturl", JsonUtil.getBaseUrlFromJson(last_time_json));
		intent.putExtra("value", jsonBBSForum.getPic());
		startService(intent);
		
		intent.putExtra("key", DownLoadImageService.BBSBBSList);
		intent.putExtra("hosturl",JsonUtil.getBaseUrlFromJson(last_time_json));
		intent.putExtra("value", jsonBBSBBSLists);
		startService(intent);
		
		// Offline: the fetch is deferred and remembered instead of started.
		if(NetUtil.getAPNType(this) == -1){
			downLoadTaskDefeat = true;
		}else{
			new Thread(refresh_Runnable).start();
		}
		
		navigation_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.activity_mypost_or_myfavorite_rel_back){
			// Back always finishes; the network check below still runs and only shows a tip when
			// offline.
			finish();
		}
		if(networkStatus == -1){
			T.showShort(this, R.string.net_error_tip);
		}else{
			switch(v.getId()){
				case R.id.activity_mypost_or_myfavorite_rel_back:
					
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These static listener lists only hold this activity while it is visible, so downloads
		// that finish while it is paused are redrawn here.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.singleImgListeners.add(this);
		DownLoadImageService.bbsBBSListListeners.add(this);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
		DownLoadImageService.singleImgListeners.remove(this);
		DownLoadImageService.bbsBBSListListeners.remove(this);
	}

	@Override
	public void onNetChange(int netType) {
		networkStatus = netType;
		if(networkStatus != -1){
			// Only a deferred first load is retried; later failed refreshes are not.
			if(downLoadTaskDefeat){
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
		// Incremented before the thread starts, because the runnable reads pageNumber when it
		// runs.
		onloadpageloction = ++pageNumber;
		new Thread(refresh_Runnable).start();
	}

	@Override
	public void onSingleImgFinish(boolean success, String url) {
		if(success){
			adapter.cacheDigestImg(url);
			// Posting REFRESH_XLIST lets the handler perform the redraw.
			handler.sendEmptyMessage(0);
		}
	}

	private Runnable refresh_Runnable = new Runnable() {
		@Override
		public void run() {
			Message msg;
			// Blocking GET on a worker thread, using the saved login's user id and auth; the
			// response, which may be null, travels in msg.obj.
			if(title.equals("我的收藏")){
				msg = handler.obtainMessage(REFRESH_FINISHED,pageNumber,0,HttpGetData.sendGet(
					    CommonHostAddress.getMyFavoriteUrl(pageNumber, mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth())));
			}else{
				msg = handler.obtainMessage(REFRESH_FINISHED,pageNumber,0,HttpGetData.sendGet(
					    CommonHostAddress.getMyPostUrl(pageNumber, mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth())));
			}
			handler.sendMessage(msg);
		}
	};

	@Override
	public void onBBSBBSListFinish(boolean success, String url) {
		if(success){
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case GOTO_SEND_POST:
			// Any result for this request code reloads pageNumber, whatever resultCode says.
			new Thread(refresh_Runnable).start();
			break;
		default:
			break;
		}
	}
}
