/*
 * Shows one place on a Baidu map, taken from the launching Intent's "address", "lat" and "lng"
 * string extras. onCreate centres the map on the point at zoom 12 and adds a marker whose icon is
 * a rendered layout showing the address. The MapView's resume, pause and destroy calls follow the
 * activity's own. While the activity is resumed it listens to ConnectionChangeReceiver for network
 * changes, and it shows an error toast whenever the status is -1.
 */
package com.valrirel.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.valrirel.R;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.receiver.ConnectionChangeReceiver;

public class MapLocationActivity extends NoticeListenerActivity implements View.OnClickListener,ConnectionChangeReceiver.onNetChangeListener{
	
	private RelativeLayout navigation_btn_back;
	private int networkStatus;
	private MapView mv;
	private SharePreferenceUtil mSpUtil;
	private String address;
	private double lat;
	private double lng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialised before setContentView, because the layout being inflated
		// contains the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map_location);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout)findViewById(R.id.activity_map_location_rel_back);
		mv = (MapView)findViewById(R.id.activity_map_location_bmapsView);
		
		address = getIntent().getStringExtra("address");
		// Both coordinates arrive as decimal strings, so a missing or non-numeric extra makes
		// Double.valueOf throw here.
		lat = Double.valueOf(getIntent().getStringExtra("lat"));
		lng = Double.valueOf(getIntent().getStringExtra("lng"));
		BaiduMap baiduMap = mv.getMap();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
		// The zoom is applied after centring, and the 9–19 limits bound any later pinch zoom.
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12f));
		baiduMap.setMaxAndMinZoomLevel(9, 19);
		
		// The view is inflated with no parent, so it gets explicit WRAP_CONTENT params before
		// fromView measures it and renders it into the marker bitmap.
		View view = LayoutInflater.from(this).inflate(R.layout.item_map_location, null);
		TextView txt_address = (TextView)view.findViewById(R.id.map_location_txt);
		txt_address.setText(address);
		LatLng gp = new LatLng(lat, lng);{
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// fromView takes a snapshot, so later changes to txt_address do not reach the marker.
			BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
			Bundle bundle = new Bundle();
			bundle.putString("address", address);
			// zIndex 999 draws the marker above lower overlays, and the bundle attaches the
			// address to the marker as extraInfo.
			OverlayOptions option = new MarkerOptions().position(gp).icon(icon)
					.zIndex(999).extraInfo(bundle);
			mv.getMap().addOverlay(option);
		}
		// -1 is the no-network value, which is the same check that onClick and onNetChange use.
		if(networkStatus == -1){
			T.showShort(this, R.string.net_error_tip);
		}
		navigation_btn_back.setOnClickListener(this);
}
	
	/**
	 * The back area finishes the activity.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.activity_map_location_rel_back:{
			finish();
		}
		default:break;
		}
		
		
		if(networkStatus == -1){
			T.showShort(this, R.string.net_error_tip);
			return;
		}else{
			switch (v.getId()) {
			case R.id.activity_map_location_rel_back:
				break;
			default:break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		// The listener is added only while resumed and removed in onPause, so the static listener
		// list does not keep calling a paused activity.
		mv.onResume();
		super.onResume();
		//获取网络状态
		ConnectionChangeReceiver.netListeners.add(this);
	}
	
	@Override
	protected void onPause() {
		mv.onPause();
		mv.getMap().hideInfoWindow();
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
	}
	
	@Override
	public void onDestroy() {
		mv.onDestroy();
		super.onDestroy();
	}
	
	/**
	 * ConnectionChangeReceiver calls this with the new network type, which replaces the status
	 * read in onCreate.
	 */
	public void onNetChange(int netType) {
		networkStatus = netType;
		if(networkStatus == -1){
			T.showShort(this, R.string.net_error_tip);
		}
	}	
}
