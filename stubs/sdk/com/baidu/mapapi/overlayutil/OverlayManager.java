/*
 * Stand-in for the overlay helpers that come with Baidu's map SDK samples (not served by any
 * registry).
 * Puts a group of things on a map and shows their whole area.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	protected final BaiduMap mBaiduMap;

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	/** The points whose area zoomToSpan shows. */
	protected abstract List<LatLng> getPoints();

	public void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			mBaiduMap.addOverlay(options);
		}
	}

	public void zoomToSpan() {
		List<LatLng> points = getPoints();
		if (points.isEmpty()) {
			return;
		}
		double south = 90, west = 180, north = -90, east = -180;
		for (LatLng point : points) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			west = Math.min(west, point.longitude);
			east = Math.max(east, point.longitude);
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLng(south, west), new LatLng(north, east)));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
