/*
 * Holds seven string fields in a serializable bean whose setters overwrite the stored value, null
 * included, and whose getters return the current one. No field is initialised, so a new instance
 * reads null everywhere until each setter has run, and callers that display these values must
 * allow for that.
 */
package com.valrirel.model;

import java.io.Serializable;

public class MyPostReply implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String faceimg;
	private String time;
	private String title;
	private String type;
	private String uid;
	private String url;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
