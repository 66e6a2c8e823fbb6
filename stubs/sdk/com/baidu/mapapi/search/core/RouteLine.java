/*
 * Stand-in for Baidu's map search SDK (not served by any registry; the real one asks Baidu's
 * servers).
 * A route: the points it passes, from its start to its end.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {

	private final List<LatLng> points;

	public RouteLine(List<LatLng> points) {
		this.points = points;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
