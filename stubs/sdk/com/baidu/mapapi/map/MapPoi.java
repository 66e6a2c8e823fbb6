/*
 * Stand-in for Baidu's map SDK (not served by any registry; the real one renders map tiles with
 * native code).
 * A point of interest on the map.
 */
package com.baidu.mapapi.map;

/**
 * This is empty here, whereas Baidu's MapPoi gives the point's name and position.
 */
public class MapPoi {
}
