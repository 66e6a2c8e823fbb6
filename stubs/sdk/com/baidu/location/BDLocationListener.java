/*
 * Stand-in for Baidu's location SDK (not served by any registry; the real one reads GPS, cells and
 * Wi-Fi through native code).
 * What a location client reports to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
