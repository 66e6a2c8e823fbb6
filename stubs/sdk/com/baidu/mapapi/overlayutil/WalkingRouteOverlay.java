/*
 * Stand-in for the overlay helpers that come with Baidu's map SDK samples (not served by any
 * registry).
 * Shows a walking route.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public class WalkingRouteOverlay extends RouteOverlay {

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
