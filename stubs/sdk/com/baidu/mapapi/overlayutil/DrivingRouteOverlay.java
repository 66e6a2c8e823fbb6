/*
 * Stand-in for the overlay helpers that come with Baidu's map SDK samples (not served by any
 * registry).
 * Shows a driving route.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public class DrivingRouteOverlay extends RouteOverlay {

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
