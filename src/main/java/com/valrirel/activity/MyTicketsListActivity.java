/*
 * Shows the signed-in user's tickets as a paged list under three filter tabs, first from the JSON
 * cached for filter 1 and then from a network fetch. Each fetch starts refresh_Runnable on a new
 * thread. That thread reads the current filter and pageNumber, performs an HTTP GET and posts the
 * raw response to handler. handleMessage then runs on the main thread, where it replaces or
 * appends rows, caches page 1 per filter and adjusts the page counters. Logo names from each
 * result go to DownLoadImageService, whose completion callback asks handler to redraw; the network
 * and image listeners are registered in onResume and removed in onPause.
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
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.kevin.utils.TimeUtil;
import com.valrirel.model.MyTicketsBody;
import com.valrirel.model.MyTicketsList;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.XListView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Listens to its own tab clicks, connectivity changes, XListView pull actions and image-group
 * completion; the pull actions and data-changing events end in refresh_Runnable or handler.
 */
public class MyTicketsListActivity extends NoticeListenerActivity implements 
	View.OnClickListener,ConnectionChangeReceiver.onNetChangeListener,XListView.IXListViewListener,DownLoadImageService.onImageGroupListener {
	
	/**
	 * Holds the shown rows: refreshJsonList replaces them for page-1 results and loadMoreList
	 * appends later pages, while cacheDigestImg is called for each logo name before and after its
	 * download.
	 */
	private MyTicketsListActivity_Adapter adapter;
	
	private RelativeLayout navigation_btn_back;
	private TextView list_title_name_textView1;
	private TextView list_title_name_textView2;
	private TextView list_title_name_textView3;
	
	private SharePreferenceUtil mSpUtil;
	
	/**
	 * Current tab as "1", "2" or "3"; it is the query parameter and, parsed to an int in
	 * refresh_Runnable, the cache key returned in msg.arg2, so it must stay numeric.
	 */
	private String filter ;
	
	private XListView browse_list;
	
	private MyTicketsBody j_body;
	/**
	 * Rows of the latest result only: after a load-more it holds just that page, and handleMessage
	 * uses its size to decide whether pull-to-load stays on.
	 */
	private ArrayList<MyTicketsList> j_list;
	private String hosturl;
	/**
	 * Text of the last page-1 result, initially the cached JSON for filter 1; any response equal
	 * to it is treated as unchanged and not parsed again.
	 */
	private String last_time_json = "";
	/**
	 * One list reused for every image-group request: cleared and refilled with the latest result's
	 * logo names before going into the service intent, so names never pile up across pages.
	 */
	private ArrayList<String> arr_s_img = new ArrayList<String>();
	/**
	 * Set when onCreate found no network and skipped its fetch, so that onNetChange can run that
	 * fetch once.
	 */
	private boolean downLoadTaskDefeat = false;
	/**
	 * Page the next refresh_Runnable run will request, read on the worker thread; reset to 1 by a
	 * tab change or refresh, raised by onLoadMore, and stepped back by handleMessage when a
	 * load-more returns nothing.
	 */
	private int pageNumber = 1;
	/**
	 * Last page reached by load-more, or 1 after new page-1 data; handleMessage restores
	 * pageNumber to it when a response matches last_time_json.
	 */
	private int onloadpageloction = 1;
	/**
	 * 检测网络状态
	 */
	private int networkStatus;// -1 0 1
	private long firstRefreshTime = 0; 
	private long secondRefreshTime = 0; 
	private final int GOTO_SEND_POST = 1;
	/**
	 * Message codes for handler: REFRESH_XLIST only redraws, REFRESH_FINISHED carries a fetch
	 * result, DEL_ORDER reloads page 1 after a delete request.
	 */
	private final int REFRESH_XLIST = 0;
	private final int REFRESH_FINISHED = 5;
	private final int DEL_ORDER = 1;

	/**
	 * Returns the selected tab value, "1" from onCreate onwards until a tab click changes it.
	 */
	public String getFilter() {
		return filter;
	}

	// 头部的状态选择按钮
	private TextView btnCheckedSign;
	// 头部的状态标签容器
	private View titleBar_btnGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tickets_list);

		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		/**
		 * 检测网络状态
		 */
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout) this
				.findViewById(R.id.my_tickets_rel_back);
		
		list_title_name_textView1 = (TextView) this
				.findViewById(R.id.list_title_name_textView1);
		list_title_name_textView2 = (TextView) this
				.findViewById(R.id.list_title_name_textView2);
		list_title_name_textView3 = (TextView) this
				.findViewById(R.id.list_title_name_textView3);
		filter = "1";
		// Only filter 1 is read from the cache here, matching the tab shown as selected; other
		// tabs show their data only after their own fetch succeeds.
		last_time_json = mSpUtil.getMyTicketsJsonString(filter);// 取得本地数据
		//json 解析起来，先给body
		j_body = JsonUtil.getMyTicketsBody(last_time_json);
		j_list = JsonUtil.getMyTicketsList(last_time_json);
		// hosturl is sent to the download service with the logo names so it can build each image
		// request.
		hosturl = j_body.getImgurl();
		browse_list = (XListView) findViewById(R.id.browse_list);
		browse_list.setPullLoadEnable(true);// 打开底部刷新功能
		browse_list.setXListViewListener(this);// 设置刷新监听
		adapter = new MyTicketsListActivity_Adapter(this, j_list, browse_list);
		//填充缓存数据列表，里面是所有的图片的名字的列表，以便监听器知道要下载哪些图片
		arr_s_img.clear();
		for (MyTicketsList s : j_list) {
			adapter.cacheDigestImg(s.getLogo());
			//缓存一些可以缓存下来的Bitmap
			arr_s_img.add(s.getLogo());
		}
		browse_list.setAdapter(adapter);
		browse_list.setCacheColorHint(0);
		list_title_name_textView1.setTextColor(getResources().getColor(R.color.txt_black_1));
		list_title_name_textView2.setTextColor(getResources().getColor(R.color.txt_grey));
		list_title_name_textView3.setTextColor(getResources().getColor(R.color.txt_grey));

		// A -1 result is treated as offline: the fetch waits until onNetChange reports a
		// connection.
		if (NetUtil.getAPNType(this) == -1) {
			downLoadTaskDefeat = true;
		} else {
			new Thread(refresh_Runnable).start();
		}

		navigation_btn_back.setOnClickListener(this);
		list_title_name_textView1.setOnClickListener(this);
		list_title_name_textView2.setOnClickListener(this);
		list_title_name_textView3.setOnClickListener(this);
		/**
		 * 动态求得按钮尺寸并设置位置(按钮：(类型按钮手型形状)btnCheckedSign,按钮组：(类型,线性布局LinearLayout)titleBar_btnGroup)
		 */
		btnCheckedSign = (TextView) this
				.findViewById(R.id.top_bar_btn_checked_sign);
		titleBar_btnGroup = this.findViewById(R.id.list_title_name);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnCheckedSign
				.getLayoutParams();
		// makeMeasureSpec(0, 0) is an UNSPECIFIED spec, so measure() gives each view's natural
		// width before layout has run.
		int width = View.MeasureSpec.makeMeasureSpec(0, 0);
		int height = View.MeasureSpec.makeMeasureSpec(0, 0);
		list_title_name_textView1.measure(width, height);
		titleBar_btnGroup.measure(width, height);
		// 这里(14)是这个控件在布局文件中几何加大的尺寸
		params.width = list_title_name_textView1.getMeasuredWidth() + 14;
		// 用总布局尺寸/3取得三个每个区间的长度，再用区间长度与测得按钮长度之差除以2取得前缀白色区域的长度
		finalPostion_blank = (titleBar_btnGroup.getMeasuredWidth() / 3 - list_title_name_textView1
				.getMeasuredWidth()) / 2 - 10;
		// Position of the indicator relative to finalPostion_blank; moveBtnCheckedSign later
		// stores the left edge of the chosen tab here.
		finalPostion_btnCheckedSign_x = 0;
		params.setMargins(finalPostion_blank, params.topMargin,
				params.rightMargin, params.bottomMargin);
		btnCheckedSign.setLayoutParams(params);
	}
	
	
	
	/**
	 * 动画底部滚动条最终位置
	 */
	private int finalPostion_btnCheckedSign_x = 0;
	/**
	 * 滚动条两端空格
	 */
	private int finalPostion_blank = 0;

	/**
	 * top状态控制条的移动
	 * 
	 * @param view
	 *            第二位置事件点击的按钮
	 */
	public void moveBtnCheckedSign(View view) {
		//获得从现在位置到点击位置的偏移量
		float moveDistance = view.getLeft() - finalPostion_btnCheckedSign_x;
		// Moves by the gap between the clicked tab's left edge and the stored position: from 0 to
		// a tab at 200 moves 200 px right, and going back moves -200 px.
		TranslateAnimation btnCheckedSign_Animation_Translate = new TranslateAnimation(0, moveDistance,
				0, 0);
		// Stored before the animation runs so onAnimationEnd places the margin at the target, not
		// the start.
		finalPostion_btnCheckedSign_x = view.getLeft();
		// With fillAfter false the view returns to its old place when the animation ends, so
		// onAnimationEnd makes the move lasting by setting the left margin to target plus
		// finalPostion_blank.
		btnCheckedSign_Animation_Translate.setFillAfter(false);
		btnCheckedSign_Animation_Translate.setDuration(500);
		//设置动画监听器
		btnCheckedSign_Animation_Translate
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						//动画开始时，按钮禁用
						list_title_name_textView1.setEnabled(false);
						list_title_name_textView2.setEnabled(false);
						list_title_name_textView3.setEnabled(false);
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						//动画结束后修正位置
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnCheckedSign
								.getLayoutParams();
						params.setMargins(finalPostion_btnCheckedSign_x
								+ finalPostion_blank, params.topMargin,
								params.rightMargin, params.bottomMargin);
						btnCheckedSign.setLayoutParams(params);
						btnCheckedSign.clearAnimation();
						btnCheckedSign.setVisibility(View.VISIBLE);
						list_title_name_textView1.setEnabled(true);
						list_title_name_textView2.setEnabled(true);
						list_title_name_textView3.setEnabled(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

				});
		btnCheckedSign.startAnimation(btnCheckedSign_Animation_Translate);
		// Marked INVISIBLE once the animation starts; onAnimationEnd makes it visible again at its
		// new margin.
		btnCheckedSign.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {

			if(v.getId()==R.id.my_tickets_rel_back){
				finish();
			}

		// networkStatus is kept current by onNetChange; while it is -1 tab clicks only show a
		// toast and the selected tab stays the same.
		if (networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);
		} else {
			switch (v.getId()) {
			// Each tab moves the indicator, sets its filter and restarts at page 1 before starting
			// the thread, because refresh_Runnable reads filter and pageNumber when it runs.
			case R.id.list_title_name_textView1:
				refreshTitleBar(1);
				filter="1";
				pageNumber = 1;
				new Thread(refresh_Runnable).start();
				break;
			case R.id.list_title_name_textView3:
				refreshTitleBar(3);
				filter="3";
				pageNumber = 1;
				new Thread(refresh_Runnable).start();
				break;
			case R.id.list_title_name_textView2:
				refreshTitleBar(2);
				filter="2";
				pageNumber = 1;
				new Thread(refresh_Runnable).start();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 注册网络变化Receiver监听
		 */
		ConnectionChangeReceiver.netListeners.add(this);
		
		DownLoadImageService.imageGroupListeners.add(this);
		//激活组下载器
		DownLoadImageService.stopImageGroupdownload = false;
		/**
		 * 可重新获取网络后进行事件刷新看是否下载图片（当断开网络后图片下载处于空置状态）
		 */

		adapter.notifyDataSetChanged();
		Intent intent = new Intent(MyTicketsListActivity.this,DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.ImageGroup);
		intent.putExtra("value", arr_s_img);
		intent.putExtra("hosturl", hosturl);
		startService(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * 注销网络变化Receiver监听
		 */
		ConnectionChangeReceiver.netListeners.remove(this);
		
		// Removed here so the static lists stop calling back into an activity that is no longer in
		// front.
		DownLoadImageService.imageGroupListeners.remove(this);
		//非激活组下载器
		DownLoadImageService.stopImageGroupdownload = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Colours tab i (1 to 3) black, greys the other two and animates the indicator to it; any
	 * other value changes nothing.
	 */
	private void refreshTitleBar(int i) {
		switch (i) {
		case 1:
			list_title_name_textView1.setTextColor(getResources().getColor(R.color.txt_black_1));
			list_title_name_textView2.setTextColor(getResources().getColor(R.color.txt_grey));
			list_title_name_textView3.setTextColor(getResources().getColor(R.color.txt_grey));
			moveBtnCheckedSign(list_title_name_textView1);
			break;
		case 2:
			list_title_name_textView1.setTextColor(getResources().getColor(R.color.txt_grey));
			list_title_name_textView2.setTextColor(getResources().getColor(R.color.txt_black_1));
			list_title_name_textView3.setTextColor(getResources().getColor(R.color.txt_grey));
			moveBtnCheckedSign(list_title_name_textView2);
			break;
		case 3:
			list_title_name_textView1.setTextColor(getResources().getColor(R.color.txt_grey));
			list_title_name_textView2.setTextColor(getResources().getColor(R.color.txt_grey));
			list_title_name_textView3.setTextColor(getResources().getColor(R.color.txt_black_1));
			moveBtnCheckedSign(list_title_name_textView3);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onNetChange(int netType) {
		// Stored for onClick, which refuses tab changes while it is -1.
		networkStatus = netType;
		// Refetches only when the first attempt in onCreate was skipped for lack of network.
		// downLoadTaskDefeat is cleared, so later reconnects do not refetch.
		if(networkStatus!=-1&&downLoadTaskDefeat){
			downLoadTaskDefeat=false;
			new Thread(refresh_Runnable).start();
		}
	}
	
	/**
	 * Pull-down and post-delete reloads both restart at page 1 of the current filter.
	 */
	public void onRefresh() {
		pageNumber = 1;
		new Thread(refresh_Runnable).start();
	}
	public void onLoadMore(){
		// The counter is raised before the thread starts because the worker reads pageNumber;
		// onloadpageloction keeps the same page so an unchanged response can restore it.
		onloadpageloction=++pageNumber;
		new Thread(refresh_Runnable).start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 3 is handled, whatever the requestCode; it reloads page 1.
		switch (resultCode) {
		case 3:
			onRefresh();
			break;
		}
	}
	//下载线程的handler对象，没有下载线程的参与，不能直接处理UI,所以这里就搞一个Handler来处理
    private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // handler was created on the main thread, so these cases run there and may
                    // touch the adapter and list view.
                    switch (msg.what) { 
                    case REFRESH_XLIST:
                            adapter.notifyDataSetChanged();
                            break;
                    case DEL_ORDER:
                            // 删除订单后重新加载列表
                            onRefresh();
                            break;
                    case REFRESH_FINISHED:
                            String str_refresh_json = (String) msg.obj;
                            // A null response for the page still current rolls load-more back one
                            // page: after a failed request for page 3 both counters return to 2,
                            // so the next pull asks for 3 again; page 1 and stale pages leave them
                            // alone.
                            if (str_refresh_json == null && msg.arg1 > 1 && msg.arg1 == pageNumber) {
                                    onloadpageloction = pageNumber = msg.arg1 - 1;
                            }
                            if (str_refresh_json != null) {
                                    // An unchanged response leaves the rows alone and restores
                                    // pageNumber: a refresh after reaching page 3 that returns the
                                    // same page-1 text sets pageNumber back to 3, so the next
                                    // load-more asks for page 4.
                                    if(str_refresh_json.equals(last_time_json)){
                                            pageNumber = onloadpageloction;
                                    }else{
                                    	//缓存首页
                                            if(msg.arg1 ==1){
                                                    last_time_json = str_refresh_json;
                                                    onloadpageloction = 1;
                                                    mSpUtil.setMyTicketsJsonString(msg.arg2+"", str_refresh_json);
                                                    j_body = JsonUtil.getMyTicketsBody(str_refresh_json);
                                                    j_list = JsonUtil.getMyTicketsList(str_refresh_json);
                                                    hosturl = j_body.getImgurl();
                                                    adapter.refreshJsonList(j_list);
                                                    adapter.notifyDataSetChanged();
                                                   
                                                    arr_s_img.clear();
                                                    for (MyTicketsList s : j_list) {
                                                            //图片缓存代码
                                                            adapter.cacheDigestImg(s.getLogo());
                                                            arr_s_img.add(s.getLogo());
                                                    }
                                                    // 将列表图片下载列表传给服务监听器
                                                    Intent service_intent = new Intent(MyTicketsListActivity.this,DownLoadImageService.class);
                                                    service_intent.putExtra("key", DownLoadImageService.ImageGroup);
                                                    service_intent.putExtra("value", arr_s_img);
                                                    service_intent.putExtra("hosturl", hosturl);
                                                    startService(service_intent);
                                            }else{//加载更多
                                                    // Later pages are appended; j_list now holds only
                                                    // this page, and the image request covers just its
                                                    // logos, using the hosturl from the last page 1.
                                                    j_list = JsonUtil.getMyTicketsList(str_refresh_json);
                                                    arr_s_img.clear();
                                                    for (MyTicketsList s : j_list) {
                                                      adapter.cacheDigestImg(s.getLogo());
                                                      arr_s_img.add(s.getLogo());
                                                    }
                                                    Intent service_intent = new Intent(MyTicketsListActivity.this,DownLoadImageService.class);
                                                    service_intent.putExtra("key", DownLoadImageService.ImageGroup);
                                                    service_intent.putExtra("value", arr_s_img);
                                                    service_intent.putExtra("hosturl", hosturl);
                                                    startService(service_intent);
                                                    adapter.loadMoreList(j_list);
                                                    adapter.notifyDataSetChanged();
                                            }
                                    }

                            }
                            
                            // An empty page turns off pull-to-load until a later result has
                            // rows again.
                            if(j_list.size()>0){
                                    browse_list.setHasValue(true);
                                    browse_list.setPullLoadEnable(true);
                                    browse_list.showFooter();
                            }else{
                                    browse_list.setHasValue(false);
                                    browse_list.closeFooter();
                                    browse_list.setPullLoadEnable(false);
                            }
                            
                            // Both stop calls run for every REFRESH_FINISHED, null responses
                            // included, so the list's refresh and load indicators are ended after
                            // each fetch.
                            browse_list.stopLoadMore();
                            browse_list.stopRefresh();
                            //记录上次刷新时间
                            browse_list.setRefreshTime(TimeUtil.getHourAndMinAndSecond(System.currentTimeMillis()));
                            break;
                    default:
                            break;
                    }
            }
	};
	/**
	 * 票券列表下载线程
	 */
	private Runnable refresh_Runnable = new Runnable() {
		@Override
		public void run() {
			// filter and pageNumber are read when the thread runs; the page goes out as arg1 and
			// the filter as arg2 so handleMessage knows which request the response answers, and a
			// null object is handled there as a failed fetch.
			Message msg = handler.obtainMessage(REFRESH_FINISHED, pageNumber,Integer.parseInt(filter),HttpGetData.sendGet(CommonHostAddress.getMyTicketsUrlBy(mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth(), filter, pageNumber)));
			handler.sendMessage(msg);
		}
	};
	//在ImageGroup中图片下载完成之后，会调用这里
	@Override
	public void onImageGroupFinish(boolean success, String url) {
		// Only successful downloads update the bitmap cache; the redraw is posted to handler so
		// the adapter is touched on the main thread.
		if(success){
			adapter.cacheDigestImg(url);
	    	handler.sendEmptyMessage(REFRESH_XLIST);    
		}
	}
	
	//删除订单
	private String del_orderid = "";
	
    private Runnable del_order_Runnable = new Runnable() {
            @Override
            public void run() {
                   // The delete response rides as the message object, but the DEL_ORDER case does
                   // not read it and only reloads page 1.
                   Message msg = handler.obtainMessage(DEL_ORDER, 0,0,HttpGetData.sendGet(CommonHostAddress.getDelOrderUrlBy(mSpUtil.getLoginUserstatue().getUserid(), mSpUtil.getLoginUserstatue().getAuth(), del_orderid)));
                   handler.sendMessage(msg);
            }
    };

	public void delOrder(String orderid) {
		// Kept in a field because del_order_Runnable reads the id when its thread runs.
		this.del_orderid = orderid;
		new Thread(del_order_Runnable).start();
	}
}
