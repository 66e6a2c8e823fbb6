/*
 * Shows a grid of cities to pick from, starting with the city JSON saved in shared preferences and
 * refreshing it from the server. onCreate builds the adapter from the saved JSON. With no network
 * it sets downLoadTaskDefeat so that onNetChange starts the refresh when a connection returns;
 * otherwise it starts refresh_Runnable on a new thread. The runnable posts the raw response to the
 * handler, which reparses, redraws and saves the JSON only when the response differs from the
 * saved copy. Network callbacks are registered in onResume and removed in onPause.
 */
package com.valrirel.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.valrirel.R;
import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.json.JsonUtil;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.PhoneUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.model.SelectCityByJson;
import com.valrirel.receiver.ConnectionChangeReceiver;

import java.util.ArrayList;

public class SelectCityByJsonActivity extends NoticeListenerActivity implements View.OnClickListener, ConnectionChangeReceiver.onNetChangeListener {
	//私有成员[变量]
	private RelativeLayout navigation_btn_back;
	private GridView browse_list;
	
	//body内容
	private DisplayMetrics dm;
	/**
	 * 当前的网络状态值，-1为断网
	 */
	private int networkStatus;
	
	private ArrayList<SelectCityByJson> jsonCitys;
	private SelectCityByJsonActivity_Adapter adapter;
	
	//内部需求
	private String city;
	
	//共享存储
	private SharePreferenceUtil mSpUtil;
	
	//网络下载任务标识，数据填充程序如果因为网络错误没有启动，相关标识为true，网络重连后重新加载数据
	private boolean downLoadTaskDefeat = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city_by_json);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		
		dm = PhoneUtil.getDisplayMetrics(this);
		networkStatus = NetUtil.getAPNType(this);
		
		navigation_btn_back = (RelativeLayout) findViewById(R.id.activity_select_city_by_json_rel_back);
		browse_list = (GridView) findViewById(R.id.browse_list);
		
		city = getIntent().getStringExtra("city");
		
		// The grid is built from the last saved JSON so it has content before the refresh
		// finishes.
		String last_time_json = mSpUtil.getSelectCityByJson();
		jsonCitys = JsonUtil.getCitys(last_time_json);		
		adapter = new SelectCityByJsonActivity_Adapter(this, jsonCitys, browse_list, city);
		//如果没有网络，不启动更新数据的程序
		if(NetUtil.getAPNType(this) == -1){
			downLoadTaskDefeat = true;
		} else {
			//启动更新数据的程序
			new Thread(refresh_Runnable).start();
		}
		//给视图添加适配器
		browse_list.setAdapter(adapter);
		// Both are transparent, so scrolling and taps paint no colour behind the items.
		browse_list.setCacheColorHint(0);
		browse_list.setSelector(new ColorDrawable(0));
		
		//给每个按钮设置监听器
		navigation_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// While offline, any click shows the network-error toast, including the back click that
		// has just called finish.
		if(v.getId() == R.id.activity_select_city_by_json_rel_back) {
			finish();
		}
		//判断网络，如果我无网络，就轻提示网络问题
		if(networkStatus == -1) {
			T.showShort(this, R.string.net_error_tip);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// netListeners is a static list, so adding here and removing in onPause means only a
		// resumed activity gets onNetChange.
		ConnectionChangeReceiver.netListeners.add(this);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//重新连网后刷新城市数据
	@Override
	public void onNetChange(int netType) {	
		networkStatus = netType;
		// The flag is not cleared here, so after a failed start each later reconnect also starts a
		// refresh.
		if(networkStatus != -1 && downLoadTaskDefeat == true) {
			new Thread(refresh_Runnable).start();
		}
	}

	private final int REFRESH_FINISHED = 5;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REFRESH_FINISHED:
					String str_refresh_json = (String) msg.obj;
					if(str_refresh_json != null) {
						// A null body is ignored, and a body equal to the saved JSON changes
						// nothing, which avoids a needless reparse and redraw.
						if(!str_refresh_json.equals(mSpUtil.getSelectCityByJson())) {
							//获取城市列表
							jsonCitys = JsonUtil.getCitys(str_refresh_json);
							adapter.refreshJsonList(jsonCitys);
							adapter.notifyDataSetChanged();
							mSpUtil.setSelectCityByJson(str_refresh_json);
							browse_list.setSelection(browse_list.getTop());
						}
					}
					break;
			}
		}
	};
	
	private Runnable refresh_Runnable = new Runnable() {
		@Override
		public void run() {
			// sendGet runs on the worker thread; its body goes to the handler in obj so that
			// parsing and view updates happen on the handler's thread.
			Message msg = handler.obtainMessage(REFRESH_FINISHED, 0, 0, HttpGetData.sendGet(CommonHostAddress.getSelectCitys()));
			handler.sendMessage(msg);
		}
	};
}
