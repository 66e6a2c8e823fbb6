/*
 * Stand-in for Baidu's location SDK (not served by any registry; the real one reads GPS, cells and
 * Wi-Fi through native code).
 * One location fix.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude, longitude;
	private final String city, cityCode;

	public BDLocation(double latitude, double longitude, String city, String cityCode) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.cityCode = cityCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}
}
