/*
 * Holds six string fields as a serializable bean with plain getters and setters, and no value is
 * checked on set. The distance field is text, so sorting entries by it needs parsing: compared as
 * strings, for example, "10" sorts before "9".
 */
package com.valrirel.model;

import java.io.Serializable;

public class NearPeople implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private String content;
	private String distance;
	private String gender;
	private String uid;
	private String username;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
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
