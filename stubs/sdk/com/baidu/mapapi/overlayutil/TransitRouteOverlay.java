/*
 * Stand-in for the overlay helpers that come with Baidu's map SDK samples (not served by any
 * registry).
 * Shows a public transport route.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public class TransitRouteOverlay extends RouteOverlay {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
