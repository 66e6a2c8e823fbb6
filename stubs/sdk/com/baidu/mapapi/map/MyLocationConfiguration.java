/*
 * Stand-in for Baidu's map SDK (not served by any registry; the real one renders map tiles with
 * native code).
 * How the my-location layer follows the device.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	/**
	 * Only NORMAL is here; Baidu's enum also has FOLLOWING and COMPASS.
	 */
	public enum LocationMode {
		NORMAL
	}
}
