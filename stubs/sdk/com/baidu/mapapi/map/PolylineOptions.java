/*
 * Stand-in for Baidu's map SDK (not served by any registry; the real one renders map tiles with
 * native code).
 * A line through points, put on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

	List<LatLng> points;
	/**
	 * The colour is fixed here, with no colour or width setter, both of which Baidu's
	 * PolylineOptions has.
	 */
	int color = 0xAA3366FF;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}
}
