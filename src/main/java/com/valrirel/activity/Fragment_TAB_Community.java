/*
 * Community tab showing three kinds of content (slides, bbs topics and paged digest entries) in a
 * pull-to-refresh XListView. The view is first filled from the JSON saved by the last page-1
 * fetch, and page 1 is then fetched on a worker thread when a network is present. Every fetch
 * posts its raw JSON to handler: page 1 replaces all three lists, saves the JSON and restarts
 * image downloads, while later pages append digest entries. DownLoadImageService reports finished
 * images to static listener lists that the fragment joins in onResume and leaves in onPause, and
 * each callback posts a message so that the adapter is refreshed through handler.
 */
package com.valrirel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.L;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.TimeUtil;
import com.valrirel.model.CommunityBbsList;
import com.valrirel.model.CommunityDigestList;
import com.valrirel.model.CommunitySildeList;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.XListView;

import java.util.ArrayList;

/**
 * 社区界面
 *
 */
public class Fragment_TAB_Community extends Fragment
implements ConnectionChangeReceiver.onNetChangeListener, XListView.IXListViewListener,
DownLoadImageService.onCommunityDigestListFinishListener, AbsListView.OnScrollListener, DownLoadImageService.onCommunityBbsListFinishListener,
DownLoadImageService.onCommunitySildeListFinishListener{
	//本地变量
	private SharePreferenceUtil mSpUtil;
	private View fragmentLayout = null;
	private XListView communityXList;
	private Fragment_TAB_Community_Adapter adapter;
	private ArrayList<CommunitySildeList> jsonSildeLists;
	private ArrayList<CommunityBbsList> jsonBbsLists;
	private ArrayList<CommunityDigestList> jsonDigestLists;
	private Context context;
	/**
	 * Updated by onNetChange; -1 means no network, the same convention used with
	 * NetUtil.getAPNType.
	 */
	private int netTypeRightNow = -1;//当前的网络情况
	/**
	 * Set when no network was present as the view was created, so that onNetChange fetches page 1
	 * once a connection appears.
	 */
	private boolean downLoadTaskDefeat = false;//下载失败的标志
	/**
	 * Root URL for community images, taken from the JSON and passed to the download service as
	 * "hosturl".
	 */
	private String hosturl = "";//社区的图片的根URL
	//下载结束标记
	private boolean CommunitySildeList_download_success = false;
	private boolean CommunityBbsList_download_success = false;
	private boolean CommunityDigestList_download_success = false;
	//刷新加载用的变量
	private int pageNumber = 1;
	/**
	 * Last page reached through load-more; handler uses it to restore pageNumber when a refresh
	 * returns unchanged data.
	 */
	private int onloadpageloction = 1;
	private long firstRefreshTime = 0;//最后一次刷新
	private long secondRefreshTime = 0;//刷新2
//=============================================================-========Handler用的val
	private final int REFRESH_XLIST = 0,REFRESH_GA = 1,REFRESH_BBS = 2, PULL_FORUM_FINISHED = 3,PULL_XLIST_FINISHED = 4,REFRESH_FINISHED = 5;
//=============================================================-=======Override 生命周期
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		L.i("TAB_Community____onAttach");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("TAB_Community____onCreate");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i("TAB_Community____onCreateView");
		// The context is taken from the container, so this code expects a non-null container.
		context = container.getContext();
		fragmentLayout = inflater.inflate(R.layout.fragment_tab_community, container , false);
		//获取json内容
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// JSON saved by the last successful page-1 fetch; parsing it first lets the list show
		// content before any network reply arrives.
		String last_time_json = mSpUtil.getCommunityLastTimeJsonString();
		//解析json内容
		jsonSildeLists = JsonUtil.getCommunitySildeList(last_time_json);
		jsonBbsLists = JsonUtil.getCommunityBbsList(last_time_json);
		jsonDigestLists = JsonUtil.getCommunityDigestList(last_time_json);
		hosturl = JsonUtil.getBaseUrlFromJson(last_time_json);
		//初始化视图
		communityXList = (XListView) fragmentLayout.findViewById(R.id.fragment_tab_community_xlist);
		communityXList.setPullLoadEnable(true);
		communityXList.setXListViewListener(this);
		adapter = new Fragment_TAB_Community_Adapter(context, jsonSildeLists, jsonBbsLists, jsonDigestLists, communityXList);
		// Every digest picture URL is handed to the adapter's cacheDigestImg before the adapter is
		// attached to the list.
		for(int i = 0; i < jsonDigestLists.size();i++){
			adapter.cacheDigestImg(jsonDigestLists.get(i).getPic());
		}

		communityXList.setAdapter(adapter);
		communityXList.setCacheColorHint(0);
		/***
		 * 网络情况确认
		 * */
		if(NetUtil.getAPNType(getActivity()) == -1){
			downLoadTaskDefeat = true;
		}else{
			new Thread(refresh_Runnable).start();
		}
		return fragmentLayout;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		L.i("TAB_Community____onActivityCreated");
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
		DownLoadImageService.communityDigestListListeners.add(this);
		DownLoadImageService.communityBbsListListeners.add(this);
		DownLoadImageService.communitySildeListListeners.add(this);
		adapter.notifyDataSetChanged();
		adapter.refreshSlide();
		adapter.refreshBBS();
		// Clears the stop flag that onPause set, so the downloads started below can run.
		DownLoadImageService.stopCommunitydownload = false;
		//***************************************************************************================下载
		Intent intent = new Intent(context, DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.CommunitySildeList);
		intent.putExtra("hosturl", hosturl);
		intent.putExtra("value", jsonSildeLists);
		context.startService(intent);						    //服务1
		intent.putExtra("key", DownLoadImageService.CommunityBbsList);
		intent.putExtra("value", jsonBbsLists);
		context.startService(intent);							    //服务2
		intent.putExtra("key", DownLoadImageService.CommunityDigestList);
		// The digest list is read back from the adapter rather than taken from the jsonDigestLists
		// field.
		intent.putExtra("value", adapter.getJsonDigestLists());
		context.startService(intent);							    //服务3
	}
	@Override
	public void onPause() {
		super.onPause();
		L.i("TAB_Community____onPause");
		//注销侦听器
		DownLoadImageService.communityDigestListListeners.remove(this);
		DownLoadImageService.communityBbsListListeners.remove(this);
		DownLoadImageService.communitySildeListListeners.remove(this);
		ConnectionChangeReceiver.netListeners.remove(this);
		// Static flag telling the service to stop community downloads while this tab is not in
		// front.
		DownLoadImageService.stopCommunitydownload = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		L.i("TAB_Community____onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		L.i("TAB_Community____onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		L.i("TAB_Community____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		L.i("TAB_Community____onDetach");
	}
//=============================================================-========END Override 生命周期
	
	
//=============================================================-========网络情况监听
	@Override
	public void onNetChange(int netType) {
		netTypeRightNow = netType;
		// A fetch starts only after the offline start skipped one, and pageNumber is reset to 1 so
		// that the reply replaces everything.
		if(netTypeRightNow != -1){
			if(downLoadTaskDefeat){
				pageNumber = 1;
				new Thread(refresh_Runnable).start();
			}
		}
	}
	
//=============================================================-========END 网络情况监听
	
//=============================================================-========数据更新

	//动作1：刷新数据
	@Override
	public void onRefresh() {
		//请求最新一页的数据，调用refresh_Runnable
		pageNumber = 1;
		new Thread(refresh_Runnable).start();
		//==>refresh_Runnable run()end==>handler=>REFRESH_FINISHED（解析JSON）
	}	
	
	
	//动作2：加载下一页的数据
	@Override
	public void onLoadMore() {
		//请求下一页的数据，pageNumber++，调用refresh_Runnable
		onloadpageloction = ++pageNumber;
		new Thread(refresh_Runnable).start();
		//==>refresh_Runnable run()end==>handler=>REFRESH_FINISHED（解析JSON）

	}

	
	
	//请求数据，按pageNumber请求对应页的数据
	private Runnable refresh_Runnable = new Runnable() {
		@Override
		public void run() {
			// pageNumber is read when the thread runs and travels as arg1. sendGet blocks this
			// worker thread, and a null result is dealt with in handler.
			Message msg = handler.obtainMessage(REFRESH_FINISHED, pageNumber, 0, HttpGetData.sendGet(CommonHostAddress.getCommunityUrlByPage(pageNumber)));
			handler.sendMessage(msg);
		}
	};
		
	
	//刷新处理
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_FINISHED:
				String str_refresh_json = (String) msg.obj;
				if (str_refresh_json != null) {				
					// A reply identical to the saved page-1 JSON is not parsed again. Example:
					// after load-more reached page 3, a pull refresh sets pageNumber to 1, and
					// this line puts it back to 3, so the next load-more asks for page 4.
					if(str_refresh_json.equals(mSpUtil.getCommunityLastTimeJsonString())){
						pageNumber = onloadpageloction;
					}else{
						// Page 1 replaces all three lists, overwrites the saved JSON and restarts
						// the three downloads with the host URL from the new reply.
						if(msg.arg1 == 1){
							jsonSildeLists = JsonUtil.getCommunitySildeList(str_refresh_json);
							jsonBbsLists = JsonUtil.getCommunityBbsList(str_refresh_json);
							jsonDigestLists = JsonUtil.getCommunityDigestList(str_refresh_json);
							adapter.refreshJsonList(jsonSildeLists, jsonBbsLists, jsonDigestLists);
							adapter.notifyDataSetChanged();
							mSpUtil.setCommunityLastTimeJsonString(str_refresh_json);
							Intent intent = new Intent(context, DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.CommunitySildeList);
							hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json);
							intent.putExtra("hosturl", hosturl);
							intent.putExtra("value", jsonSildeLists);
							context.startService(intent);			//服务1
							intent.putExtra("key", DownLoadImageService.CommunityBbsList);
							intent.putExtra("value", jsonBbsLists);
							context.startService(intent);			//服务2
							intent.putExtra("key", DownLoadImageService.CommunityDigestList);
							intent.putExtra("value", jsonDigestLists);
							context.startService(intent);			//服务3
						}else{
							// Later pages only parse and append digest entries, so jsonDigestLists
							// now holds just this page. The host URL for the service is read from
							// the reply, and the hosturl field is left unchanged.
							jsonDigestLists = JsonUtil.getCommunityDigestList(str_refresh_json);
							for(int i = 0; i < jsonDigestLists.size();i++){
								adapter.cacheDigestImg(jsonDigestLists.get(i).getPic());
							}
							adapter.loadMoreDigestList(jsonDigestLists);
							adapter.notifyDataSetChanged();
							Intent intent = new Intent(context, DownLoadImageService.class);
							intent.putExtra("key", DownLoadImageService.CommunityDigestList);
							intent.putExtra("hosturl", JsonUtil.getBaseUrlFromJson(str_refresh_json));
							intent.putExtra("value", jsonDigestLists);
							context.startService(intent);			//服务3
						}
					}
				}else if(msg.arg1 > 1 && msg.arg1 == pageNumber){
					onloadpageloction = pageNumber = msg.arg1 - 1;
				}
				// Load-more stays enabled only while the last parsed digest list is non-empty, so
				// an empty page turns the footer off. After a null reply, the previous list
				// decides.
				if(jsonDigestLists.size()>0){
					communityXList.setHasValue(true);
					communityXList.setPullLoadEnable(true);
					communityXList.showFooter();
				}else{
					communityXList.setHasValue(false);
					communityXList.closeFooter();
					communityXList.setPullLoadEnable(false);
				}
				// Both indicators are stopped whatever action started the fetch, since the message
				// does not record which one it was.
				communityXList.stopLoadMore();
				communityXList.stopRefresh();
				communityXList.setRefreshTime(TimeUtil.getHourAndMinAndSecond(System.currentTimeMillis()));
				break;
			
			case REFRESH_GA:
				adapter.refreshSlide();
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_BBS:
				adapter.refreshBBS();
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_XLIST:
				adapter.notifyDataSetChanged();
				break;
			}

		}

	};




	@Override
	public void onCommunityDigestListFinish(boolean success, String url) {
		CommunityDigestList_download_success = success;
		if (success) {
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}
	boolean isLastRow = false ;//停留用变量
	


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}


	
	
	/**
	 * 接收社区滑动的专门监听器
	 */
	@Override
	public void onCommunitySildeListFinish(boolean success, String url) {
		// The slide and bbs callbacks also pass their URL to cacheDigestImg; they differ only in
		// the message they post.
		CommunitySildeList_download_success = success; 
		if(success){
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_GA);
		}

	}

	
	/**
     * 接收社区热门讨论的专门侦听器
	 */
	@Override
	public void onCommunityBbsListFinish(boolean success, String url) {
		
		
		CommunityBbsList_download_success = success;
		if(success){
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_BBS);
		}
	}

}
