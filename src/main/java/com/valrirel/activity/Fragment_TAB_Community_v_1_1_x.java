/*
 * Shows a community tab list that first fills from the last cached JSON and then refreshes it from
 * the network page by page. A background thread fetches one page, from the type-mode URL if setUrl
 * was called or otherwise from CommonHostAddress. It posts the body to the handler as
 * REFRESH_FINISHED, with the page number in arg1. Page 1 replaces the slide, bbs and digest lists
 * and is persisted, while later pages only append digest entries. Each new batch goes to
 * DownLoadImageService, whose finish callbacks cache the image and post a redraw message while the
 * fragment is between onResume and onPause.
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

public class Fragment_TAB_Community_v_1_1_x extends Fragment implements
		ConnectionChangeReceiver.onNetChangeListener,XListView.IXListViewListener,DownLoadImageService.onCommunityDigestListFinishListener,AbsListView.OnScrollListener,DownLoadImageService.onCommunityBbsListFinishListener,DownLoadImageService.onCommunitySildeListFinishListener{
	private View fragmentLayout;
	private Context context;
	private SharePreferenceUtil mSpUtil;
	/**
	 * -1 means no network, matching the value NetUtil.getAPNType returns when offline.
	 */
	private int netTypeRightNow = -1;
	/**
	 * Set when onCreateView finds no network; onNetChange clears it and starts the deferred fetch
	 * once.
	 */
	private boolean downLoadTaskDefeat = false;
	private String hosturl = "";
	
	private boolean CommunitySildeList_download_success = false;
	private boolean CommunityBbsList_download_success = false;
	private boolean CommunityDigestList_download_success = false;
	private ArrayList<CommunitySildeList> jsonSildeLists;
	private ArrayList<CommunityBbsList> jsonBbsLists;
	private ArrayList<CommunityDigestList> jsonDigestLists;
	private Fragment_TAB_Community_Adapter adapter;
	private XListView communityXList;

	/**
	 * pageNumber is the page the next fetch asks for, and onloadpageloction is the furthest page
	 * reached by load-more, used to restore pageNumber.
	 */
	private int pageNumber = 1;
	private int onloadpageloction = 1;
	private long firstRefreshTime = 0;
	private long secondRefreshTime = 0;

	private final int REFRESH_XLIST = 0;
	private final int REFRESH_GA = 1;
	private final int REFRESH_BBS = 2;
	private final int PULL_FORUM_FINISHED = 3;
	private final int PULL_XLIST_FINISHED = 4;
	private final int REFRESH_FINISHED = 5;
	
	/**
	 * Bound to the looper of the thread that creates the fragment, so adapter and list updates run
	 * there and not on the fetch thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case REFRESH_XLIST:
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_GA:
				adapter.refreshSlide();
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_BBS:
				adapter.refreshBBS();
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_FINISHED:
				String str_refresh_json = (String)msg.obj;
				if(str_refresh_json != null){
					// An unchanged page-1 body leaves the lists alone and restores the load-more
					// position. Example: after loading to page 3, a pull refresh sets pageNumber
					// to 1; the same JSON sets it back to 3, so the next load-more asks for page
					// 4.
					if(str_refresh_json.equals(mSpUtil.getCommunityLastTimeJsonString())){
						pageNumber = onloadpageloction;
					}else if(msg.arg1 == 1){
						onloadpageloction = 1;
						jsonSildeLists = JsonUtil.getCommunitySildeList(str_refresh_json);
						jsonBbsLists = JsonUtil.getCommunityBbsList(str_refresh_json);
						jsonDigestLists = JsonUtil.getCommunityDigestList(str_refresh_json);
						adapter.refreshJsonList(jsonSildeLists, jsonBbsLists, jsonDigestLists);
						adapter.notifyDataSetChanged();
						mSpUtil.setCommunityLastTimeJsonString(str_refresh_json);
						
						// One Intent is sent three times, only swapping "key" and "value", so the
						// "hosturl" extra carries over to the bbs and digest requests.
						Intent intent_gadadta = new Intent(context,DownLoadImageService.class);
						intent_gadadta.putExtra("key", DownLoadImageService.CommunitySildeList);
						hosturl = JsonUtil.getBaseUrlFromJson(str_refresh_json);
						intent_gadadta.putExtra("hosturl", hosturl);
						intent_gadadta.putExtra("value", jsonSildeLists);
						context.startService(intent_gadadta);

						intent_gadadta.putExtra("key", DownLoadImageService.CommunityBbsList);
						intent_gadadta.putExtra("value", jsonBbsLists);
						context.startService(intent_gadadta);
						
						intent_gadadta.putExtra("key", DownLoadImageService.CommunityDigestList);
						intent_gadadta.putExtra("value", jsonDigestLists);
						context.startService(intent_gadadta);
					}else{
						jsonDigestLists = JsonUtil.getCommunityDigestList(str_refresh_json);
						for(int i = 0;i < jsonDigestLists.size();i++){
							adapter.cacheDigestImg(jsonDigestLists.get(i).getPic());
						}
						adapter.loadMoreDigestList(jsonDigestLists);
						adapter.notifyDataSetChanged();
						
						Intent intent = new Intent(context,DownLoadImageService.class);
						intent.putExtra("key", DownLoadImageService.CommunityDigestList);
						intent.putExtra("hosturl", JsonUtil.getBaseUrlFromJson(str_refresh_json));
						intent.putExtra("value", jsonDigestLists);
						context.startService(intent);
					}
				}else if(msg.arg1 > 1 && msg.arg1 == pageNumber){
					onloadpageloction = pageNumber = msg.arg1 - 1;
				}
				
				// After an appended page, jsonDigestLists holds only that page, so an empty page
				// hides the footer and turns off load-more.
				if(jsonDigestLists.size()>0){
					communityXList.setHasValue(true);
					communityXList.setPullLoadEnable(true);
					communityXList.showFooter();
				}else{
					communityXList.setHasValue(false);
					communityXList.closeFooter();
					communityXList.setPullLoadEnable(false);
				}
				communityXList.stopLoadMore();
				communityXList.stopRefresh();
				communityXList.setRefreshTime(TimeUtil.getHourAndMinAndSecond(System.currentTimeMillis()));
				break;
			}
		}
	};
	
	/**
	 * Runs on a plain thread because sendGet blocks; it reads pageNumber when it runs, not when it
	 * is started.
	 */
	private Runnable refresh_Runnable = new Runnable() {
		public void run() {
			Message msg = null;
			if(isTpyeMode){
				// In type mode the page is appended to the set URL as a "&p=" query parameter.
				msg = handler.obtainMessage(REFRESH_FINISHED,pageNumber,0, HttpGetData.sendGet(url_TypeMode +"&p="+pageNumber));
			}else{
				msg = handler.obtainMessage(REFRESH_FINISHED,pageNumber,0, HttpGetData.sendGet(CommonHostAddress.getCommunityUrlByPage(pageNumber)));
			}
			
			handler.sendMessage(msg);
		}
	};
	
	boolean isLastRow = false;
	private boolean isTpyeMode = false;
	private String url_TypeMode = "";
	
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		L.i("TAB_Community____onCreateView");
		context = container.getContext();
		fragmentLayout = inflater.inflate(R.layout.fragment_tab_community, container, false);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		// Lists are built from the last stored page-1 JSON so the tab shows content before any
		// network reply.
		String last_time_json = mSpUtil.getCommunityLastTimeJsonString();
		jsonSildeLists = JsonUtil.getCommunitySildeList(last_time_json);
		jsonBbsLists = JsonUtil.getCommunityBbsList(last_time_json);
		jsonDigestLists = JsonUtil.getCommunityDigestList(last_time_json);
		hosturl = JsonUtil.getBaseUrlFromJson(last_time_json);
		communityXList = (XListView)fragmentLayout.findViewById(R.id.fragment_tab_community_xlist);
		

		communityXList.setPullLoadEnable(true);
		communityXList.setXListViewListener(this);
		adapter = new Fragment_TAB_Community_Adapter(context,jsonSildeLists,jsonBbsLists,jsonDigestLists,communityXList);
		// Pre-caches the image of each cached digest entry before the adapter is attached.
		for(int i = 0;i< jsonDigestLists.size();i++){
			adapter.cacheDigestImg(jsonDigestLists.get(i).getPic());
		}
		communityXList.setAdapter(adapter);
		communityXList.setCacheColorHint(0);
		
		// Fetches only when a network is present; otherwise the fetch waits for onNetChange.
		if(NetUtil.getAPNType(getActivity()) != -1){
			new Thread(refresh_Runnable).start();
		}else{
			downLoadTaskDefeat = true;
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
		
		// Registers in the static listener lists; onPause removes the fragment again, so callbacks
		// only arrive while it is resumed.
		ConnectionChangeReceiver.netListeners.add(this);
		DownLoadImageService.communityDigestListListeners.add(this);
		DownLoadImageService.communityBbsListListeners.add(this);
		DownLoadImageService.communitySildeListListeners.add(this);
		adapter.notifyDataSetChanged();
		adapter.refreshSlide();
		adapter.refreshBBS();
		
		// Clears the flag onPause set, then requests images for the current lists. The digest list
		// comes from the adapter so that it includes appended pages.
		DownLoadImageService.stopCommunitydownload = false;
		Intent intent_download = new Intent(context,DownLoadImageService.class);
		intent_download.putExtra("key", DownLoadImageService.CommunitySildeList);
		intent_download.putExtra("hosturl", hosturl);
		intent_download.putExtra("value", jsonSildeLists);
		context.startService(intent_download);

		intent_download.putExtra("key", DownLoadImageService.CommunityBbsList);
		intent_download.putExtra("value", jsonBbsLists);
		context.startService(intent_download);
		
		intent_download.putExtra("key", DownLoadImageService.CommunityDigestList);
		intent_download.putExtra("value",adapter.getJsonDigestLists());
		context.startService(intent_download);
	}

	@Override
	public void onPause() {
		super.onPause();
		L.i("TAB_Community____onPause");
		
		DownLoadImageService.communityDigestListListeners.remove(this);
		DownLoadImageService.communityBbsListListeners.remove(this);
		DownLoadImageService.communitySildeListListeners.remove(this);
		ConnectionChangeReceiver.netListeners.remove(this);

		// Shared static flag, reset to false by the next onResume.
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
	
	@Override
	public void onNetChange(int netType) {
		// A deferred fetch starts only if onCreateView found no network and a network type other
		// than -1 is now reported.
		netTypeRightNow = netType;
		if(netTypeRightNow != -1 && downLoadTaskDefeat){
			downLoadTaskDefeat = false;
			new Thread(refresh_Runnable).start();
		}
	}

	@Override
	public void onRefresh() {
		// onloadpageloction is kept so that an unchanged reply can return pageNumber to the
		// load-more position.
		pageNumber = 1;
			new Thread(refresh_Runnable).start();
	}

	@Override
	public void onLoadMore() {
		// Both counters advance together; the handler rolls them back if the page fails.
		onloadpageloction = pageNumber = pageNumber+1;
		new Thread(refresh_Runnable).start();
	}

	@Override
	public void onCommunityDigestListFinish(boolean success, String url) {
		CommunityDigestList_download_success = success;
		if(success){
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_XLIST);
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int all) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onCommunitySildeListFinish(boolean success, String url) {
		CommunitySildeList_download_success = success;
		if(success){
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_GA);
		}
	}

	@Override
	public void onCommunityBbsListFinish(boolean success, String url) {
		CommunityBbsList_download_success = success;
		if(success){
			adapter.cacheDigestImg(url);
			handler.sendEmptyMessage(REFRESH_BBS);
			
		}
	}
	
	/**
	 * Switches refresh_Runnable to the given URL; only fetches started after this call use it,
	 * including the one from onCreateView if the call comes earlier.
	 */
	public void setUrl(String url){
		isTpyeMode = true;
		url_TypeMode = url;
	}
	
}
