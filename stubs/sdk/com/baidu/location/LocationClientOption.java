/*
 * Stand-in for Baidu's location SDK (not served by any registry; the real one reads GPS, cells and
 * Wi-Fi through native code).
 * The options of a location client.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * This is never read here, whereas Baidu's client gives fixes in the coordinate type asked
	 * for.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
