/*
 * Stand-in for Baidu's map SDK (not served by any registry; the real one renders map tiles with
 * native code).
 * A change of the map's centre, zoom or shown area.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;
	final Float zoom;
	final LatLng boundsSouthwest, boundsNortheast;

	MapStatusUpdate(LatLng target, Float zoom, LatLng boundsSouthwest, LatLng boundsNortheast) {
		this.target = target;
		this.zoom = zoom;
		this.boundsSouthwest = boundsSouthwest;
		this.boundsNortheast = boundsNortheast;
	}
}
