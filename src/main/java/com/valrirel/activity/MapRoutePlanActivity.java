/*
 * Plans a route on a Baidu map from the device's current position to a destination given by the
 * Intent's "lat" and "lng" extras. onCreate first sets both start and end to the destination and
 * then starts a location client. The first location fix replaces the start point and the search
 * city, runs a driving search and stops the client. Taps on the three title tabs call
 * SearchButtonProcess, which runs a driving, transit or walking search from sta_ll to end_ll. Each
 * result arrives in the matching onGet*RouteResult callback, which draws the first route line with
 * an overlay subclass that supplies the start and end icons. Network status is tracked as in the
 * location screen, with ConnectionChangeReceiver registration tied to onResume and onPause.
 */
package com.valrirel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.valrirel.R;
import com.valrirel.kevin.utils.NetUtil;
import com.valrirel.kevin.utils.SharePreferenceUtil;
import com.valrirel.kevin.utils.T;
import com.valrirel.receiver.ConnectionChangeReceiver;

public class MapRoutePlanActivity extends NoticeListenerActivity implements View.OnClickListener,ConnectionChangeReceiver.onNetChangeListener,BaiduMap.OnMapClickListener,OnGetRoutePlanResultListener{
	
	private RelativeLayout navigation_btn_back;
	private int networkStatus;
	private SharePreferenceUtil mSpUtil;
	private String address;
	private double lat;
	private double lng;
	
