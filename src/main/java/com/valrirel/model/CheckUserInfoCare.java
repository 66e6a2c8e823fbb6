/*
 * Serializable bean of six strings with plain getters and setters. Nothing is checked or
 * converted, so each field may be null.
 */
package com.valrirel.model;

import java.io.Serializable;

public class CheckUserInfoCare implements Serializable {

	private static final long serialVersionUID = 1L;

	private String faceimg;
	/**
	 * iscare is text, not a boolean, so callers compare its string value and must handle null.
	 */
	private String iscare;
	private String photo;
	/**
	 * sex is text too, while StringAnalyseUtil.getSex takes an int, so a code held here would need
	 * parsing before that call.
	 */
	private String sex;
	private String uid;
	private String username;

	public String getFaceimg() {
		return faceimg;
	}

	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
	}

	public String getIscare() {
		return iscare;
	}

	public void setIscare(String iscare) {
		this.iscare = iscare;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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
