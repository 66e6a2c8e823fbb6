/*
 * Holds ten string fields and a nested Quote in one serializable bean, each reached through its
 * own getter and setter. Because the quote field is declared as Quote, setQuote accepts either a
 * Quote or a PostDetailListQuote, and either serializes with the reply. No field has a default, so
 * each is null until set.
 */
package com.valrirel.model;

import java.io.Serializable;

public class Reply implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String faceimg;
	/**
	 * floor is text; sorting replies by it numerically requires parsing, since as strings "12"
	 * sorts before "3".
	 */
	private String floor;
	private String gender;
	private String id;
	/**
	 * Null for a reply built without a quote; callers must check getQuote() before reading its
	 * fields.
	 */
	private Quote quote;
	private String time;
	private String type;
	private String uid;
	private String userlevel;
	private String username;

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

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Quote getQuote() {
		return quote;
	}

	public void setQuote(Quote quote) {
		this.quote = quote;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
