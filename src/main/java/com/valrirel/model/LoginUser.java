/*
 * Holds eight string fields as a serializable bean with one getter and setter pair per field and
 * no other behaviour. Being Serializable lets an instance be written out whole, for example
 * through ObjectOutputStream, and read back with the same values, with every unset field restored
 * as null.
 */
package com.valrirel.model;

import java.io.Serializable;

public class LoginUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as plain text like the rest; nothing checks or transforms it on set or get.
	 */
	private String auth;
	private String content;
	private String faceimg;
	private String first;
	private String sex;
	private String status;
	private String userid;
	private String username;

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFaceimg() {
		return faceimg;
	}

	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
