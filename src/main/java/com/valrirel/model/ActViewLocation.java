/*
 * Serializable bean of an address and two coordinates, nested in ActViewAllInfo.
 */
package com.valrirel.model;

import java.io.Serializable;

public class ActViewLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	/**
	 * The coordinates are kept as strings, so a caller must parse them to numbers and handle null
	 * or malformed text.
	 */
	private String lat;
	private String lng;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
