/*
 * Serializable bean of eleven strings with plain getters and setters. No setter checks or converts
 * anything, so every field may be null, and counts such as fans and care come back as text.
 */
package com.valrirel.model;

import java.io.Serializable;

public class CheckUserInfoHeader implements Serializable {

	/**
	 * Fixed at 1 so stored forms can still be read after a field change, with new fields staying
	 * null.
	 */
	private static final long serialVersionUID = 1L;

	private String avatar;
	/**
	 * black and iscare are strings, so checking them as flags needs a text comparison plus a null
	 * guard.
	 */
	private String black;
	private String care;
	/**
	 * fans is text, and parsing it with Integer.parseInt throws on null or non-digit input.
	 */
	private String fans;
	private String imgurl;
	private String iscare;
	private String photo;
	private String sex;
	private String uid;
	private String up;
	private String username;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBlack() {
		return black;
	}

	public void setBlack(String black) {
		this.black = black;
	}

	public String getCare() {
		return care;
	}

	public void setCare(String care) {
		this.care = care;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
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

	public String getUp() {
		return up;
	}

	public void setUp(String up) {
		this.up = up;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
