/*
 * Stand-in for Baidu's map SDK (not served by any registry; the real one renders map tiles with
 * native code).
 * An icon on the map.
 */
package com.baidu.mapapi.map;

/**
 * There are no getters here; Baidu's Marker gives its position and extra info.
 */
public class Marker extends Overlay {

	Marker(MarkerOptions options) {
		super(options);
	}
}