	private TextView list_title_name_textView1;
	private TextView list_title_name_textView2;
	private TextView list_title_name_textView3;
	/**
	 * This index is reset to -1 each time a route result is drawn.
	 */
	int nodeIndex = -1; // 节点索引,供浏览节点时使用
	/**
	 * Holds the first route line of the latest successful result, and is cleared when a new search
	 * starts.
	 */
	RouteLine route = null;
	/**
	 * Keeps the overlay currently drawn for the latest route.
	 */
	OverlayManager routeOverlay = null;
	/**
	 * When true, the three overlay subclasses return icon_st and icon_en as the start and end
	 * markers; otherwise they return null.
	 */
	boolean useDefaultIcon = true;
	private TextView popupText = null; // 泡泡view
	MapView mMapView = null;	// 地图View
	BaiduMap mBaidumap = null;
	// 搜索相关
	RoutePlanSearch mSearch = null;	// 搜索模块，也可去掉地图模块独立使用
	/**
	 * This starts equal to the destination and is replaced by the first location fix.
	 */
	private LatLng sta_ll;
	/**
	 * The fixed destination used by every search.
	 */
	private LatLng end_ll;
	// City used by the transit search; replaced by the city of the location fix.
	private String city = "北京";
	private MyLocationConfiguration.LocationMode mCurrentMode;
	///////////////////////////////定位/////////////////////////////////
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient in onCreate; each fix it receives becomes the route start.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map_route_plan);
		mSpUtil = Application_Add_BaiduPusher.getInstance().getSpUtil();
		networkStatus = NetUtil.getAPNType(this);
		navigation_btn_back = (RelativeLayout)findViewById(R.id.activity_map_location_rel_back);
		mMapView = (MapView)findViewById(R.id.activity_map_location_bmapsView);
		
		//////////////////////标题/////////////////////////////
		list_title_name_textView1 = (TextView)findViewById(R.id.map_route_plan_textView1);
		list_title_name_textView2 = (TextView)findViewById(R.id.map_route_plan_textView2);
		list_title_name_textView3 = (TextView)findViewById(R.id.map_route_plan_textView3);
		
		// The driving tab is highlighted first, because the search started automatically by the
		// first location fix is a driving search.
		refreshTitleBar(1);
		
		// 初始化地图
		mBaidumap = mMapView.getMap();
		
		// Map taps reach onMapClick, which hides any open info window.
		mBaidumap.setOnMapClickListener(this);
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// Results from all three search types are delivered back to this activity's
		// onGet*RouteResult methods.
		mSearch.setOnGetRoutePlanResultListener(this);
		
		address = getIntent().getStringExtra("address");
		lat = Double.valueOf(getIntent().getStringExtra("lat"));
		lng = Double.valueOf(getIntent().getStringExtra("lng"));
		
		// Until a fix arrives, start and end are the same point, so a tab tapped early plans from
		// the destination to itself.
		sta_ll = new LatLng(lat, lng);
		end_ll = new LatLng(lat, lng);
		/////////////////////////////定位代码/////////////////////////////////////
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 开启定位图层
		mBaidumap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates match the map's LatLng system, and setIsNeedAddress makes the fix
		// carry the city used for transit searches.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		// Fixes are requested every 1000 ms, but the listener stops the client after the first fix
		// it handles.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		if(networkStatus == -1){
			T.showShort(this, R.string.net_error_tip);
		}
		navigation_btn_back.setOnClickListener(this);
	}
	    // 发起搜索
	public void SearchButtonProcess(View v) {
		// 重置浏览节点的路线数据
		route = null;
		// Clearing removes the previous route overlay, so only the new result is drawn.
		mBaidumap.clear();
		// 处理搜索按钮响应
		// 设置起终点信息
		PlanNode stNode = PlanNode.withLocation(sta_ll);
		PlanNode enNode = PlanNode.withLocation(end_ll);
		// The id of the tapped view picks the mode and the tab to highlight; any other id clears
		// the map and runs no search.
		if (v.getId() == R.id.map_route_plan_textView1) {
			refreshTitleBar(1);
			mSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(stNode).to(enNode));
		} else if (v.getId() == R.id.map_route_plan_textView2) {
			refreshTitleBar(2);
			// Transit search needs a city, which stays at the default until a fix reports one.
			mSearch.transitSearch((new TransitRoutePlanOption())
					.from(stNode).city(city).to(enNode));
		} else if (v.getId() == R.id.map_route_plan_textView3) {
			refreshTitleBar(3);
			mSearch.walkingSearch((new WalkingRoutePlanOption())
					.from(stNode).to(enNode));
		}
	}
	
	/**
	 * The selected tab (1 driving, 2 transit, 3 walking) gets an opaque white background and pink
	 * text, while the other two get their rounded backgrounds and white text; any other value
	 * changes nothing.
	 */
	private void refreshTitleBar(int i){
		switch (i) {
		case 1:{
			list_title_name_textView1.setBackgroundColor(Color.argb(255, 255, 255, 255));
			list_title_name_textView2.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_2);
			list_title_name_textView3.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_3);
			list_title_name_textView1.setTextColor(getResources().getColor(R.color.txt_pink));
			list_title_name_textView2.setTextColor(getResources().getColor(R.color.txt_wihte));
			list_title_name_textView3.setTextColor(getResources().getColor(R.color.txt_wihte));
			break;
		}
		case 2:{
			list_title_name_textView1.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_1);
			list_title_name_textView2.setBackgroundColor(Color.argb(255, 255, 255, 255));
			list_title_name_textView3.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_3);
			list_title_name_textView1.setTextColor(getResources().getColor(R.color.txt_wihte));
			list_title_name_textView2.setTextColor(getResources().getColor(R.color.txt_pink));
			list_title_name_textView3.setTextColor(getResources().getColor(R.color.txt_wihte));
			break;
		}
		case 3:{
			list_title_name_textView1.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_1);
			list_title_name_textView2.setBackgroundResource(R.drawable.bbs_title_round_corner_bg_2);
			list_title_name_textView3.setBackgroundColor(Color.argb(255, 255, 255, 255));
			list_title_name_textView1.setTextColor(getResources().getColor(R.color.txt_wihte));
			list_title_name_textView2.setTextColor(getResources().getColor(R.color.txt_wihte));
			list_title_name_textView3.setTextColor(getResources().getColor(R.color.txt_pink));
			break;
		}
		default:
			break;
		}
	}

	public void nodeClick(View v) {
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}	
	
	// 定制RouteOverly
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public BitmapDescriptor getStartMarker() {
			// The same icon rule applies in all three overlay subclasses, and the choice is read
			// each time the overlay asks for a marker.
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}		
	}

	private class MyTransitRouteOverlay extends TransitRouteOverlay {
		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}		
	}

	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {
		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Any error code, together with a null result, ends here with a "no result found" toast.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapRoutePlanActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			// Only the first returned route line is used, and the overlay is set as the marker
			// click listener so taps on its markers go to it; zoomToSpan then fits the camera to
			// the whole route.
			route = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapRoutePlanActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			// Transit follows the same steps as walking: take the first line, register the overlay
			// for marker taps, draw it and fit the camera to it.
			route = result.getRouteLines().get(0);
			TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapRoutePlanActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			// Driving results are handled the same way, and this is also the path used by the
			// search that the first location fix starts.
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
			
	public void onMapClick(LatLng point) {
		// Hides any info window that is open on the map.
		mBaidumap.hideInfoWindow();
	}
	
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unconsumed.
		return false;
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
		// The MapView is resumed before super.onResume, and the network listener is registered
		// only for the time the activity is in the foreground.
		mMapView.onResume();
		super.onResume();
		//获取网络状态
		ConnectionChangeReceiver.netListeners.add(this);
	}
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		// Any open info window is hidden on pause, and the listener is removed so the static list
		// stops notifying this activity.
		mMapView.getMap().hideInfoWindow();
		super.onPause();
		ConnectionChangeReceiver.netListeners.remove(this);
	}
	
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaidumap.setMyLocationEnabled(false);
		// Location updates and the my-location layer are switched off before the MapView is
		// destroyed, and the route search is released last.
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}
	
	/**
	 * Called by ConnectionChangeReceiver; a -1 type shows the network error toast.
	 */
	public void onNetChange(int netType) {
		networkStatus = netType;
		if(networkStatus == -1){
			T.showShort(this, R.string.net_error_tip);
		}
	}	
	
///////////////////////////////定位/////////////////////////////////////////////
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Handles a fix in this order: it becomes the new start, the map is cleared, a driving
		 * search to end_ll starts, and the client is stopped so the 1000 ms scan does not restart
		 * the search.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			sta_ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			// When the fix reports no city, the previous city is kept, which is the default if no
			// fix has given one yet.
			if (location.getCity() != null) {
				city = location.getCity();
			}
			mBaidumap.clear();
			// 驾车搜索
			PlanNode stNode = PlanNode.withLocation(sta_ll);
			PlanNode enNode = PlanNode.withLocation(end_ll);
			mSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(stNode).to(enNode));
			mLocClient.stop();
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
