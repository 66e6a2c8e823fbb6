/*
 * Stand-in for Baidu's map SDK (not served by any registry; the real one renders map tiles with
 * native code).
 * What is put on the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	int zIndex;
}
