/*
 * Holds one reply to a tag post as strings, plus the reply it quotes as a nested
 * TagPostDetailListQuote. Every field starts null, the quote included, so a reply without a quote
 * returns null from getQuote. The object serializes only while its quote object does too.
 */
package com.valrirel.model;

import java.io.Serializable;

public class TagPostDetailListReply implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String faceimg;
	/**
	 * Floor is kept as text, so ordering replies by it needs parsing first: as strings, "10" sorts
	 * before "9".
	 */
	private String floor;
	private String id;
	private TagPostDetailListQuote quote;
	private String sex;
	private String time;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public TagPostDetailListQuote getQuote() {
		return quote;
	}

	public void setQuote(TagPostDetailListQuote quote) {
		this.quote = quote;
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
