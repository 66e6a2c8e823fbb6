/*
 * Serializable bean of five strings, nested as the sponsor of ActViewAllInfo. The setters only
 * store values.
 */
package com.valrirel.model;

import java.io.Serializable;

public class ActViewSponsor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String faceimg;
	/**
	 * Every field here, including sex, time and uid, is plain text. No parsing or validation
	 * happens in this class, so callers convert the values themselves.
	 */
	private String sex;
	private String time;
	private String uid;
	private String username;

	public String getFaceimg() {
		return faceimg;
	}

	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
