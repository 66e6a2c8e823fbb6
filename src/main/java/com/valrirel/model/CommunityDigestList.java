/*
 * Carries eleven string values as a plain mutable bean: each private field is read and written
 * only through its own getter and setter pair, and no method checks, converts or combines values.
 * Because the class implements Serializable, an instance can be written out and read back whole
 * through Java serialization, and every field is part of that form.
 */
package com.valrirel.model;

import java.io.Serializable;

public class CommunityDigestList implements Serializable {

	/**
	 * Fixing the version at 1L means serialized copies are not rejected after fields change; a
	 * field missing from an older stream comes back null.
	 */
	private static final long serialVersionUID = 1L;

	private String desc;
	private String pic;
	private String replycount;
	private String time;
	private String title;
	private String type;
	private String url;
	private String username;
	private String digest;
	private String hot;
	private String top;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getReplycount() {
		return replycount;
	}

	public void setReplycount(String replycount) {
		this.replycount = replycount;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}
}
