/*
 * Stand-in for the overlay helpers that come with Baidu's map SDK samples (not served by any
 * registry).
 * Shows a route: a line along it, and the start and end icons where they are given.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RouteOverlay extends OverlayManager {

	private RouteLine route;

	public RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(RouteLine route) {
		this.route = route;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	protected List<LatLng> getPoints() {
		return route == null ? Collections.<LatLng>emptyList() : route.getPoints();
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		List<LatLng> points = getPoints();
		if (points.isEmpty()) {
			return options;
		}
		options.add(new PolylineOptions().points(points));
		if (getStartMarker() != null) {
			options.add(new MarkerOptions().position(points.get(0)).icon(getStartMarker()).zIndex(10));
		}
		if (getTerminalMarker() != null) {
			options.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker()).zIndex(10));
		}
		return options;
	}
}
