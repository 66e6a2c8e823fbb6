/*
 * Shows a paged list of events fetched as JSON. It first draws the last response cached in shared
 * preferences under the launch intent's url, then refreshes it from the network. Each fetch runs
 * on a new thread through refresh_Runnable, which reads the shared pageNumber, city and order
 * fields and posts the reply to handler. handler either replaces the list (page 1) or appends to
 * it, then passes each batch to DownLoadImageService, which reports finished thumbnails through
 * onActListFinish. Tab clicks, a new city, pull-to-refresh, load-more and the network coming back
 * each set pageNumber before starting a fetch.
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
import com.valrirel.model.ActList;
import com.valrirel.model.ActListContent;
import com.valrirel.receiver.ConnectionChangeReceiver;
import com.valrirel.service.DownLoadImageService;
import com.valrirel.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Receives its own clicks, network changes, the XListView's refresh and load-more gestures, and
 * thumbnail results; the latter two listener lists are static and hold the activity only between
 * onResume and onPause.
 */
public class ActListActivity extends NoticeListenerActivity implements
		View.OnClickListener,ConnectionChangeReceiver.onNetChangeListener, XListView.IXListViewListener, DownLoadImageService.onActListListener {

    private RelativeLayout navigation_btn_back;
    private RelativeLayout navigation_btn_position;

    //控制刷新数据中状态文字切
    private TextView list_title_name_textView1;
    private TextView list_title_name_textView3;
    private View titleBar_btnGroup;

	private XListView browse_list;
	private ActListActivity_Adapter adapter;

	private String title;
	/**
	 * Network type from NetUtil.getAPNType, where -1 counts as offline; onClick refuses to fetch
	 * while it is -1 and onNetChange keeps it current.
	 */
	private  int networkStatus;


    /**
     * Set when onCreate skipped its first fetch for lack of network, so onNetChange can run that
     * fetch later.
     */
    private boolean downLoadTaskDefeat=false;

    /**
     * Same string as url; url keys the cached JSON, while usedUrl builds each request.
     */
    private String usedUrl;
	private String url;
    private String hosturl;
	/**
	 * After a page-1 load this is the whole list; after a load-more it holds only the newly
	 * fetched page, which is what the footer check in handler tests.
	 */
	private ArrayList<ActList> jsonActLists;

    //选择当前城市
    private   TextView city_txt;
    /**
     * Empty means all cities; onActivityResult replaces it with the city the picker returns.
     */
    private   String city="";//默认全部城市
    private String order="acttime";  //默认按活动时间排列
    /**
     * Order of the list currently drawn; handler updates it only when a page-1 reply is applied,
     * so a cached-JSON match means "nothing changed" only if the order has not switched since.
     */
    private String order_now="acttime";  //当前排序方式


	/**
	 * Page the next fetch asks for; onRefresh, tab clicks and a new city set it to 1, and
	 * onLoadMore increments it.
	 */
	private int pageNumber = 1; // 默认刷第一页数
    /**
     * Highest page shown by load-more, used to restore pageNumber when a refresh brings nothing
     * new and to roll back after a failed load-more.
     */
    private int onloadpageloction=1;
	private long firstRefreshTime=0;
	private long secondRefreshTime=0;
	private final int GOTO_SEND_POST = 0;
	/**
	 * Shares the value 0 with GOTO_SEND_POST; the switch in handler tests only this and
	 * REFRESH_FINISHED.
	 */
	private final int REFRESH_XLIST = 0;
    private final int REFRESH_FINISHED=5;

    private  SharePreferenceUtil mSpUtil;


    /**
     * Built with the activity on the main thread, so the fetch thread and the image callbacks
     * reach the views only through messages to it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            switch (msg.what) {


                case REFRESH_XLIST:
                    adapter.notifyDataSetChanged();
                    break;

                case REFRESH_FINISHED:
                    // obj is the raw reply, null when the request failed; arg1 is the page the
                    // request was sent for.
                    String str_refresh_json = (String)msg.obj;

                	if (str_refresh_json != null) {

                        // Same order and the same JSON as the cached reply means nothing to
                        // redraw, and pageNumber returns to the last loaded page. Example: pages
                        // 1–3 shown, pull-to-refresh sets pageNumber to 1, an identical reply sets
                        // it back to 3, and the next load-more asks for page 4.
                        if(order.equals(order_now) && str_refresh_json.equals(mSpUtil.getActListActivityLastTimeJsonStringBy(url))){
                            pageNumber=onloadpageloction;
                        }else{

                            // Page 1 replaces the list, is cached under url and scrolls to the
                            // top; any other page is appended.
                            if(msg.arg1==1){

                                order_now=order;
                                onloadpageloction=1;
                                jsonActLists = JsonUtil.getActLists(str_refresh_json);
                                hosturl=(JsonUtil.getBaseUrlFromJson(str_refresh_json));
                                adapter.refreshJsonList(jsonActLists);
                                adapter.notifyDataSetChanged();

                                // Only page-1 replies are cached, so the next onCreate starts from
                                // the first page of the last order and city drawn.
                                mSpUtil.setActListActivityLastTimeJsonStringBy(url, str_refresh_json);

                                // 下载缩略图
                                Intent intent = new Intent(ActListActivity.this,DownLoadImageService.class);
                                // The service gets the host url and the parsed batch so it can
                                // fetch each item's thumbnail, reporting back through
                                // onActListFinish.
                                intent.putExtra("key",DownLoadImageService.ActLists);
                                intent.putExtra("hosturl", hosturl);
                                intent.putExtra("value", jsonActLists);
                                startService(intent);
                                browse_list.setHasValue(true);
                                browse_list.showFooter();
                                browse_list.setPullLoadEnable(true);
                                browse_list.setSelection(0);

                            }else{
                                jsonActLists = JsonUtil.getActLists(str_refresh_json);
                                hosturl=(JsonUtil.getBaseUrlFromJson(str_refresh_json));

                                // Each item's picture goes to adapter.cacheDigestImg before the
                                // batch is appended, as onCreate does for the cached list.
                                for(int i=0;i<jsonActLists.size();i++){
                                    for(int j=0;j<jsonActLists.get(i).getContent().size();j++){
                                        adapter.cacheDigestImg(((ActListContent) jsonActLists.get(i).getContent().get(j)).getPic());
                                    }
                                }
                                adapter.loadMoreActList(jsonActLists);
                                adapter.notifyDataSetChanged();
                                // 下载缩略图
                                Intent intent = new Intent(ActListActivity.this,DownLoadImageService.class);
                                intent.putExtra("key",DownLoadImageService.ActLists);
                                intent.putExtra("hosturl", hosturl);
                                intent.putExtra("value", jsonActLists);
                                startService(intent);
                            }
                        }
                    }else if(msg.arg1>1 && msg.arg1==pageNumber){
                        // A failed load-more gives its page back so the next load-more asks again.
                        pageNumber=onloadpageloction=msg.arg1-1;
                    }
                    // Checks only the batch just parsed: an empty page-1 reply or an empty
                    // load-more page hides the footer and turns off load-more.
                    if(jsonActLists.size()>0){
                        browse_list.showFooter();
                    }else{
                        browse_list.setHasValue(false);
                        browse_list.closeFooter();
                        browse_list.setPullLoadEnable(false);
                    }

                	// Both stop calls run whatever the outcome, so the refresh header and load
                	// footer stop spinning after failed replies too.
                	browse_list.stopLoadMore();
                	browse_list.stopRefresh();
                	browse_list.setRefreshTime(TimeUtil.getHourAndMinAndSecond(System.currentTimeMillis()));
                    break;
            }

        }
    };


    /**
	 * 刷新数据的Runnable
	 */
	private Runnable refresh_Runnable = new Runnable() {
		@Override
		public void run() {
            // If encoding fails the city stays empty, so the request goes out for all cities.
            String newcity="";
            try {
                newcity= URLEncoder.encode(city, "utf8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // pageNumber, city and order are read when this thread runs; the page also travels in
            // arg1 so handler knows which request the reply answers.
            Message msg=	handler.obtainMessage(REFRESH_FINISHED,pageNumber,0,HttpGetData.sendGet(CommonHostAddress.getActListUrlBy(usedUrl, pageNumber, newcity, order)));
             handler.sendMessage(msg);
        }
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_list);
        mSpUtil=Application_Add_BaiduPusher.getInstance().getSpUtil();
        networkStatus= NetUtil.getAPNType(this);

		// ui
        navigation_btn_back=(RelativeLayout) findViewById(R.id.activity_act_list_rel_back);
        list_title_name_textView1=(TextView) findViewById(R.id.list_title_name_textView1);
        list_title_name_textView3=(TextView) findViewById(R.id.list_title_name_textView3);
        navigation_btn_position=(RelativeLayout) findViewById(R.id.activity_act_list_rel_position);
        city_txt=	(TextView) findViewById(R.id.activity_cat_list_txt_city);


		Intent intent_get = this.getIntent();
		// The launch intent's "url" keys both the requests and the cached JSON.
		url = intent_get.getStringExtra("url");
		usedUrl = url;
		title = intent_get.getStringExtra("title");


        // The cached reply is drawn at once, before any network reply, and hosturl comes from the
        // same JSON.
        String last_time_json = mSpUtil.getActListActivityLastTimeJsonStringBy(url);
        jsonActLists = JsonUtil.getActLists(last_time_json);

        hosturl=(JsonUtil.getBaseUrlFromJson(last_time_json));


		browse_list = (XListView) findViewById(R.id.browse_list);
		browse_list.setPullLoadEnable(true);
		browse_list.setXListViewListener(this);


		adapter = new ActListActivity_Adapter(ActListActivity.this, jsonActLists,browse_list);
        for(int i=0;i<jsonActLists.size();i++){
            for(int j=0;j<jsonActLists.get(i).getContent().size();j++){
                adapter.cacheDigestImg(((ActListContent) jsonActLists.get(i).getContent().get(j)).getPic());
            }
        }
		browse_list.setAdapter(adapter);
        browse_list.setCacheColorHint(0);


        //开启下载服务
        Intent i = new Intent(ActListActivity.this,DownLoadImageService.class);
        i.putExtra("key",DownLoadImageService.ActLists);
        i.putExtra("hosturl", hosturl);
        i.putExtra("value", jsonActLists);
        // Thumbnails of the cached list start downloading even when offline.
        startService(i);

        // Offline at start, the fetch is left to onNetChange instead.
        if(NetUtil.getAPNType(ActListActivity.this)==-1){
            downLoadTaskDefeat=true;
        }else{
            new Thread(refresh_Runnable).start();
        }

        // action
        navigation_btn_back.setOnClickListener(this);
        navigation_btn_position.setOnClickListener(this);

        list_title_name_textView1.setOnClickListener(this);
        list_title_name_textView3.setOnClickListener(this);
        // The list starts by event time (order "acttime"), so its tab, the third, is the marked one.
        list_title_name_textView1.setTextColor(getResources().getColor(R.color.txt_grey));
        list_title_name_textView3.setTextColor(getResources().getColor(R.color.txt_black_1));
        btnCheckedSign=(TextView) findViewById(R.id.top_bar_btn_checked_sign);
        titleBar_btnGroup=(View) findViewById(R.id.list_title_name);

        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)btnCheckedSign.getLayoutParams();
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        list_title_name_textView1.measure(w, h);
        titleBar_btnGroup.measure(w, h);

        params.width=list_title_name_textView1.getMeasuredWidth()+14;
        // The sign is tab1's width plus 14 and starts under the right half, where the third tab
        // sits. Example: group width 300, tab width 80 gives blank ((150-80)/2)-10 = 25, left
        // margin 175, sign width 94 and recorded x 150.
        finalPostion_blank= ((titleBar_btnGroup.getMeasuredWidth()/2 -list_title_name_textView1.getMeasuredWidth())/2)-10;
        finalPostion_btnCheckedSign_x=titleBar_btnGroup.getMeasuredWidth()/2;
        params.setMargins(titleBar_btnGroup.getMeasuredWidth()/2+finalPostion_blank, params.topMargin, params.rightMargin, params.bottomMargin);
        btnCheckedSign.setLayoutParams(params);

	}


    private TextView btnCheckedSign;
    /**
     * Left edge of the tab the sign marks; moveBtnCheckedSign measures each move from it and then
     * records the new tab's left.
     */
    private int finalPostion_btnCheckedSign_x=0;
    /**
     * Offset from a tab's left edge to the sign, fixed in onCreate.
     */
    private int finalPostion_blank=0;
    public void moveBtnCheckedSign(View targetView) {
        // The move is relative to the recorded position, e.g. recorded 150 and a target left of 35
        // gives -115.
        float   moveDistance=targetView.getLeft()-finalPostion_btnCheckedSign_x;
        TranslateAnimation btnCheckedSign_Animation_Translate=new TranslateAnimation(0,moveDistance,0,0);
        finalPostion_btnCheckedSign_x=targetView.getLeft();
        // Without fill-after the sign would snap back, so onAnimationEnd places it by layout
        // margins at the same spot and clears the animation.
        btnCheckedSign_Animation_Translate.setFillAfter(false);
        btnCheckedSign_Animation_Translate.setDuration(500);

        btnCheckedSign_Animation_Translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Both tabs stay disabled until onAnimationEnd has set the margins, so a second
                // move cannot start mid-slide.
                list_title_name_textView1.setEnabled(false);
                list_title_name_textView3.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)btnCheckedSign.getLayoutParams();
                params.setMargins(finalPostion_btnCheckedSign_x+finalPostion_blank, params.topMargin, params.rightMargin, params.bottomMargin);
                btnCheckedSign.setLayoutParams(params);
                btnCheckedSign.clearAnimation();
                btnCheckedSign.setVisibility(View.VISIBLE);
                list_title_name_textView1.setEnabled(true);
                list_title_name_textView3.setEnabled(true);

            }
        });

        btnCheckedSign.startAnimation(btnCheckedSign_Animation_Translate);
        btnCheckedSign.setVisibility(View.INVISIBLE);
    }




    @Override
	public void onClick(View v) {
        // There is no return here, so the network check below also runs for the back button.
        if(v.getId()==R.id.activity_act_list_rel_back){
            finish();
        }


		// Offline, no click starts a fetch or opens the city picker; a toast is shown instead.
		if (networkStatus == -1) {
			T.showShort(ActListActivity.this, R.string.net_error_tip);
		} else {
			switch (v.getId()) {
                case R.id.list_title_name_textView1:
                    // Switching order restarts at page 1, so handler replaces the list.
                    refreshTitleBar(1);
                    order="pubtime";
                    pageNumber=1;
                    new Thread(refresh_Runnable).start();
                    break;
                case R.id.list_title_name_textView3:
                    refreshTitleBar(3);
                    order="acttime";
                    pageNumber=1;
                    new Thread(refresh_Runnable).start();
                    break;
                case R.id.activity_act_list_rel_position:
                    Intent i = new Intent(ActListActivity.this, SelectCityByJsonActivity.class);
                    i.putExtra("city",city);
                    // Request code 0 is the one onActivityResult checks for the chosen city.
                    startActivityForResult(i, 0);
                    break;
				default:
					break;
			}
		}
	}


    @Override
    protected void onResume() {
        super.onResume();
        ConnectionChangeReceiver.netListeners.add(this);
        DownLoadImageService.actListListeners.add(this);
        adapter.notifyDataSetChanged();


        // 下载缩略图
        DownLoadImageService.stopActListsdownload=false;
        Intent intent = new Intent(ActListActivity.this,DownLoadImageService.class);
        intent.putExtra("key",DownLoadImageService.ActLists);
        intent.putExtra("hosturl", hosturl);
        intent.putExtra("value", adapter.getJsonActLists());
        startService(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        ConnectionChangeReceiver.netListeners.remove(ActListActivity.this);
        DownLoadImageService.actListListeners.remove(ActListActivity.this);

        DownLoadImageService.stopActListsdownload=true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onNetChange(int netType) {
        // Kept for onClick, which blocks fetches while this is -1.
        networkStatus=netType;
        if(networkStatus == -1){
        }else{
           // Only retries when the request at creation was skipped for lack of network; the flag
           // is cleared so the retry happens once.
           if(downLoadTaskDefeat){
               downLoadTaskDefeat=false;
               new Thread(refresh_Runnable).start();
           }
        }
    }




    /**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh always asks for page 1; handler then either replaces the list or
		// restores the page count.
		pageNumber = 1;
         new Thread(refresh_Runnable).start();
	}


	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
        // Both counters advance together, e.g. 2 to 3; if page 3 comes back null, handler sets
        // both back to 2.
        onloadpageloction=++pageNumber;
        new Thread(refresh_Runnable).start();
	}



    @Override
    public void onActListFinish(boolean success, String url) {
        // Failures are ignored; a success registers the picture and posts REFRESH_XLIST so the
        // redraw runs on the handler's thread.
        if(success){
            adapter.cacheDigestImg(url);
            handler.sendEmptyMessage(REFRESH_XLIST);
        }
    }








    /**
     * Only 1 and 3 are handled: the chosen tab turns black, the other grey, and the sign slides
     * under it.
     */
    private  void refreshTitleBar(int i){
        switch(i) {
            case 1:  // 按发布时间排序
                list_title_name_textView1.setTextColor(getResources().getColor(R.color.txt_black_1));
                list_title_name_textView3.setTextColor(getResources().getColor(R.color.txt_grey));
                moveBtnCheckedSign(list_title_name_textView1);
                break;

            case 3:
                list_title_name_textView1.setTextColor(getResources().getColor(R.color.txt_grey));
                list_title_name_textView3.setTextColor(getResources().getColor(R.color.txt_black_1));
                moveBtnCheckedSign(list_title_name_textView3);
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes or a cancelled result leave city and list unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            city=data.getStringExtra("city");
            // An empty city shows the all-cities label; either way the list reloads from page 1
            // for the new city.
            if("".equals(city)){
                city_txt.setText(getResources().getString(R.string.act_list_title_all_city));
            }else{
                city_txt.setText(city);
            }
            pageNumber=1;
            new Thread(refresh_Runnable).start();
            return;

        }
    }
}
