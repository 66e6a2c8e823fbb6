/*
 * Holds one user in a post's detail list: face image, uid and username. Each is a string that
 * stays null until its setter runs.
 */
package com.valrirel.model;

import java.io.Serializable;

public class TagPostDetailListUpList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String faceimg;
	private String uid;
	private String username;

	public String getFaceimg() {
		return faceimg;
	}

	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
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
